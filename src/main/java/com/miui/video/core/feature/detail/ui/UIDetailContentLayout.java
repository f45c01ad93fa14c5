/*
 * Watches vertical swipes while the touch is being routed to its children and reports only their
 * direction to a listener. It always returns the superclass interception result, so children
 * receive the events as usual. A move is compared with the previous event, not with the initial
 * ACTION_DOWN.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class UIDetailContentLayout extends RelativeLayout {
    private OnMoveEventListener mMoveEventListener;

    public UIDetailContentLayout(Context context) {
        super(context);
    }

    public UIDetailContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDetailContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMoveEventListener(OnMoveEventListener moveEventListener) {
        mMoveEventListener = moveEventListener;
    }

    /**
     * Coordinates of the previous event seen here; they are overwritten after every event, so each
     * ACTION_MOVE is measured against the one before it.
     */
    private float mLastInterceptEventX;
    private float mLastInterceptEventY;

    // 在拦截阶段监听上下滑动手势，不拦截事件本身
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastInterceptEventX = ev.getX();
                mLastInterceptEventY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = ev.getX()  - mLastInterceptEventX;
                float offsetY = ev.getY() - mLastInterceptEventY;
                // No callback when there is no listener, when the vertical offset is exactly zero,
                // or when the previous Y was exactly 0.
                if (mLastInterceptEventY != 0 && offsetY != 0 && mMoveEventListener != null) {
                    // 当上下滑动的时候才有效
                    // 横向滑动直接跳过
                    if (Math.abs(offsetX) > Math.abs(offsetY)) {
                        // This break leaves only the switch, so the stored coordinates are still
                        // updated below; for example, dx=12 and dy=-5 reports nothing.
                        break;
                    }
                    // Screen Y grows downward, so a move from y=300 to y=280 gives -20 and counts
                    // as moveUp.
                    if (offsetY < 0) {
                        mMoveEventListener.moveUp();
                    } else {
                        mMoveEventListener.moveDown();
                    }
                }
                break;
            default: break;
        }
        // Stored after the switch for every action, including horizontal moves that were skipped.
        mLastInterceptEventX = ev.getX();
        mLastInterceptEventY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }


    public interface OnMoveEventListener { // 当前View滑动事件监听
        void moveUp();
        void moveDown();
    }
}
