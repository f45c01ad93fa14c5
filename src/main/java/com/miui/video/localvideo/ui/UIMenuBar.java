/*
 * A horizontal bar that holds menu items added at run time. Each item gets weight 1 with
 * wrap-content width, so the spare width is shared equally. clearMenuItem removes every item, for
 * example before a new set is added.
 */
package com.miui.video.localvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ui.UIBase;

public class UIMenuBar extends UIBase {
	private LinearLayout vLayout;
	private UIMenuItem vUIDelete;
	private UIMenuItem vUISend;
	
	public UIMenuBar(Context context) {
		super(context);
	}
	
	public UIMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIMenuBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
    	inflateView(R.layout.ui_menubar);
    	vLayout = (LinearLayout) findViewById(R.id.v_layout);
    }
	
	public void addMenuItem(UIMenuItem menuItem) {
		// Full height of the bar. With weight 1 each, three items each get a third of the
		// remaining width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		vLayout.addView(menuItem, params);
	}
	
	public void clearMenuItem() {
		vLayout.removeAllViews();
	}
	
}
