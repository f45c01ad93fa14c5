/*
 * A ViewPager whose swipe interception can be turned off, and which catches
 * IllegalArgumentException thrown by the base touch handling and logs it instead of crashing. Both
 * touch handlers skip the base class and return false when the current item is 0 and there are no
 * child views.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.miui.video.framework.log.LogUtils;

public class UIViewPager extends ViewPager {

    public UIViewPager(Context context) {
        super(context);
    }

    public UIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Turning swiping off blocks interception only; onTouchEvent below still hands events to
        // ViewPager.
        if (mForbiddenTouch) {
            return false;
        } else {
            boolean b = false;
            // The base handler is skipped only when both hold: the current item is 0 and there are
            // no children.
            if (getCurrentItem() != 0 || getChildCount() != 0) {
                try {
                    b = super.onInterceptTouchEvent(ev);
                } catch (IllegalArgumentException e) {
                    LogUtils.catchException(this, e);
                }
            }
            return b;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = false;
        if (getCurrentItem() != 0 || getChildCount() != 0) {
            try {
                b = super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                LogUtils.catchException(this, e);
            }
        }
        return b;
    }

    private boolean mForbiddenTouch;

    /**
     * Stays in effect until enableSlide is called.
     */
    public void forbiddenSlide() {
        mForbiddenTouch = true;
    }

    public void enableSlide() {
        mForbiddenTouch = false;
    }
}
