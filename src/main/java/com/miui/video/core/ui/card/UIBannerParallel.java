/*
 * Shows two images side by side from one feed row, giving the first entity to the left image and
 * the second to the right.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIBannerParallel extends UIRecyclerBase {

	private UITinyImage vImgLeft;

	private UITinyImage vImgRight;

	public UIBannerParallel(Context context, ViewGroup parent, int style) {
		super(context, parent, R.layout.ui_card_banner_parallel, style);
	}

	@Override
	public void initFindViews() {
		vImgLeft = (UITinyImage) findViewById(R.id.v_imgbannerleft);
		vImgRight = (UITinyImage) findViewById(R.id.v_imgbannerright);
	}

	@Override
	public void onUIRefresh(String action, int what, Object obj) {
		if ("ACTION_SET_VALUE".equals(action)){
			if (obj instanceof FeedRowEntity){
				FeedRowEntity data = (FeedRowEntity)obj;
				// A missing entity is passed as null, so a row with fewer than two items still
				// refreshes both images.
				vImgLeft.onUIRefresh("ACTION_SET_VALUE", 0, data.size() > 0 ? data.get(0) : null);
                vImgRight.onUIRefresh("ACTION_SET_VALUE", 0, data.size() > 1 ? data.get(1) : null);
			}
		}
	}

}
