/*
 * Draws a horizontal row of indicator dots for a banner, with one bitmap for the dot at the
 * current index and another for the rest. The constructor loads the bitmaps and sizes.
 * setIndicateCount sets how many dots there are, and setCurIndex moves the highlight. Each setter
 * calls invalidate, so onDraw repaints with the new state.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.miui.video.core.R;

public class UIBannerIndicator extends View {

	private int  			mTotalWidth = -1;
	private int  			mSingleMargin = -1;
	private int  			mSingleIndicatorWidth = -1;
	private int  			mBannerWidth = -1;
	private int  			mIndicatorTopPosition = 0;

	private int 			mIndicateCount;
	private int 			mCurrentIndex = 0;
	private Bitmap 			mIndicatorSelected;
	private Bitmap 			mIndicatorNormal;

	public UIBannerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// mSingleMargin starts at -1, so this block runs when the view is built.
		if (mSingleMargin == -1){
			mSingleMargin = getResources().getDimensionPixelSize(R.dimen.d_ui_banner_indicator_margin);
			mIndicatorNormal = BitmapFactory.decodeResource(getResources(), R.drawable.ic_banner_indicate_normal);
			mIndicatorSelected = BitmapFactory.decodeResource(getResources(), R.drawable.ic_banner_indicate_selected);
			mIndicatorNormal.setDensity(getResources().getDisplayMetrics().densityDpi);
			mSingleIndicatorWidth = mIndicatorNormal.getWidth();
			mBannerWidth = getResources().getDimensionPixelSize(R.dimen.w_360);
			// Top edge of the dots is the indicator area height minus the bottom margin minus the
			// dot size, e.g. 200 - 10 - 12 = 178 px.
			mIndicatorTopPosition = getResources().getDimensionPixelSize(R.dimen.h_ui_banner_indicator) - getResources().getDimensionPixelSize(R.dimen.d_ui_banner_indicator_bottom_margin) - mSingleIndicatorWidth;
		}
	}

	public UIBannerIndicator(Context context) {
		this(context, null);
	}

	public UIBannerIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void setIndicateCount(int indicateCount){
		mIndicateCount = indicateCount;
		if (mTotalWidth == -1){
			// Computed only on the first call; e.g. 3 dots of 12 px with 8 px margins give 36 + 32
			// = 68.
			mTotalWidth = mIndicateCount * mSingleIndicatorWidth + (mIndicateCount+1) * mSingleMargin;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mIndicateCount > 1){
			for (int i = 0; i < mIndicateCount; i++){
				// Dot number count/2 starts at the banner centre (integer division); with width
				// 360, count 3 and step 8 + 12 = 20, the left edges are 160, 180 and 200.
				int leftPosition = mBannerWidth/2 - (mIndicateCount/2 - i)*(mSingleMargin + mSingleIndicatorWidth);
				canvas.drawBitmap(i == mCurrentIndex?mIndicatorSelected:mIndicatorNormal, leftPosition, mIndicatorTopPosition, null);
			}
		}
	}

	public void setCurIndex(int curIndex){
		// Not range-checked; an index outside 0..count-1 leaves every dot drawn as normal.
		mCurrentIndex = curIndex;
		invalidate();
	}

}
