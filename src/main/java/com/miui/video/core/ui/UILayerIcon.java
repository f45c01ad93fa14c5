/*
 * A floating layer icon that loads the entity's image into vImg. A tap on the image opens the
 * entity's target link, while a tap on vIcon goes to the caller's listener. A null entity leaves
 * both views unbound and mEntity unchanged.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.entity.LayerEntity;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.EntityUtils;

public class UILayerIcon extends UIBase{
	
	private ImageView vIcon;
	private ImageView vImg;
	
	private LayerEntity mEntity;
	/**
	 * Reads mEntity when clicked; it is attached only after setViews has stored a non-null entity.
	 */
	private OnClickListener eClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CUtils.getInstance().openLink(getContext(), mEntity.getTarget(), mEntity.getTargetAddition(), null, null, 0);
		}
	};
	
	public UILayerIcon(Context context) {
		super(context);
	}
	
	public UILayerIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UILayerIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_layer_icon);
		vIcon = (ImageView) findViewById(R.id.v_icon);
		vImg = (ImageView) findViewById(R.id.v_img);
	}
	
	public void setViews(LayerEntity entity, OnClickListener listener) {
		if (EntityUtils.isNotNull(entity)) {
			mEntity = entity;
			ImgUtils.load(vImg, entity.getImageUrl());
			vIcon.setOnClickListener(listener);
			vImg.setOnClickListener(eClick);
		}
	}
}
