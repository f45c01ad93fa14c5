/*
 * Shows content in a FrameLayout and drives its zoom, pan and drag- or pinch-to-exit gestures by
 * editing one supplementary Matrix, which is pushed to the ITransformView with updateSuppMatrix
 * after each change. Touch events go to a PlayerGestureDetector, which calls back into mListener.
 * For normal gestures that listener pans or zooms and then bounds-checks the matrix. When a
 * downward drag or a pinch-in from the unscaled state starts an exit, it ties alpha to the drag
 * distance or scale and reports it to OnPlayerContentListener. On release, onTouchEvent either
 * restores the snapshot taken at exit start or confirms the exit. Enter and exit transitions and
 * zoom snap-back are runnables posted to the view that ease over ANIM_DURATION. setTransformView
 * must come before any transform call, and setGestureListener before touch input, since the
 * gesture paths use the listener without a null check.
 */
package com.miui.video.galleryvideo.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.miui.video.galleryvideo.videoview.ITransformView;

/**
 * PlayerContentView is a FrameLayout used to display content in player.
 * It manages ITransformView to apply transform.
 */
public class PlayerContentView extends FrameLayout {
    private static final String TAG = "PlayerContentView";

    /**
     * On release during an exit, alpha above this cancels and alpha at or below it confirms; in a
     * drag-exit, alpha 0.9 means the content was dragged down 10% of the view height, for example
     * 200 px in a 2000 px view.
     */
    private static final float EXIT_CONFIRM_ALPHA = 0.9f;
    /**
     * Values for mExitState: EXIT_NONE for normal pan and zoom, and one value for each way an exit
     * gesture can start.
     */
    private static final int EXIT_NONE = 0;
    private static final int EXIT_ON_DRAG = 1;
    private static final int EXIT_ON_SCALE = 2;

    /**
     * Zoom above MAX_SCALE is animated back down to it when the pinch ends; at or past
     * MAX_OVER_SCALE, only zoom-out factors are applied during a pinch.
     */
    private static final float MAX_SCALE = 3.0f;
    private static final float MAX_OVER_SCALE = 4.5f;
    /**
     * Length in milliseconds of both the zoom snap-back and the enter and exit transitions.
     */
    private static final int ANIM_DURATION = 200;

    private ITransformView mTransformView;
    private OnPlayerContentListener mContentListener;
    private PlayerGestureDetector mGestureDetector;
    /**
     * Supplementary transform that every gesture and animation edits; its x scale is what getScale
     * reports, so the identity matrix counts as unscaled.
     */
    private Matrix mSuppMatrix = new Matrix();
    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    // Exiting state which can be none, drag or scale.
    private int mExitState;
    // Current alpha for displaying content view.
    private float mAlpha;

    // Matrix snapshot when executing exit transition.
    private float mScaleSnapshot;
    /**
     * Display offsets captured when an exit starts; a cancel restores them, and the drag-exit
     * alpha is measured against the y value.
     */
    private float mTranslateXSnapshot;
    private float mTranslateYSnapshot;

    /**
     * Scratch array reused by getValue, so that reading one matrix entry does not allocate.
     */
    private float[] mMatrixValues = new float[9];

    public PlayerContentView(Context context) {
        this(context, null);
    }

