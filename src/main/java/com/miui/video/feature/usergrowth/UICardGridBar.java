/*
 * A feed card that lays out a row's items in a four-column grid. onUIRefresh tags each item with
 * the grid-item layout type before handing the list to the adapter, so the shared factory builds
 * grid cells for those items. initViewsValue must run first because it creates the adapter and
 * attaches it to the list, with pull-to-refresh turned off and the footer hidden.
 */
package com.miui.video.feature.usergrowth;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIRecyclerView;

public class UICardGridBar extends UIRecyclerBase{
	
	private String TAG = UICardGridBar.class.getSimpleName();
	
	private UIRecyclerView vUIRecyclerView;
	
	private UIRecyclerAdapter mAdapter;
	
	private FeedRowEntity mRow;

	public UICardGridBar(Context context, ViewGroup parent, int layoutId) {
		super(context, parent, R.layout.ui_card_gridbar, layoutId);
	}

	@Override
	public void initFindViews() {
		vUIRecyclerView = (UIRecyclerView) findViewById(R.id.ui_grid_recyclerview);
	}

	@Override
	public void initViewsValue() {
		 // The span count is 4, so a row of nine items fills two full rows and one cell of a
		 // third.
		 GridLayoutManager layoutManager = new GridLayoutManager(mContext,4);
	     mAdapter = new UIRecyclerAdapter (mContext,new UICoreFactory());
	     mAdapter.hideFooter();
	     vUIRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
		 vUIRecyclerView.getRefreshableView().setLayoutManager(layoutManager);
		 vUIRecyclerView.getRefreshableView().setAdapter(mAdapter);
		 vUIRecyclerView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());

	}
	
	@Override
	public void onUIRefresh(String key, int type, Object obj) {
		if ("ACTION_SET_VALUE".equals(key) && obj instanceof FeedRowEntity) {
			mRow = (FeedRowEntity) obj;
			// Items are changed in place, so the row entity itself keeps the new layout type after
			// this call.
			for(TinyCardEntity data:mRow.getList()){
				Log.d(TAG, " data.getTitle()=== " + data.getTitle());
				data.setLayoutType(UICoreFactory.LAYOUT_GRID_BAR_ITEM);
			}
			mAdapter.setData(mRow.getList());
			vUIRecyclerView.onUIShow();
		}
	}


}
