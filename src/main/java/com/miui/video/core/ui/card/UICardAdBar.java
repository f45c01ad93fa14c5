/*
 * Rotates through a feed row's entities in a ViewSwitcher. Each onTimer tick loads the entity at
 * mIndex into the switcher's hidden child, advances the index and flips to that child. A period
 * timer of 5 drives the ticks while the card is shown. The timer is removed on hide, on detach,
 * when the list is empty and when it holds a single entry.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.core.ui.UISwitcher;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TimerUtils;

import java.util.List;

public class UICardAdBar extends UIRecyclerBase implements ViewSwitcher.ViewFactory,
		TimerUtils.ITimerListener, IUIShowOrHideListener {

	private ViewSwitcher vSwitcher;
	private List<TinyCardEntity> mList;
	private int mIndex;

	public UICardAdBar(Context context, ViewGroup parent, int style) {
		super(context, parent, R.layout.ui_card_adbar, style);
	}

	@Override
	public void initFindViews() {
		vSwitcher = (ViewSwitcher) findViewById(R.id.v_switcher);
		vSwitcher.setFactory(this);
	}

	@Override
	public void onUIRefresh(String action, int what, Object obj) {
		if ("ACTION_SET_VALUE".equals(action)) {
			if (obj instanceof FeedRowEntity) {
				FeedRowEntity feed = (FeedRowEntity) obj;
				mList = feed.getList();
				// Called directly, so the first entity appears without waiting for the timer.
				onTimer();
			}
		}
	}

	@Override
	public View makeView() {
		// The switcher asks this factory for its children; each one is a UISwitcher with the
		// card's style.
		UISwitcher v = new UISwitcher(mContext);
		v.setStyle(getStyle());
		return v;
	}

	@Override
	public void onUIAttached() {

	}

	@Override
	public void onUIShow() {
		if (EntityUtils.isNotEmpty(mList, 1)) {
			TimerUtils.getInstance().addPeriodTimer(5, this);
		}
	}

	@Override
	public void onUIHide() {
		TimerUtils.getInstance().removePeriodTimer(5, this);
	}

	@Override
	public void onUIDetached() {
		TimerUtils.getInstance().removePeriodTimer(5, this);
	}

	@Override
	public void onTimer() {
		if (EntityUtils.isNotEmpty(mList)) {
			// Wraps back to the start; e.g. with 3 entries mIndex goes 0, 1, 2, and then 3 is
			// reset to 0. This also covers a new list that is shorter than the old one.
			if (mIndex >= mList.size()) {
				mIndex = 0;
			}
			if (mIndex >= 0 && mIndex < mList.size()) {
				View c = vSwitcher.getNextView();
				if (c instanceof UISwitcher) {
					UISwitcher switcher = (UISwitcher) c;
					switcher.onUIRefresh("ACTION_SET_VALUE", 0,
							mList.get(mIndex));
				}
			}
			// A single entry is shown once and the timer stops.
			if(mList.size() > 1){
				mIndex++;
			}else {
				TimerUtils.getInstance().removePeriodTimer(5, this);
			}
			vSwitcher.showNext();
		}else {
			TimerUtils.getInstance().removePeriodTimer(5, this);
		}
	}

}
