/*
 * One menu cell: an icon and a title taken from resource ids, with the click listener set on the
 * whole cell.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;

public class UIIconMenuItem extends UIBase {

	private ImageView vIcon;
	private TextView vTitle;

	public UIIconMenuItem(Context context) {
		super(context);
	}

	public UIIconMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIIconMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_iconmenu_item);
		vIcon = (ImageView) findViewById(R.id.v_icon);
		vTitle = (TextView) findViewById(R.id.v_title);
	}

	/**
	 * Resource id 0 is never valid, so 0 or less means none: the icon view goes to
	 * AppUtils.onDestoryViewWithImage and the title is emptied. Each call replaces the previous
	 * click listener, and passing null removes it.
	 */
	public void setViews(int iconRes, int titleRes, OnClickListener l) {
		if(iconRes>0){
			vIcon.setImageResource(iconRes);
		}else{
			AppUtils.onDestoryViewWithImage(vIcon);
		}
		if(titleRes>0){
			vTitle.setText(titleRes);
		}else{
			vTitle.setText("");
		}
		if (l != null) {
			setOnClickListener(l);
		} else {
			setOnClickListener(null);
		}
	}

}
