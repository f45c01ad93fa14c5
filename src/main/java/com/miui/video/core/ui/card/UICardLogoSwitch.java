/*
 * Cycles through the logos of a feed row inside a ViewSwitcher, one image per timer tick. makeView
 * supplies a UITinyImage for each switcher child. onTimer loads the next entity into the hidden
 * child and flips to it. Visibility callbacks register the period timer with TimerUtils on show
 * and remove it on hide or detach. A refresh replaces the list and runs one tick straight away, so
 * a logo appears before the first timer fires.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TimerUtils;

import java.util.List;

public class UICardLogoSwitch extends UIRecyclerBase implements ViewSwitcher.ViewFactory, TimerUtils.ITimerListener, IUIShowOrHideListener {
    private ViewSwitcher vSwitcher;
    private List<TinyCardEntity> mList;
    /**
     * Position of the next logo to show. It is not reset when a new list arrives; onTimer wraps it
     * back to 0 once it reaches the list size.
     */
    private int mIndex;

    public UICardLogoSwitch(Context context, ViewGroup parent, int uiStyle) {
        super(context, parent, R.layout.ui_card_logo_switch, uiStyle);
    }

    @Override
    public void initFindViews() {
        vSwitcher = (ViewSwitcher) findViewById(R.id.v_switcher);
        vSwitcher.setFactory(this);
    }

    @Override
    public void onUIRefresh(String key, int style, Object object) {
        if ("ACTION_SET_VALUE".equals(key) && object instanceof FeedRowEntity) {
            FeedRowEntity entity = (FeedRowEntity) object;
            mList = entity.getList();
            onTimer();
        }
    }

    @Override
    public View makeView() {
        return new UITinyImage(mContext);
    }

    // Shows the next logo; the timer stops when there is nothing left to rotate
    @Override
    public void onTimer() {
        // Example with 3 logos and mIndex 0: item 0 is loaded into the hidden child, mIndex
        // becomes 1 and the switcher flips. Later ticks show items 1 and 2, then mIndex 3 wraps to
        // 0. With a single logo it is shown once and the timer is removed; with an empty list the
        // timer is removed and nothing is shown.
        if (EntityUtils.isNotEmpty(mList)) {
            int size = mList.size();
            if (mIndex >= size) {
                mIndex = 0;
            }
            if (mIndex >= 0 && mIndex < size) {
                View nextView = vSwitcher.getNextView();
                if (nextView instanceof UITinyImage) {
                    UITinyImage ui = (UITinyImage) nextView;
                    TinyCardEntity entity = mList.get(mIndex);
                    ui.onUIRefresh("ACTION_SET_IMAGE_NULL_BG", 0, entity);
                }
            }
            if (size > 1) {
                mIndex++;
            } else {
                TimerUtils.getInstance().removePeriodTimer(5, this);
            }
            vSwitcher.showNext();
        } else {
            TimerUtils.getInstance().removePeriodTimer(5, this);
        }
    }

    @Override
    public void onUIAttached() {

    }

    @Override
    public void onUIShow() {
        // Registered with the same first argument, 5, that every removePeriodTimer call here uses,
        // so hide and detach cancel this exact registration.
        TimerUtils.getInstance().addPeriodTimer(5, this);
    }

    @Override
    public void onUIHide() {
        TimerUtils.getInstance().removePeriodTimer(5, this);
    }

    @Override
    public void onUIDetached() {
        TimerUtils.getInstance().removePeriodTimer(5, this);
    }
}
