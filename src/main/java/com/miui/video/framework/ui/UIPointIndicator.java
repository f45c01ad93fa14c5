/*
 * Shows a row of page dots in a LinearLayout. setColorIndicator or setImageIndicator rebuilds the
 * row with one ImageView per page, and moveToIndex later moves the focus. Colour mode gives each
 * position its own entry from two ten-entry static palettes. Image mode uses one focused and one
 * unfocused drawable for every dot. mPointList is created in initViewsValue, and the palettes are
 * static, filled once and shared by all instances.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.video.framework.R;

import java.util.ArrayList;
import java.util.List;

public class UIPointIndicator extends UIBase {

	private LinearLayout vLayout;
	/**
	 * Kept in step with vLayout's children: index j is page j.
	 */
	private List<ImageView> mPointList;
	/**
	 * Chooses whether setIndicatorResource uses the palettes or mFocusRes/mUnFocusRes.
	 */
	private boolean isColorPoint;
	private int mFocusRes;
	private int mUnFocusRes;

	public UIPointIndicator(Context context) {
		super(context);
	}

	public UIPointIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIPointIndicator(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	@Override
	public void initFindViews() {
		inflateView(R.layout.ui_point_indicator);
		vLayout = (LinearLayout) findViewById(R.id.v_point_indicator);
	}

	@Override
    public void initViewsValue() {
		// The list is reused across rebuilds and only cleared there.
		if(null == mPointList) {
			mPointList = new ArrayList<>();
		}
		int red = R.drawable.ic_point_1;
		int red_p = R.drawable.ic_point_1_p;

		int orange = R.drawable.ic_point_2;
		int orange_p = R.drawable.ic_point_2_p;

		int yellow = R.drawable.ic_point_3;
		int yellow_p = R.drawable.ic_point_3_p;

		int green = R.drawable.ic_point_4;
		int green_p = R.drawable.ic_point_4_p;

		int cyan = R.drawable.ic_point_5;
		int cyan_p = R.drawable.ic_point_5_p;

		int blue = R.drawable.ic_point_6;
		int blue_p = R.drawable.ic_point_6_p;

		int purple = R.drawable.ic_point_7;
		int purple_p = R.drawable.ic_point_7_p;

		int darkblue = R.drawable.ic_point_8;
		int darkblue_p = R.drawable.ic_point_8_p;

		int pink = R.drawable.ic_point_9;
		int pink_p = R.drawable.ic_point_9_p;

		int darkred = R.drawable.ic_point_10;
		int darkred_p = R.drawable.ic_point_10_p;


		// Filled only by the first instance to get here; later instances reuse the same lists.
		if(null == UNFOCUS_POINT) {
			UNFOCUS_POINT = new ArrayList<>();
			UNFOCUS_POINT.add(red);
			UNFOCUS_POINT.add(orange);
			UNFOCUS_POINT.add(yellow);
			UNFOCUS_POINT.add(green);
			UNFOCUS_POINT.add(cyan);
			UNFOCUS_POINT.add(blue);
			UNFOCUS_POINT.add(purple);
			UNFOCUS_POINT.add(darkblue);
			UNFOCUS_POINT.add(pink);
			UNFOCUS_POINT.add(darkred);
		}

		if(null == FOCUS_POINT) {
			FOCUS_POINT = new ArrayList<>();
			FOCUS_POINT.add(red_p);
			FOCUS_POINT.add(orange_p);
			FOCUS_POINT.add(yellow_p);
			FOCUS_POINT.add(green_p);
			FOCUS_POINT.add(cyan_p);
			FOCUS_POINT.add(blue_p);
			FOCUS_POINT.add(purple_p);
			FOCUS_POINT.add(darkblue_p);
			FOCUS_POINT.add(pink_p);
			FOCUS_POINT.add(darkred_p);
		}
	}

	/**
	 * A count of 0 or 1 leaves the row empty. A selectIndex at or past count is reset to 0, while
	 * a negative one leaves every dot unfocused.
	 */
	public void setColorIndicator(int count, int selectIndex) {
		vLayout.removeAllViews();
		if (count > 1) {
			isColorPoint = true;
			if (selectIndex >= count) {
				selectIndex = 0;
			}

			mPointList.clear();

			for (int i = 0; i < count; i++) {
				ImageView v = new ImageView(getContext());
				mPointList.add(v);
				// 5 px right padding spaces the dots; the bottom padding is 0 because a view that
				// was never measured has a measured height of 0.
				v.setPadding(0, 0, 5, v.getMeasuredHeight());
				vLayout.addView(v);
			}

			setIndicatorResource(selectIndex);
		}
	}

	public void setImageIndicator(int count, int selectIndex, int focusRes, int unFocusRes) {
		vLayout.removeAllViews();
		if (count > 1) {
			isColorPoint = false;
			if (selectIndex >= count) {
				selectIndex = 0;
			}

            // A resource id of 0 or below falls back to the default drawables.
            if(focusRes > 0) {
				mFocusRes = focusRes;
			} else {
				mFocusRes = R.drawable.ic_point_curent;
			}

			if(unFocusRes > 0) {
                mUnFocusRes = unFocusRes;
			} else {
				mUnFocusRes = R.drawable.ic_point_next;
			}

			mPointList.clear();

			for (int i = 0; i < count; i++) {
				ImageView v = new ImageView(getContext());
				mPointList.add(v);
				// Image mode spaces dots 10 px apart, compared with 5 px in colour mode.
				v.setPadding(0, 0, 10, v.getMeasuredHeight());
				vLayout.addView(v);
			}

			setIndicatorResource(selectIndex);
		}
	}

    /**
     * Static palettes with ten entries each: unfocused and focused drawables, in matching order.
     */
    private static List<Integer> UNFOCUS_POINT;
    private static List<Integer> FOCUS_POINT;

	/**
	 * Page j uses palette entry j % 10, so with 12 pages, page 11 reuses entry 1, the same as page
	 * 1.
	 */
	private void setIndicatorResource(int index) {
		for (int j = 0; j < mPointList.size(); j++) {
			if (index == j) {
				if (isColorPoint) {
					mPointList.get(j).setImageResource(FOCUS_POINT.get(j % FOCUS_POINT.size()));
				} else {
					mPointList.get(j).setImageResource(mFocusRes);
				}
				continue;
			}

			if (isColorPoint) {
				mPointList.get(j).setImageResource(UNFOCUS_POINT.get(j % UNFOCUS_POINT.size()));
			} else {
				mPointList.get(j).setImageResource(mUnFocusRes);
			}
		}
    }
    
	/**
	 * An out-of-range index is ignored and the current focus stays.
	 */
	public void moveToIndex(int index) {
		if (index >= 0 && index < mPointList.size()) {
			setIndicatorResource(index);
		}
	}

}
