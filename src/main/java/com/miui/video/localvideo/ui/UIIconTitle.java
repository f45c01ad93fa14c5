/*
 * A small icon-and-title view. Its single setter fills both parts and wires one click listener to
 * each. Every argument has an explicit fallback, so calling setIconTitle again on a reused view
 * replaces the earlier icon, text and listener.
 */
package com.miui.video.localvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UIIconTitle extends UIBase {
	private ImageView vIcon;
	private TextView vTitle;
	public UIIconTitle(Context context) {
		super(context);
	}
	
	
	public UIIconTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIIconTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
    	inflateView(R.layout.ui_icontitle);
		vIcon = (ImageView) findViewById(R.id.v_icon);
		vTitle = (TextView) findViewById(R.id.v_title);
    }
    
	public UIIconTitle setIconTitle(int iconId, int titleId, String title, View.OnClickListener l){
		if (iconId > 0) {
			// A non-positive id means no icon; the helper call clears whatever was shown before.
			vIcon.setBackgroundResource(iconId);
		} else {
			AppUtils.onDestoryViewWithImage(vIcon);
		}
		// A resource id wins over the string; with neither, the text is emptied.
		if (titleId > 0) {
			vTitle.setText(titleId);
		} else if(!TxtUtils.isEmpty(title)){
			vTitle.setText(title);
		} else {
			vTitle.setText("");
		}
		if (l != null) {
			vIcon.setOnClickListener(l);
			vTitle.setOnClickListener(l);
		} else {
			// Passing null removes listeners left by an earlier call.
			vIcon.setOnClickListener(null);
			vTitle.setOnClickListener(null);
		}
		return this;
	}
	
}
