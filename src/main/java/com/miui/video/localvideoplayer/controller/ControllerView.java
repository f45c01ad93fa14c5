package com.miui.video.localvideoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The player's root frame: holds the video view and the controls overlay, and turns touches on the
 * picture into taps, double taps and drags for the overlay.
 */
public class ControllerView extends FrameLayout {

    /** What the overlay does with the gestures on the picture. */
    public interface OnGestureListener {
        void onTap();

        void onDoubleTap();

        /** A drag has begun at x, y; horizontal tells whether it goes mostly sideways. */
        void onScrollStart(float x, float y, boolean horizontal);

        /** distanceX/Y as GestureDetector gives them: positive when the finger moves left/up. */
        void onScroll(float distanceX, float distanceY);

        void onScrollEnd();
    }

    private OnGestureListener mGestureListener;
    private final GestureDetector mDetector;
    private boolean mScrolling;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mGestureListener == null) {
                    return false;
                }
                if (!mScrolling) {
                    mScrolling = true;
                    float x = e1 != null ? e1.getX() : e2.getX();
                    float y = e1 != null ? e1.getY() : e2.getY();
                    mGestureListener.onScrollStart(x, y, Math.abs(distanceX) >= Math.abs(distanceY));
                }
                mGestureListener.onScroll(distanceX, distanceY);
                return true;
            }
        });
    }

    public void setGestureListener(OnGestureListener listener) {
        mGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScrolling) {
            mScrolling = false;
            if (mGestureListener != null) {
                mGestureListener.onScrollEnd();
            }
        }
        return handled || super.onTouchEvent(event);
    }
}
