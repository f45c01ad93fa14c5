/*
 * A menu entry made of an icon on a background plus a title. setViews fills every part and the
 * click listener from resource ids, and setEnabled passes the state down to the children.
 * Non-positive ids clear each part, so a reused item never keeps an old icon, background or title.
 */
package com.miui.video.localvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;

public class UIMenuItem extends UIBase {
	private LinearLayout vLayout;
	private RelativeLayout vIconLayout;
	private ImageView vIcon;
	private TextView vTitle;
	
	public UIMenuItem(Context context) {
		super(context);
	}
	
	public UIMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
    	inflateView(R.layout.ui_menuitem);
    	vLayout = (LinearLayout) findViewById(R.id.v_layout);
    	vIconLayout = (RelativeLayout) findViewById(R.id.v_icon_layout);
    	vIcon = (ImageView) findViewById(R.id.v_icon);
    	vTitle = (TextView) findViewById(R.id.v_title);
    }
	
	public UIMenuItem setViews (int iconId, int iconBgId, int titleId, View.OnClickListener l) {
		if (iconId > 0) {
			vIcon.setImageResource(iconId);
		} else {
			AppUtils.onDestoryViewWithImage(vIcon);
		}
		if (iconBgId > 0) {
			vIconLayout.setBackgroundResource(iconBgId);
		} else {
			AppUtils.onDestoryViewWithImage(vIconLayout);
		}
		if (titleId > 0) {
			vTitle.setText(titleId);
		} else {
			vTitle.setText("");
		}
		if (l == null) {
			vLayout.setOnClickListener(null);
		} else {
			// The listener sits on the whole row, so a tap on the icon or the title reaches it.
			vLayout.setOnClickListener(l);
		}
		return this;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only these three children get the state, so their drawable state lists can show it. The
		// title and this view's own enabled flag are left unchanged.
		vLayout.setEnabled(enabled);
		vIconLayout.setEnabled(enabled);
		vIcon.setEnabled(enabled);
	}
	
}
