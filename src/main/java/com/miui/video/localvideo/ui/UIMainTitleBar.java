/*
 * A top title bar made of a coloured background layer under a search bar. setBg shows or hides the
 * layer and setBgAlpha fades it. The remaining setters pass straight through to the search bar's
 * icon, hint and clear button. Every setter except setBgAlpha returns this, so calls can be
 * chained.
 */
package com.miui.video.localvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;

public class UIMainTitleBar extends UIBase {
	private TextView vBg;
	private UISearchBar vUISearchBar;
	
	public UIMainTitleBar(Context context) {
		super(context);
	}
	
	public UIMainTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIMainTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
    	inflateView(R.layout.ui_main_titlebar);
    	vBg = (TextView) findViewById(R.id.v_bg);
    	vUISearchBar = (UISearchBar) findViewById(R.id.ui_searchbar);
    }
	
	public UIMainTitleBar setBg(int colorId){
		// A non-positive colour id hides the layer and clears it through the AppUtils helper.
		if (colorId > 0) {
			vBg.setVisibility(View.VISIBLE);
			vBg.setBackgroundColor(getResources().getColor(colorId));
		} else {
			vBg.setVisibility(View.GONE);
			AppUtils.onDestoryViewWithImage(vBg);
		}
		return this;
	}
	
	/**
	 * 设置总的透明百分比，0~100
	 * @param percent
	 */
	public void setBgAlpha(int percent) {
		float alpha = 0;
		// Out-of-range values are clamped: 150 gives 1, -5 gives 0, and 40 gives 0.4.
		if (percent <= 0) {
			alpha = 0;
		} else if(percent > 100) {
			alpha = 1;
		} else {
			alpha = percent / 100f;
		}
		// Only the background layer fades; the search bar keeps full opacity.
		vBg.setAlpha(alpha);
	}
	
	public UIMainTitleBar setLeftIcon(int iconId, View.OnClickListener l) {
		vUISearchBar.setIcon(iconId, l);
		return this;
	}
	
	public UIMainTitleBar setEditHint(int hintRes, String hint, int colorRes, View.OnClickListener l){
		vUISearchBar.setEditHint(hintRes, hint, colorRes, l);
		return this;
	}
	
	public UIMainTitleBar setRightIcon(int iconId, View.OnClickListener l){
		// The right icon is the search bar's clear button.
		vUISearchBar.setClear(iconId, l);
		return this;
	}
	
}
