/*
 * Footer card that shows one of four states: a progress spinner or retry link in the top layout,
 * or an image or title in the bottom layout. A FeedRowEntity passed through onUIRefresh picks the
 * state by its show type, while the showProgress, showRetry, showImage and showTitle methods set
 * the same states directly. Each path sets all six views, so the result does not depend on the
 * state before. The row path only switches visibility; the image URL and title text come only
 * through showImage and showTitle.
 */
package com.miui.video.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.R;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICardLoadingBar extends UIRecyclerBase {

	/**
	 * In onUIRefresh, SHOWTYPE_HIDE and any value not listed below leave every view gone.
	 */
	public static final int SHOWTYPE_HIDE = 0;
	public static final int SHOWTYPE_PROGRESS = 1;
	public static final int SHOWTYPE_RELOAD_MORE = 2;
	public static final int SHOWTYPE_IMAGE = 3;
	public static final int SHOWTYPE_TITLE = 4;
	
	private RelativeLayout vTopLayout;
	private ProgressBar vProgress;
	private TextView vRetry;
	private RelativeLayout vBottomLayout;
	private ImageView vImg;
	private TextView vTitle;
	
	public UICardLoadingBar(Context context, ViewGroup uiGroup, int style) {
		super(context, uiGroup, R.layout.lp_ui_card_loadingbar, style);
	}

	@Override
	public void initFindViews() {
		vTopLayout = (RelativeLayout) findViewById(R.id.v_top_layout);
		vProgress = (ProgressBar) findViewById(R.id.v_progress);
		vRetry = (TextView) findViewById(R.id.v_retry);
		vBottomLayout = (RelativeLayout) findViewById(R.id.v_bottom_layout);
		vImg = (ImageView) findViewById(R.id.v_img);
		vTitle = (TextView) findViewById(R.id.v_title);
	}

	@Override
	public void onUIRefresh(String key, int flag, Object obj) {
		// Other keys, and values that are not a FeedRowEntity, leave the views as they were.
		if ("ACTION_SET_VALUE".equals(key)) {
			if(obj instanceof FeedRowEntity) {
				FeedRowEntity row = (FeedRowEntity) obj;
				vTopLayout.setVisibility(View.GONE);
				vBottomLayout.setVisibility(View.GONE);
				vProgress.setVisibility(View.GONE);
				vRetry.setVisibility(View.GONE);
				vImg.setVisibility(View.GONE);
				vTitle.setVisibility(View.GONE);
				// Clears any retry listener from an earlier binding so a row in another state
				// cannot fire a stale handler.
				vRetry.setOnClickListener(null);
				if(SHOWTYPE_PROGRESS == row.getShowType()) {
					vTopLayout.setVisibility(View.VISIBLE);
					vProgress.setVisibility(View.VISIBLE);
				} else if(SHOWTYPE_RELOAD_MORE == row.getShowType()) {
					vTopLayout.setVisibility(View.VISIBLE);
					vRetry.setVisibility(View.VISIBLE);
					// Retry clicks from a bound row go to the inherited mUIClickListener, whereas
					// showRetry takes the caller's listener.
					vRetry.setOnClickListener(mUIClickListener);
				} else if(SHOWTYPE_IMAGE == row.getShowType()) {
					vBottomLayout.setVisibility(View.VISIBLE);
					vImg.setVisibility(View.VISIBLE);
				} else if(SHOWTYPE_TITLE == row.getShowType()) {
					vBottomLayout.setVisibility(View.VISIBLE);
					vTitle.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	public void showProgress() {
		vTopLayout.setVisibility(View.VISIBLE);
		vBottomLayout.setVisibility(View.GONE);
		vProgress.setVisibility(View.VISIBLE);
		vRetry.setVisibility(View.GONE);
		vImg.setVisibility(View.GONE);
		vTitle.setVisibility(View.GONE);
		vRetry.setOnClickListener(null);
	}
	
	public void showRetry(View.OnClickListener listener) {
		vTopLayout.setVisibility(View.VISIBLE);
		vBottomLayout.setVisibility(View.GONE);
		vProgress.setVisibility(View.GONE);
		vRetry.setVisibility(View.VISIBLE);
		vImg.setVisibility(View.GONE);
		vTitle.setVisibility(View.GONE);
		// Unlike the row path, the caller supplies the retry handler here.
		vRetry.setOnClickListener(listener);
	}
	
	public void showImage(String url) {
		vTopLayout.setVisibility(View.GONE);
		vBottomLayout.setVisibility(View.VISIBLE);
		vProgress.setVisibility(View.GONE);
		vRetry.setVisibility(View.GONE);
		vImg.setVisibility(View.VISIBLE);
		vTitle.setVisibility(View.GONE);
		ImgUtils.load(vImg, url);
	}
	
	public void showTitle(String title) {
		vTopLayout.setVisibility(View.GONE);
		vBottomLayout.setVisibility(View.VISIBLE);
		vProgress.setVisibility(View.GONE);
		vRetry.setVisibility(View.GONE);
		vImg.setVisibility(View.GONE);
		vTitle.setVisibility(View.VISIBLE);
		vTitle.setText(title);
	}
}
