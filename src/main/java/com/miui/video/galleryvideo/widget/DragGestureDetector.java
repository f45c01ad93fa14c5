/*
 * Turns raw touch events into drag begin, drag and end callbacks that follow a single active
 * pointer. A drag starts only after movement from the anchor point exceeds the system touch slop
 * and the listener accepts it. From then on, each move reports the delta since the last reported
 * position. Up or cancel ends the drag, and changes to the set of pointers re-anchor on the new
 * active pointer so the position does not jump.
 */
package com.miui.video.galleryvideo.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class DragGestureDetector {

    interface OnDragGestureListener {
        boolean onDragBegin(float dx, float dy);

        void onDrag(float dx, float dy);

        void onDragEnd();
    }

    private float mLastTouchX;
    private float mLastTouchY;
    private int mTouchSlop;

    /**
     * A value of -1 means no pointer is active. The index is looked up again on each event because
     * indices shift as fingers come and go, while ids stay stable.
     */
    private int mActivePointerId = -1;
    private int mActivePointerIndex;

    private OnDragGestureListener mListener;
    private boolean mIsDragging;

    DragGestureDetector(Context context, OnDragGestureListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mListener = listener;
    }

    boolean isDragging() {
        return mIsDragging;
    }

    boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerIndex = 0;
                mActivePointerId = event.getPointerId(mActivePointerIndex);
                mLastTouchX = getActiveX(event);
                mLastTouchY = getActiveY(event);

                mIsDragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mActivePointerIndex = event.findPointerIndex(mActivePointerId);
                final float x = getActiveX(event);
                final float y = getActiveY(event);
                // The anchor advances only while dragging, so before a drag starts this delta is
                // the total distance from touch-down. With a slop of 8, a move from (0,0) to (6,6)
                // gives sqrt(72), about 8.49, which starts the drag with (6,6).
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;

                if (!mIsDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    if (Math.sqrt(dx * dx + dy * dy) > mTouchSlop) {
                        // If the listener refuses, later moves keep measuring from the same anchor
                        // and ask again.
                        if (mListener.onDragBegin(dx, dy)) {
                            mIsDragging = true;
                        }
                    }
                }

                if (mIsDragging) {
                    // The move that starts the drag is also delivered as the first onDrag.
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsDragging) {
                    mIsDragging = false;
                    mListener.onDragEnd();
                }
                mActivePointerIndex = 0;
                mActivePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mIsDragging) {
                    mIsDragging = false;
                    mListener.onDragEnd();
                }
                mActivePointerIndex = 0;
                mActivePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // This decodes the index of the pointer that is lifting, the same value that
                // getActionIndex returns.
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);

                // Check if the active pointer is going up. If so, change active pointer
                if (pointerId == mActivePointerId) {
                    // When the active pointer lifts, the pointer at index 0 or 1 that is not the
                    // one lifting takes over.
                    mActivePointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(mActivePointerIndex);
                }

                // The lifted pointer is still in this event, so the index is resolved again. The
                // anchor then moves to the new active pointer so the next move does not report a
                // jump.
                mActivePointerIndex = event.findPointerIndex(mActivePointerId);
                mLastTouchX = getActiveX(event);
                mLastTouchY = getActiveY(event);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest finger becomes the active pointer and the new anchor.
                mActivePointerIndex = event.getActionIndex();
                mActivePointerId = event.getPointerId(mActivePointerIndex);

                mLastTouchX = getActiveX(event);
                mLastTouchY = getActiveY(event);

                break;
            }
        }

        return true;
    }

    private float getActiveX(MotionEvent event) {
        // If the indexed lookup throws, the first pointer's coordinate is used instead.
        try {
            return event.getX(mActivePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    private float getActiveY(MotionEvent event) {
        try {
            return event.getY(mActivePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

}
