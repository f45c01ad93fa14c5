/*
 * Combines the platform tap and scale detectors with a DragGestureDetector and turns their output
 * into OnPlayerGestureListener calls, classifying each drag start as one of four directions.
 * onInterceptTouchEvent sees ACTION_DOWN and blocks the parent from intercepting, and onTouchEvent
 * then feeds every event to the tap, scale and drag detectors in that order. A single-finger drag
 * that the listener declines is handed back to the parent, and drag moves are dropped while a
 * scale is in progress. mIsSinglePointer is shared by these steps: it is reset on each ACTION_DOWN
 * and cleared when a second pointer goes down.
 */
package com.miui.video.galleryvideo.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

class PlayerGestureDetector {

    private View mView;
    private OnPlayerGestureListener mListener;
    private GestureDetector mTapGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private DragGestureDetector mDragGestureDetector;
    private int mTouchSlop;
    /**
     * Holds true from ACTION_DOWN until a second pointer touches, so only one-finger drags can be
     * released to the parent.
     */
    private boolean mIsSinglePointer;

    PlayerGestureDetector(Context context, View view, OnPlayerGestureListener listener) {
        mView = view;
        mListener = listener;

        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();

        // onSingleTapConfirmed fires only once a double tap is ruled out, so a double tap never
        // also reports single taps.
        mTapGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mListener.onSingleTap(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mListener.onDoubleTap(e);
                return true;
            }
        });

        mDragGestureDetector = new DragGestureDetector(context,
                new DragGestureDetector.OnDragGestureListener() {
                    @Override
                    public boolean onDragBegin(float dx, float dy) {
                        boolean interceptTouch = false;
                        if (mListener.canProcessGesture()) {
                            DragDirection direction;
                            // The dominant axis wins and ties go to the vertical axis: dx = -5 and
                            // dy = 12 give DOWN, and equal magnitudes give DOWN or UP.
                            if (Math.abs(dx) > Math.abs(dy)) {
                                if (dx > 0) {
                                    direction = DragDirection.RIGHT;
                                } else {
                                    direction = DragDirection.LEFT;
                                }
                            } else {
                                if (dy > 0) {
                                    direction = DragDirection.DOWN;
                                } else {
                                    direction = DragDirection.UP;
                                }
                            }
                            interceptTouch = mListener.onDragBegin(direction);
                        }
                        if (mView.getParent() != null) {
                            // A single-finger drag this view does not take is handed
                            // back to the parent by allowing it to intercept again.
                            if (!interceptTouch && mIsSinglePointer) {
                                mView.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        return interceptTouch;
                    }

                    @Override
                    public void onDrag(float dx, float dy) {
                        // Drag moves during a pinch are dropped, so panning and zooming never move
                        // the content at the same time.
                        if (!mScaleGestureDetector.isInProgress()) {
                            mListener.onDrag(dx, dy);
                        }
                    }

                    @Override
                    public void onDragEnd() {
                        mListener.onDragEnd();
                    }
                });

        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The && short-circuits, so the listener's onScaleBegin is not called when
                // gestures are refused.
                return mListener.canProcessGesture() && mListener.onScaleBegin();
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mListener.onScaleEnd();
            }
        });
    }

    boolean isDragging() {
        return mDragGestureDetector.isDragging();
    }

    boolean isScaling() {
        return mScaleGestureDetector.isInProgress();
    }

    void onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts out as single-pointer; ACTION_POINTER_DOWN in
                // onTouchEvent clears this.
                mIsSinglePointer = true;
                if (mListener.canProcessGesture()) {
                    if (mView.getParent() != null) {
                        // DO NOT allow parent intercepting touch events when dealing with gestures.
                        mView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }
    }

    void onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                mIsSinglePointer = false;
                break;
        }
        // All three detectors see every event, so a tap, a pinch and a drag are each tracked
        // independently.
        mTapGestureDetector.onTouchEvent(ev);
        mScaleGestureDetector.onTouchEvent(ev);
        mDragGestureDetector.onTouchEvent(ev);
    }

    enum DragDirection {
        LEFT,
        UP,
        RIGHT,
        DOWN
    }

    interface OnPlayerGestureListener {
        void onSingleTap(MotionEvent e);
        void onDoubleTap(MotionEvent e);
        boolean onDragBegin(DragDirection direction);
        void onDrag(float dx, float dy);
        void onDragEnd();
        boolean onScaleBegin();
        void onScale(float scaleFactor, float centerX, float centerY);
        void onScaleEnd();
        boolean canProcessGesture();
    }

}
