/*
 * A search-style layer whose whole view opens the entity's target link when tapped. A null entity
 * leaves the view without a click listener.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.entity.LayerEntity;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.EntityUtils;

public class UILayerSearch extends UIBase{
	
	private LayerEntity mEntity;
	private OnClickListener eClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CUtils.getInstance().openLink(getContext(), mEntity.getTarget(), mEntity.getTargetAddition(), null, null, 0);
		}
	};
	
	public UILayerSearch(Context context) {
		super(context);
	}
	
	public UILayerSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UILayerSearch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
		// No child views are looked up because the click is bound to this view itself.
		inflateView(R.layout.ui_layer_search);
	}
	
	public void setViews(LayerEntity entity) {
		if (EntityUtils.isNotNull(entity)) {
			mEntity = entity;
			setOnClickListener(eClick);
		}
	}
}
