/*
 * Card whose whole view shows a toast asking the user to update the app when tapped; it has no
 * child views to look up.
 */
package com.miui.video.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.ToastUtils;

public class UICardUpdateBar extends UIRecyclerBase{

	public UICardUpdateBar(Context context, ViewGroup uiGroup, int style) {
		super(context, uiGroup, R.layout.ui_card_updatebar, style);
	}

	private View.OnClickListener eClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			ToastUtils.getInstance().showToast(R.string.v_need_update_app);
		}};

	@Override
	public void initFindViews() {
		
	}

	@Override
	public void onUIRefresh(String key, int flag, Object obj) {
		// Ignores key, flag and obj; every refresh just attaches the same listener to the
		// inherited vView again.
		vView.setOnClickListener(eClick);
	}

}
