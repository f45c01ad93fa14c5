package com.miui.videoplayer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * Vertical pager whose paging can be switched off entirely, or blocked in one direction at a time.
 */
public class VerticalSwitchPager extends VerticalViewPager {
    private boolean mCanSlideUp = true;
    private boolean mCanSlideDown = true;
    private boolean mIsNeedVerticalSwitch;
    private float mStartX;
    private float mStartY;

    public VerticalSwitchPager(Context context) {
        super(context);
    }

    public VerticalSwitchPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        // When switching is off, it never intercepts, so children receive every touch.
        if(mIsNeedVerticalSwitch) {
            // dx and dy stay 0 except on ACTION_MOVE. DOWN, UP and CANCEL therefore reach super,
            // so the pager always sees the gesture start.
            float dx = 0, dy = 0;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartX = ev.getX();
                    mStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    dx = ev.getX() - mStartX;
                    dy = ev.getY() - mStartY;
                    break;
            }

            if(Math.abs(dx) > Math.abs(dy)){
                // while horizontal touch, ignore this touch to let other inner view to handle it.
                result = false;
            } else {
                // Screen y grows downward, so dy > 0 is a finger moving down.
                if(!mCanSlideUp && dy > 0){
                    // when can not slide up and touch up, ignore this touch to let other inner view to handle it.
                    result = false;
                } else if (!mCanSlideDown && dy < 0){
                    // when can not slide down and touch down, ignore this touch to let other inner view to handle it.
                    result = false;
                } else {
                    result = super.onInterceptTouchEvent(ev);
                }
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // When switching is off, every event is consumed and the pager never scrolls.
        boolean result = true;
        if(mIsNeedVerticalSwitch) {
            // mStartY is only set on ACTION_DOWN in onInterceptTouchEvent, so dy is measured from
            // that gesture start.
            float dy = ev.getY() - mStartY;

            // a move in a blocked direction is consumed without scrolling the pager
            if((mCanSlideUp || !(dy > 0)) && (mCanSlideDown || !(dy < 0))){
                result = super.onTouchEvent(ev);
            }
        }
        return result;
    }

    /**
     * Off by default. Until it is enabled, the pager neither intercepts nor scrolls.
     */
    public void setIsNeedVerticalSwitch(boolean isNeedVerticalSwitch) {
        mIsNeedVerticalSwitch = isNeedVerticalSwitch;
    }

    public void setCanSlideUp(boolean canSlideUp) {
        mCanSlideUp = canSlideUp;
    }

    public void setCanSlideDown(boolean canSlideDown) {
        mCanSlideDown = canSlideDown;
    }
}
