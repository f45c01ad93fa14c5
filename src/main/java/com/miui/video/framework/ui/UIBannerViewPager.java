/*
 * A ViewPager that decides whether its ancestors may intercept a touch by comparing total
 * horizontal and vertical travel during the gesture. Taps are told apart from swipes on ACTION_UP.
 * Every call into the pager's own touch handling catches and logs IllegalArgumentException instead
 * of letting it propagate.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.miui.video.framework.log.LogUtils;

public class UIBannerViewPager extends ViewPager {
	/**
	 * mDX and mDY add up absolute travel since ACTION_DOWN; mLX and mLY hold the previous touch
	 * point.
	 */
	private float mDX;
	private float mDY;
	private float mLX;
	private float mLY;
	private PointF mDownPoint = new PointF();

	public UIBannerViewPager(Context context) {
		super(context);
	}

	public UIBannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDX = mDY = 0;
			mLX = event.getX();
			mLY = event.getY();
			mDownPoint.x = event.getX();
			mDownPoint.y = event.getY();
			// With more than one page, the gesture is claimed at once so the parent cannot take it
			// before its direction is known.
			if(getChildCount() > 1)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// 防止为点击事件
			float mMoveDistance = PointF.length(event.getX() - mDownPoint.x, event.getY() - mDownPoint.y);
			// An UP within 5 px of the DOWN point counts as a tap; super's answer is returned
			// directly, or false if it throws.
			if (mMoveDistance < 5) {
				try {
					return super.onInterceptTouchEvent(event);
				} catch (IllegalArgumentException e) {
					LogUtils.catchException(this, e);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			mDX += Math.abs(x - mLX);
			mDY += Math.abs(y - mLY);
			mLX = x;
			mLY = y;
			// Horizontal wins unless vertical travel is more than 10 px larger: with mDX 20, mDY
			// 25 the pager keeps the gesture (20 > 15); with mDY 35 the parent may take it.
			if (mDX > mDY - 10 && getChildCount() > 1) {
				getParent().requestDisallowInterceptTouchEvent(true);// 禁止上层拦截,大于mDX和mDY的比例
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		try {
			// Reached for every action except a tap-up whose super call succeeded; result stays
			// false if super throws.
			result = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			LogUtils.catchException(this, e);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean b = false;
		try {
			b = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			LogUtils.catchException(this, e);
		}
		return b;
	}
}
