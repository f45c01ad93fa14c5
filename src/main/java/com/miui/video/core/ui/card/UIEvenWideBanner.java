/*
 * Banner card whose ImageSwitcher rotates through the row's image list on a shared period timer,
 * above two UITinyTitleImage tiles and an optional topic label. A refresh stores the image list,
 * fills the label and tiles, and calls onTimer at once so the first image appears without waiting.
 * The timer, registered with period value 5, is added in onUIShow and removed in onUIHide and
 * onUIDetached. onTimer also removes it when the list has one image or none. makeView supplies the
 * ImageViews that the switcher flips between; onTimer loads into the hidden one and then shows it.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TimerUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.List;

public class UIEvenWideBanner extends UIRecyclerBase implements ViewSwitcher.ViewFactory,
        TimerUtils.ITimerListener, IUIShowOrHideListener {
    private ImageSwitcher vImgSwitcher;
    private TextView vTopic;
    private UITinyTitleImage vImgLeft;
    private UITinyTitleImage vImgRight;

    /**
     * Index in mList of the image for the next tick. A refresh does not reset it; onTimer wraps it
     * to 0 once it reaches the list size. For example, index 3 with a new two-image list restarts
     * at 0.
     */
    private int mIndex = 0;
    private List<String> mList;

    public UIEvenWideBanner(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_even_wide_banner, style);
    }

    @Override
    public void initFindViews() {
        vImgSwitcher = (ImageSwitcher) findViewById(R.id.v_img_switcher);
        vTopic = (TextView) findViewById(R.id.v_topic);
        vImgLeft = (UITinyTitleImage) findViewById(R.id.v_img1);
        vImgRight = (UITinyTitleImage) findViewById(R.id.v_img2);

        // The factory must be set before onTimer runs, because getNextView and showNext work on
        // the ImageViews that makeView creates for the switcher.
        vImgSwitcher.setFactory(this);

        vImgLeft.setStyle(getStyle());
        vImgRight.setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String type, int subType, Object obj) {
        if ("ACTION_SET_VALUE".equals(type) && obj instanceof FeedRowEntity) {
            FeedRowEntity entity = (FeedRowEntity) obj;
            mList = entity.getImageList();

            // With an empty base label, the topic view is removed from layout instead of showing
            // blank text.
            if (!TxtUtils.isEmpty(entity.getBaseLabel())) {
                vTopic.setVisibility(View.VISIBLE);
                vTopic.setText(entity.getBaseLabel());
            } else {
                vTopic.setVisibility(View.GONE);
            }
            vImgLeft.onUIRefresh("ACTION_SET_VALUE", 0, entity.size() > 0 ? entity.get(0) : null);
            vImgRight.onUIRefresh("ACTION_SET_VALUE", 0, entity.size() > 1 ? entity.get(1) : null);

            // Starts the rotation right away. With a single image, this first call also drops the
            // timer, so that image stays shown.
            onTimer();
        }
    }

    @Override
    public View makeView() {
        return new ImageView(mContext);
    }

    /**
     * Loads mList[mIndex] into the switcher's hidden child, then flips to it. With three images,
     * ticks show 0, 1 and 2, then index 3 wraps to 0. With one image, the index stays 0 and the
     * timer is removed after the first show.
     */
    @Override
    public void onTimer() {
        if (EntityUtils.isNotEmpty(mList)) {
            if (mIndex >= mList.size()) {
                mIndex = 0;
            }
            int index = mIndex;
            if (index >= 0 && index < mList.size()) {
                ImgUtils.load((ImageView) vImgSwitcher.getNextView(), mList.get(index));
            }
            if (mList.size() > 1) {
                mIndex++;
            } else {
                /**
                 * 只有一条数据的情况关掉定时器
                 */
                TimerUtils.getInstance().removePeriodTimer(5, this);
            }

            vImgSwitcher.showNext();
        } else {
            // A null or empty list stops the timer and leaves the switcher showing what it already
            // had.
            TimerUtils.getInstance().removePeriodTimer(5, this);
        }
    }


    @Override
    public void onUIAttached() {

    }

    @Override
    public void onUIShow() {
        // Re-registers on every show. If the list holds one image, the next tick removes the timer
        // again.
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