    public PlayerContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mListener is a field initializer, so it is already assigned when this constructor body
        // runs.
        mGestureDetector = new PlayerGestureDetector(context, this, mListener);
    }

    public void setGestureListener(OnPlayerContentListener l) {
        mContentListener = l;
    }

    public void setTransformView(ITransformView v) {
        mTransformView = v;
    }

    /**
     * Drops all zoom and pan back to the identity and shows the result immediately.
     */
    public void resetMatrix() {
        mSuppMatrix.reset();
        mTransformView.updateSuppMatrix(mSuppMatrix);
    }

    /**
     * A zero display width means the content has not been laid out yet, so the transition waits
     * for the first global layout that gives it a width.
     */
    public void postEnterTransition(final RectF src, final Runnable startCallback,
                                    final Runnable endCallback) {
        if (mTransformView.getDisplayRect().width() != 0) {
            runEnterTransition(src, startCallback, endCallback);
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mTransformView.getDisplayRect().width() != 0) {
                        runEnterTransition(src, startCallback, endCallback);
                        // Removing the listener after the first successful run keeps later layout
                        // passes from replaying the transition.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * A null src has no rectangle to grow from, so alpha jumps to 1 and both callbacks run
     * synchronously; otherwise the content animates from src's size and center to its own size and
     * center, fading alpha from its current value up to 1.
     */
    private void runEnterTransition(RectF src, Runnable startCallback, Runnable endCallback) {
        if (src == null) {
            mAlpha = 1.0f;
            if (startCallback != null) {
                startCallback.run();
            }
            if (endCallback != null) {
                endCallback.run();
            }
            return;
        }
        RectF displayRect = mTransformView.getDisplayRect(null);
        // The scale fits the display rect's longer side to the same side of src; for example, a
        // display of 1080x608 and a src of 270x152 give 270/1080 = 0.25.
        float scaleStart = displayRect.width() > displayRect.height()
                ? src.width() / displayRect.width() : src.height() / displayRect.height();
        float scaleEnd = 1.0f;
        float centerX = displayRect.centerX();
        float centerY = displayRect.centerY();
        float translateXStart = src.centerX() - displayRect.centerX();
        float translateXEnd = 0.0f;
        float translateYStart = src.centerY() - displayRect.centerY();
        float translateYEnd = 0.0f;
        float alphaStart = mAlpha;
        float alphaEnd = 1.0f;

        // Posting puts the first frame on the UI thread's queue; the runnable then reposts itself
        // every frame until done.
        post(new AnimationTransitionRunnable(scaleStart, scaleEnd, centerX, centerY,
                translateXStart, translateXEnd, translateYStart, translateYEnd,
                alphaStart, alphaEnd, startCallback, endCallback));
    }

    /**
     * Mirrors the enter transition: it animates from the current scale and display offset to src's
     * scale and center while fading alpha to 0; a null src runs both callbacks at once without
     * touching alpha or the matrix.
     */
    public void postExitTransition(final RectF src, final Runnable startCallback,
                                   final Runnable endCallback) {
        if (src == null) {
            if (startCallback != null) {
                startCallback.run();
            }
            if (endCallback != null) {
                endCallback.run();
            }
            return;
        }
        RectF displayRect = mTransformView.getDisplayRect(null);
        float scaleStart = getScale();
        float scaleEnd = displayRect.width() > displayRect.height()
                ? src.width() / displayRect.width() : src.height() / displayRect.height();
        float centerX = displayRect.centerX();
        float centerY = displayRect.centerY();
        float translateXStart = getTranslateX();
        float translateXEnd = src.centerX() - displayRect.centerX();
        float translateYStart = getTranslateY();
        float translateYEnd = src.centerY() - displayRect.centerY();
        float alphaStart = mAlpha;
        float alphaEnd = 0.0f;

        post(new AnimationTransitionRunnable(scaleStart, scaleEnd, centerX, centerY,
                translateXStart, translateXEnd, translateYStart, translateYEnd,
                alphaStart, alphaEnd, startCallback, endCallback));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector only needs ACTION_DOWN here; the super result is returned unchanged, so
        // children still receive events normally.
        mGestureDetector.onInterceptTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // When an exit gesture is released, alpha above the threshold rebuilds the matrix
                // from the snapshot (scale around the base center, then translate) and resets
                // alpha to 1; otherwise only the confirm callback runs and the matrix stays as it
                // is. In both cases the exit state is cleared.
                if (mExitState != EXIT_NONE) {
                    if (mAlpha > EXIT_CONFIRM_ALPHA) {
                        mSuppMatrix.setScale(mScaleSnapshot, mScaleSnapshot,
                                mTransformView.getBaseRect().centerX(),
                                mTransformView.getBaseRect().centerY());
                        mSuppMatrix.postTranslate(mTranslateXSnapshot, mTranslateYSnapshot);
                        mTransformView.updateSuppMatrix(mSuppMatrix);

                        mContentListener.onExitCancel();
                        mAlpha = 1.0f;
                    } else {
                        mContentListener.onExitConfirm();
                    }
                    mExitState = EXIT_NONE;
                }
                break;
        }
        // Returning true claims the gesture from ACTION_DOWN onward, so this view keeps getting
        // the rest of its events.
        return true;
    }

    /**
     * Bounds are corrected before the matrix is pushed, so an out-of-bounds frame is never shown.
     */
    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        mTransformView.updateSuppMatrix(mSuppMatrix);
    }

    /**
     * Adds a translation to the supplementary matrix so that the displayed
     * content is centered when smaller than the view, or leaves no gap at
     * the edges when larger.
     */
    private void checkMatrixBounds() {
        RectF viewRect = mTransformView.getViewRect();
        final float viewWidth = viewRect.width();
        final float viewHeight = viewRect.height();

        RectF drawRect = mTransformView.getDisplayRect(mSuppMatrix);
        final float drawWidth = drawRect.width();
        final float drawHeight = drawRect.height();
        float deltaX = 0, deltaY = 0;

        // Narrower content is centered: view width 1080 and a draw rect centered at 500 give
        // deltaX = 40. Wider content is shifted only to close a gap, and the edge checks treat the
        // view as spanning 0 to viewWidth.
        if (drawWidth <= viewWidth) {
            deltaX = viewRect.centerX() - drawRect.centerX();
        } else {
            if (drawRect.left > 0) {
                deltaX = -drawRect.left;
            } else if (drawRect.right <= viewWidth) {
                deltaX = viewWidth - drawRect.right;
            }
        }

        // Same rule as the horizontal axis: center the content when it is shorter than the view,
        // otherwise pull the top or bottom edge back to the view edge.
        if (drawHeight <= viewHeight) {
            deltaY = viewRect.centerY() - drawRect.centerY();
        } else {
            if (drawRect.top > 0) {
                deltaY = -drawRect.top;
            } else if (drawRect.bottom < viewHeight) {
                deltaY = viewHeight - drawRect.bottom;
            }
        }

        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * True when content is hidden past that view edge by at least one pixel; smaller differences
     * count as not over.
     */
    private boolean isOverLeft() {
        return mTransformView.getViewRect().left - mTransformView.getDisplayRect().left >= 1;
    }

    private boolean isOverTop() {
        return mTransformView.getViewRect().top - mTransformView.getDisplayRect().top >= 1;
    }

    private boolean isOverRight() {
        return mTransformView.getDisplayRect().right - mTransformView.getViewRect().right >= 1;
    }

    private boolean isOverBottom() {
        return mTransformView.getDisplayRect().bottom - mTransformView.getViewRect().bottom >= 1;
    }

    /**
     * The small tolerance keeps float drift from repeated postScale calls from counting as a zoom.
     */
    private boolean hasScaled() {
        return Math.abs(getScale() - 1.0f) > 0.0001f;
    }

    private float getScale() {
        return getValue(mSuppMatrix, Matrix.MSCALE_X);
    }

    /**
     * Measures the pan visually, as the distance between the display and base centers in pixels,
     * rather than reading the matrix translation entry.
     */
    private float getTranslateX() {
        return mTransformView.getDisplayRect().centerX() - mTransformView.getBaseRect().centerX();
    }

    private float getTranslateY() {
        return mTransformView.getDisplayRect().centerY() - mTransformView.getBaseRect().centerY();
    }

    /**
     * Helper method that 'unpacks' a Matrix and returns the required value
     *
     * @param matrix     - Matrix to unpack
     * @param whichValue - Which value from Matrix.M* to return
     * @return float - returned value
     */
    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    /**
     * hasJudgeScaleType is set on every scale begin, so only the first non-unit factor after it
     * decides whether the pinch becomes an exit.
     */
    private PlayerGestureDetector.OnPlayerGestureListener mListener =
            new PlayerGestureDetector.OnPlayerGestureListener() {

                private boolean hasJudgeScaleType = false;

                @Override
                public void onSingleTap(MotionEvent e) {
                    mContentListener.onSingleTap();
                }

                @Override
                public void onDoubleTap(MotionEvent e) {

                }

                @Override
                public boolean onDragBegin(PlayerGestureDetector.DragDirection direction) {
                    boolean interceptTouch = false;
                    // Returning true keeps the drag for this view. A horizontal drag is kept only
                    // if content is hidden on the side it would reveal, and an upward drag only
                    // when zoomed in. A downward drag is always kept, and it also starts a
                    // drag-exit when the top edge is not hidden, no pinch is running and no exit
                    // is active.
                    switch (direction) {
                        case LEFT:
                            interceptTouch = isOverRight();
                            break;
                        case UP:
                            interceptTouch = hasScaled();
                            break;
                        case RIGHT:
                            interceptTouch = isOverLeft();
                            break;
                        case DOWN:
                            interceptTouch = true;
                            if (!isOverTop() && !mGestureDetector.isScaling()
                                    && mExitState == EXIT_NONE) {
                                mExitState = EXIT_ON_DRAG;
                                mContentListener.onExitStart();

                                // The snapshots are taken before any movement is applied, so a
                                // cancel restores exactly the pre-exit view.
                                mScaleSnapshot = getScale();
                                mTranslateXSnapshot = getTranslateX();
                                mTranslateYSnapshot = getTranslateY();
                            }
                            break;
                    }
                    return interceptTouch;
                }

                @Override
                public void onDrag(float dx, float dy) {
                    switch (mExitState) {
                        case EXIT_NONE:
                            // A normal pan is bounds-checked, so content cannot be dragged away
                            // from the view edges.
                            mSuppMatrix.postTranslate(dx, dy);
                            checkAndDisplayMatrix();
                            break;

                        case EXIT_ON_DRAG:
                            float curTranslateX = getTranslateX();
                            float curTranslateY = getTranslateY();
                            float newTranslateX = curTranslateX + dx;
                            float newTranslateY = curTranslateY + dy;

                            // With a height of 2000 and the content 300 px below the snapshot,
                            // newAlpha is 1 - 300/2000 = 0.85; clamping keeps a drag above the
                            // start point at alpha 1.
                            float newAlpha = 1 - (newTranslateY - mTranslateYSnapshot) / getHeight();
                            mAlpha = Math.max(Math.min(newAlpha, 1.0f), 0.0f);

                            // The scale shrinks with alpha (snapshot 1.0 at alpha 0.85 gives
                            // 0.85), and the matrix is rebuilt from scratch each move rather than
                            // adjusted step by step.
                            float scale = mAlpha * mScaleSnapshot;
                            mSuppMatrix.setScale(scale, scale,  mTransformView.getBaseRect().centerX(),
                                    mTransformView.getBaseRect().centerY());
                            mSuppMatrix.postTranslate(newTranslateX, newTranslateY);
                            mTransformView.updateSuppMatrix(mSuppMatrix);

                            mContentListener.onAlphaChanged(mAlpha);
                            break;

                        case EXIT_ON_SCALE:
                            // During a pinch-exit, pans skip bounds checking so the content can
                            // move freely.
                            mSuppMatrix.postTranslate(dx, dy);
                            mTransformView.updateSuppMatrix(mSuppMatrix);
                            break;
                    }
                }

                @Override
                public void onDragEnd() {

                }

                @Override
                public boolean onScaleBegin() {
                    // Arms the one-time exit decision in onScale.
                    hasJudgeScaleType = true;
                    return false;
                }

                @Override
                public void onScale(float scaleFactor, float focusX, float focusY) {
                    // The first non-unit factor decides the gesture type: a pinch-in from the
                    // unscaled state with no exit active becomes a pinch-exit, with alpha set to 1
                    // and snapshots taken. The flag then clears, so later factors do not decide
                    // again.
                    if (hasJudgeScaleType && scaleFactor != 1.0f) {
                        if (mExitState == EXIT_NONE && !hasScaled() && scaleFactor < 1.0f) {
                            mExitState = EXIT_ON_SCALE;
                            mAlpha = 1.0f;
                            mContentListener.onExitStart();

                            mScaleSnapshot = getScale();
                            mTranslateXSnapshot = getTranslateX();
                            mTranslateYSnapshot = getTranslateY();
                        }
                        hasJudgeScaleType = false;
                    }
                    switch (mExitState) {
                        case EXIT_NONE:
                            // At scale 4.6, a factor of 1.1 is ignored but a factor of 0.9 is
                            // applied.
                            if (getScale() < MAX_OVER_SCALE || scaleFactor < 1.0f) {
                                mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                                checkAndDisplayMatrix();
                            }
                            break;

                        case EXIT_ON_SCALE:
                            // getScale() * scaleFactor is the scale after this step, so alpha
                            // tracks the shrinking size, capped at 1; scale 1.0 with a factor of
                            // 0.8 gives alpha 0.8.
                            mAlpha = Math.min(getScale() * scaleFactor, 1.0f);

                            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
                            mTransformView.updateSuppMatrix(mSuppMatrix);

                            mContentListener.onAlphaChanged(mAlpha);
                            break;
                    }
                }

                @Override
                public void onScaleEnd() {
                    switch (mExitState) {
                        case EXIT_NONE:
                            // Pulls the zoom back into the range 1 to MAX_SCALE around the current
                            // display center; for example, 3.6 animates to 3.0, and a scale inside
                            // the range is left alone.
                            float scale = getScale();
                            float centerX = mTransformView.getDisplayRect().centerX();
                            float centerY = mTransformView.getDisplayRect().centerY();
                            if (scale > MAX_SCALE) {
                                post(new AnimationZoomRunnable(scale, MAX_SCALE, centerX, centerY));
                            } else if (scale < 1.0f) {
                                post(new AnimationZoomRunnable(scale, 1.0f, centerX, centerY));
                            }
                            break;

                        case EXIT_ON_SCALE:
                            break;
                    }
                }

                @Override
                public boolean canProcessGesture() {
                    // Gestures are always accepted, so the detector always blocks parent
                    // interception on ACTION_DOWN.
                    return true;
                }
            };

    /**
     * After onExitStart, alpha changes are reported until the next ACTION_UP or ACTION_CANCEL,
     * which calls either onExitConfirm or onExitCancel.
     */
    public interface OnPlayerContentListener {
        void onSingleTap();

        void onAlphaChanged(float alpha);

        void onExitStart();

        void onExitConfirm();

        void onExitCancel();
    }

    /**
     * Each frame turns the eased target scale into a ratio against the current scale and feeds it
     * through mListener.onScale, so the zoom goes through the normal scaling path, including
     * bounds checking; going from 3.6 toward a frame target of 3.3 gives a factor of about 0.917.
     */
    private class AnimationZoomRunnable implements Runnable {
        private float mZoomStart;
        private float mZoomEnd;
        private float mFocusX;
        private float mFocusY;
        private long mStartTime;

        private AnimationZoomRunnable(float zoomStart, float zoomEnd, float focusX, float focusY) {
            mZoomStart = zoomStart;
            mZoomEnd = zoomEnd;
            mFocusX = focusX;
            mFocusY = focusY;
            mStartTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            float t = interpolate();
            float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
            float deltaScale = scale / getScale();

            mListener.onScale(deltaScale, mFocusX, mFocusY);

            // We haven't hit our target scale yet, so post ourselves again
            if (t < 1f) {
                // postOnAnimation runs the next step on the next display frame; because t is
                // clamped to 1, the last frame lands exactly on mZoomEnd.
                postOnAnimation(this);
            }
        }

        /**
         * Elapsed time is divided by the duration, clamped, eased and clamped again; after 100 of
         * 200 ms, t is 0.5 and the accelerate-decelerate curve also gives 0.5.
         */
        private float interpolate() {
            float t = 1f * (System.currentTimeMillis() - mStartTime) / ANIM_DURATION;
            t = Math.min(1f, t);
            t = mInterpolator.getInterpolation(t);
            return Math.min(1f, t);
        }
    }

    /**
     * Sets the matrix absolutely on every frame, interpolating scale, translation and alpha
     * linearly in eased time, so missed frames never pile up error.
     */
    private class AnimationTransitionRunnable implements Runnable {
        private float mScaleStart;
        private float mScaleEnd;
        private float mCenterX;
        private float mCenterY;
        private float mTranslateXStart;
        private float mTranslateXEnd;
        private float mTranslateYStart;
        private float mTranslateYEnd;
        private float mAlphaStart;
        private float mAlphaEnd;
        private Runnable mStartCallback;
        private Runnable mEndCallback;
        private long mStartTime;
        private boolean mHasStarted;

        private AnimationTransitionRunnable(float scaleStart, float scaleEnd, float centerX, float centerY,
                                            float translateXStart, float translateXEnd,
                                            float translateYStart, float translateYEnd,
                                            float alphaStart, float alphaEnd,
                                            Runnable startCallback, Runnable endCallback) {
            mScaleStart = scaleStart;
            mScaleEnd = scaleEnd;
            mCenterX = centerX;
            mCenterY = centerY;
            mTranslateXStart = translateXStart;
            mTranslateXEnd = translateXEnd;
            mTranslateYStart = translateYStart;
            mTranslateYEnd = translateYEnd;
            mAlphaStart = alphaStart;
            mAlphaEnd = alphaEnd;
            mStartCallback = startCallback;
            mEndCallback = endCallback;
            mStartTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            // The start callback runs on the first frame, not at construction, and only once.
            if (!mHasStarted) {
                mHasStarted = true;
                if (mStartCallback != null) {
                    mStartCallback.run();
                }
            }

            float t = interpolate();
            float scale = mScaleStart + t * (mScaleEnd - mScaleStart);
            float translateX = mTranslateXStart + t * (mTranslateXEnd - mTranslateXStart);
            float translateY = mTranslateYStart + t * (mTranslateYEnd - mTranslateYStart);
            // The scale pivots on the center captured when the transition was posted, and the
            // translation is applied after it.
            mSuppMatrix.setScale(scale, scale, mCenterX, mCenterY);
            mSuppMatrix.postTranslate(translateX, translateY);
            mTransformView.updateSuppMatrix(mSuppMatrix);

            float alpha = mAlphaStart + t * (mAlphaEnd - mAlphaStart);
            mAlpha = alpha;
            // The content listener is optional here, unlike in the gesture callbacks.
            if (mContentListener != null) {
                mContentListener.onAlphaChanged(alpha);
            }

            // We haven't hit our target yet, so post ourselves again
            if (t < 1f) {
                postOnAnimation(this);
            } else if (mEndCallback != null) {
                mEndCallback.run();
            }
        }

        private float interpolate() {
            float t = 1f * (System.currentTimeMillis() - mStartTime) / ANIM_DURATION;
            t = Math.min(1f, t);
            t = mInterpolator.getInterpolation(t);
            return Math.min(1f, t);
        }
    }

}
