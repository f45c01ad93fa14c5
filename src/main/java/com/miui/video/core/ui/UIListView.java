/*
 * Wraps a PullToRefreshListView set to refresh from both ends and backed by a UIAdapter built from
 * UICoreFactory. Callers use getListView for refresh handling and getAdapter to supply rows.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIAdapter;
import com.miui.video.framework.ui.UIBase;

public class UIListView extends UIBase{
	private PullToRefreshListView vListView;
	
	private UIAdapter mAdapter;
	
	
	public UIListView(Context context) {
		super(context);
	}
	
	public UIListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UIListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
    public void initFindViews() {
        inflateView(R.layout.ui_listview);
        vListView = (PullToRefreshListView) findViewById(R.id.v_listview);
    }
	
	@Override
	public void initViewsValue() {
		// BOTH enables pulling from the start and from the end of the list.
		vListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new UIAdapter(getContext(),new UICoreFactory());
		vListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onUIRefresh(String action, int what, Object obj) {
		if ("ACTION_SET_VALUE".equals(action)) {
			if (obj != null) {
				
			}
		}
	}
	
	
	public PullToRefreshListView getListView() {
		return vListView;
	}
	/**
	 * The adapter is created in initViewsValue and is null before that runs.
	 */
	public UIAdapter getAdapter (){
		return mAdapter;
	}
	
}
