/*
 * Draws a horizontal dashed track split into three segments by two cursors, each placed at a
 * percentage from 0 to 100, and lets the user drag either cursor. The middle segment has wider
 * gaps, marking the slow range. onTouchEvent picks a cursor on ACTION_DOWN, turns each move into a
 * percent through computeCursorPercent, updates the two shared percent fields and reports to the
 * listener. The pixel getters map those same fields back to positions for onDraw. A ValueAnimator
 * moves a shared focus progress toward 1 when a drag starts and back toward 0 when it ends, which
 * thickens the cursors and, in free mode, the dashes. In fixed mode setRangeType, setCursorRange
 * and both drag branches set one cursor from the other plus or minus the fixed range.
 */
package com.miui.video.galleryvideo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.miui.video.corelocalvideo.R;

/**
 * 视频速度控制器控件
 */
public class GallerySpeedController extends View {
    /**
     * Focus animation length in milliseconds, as ValueAnimator.setDuration takes it; used both for
     * growing at drag start and for shrinking at drag end.
     */
    private static final long ANIM_DURATION = 360;

    /**
     * Cursor bar size: the width stays fixed while the height animates from CURSOR_FREE_HEIGHT to
     * CURSOR_FREE_FOCUS_HEIGHT as the focus progress goes from 0 to 1, and the corner is the
     * round-rect radius; these apply in both range types.
     */
    private static final float CURSOR_FREE_WIDTH = 4;
    private static final float CURSOR_FREE_HEIGHT = 26;
    private static final float CURSOR_FREE_FOCUS_HEIGHT = 55;
    private static final float CURSOR_FREE_CORNER = 2;
    /**
     * A touch grabs a cursor only when its x is strictly less than this many pixels from that
     * cursor's center.
     */
    private static final int CURSOR_TOUCH_RANGE = 60;

    /**
     * Fixed-mode dash pattern: WIDTH is the drawn length of each dash along the line, HEIGHT is
     * the stroke thickness, and the two spaces are the gaps outside and between the cursors, so
     * the middle segment reads as sparser.
     */
    private static final float DASH_FIXED_WIDTH = 2;
    private static final float DASH_FIXED_HEIGHT = 10;
    private static final float DASH_FIXED_NORMAL_SPACE = 6;
    private static final float DASH_FIXED_SLOW_SPACE = 14;

    /**
     * Free-mode dash pattern with the same meanings as the fixed set, except that the thickness
     * grows from DASH_FREE_HEIGHT to DASH_FREE_FOCUS_HEIGHT with the focus progress.
     */
    private static final float DASH_FREE_WIDTH = 3;
    private static final float DASH_FREE_HEIGHT = 6;
    private static final float DASH_FREE_FOCUS_HEIGHT = 15;
    private static final float DASH_FREE_NORMAL_SPACE = 5;
    private static final float DASH_FREE_SLOW_SPACE = 13;

    /**
     * Cursor positions are percentages of the usable track width, from 0 up to this value.
     */
    private static final int MAX_CURSOR_PERCENT = 100;

    public static final int RANGE_TYPE_FREE = 0;
    public static final int RANGE_TYPE_FIXED = 1;

    public static final int DRAGGING_STATE_IDLE = 0;
    public static final int DRAGGING_STATE_LEFT = 1;
    public static final int DRAGGING_STATE_RIGHT = 2;
    /**
     * Set on ACTION_DOWN when the touch is within reach of both cursors; the first move then turns
     * it into LEFT if x decreased or RIGHT if x increased.
     */
    public static final int DRAGGING_STATE_UNSPECIFIC = 3;

    private ValueAnimator mCursorFocusAnim;
    /**
     * 0 while idle and 1 when fully focused; written only by the animator update listeners and
     * read by onDraw.
     */
    private float mCursorFocusAnimProgress;

    /**
     * Rebuilt by every setRangeType call; the middle and right effects start with a phase of one
     * dash width, so their patterns are offset from the left segment's.
     */
    private DashPathEffect mLeftNormalDashPathEffect;
    private DashPathEffect mSlowDashPathEffect;
    private DashPathEffect mRightNormalDashPathEffect;

    private Paint mDashPaint = new Paint();
    private Paint mCursorPaint = new Paint();
    private Path mPath = new Path();

    /**
     * Shared by drawing, touch handling and the getters. setCursorRange raises right to left when
     * they cross, and dragging clamps each cursor's pixel position against the other.
     */
    private float mLeftCursorPercent = 25;
    private float mRightCursorPercent = 75;

    private OnSpeedRangeChangedListener mListener;

    private int mDraggingState = DRAGGING_STATE_IDLE;

    private int mRangeType = RANGE_TYPE_FREE;
    /**
     * Distance in percent between the cursors in fixed mode; reset to 0 in free mode.
     */
    private float mFixedRange;

    private boolean mIsCursorVisible = true;
    private boolean mIsTouchEnabled = true;

    /**
     * x of the previous touch event, used to read the direction of the first move in the
     * UNSPECIFIC state; reset to -1 when a gesture ends.
     */
    private int mLastMotionX = -1;

    public GallerySpeedController(Context context) {
        this(context, null);
    }

    public GallerySpeedController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GallerySpeedController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every constructor reaches this one, so the paints and dash effects are set up before the
        // first draw.
        initView();
    }

    private void initView() {
        int cursorColor = getResources().getColor(R.color.gallery_speed_cursor_color);
        int dashColor = getResources().getColor(R.color.gallery_speed_dash_color);

        mCursorPaint.setAntiAlias(true);
        mCursorPaint.setColor(cursorColor);
        mCursorPaint.setStyle(Paint.Style.FILL);

        mDashPaint.setAntiAlias(true);
        mDashPaint.setColor(dashColor);
        mDashPaint.setStyle(Paint.Style.STROKE);

        // Starts in free mode so the three dash effects exist before onDraw first reads them.
        setRangeType(RANGE_TYPE_FREE, 0);
    }

    /**
     * Switches mode, rebuilding the three dash effects and the stroke width. In fixed mode the
     * right cursor moves to left plus fixedRange, or the pair is pushed to the end if that would
     * pass 100: with left 25 and range 50 the cursors become 25 and 75, and with left 60 and range
     * 50 they become 50 and 100. Any other type value changes nothing but still triggers a redraw.
     */
    public void setRangeType(int type, float fixedRange) {
        if (type == RANGE_TYPE_FIXED) {
            mLeftNormalDashPathEffect = new DashPathEffect(new float[]{DASH_FIXED_WIDTH, DASH_FIXED_NORMAL_SPACE}, 0);
            mSlowDashPathEffect = new DashPathEffect(new float[]{DASH_FIXED_WIDTH, DASH_FIXED_SLOW_SPACE}, DASH_FIXED_WIDTH);
            mRightNormalDashPathEffect = new DashPathEffect(new float[]{DASH_FIXED_WIDTH, DASH_FIXED_NORMAL_SPACE}, DASH_FIXED_WIDTH);
            mDashPaint.setStrokeWidth(DASH_FIXED_HEIGHT);

            mRangeType = RANGE_TYPE_FIXED;
            mFixedRange = fixedRange;

            if (mLeftCursorPercent <= MAX_CURSOR_PERCENT - fixedRange) {
                mRightCursorPercent = mLeftCursorPercent + fixedRange;
            } else {
                mLeftCursorPercent = MAX_CURSOR_PERCENT - fixedRange;
                mRightCursorPercent = MAX_CURSOR_PERCENT;
            }
        } else if (type == RANGE_TYPE_FREE) {
            mLeftNormalDashPathEffect = new DashPathEffect(new float[]{DASH_FREE_WIDTH, DASH_FREE_NORMAL_SPACE}, 0);
            mSlowDashPathEffect = new DashPathEffect(new float[]{DASH_FREE_WIDTH, DASH_FREE_SLOW_SPACE}, DASH_FREE_WIDTH);
            mRightNormalDashPathEffect = new DashPathEffect(new float[]{DASH_FREE_WIDTH, DASH_FREE_NORMAL_SPACE}, DASH_FREE_WIDTH);
            mDashPaint.setStrokeWidth(DASH_FREE_HEIGHT);

            mRangeType = RANGE_TYPE_FREE;
            mFixedRange = 0;
        }

        invalidate();
    }

    /**
     * 设置游标所限定的区间范围
     *
     * @param leftCursorPercent  左游标百分比
     * @param rightCursorPercent 右游标百分比
     */
    public void setCursorRange(float leftCursorPercent, float rightCursorPercent) {
        // Both inputs are clamped to 0..100 first, and a right value below left is raised to left,
        // so 80 and 40 become 80 and 80.
        leftCursorPercent = Math.max(0, Math.min(MAX_CURSOR_PERCENT, leftCursorPercent));
        rightCursorPercent = Math.max(0, Math.min(MAX_CURSOR_PERCENT, rightCursorPercent));
        if (leftCursorPercent > rightCursorPercent) {
            rightCursorPercent = leftCursorPercent;
        }

        if (mRangeType == RANGE_TYPE_FREE) {
            mLeftCursorPercent = leftCursorPercent;
            mRightCursorPercent = rightCursorPercent;
        } else if (mRangeType == RANGE_TYPE_FIXED) {
            // Fixed mode ignores the right argument: left is kept if the fixed span still fits,
            // otherwise the pair is pinned to the end, so with range 30 a left of 90 gives 70 and
            // 100.
            if (leftCursorPercent <= MAX_CURSOR_PERCENT - mFixedRange) {
                mLeftCursorPercent = leftCursorPercent;
                mRightCursorPercent = mLeftCursorPercent + mFixedRange;
            } else {
                mLeftCursorPercent = MAX_CURSOR_PERCENT - mFixedRange;
                mRightCursorPercent = MAX_CURSOR_PERCENT;
            }
        }

        invalidate();
    }

    /**
     * 设置游标的显示或者隐藏
     *
     * @param cursorVisible 是否需要显示游标
     */
    public void setCursorVisible(boolean cursorVisible) {
        // Only drawing is affected; hit testing does not check visibility, so touches still grab
        // hidden cursors.
        mIsCursorVisible = cursorVisible;

        invalidate();
    }

    /**
     * 设置触摸控制是否可用
     *
     * @param touchEnabled true:可以被触摸控制，false:不可以被触摸控制
     */
    public void setTouchEnabled(boolean touchEnabled) {
        // When false, onTouchEvent still returns true and so keeps consuming events, but it moves
        // nothing and notifies nobody.
        mIsTouchEnabled = touchEnabled;
    }

    /**
     * 设置互动监听器
     *
     * @param listener 监听器
     */
    public void setOnSpeedRangeChangedListener(OnSpeedRangeChangedListener listener) {
        // Null is accepted; each notify method checks for it before calling.
        mListener = listener;
    }

    /**
     * 获取左游标百分比
     *
     * @return 左游标百分比
     */
    public float getLeftCursor() {
        return mLeftCursorPercent;
    }

    /**
     * 获取右游标百分比
     *
     * @return 右游标百分比
     */
    public float getRightCursor() {
        return mRightCursorPercent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is consumed whether or not touch is enabled, since the method returns true on
        // every path.
        if (mIsTouchEnabled) {
            int motionX = (int) event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    boolean isTouchInRangeOfLeftCursor = isTouchInRangeOfLeftCursor(motionX);
                    boolean isTouchInRangeOfRightCursor = isTouchInRangeOfRightCursor(motionX);
                    // Both hit tests pass only when the two cursor centers are under 120 pixels
                    // apart; the choice is deferred until the first move shows a direction.
                    if (isTouchInRangeOfLeftCursor && isTouchInRangeOfRightCursor) {
                        mDraggingState = DRAGGING_STATE_UNSPECIFIC;
                        notifyRangeChangeStart();
                    } else if (isTouchInRangeOfLeftCursor) {
                        mDraggingState = DRAGGING_STATE_LEFT;
                        notifyRangeChangeStart();
                    } else if (isTouchInRangeOfRightCursor) {
                        mDraggingState = DRAGGING_STATE_RIGHT;
                        notifyRangeChangeStart();
                    } else {
                        // A touch away from both cursors starts no drag and sends no start
                        // notification, and its moves fall through to the default case.
                        mDraggingState = DRAGGING_STATE_IDLE;
                    }
                    mLastMotionX = motionX;

                    break;
                case MotionEvent.ACTION_MOVE:
                    switch (mDraggingState) {
                        case DRAGGING_STATE_LEFT:
                            float leftCursorPercent;
                            // Clamp to the right cursor's left edge so the left cursor cannot be
                            // dragged past it.
                            motionX = Math.min(motionX, getRightCursorLeft());
                            leftCursorPercent = computeCursorPercent(motionX);
                            // Exact float comparison: a move that maps to the same percent skips
                            // both the redraw and the listener call.
                            if (leftCursorPercent != mLeftCursorPercent) {
                                if (mRangeType == RANGE_TYPE_FREE) {
                                    mLeftCursorPercent = leftCursorPercent;
                                } else {
                                    // Fixed mode moves both cursors together and stops the left
                                    // one at 100 minus the range so the right one stays at or
                                    // below 100.
                                    if (leftCursorPercent <= MAX_CURSOR_PERCENT - mFixedRange) {
                                        mLeftCursorPercent = leftCursorPercent;
                                    } else {
                                        mLeftCursorPercent = MAX_CURSOR_PERCENT - mFixedRange;
                                    }
                                    mRightCursorPercent = mLeftCursorPercent + mFixedRange;
                                }

                                invalidate();

                                notifyRangeChange();
                            }

                            break;
                        case DRAGGING_STATE_RIGHT:
                            float rightCursorPercent;
                            // Clamp to the left cursor's left edge so the right cursor cannot be
                            // dragged before it.
                            motionX = Math.max(motionX, getLeftCursorLeft());
                            rightCursorPercent = computeCursorPercent(motionX);
                            if (rightCursorPercent != mRightCursorPercent) {
                                if (mRangeType == RANGE_TYPE_FREE) {
                                    mRightCursorPercent = rightCursorPercent;
                                } else {
                                    // Mirror of the left case: the right cursor stops at the range
                                    // value so the left one, computed as right minus range, stays
                                    // at or above 0.
                                    if (rightCursorPercent >= mFixedRange) {
                                        mRightCursorPercent = rightCursorPercent;
                                    } else {
                                        mRightCursorPercent = mFixedRange;
                                    }
                                    mLeftCursorPercent = mRightCursorPercent - mFixedRange;
                                }

                                invalidate();

                                notifyRangeChange();
                            }

                            break;
                        case DRAGGING_STATE_UNSPECIFIC:
                            // An unchanged x keeps the state UNSPECIFIC and waits for another
                            // move; no percent changes in this event.
                            if (motionX < mLastMotionX) {
                                mDraggingState = DRAGGING_STATE_LEFT;
                            } else if (motionX > mLastMotionX) {
                                mDraggingState = DRAGGING_STATE_RIGHT;
                            }

                            break;
                        default:
                            break;
                    }
                    mLastMotionX = motionX;

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // End is reported only for gestures that reported a start; it still carries
                    // UNSPECIFIC if no direction was ever seen.
                    if (mDraggingState != DRAGGING_STATE_IDLE) {
                        notifyRangeChangeEnd();
                        // Reset after notifying, so the listener receives the state that was being
                        // dragged.
                        mDraggingState = DRAGGING_STATE_IDLE;
                    }

                    mLastMotionX = -1;

                    break;
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * Starts the grow animation from the current progress, so a drag begun while the shrink is
     * still running reverses smoothly instead of jumping; if progress is already 1 no animation
     * starts. The listener is called after the animator is started.
     */
    private void notifyRangeChangeStart() {
        if (mCursorFocusAnim != null) {
            mCursorFocusAnim.cancel();
            mCursorFocusAnim = null;
        }

        if (mCursorFocusAnimProgress != 1) {
            mCursorFocusAnim = ValueAnimator.ofFloat(mCursorFocusAnimProgress, 1);
            mCursorFocusAnim.addUpdateListener(animation -> {
                mCursorFocusAnimProgress = (float) animation.getAnimatedValue();

                invalidate();
            });
            mCursorFocusAnim.setDuration(ANIM_DURATION);
            mCursorFocusAnim.setInterpolator(new CubicEaseInOutInterpolator());
            mCursorFocusAnim.start();
        }

        if (mListener != null) {
            mListener.onSpeedRangeChangeStart(mDraggingState);
        }
    }

    private void notifyRangeChange() {
        if (mListener != null) {
            mListener.onSpeedRangeChange(mDraggingState, mLeftCursorPercent, mRightCursorPercent);
        }
    }

    /**
     * Mirror of notifyRangeChangeStart, animating the focus progress back toward 0 over the same
     * duration and then telling the listener.
     */
    private void notifyRangeChangeEnd() {
        if (mCursorFocusAnim != null) {
            mCursorFocusAnim.cancel();
            mCursorFocusAnim = null;
        }

        if (mCursorFocusAnimProgress != 0) {
            mCursorFocusAnim = ValueAnimator.ofFloat(mCursorFocusAnimProgress, 0);
            mCursorFocusAnim.addUpdateListener(animation -> {
                mCursorFocusAnimProgress = (float) animation.getAnimatedValue();

                invalidate();
            });
            mCursorFocusAnim.setDuration(ANIM_DURATION);
            mCursorFocusAnim.setInterpolator(new CubicEaseInOutInterpolator());
            mCursorFocusAnim.start();
        }

        if (mListener != null) {
            mListener.onSpeedRangeChangeEnd(mDraggingState);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fixed mode keeps a constant dash thickness, while free mode interpolates it with the
        // focus progress: progress 0.5 gives 6 + 9 × 0.5 = 10.5.
        if (mRangeType == RANGE_TYPE_FIXED) {
            mDashPaint.setStrokeWidth(DASH_FIXED_HEIGHT);
        } else {
            mDashPaint.setStrokeWidth(DASH_FREE_HEIGHT + (DASH_FREE_FOCUS_HEIGHT - DASH_FREE_HEIGHT) * mCursorFocusAnimProgress);
        }
        // Three segments along the vertical center, with mPath reset before each: left padding to
        // the left cursor center, between the two centers with the slow pattern, and the right
        // center to the right padding.
        mDashPaint.setPathEffect(mLeftNormalDashPathEffect);
        mPath.reset();
        mPath.moveTo(getPaddingLeft(), getMeasuredHeight() * 1.0f / 2);
        mPath.lineTo(getLeftCursorCenter(), getMeasuredHeight() * 1.0f / 2);
        canvas.drawPath(mPath, mDashPaint);

        mDashPaint.setPathEffect(mSlowDashPathEffect);
        mPath.reset();
        mPath.moveTo(getLeftCursorCenter(), getMeasuredHeight() * 1.0f / 2);
        mPath.lineTo(getRightCursorCenter(), getMeasuredHeight() * 1.0f / 2);
        canvas.drawPath(mPath, mDashPaint);

        mDashPaint.setPathEffect(mRightNormalDashPathEffect);
        mPath.reset();
        mPath.moveTo(getRightCursorCenter(), getMeasuredHeight() * 1.0f / 2);
        mPath.lineTo(getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() * 1.0f / 2);
        canvas.drawPath(mPath, mDashPaint);

        if (mIsCursorVisible) {
            // Cursor height grows from 26 to 55 with the focus progress and is centered
            // vertically; at progress 1 in a view 100 tall, top is 22.5 and bottom is 77.5.
            float cursorHeight = CURSOR_FREE_HEIGHT + ((CURSOR_FREE_FOCUS_HEIGHT - CURSOR_FREE_HEIGHT) * mCursorFocusAnimProgress);
            float top = (getMeasuredHeight() - cursorHeight) / 2;
            float bottom = (getMeasuredHeight() - cursorHeight) / 2 + cursorHeight;
            canvas.drawRoundRect(getLeftCursorLeft(), top, getLeftCursorRight(), bottom, CURSOR_FREE_CORNER, CURSOR_FREE_CORNER, mCursorPaint);
            canvas.drawRoundRect(getRightCursorLeft(), top, getRightCursorRight(), bottom, CURSOR_FREE_CORNER, CURSOR_FREE_CORNER, mCursorPaint);
        }
    }

    /**
     * Maps the percent onto the track width minus one cursor width, so at 100 the cursor's right
     * edge meets the right padding. With width 1004 and no padding, 25 percent gives (1004 - 4) ×
     * 25 / 100 = 250, truncated to an int.
     */
    private int getLeftCursorLeft() {
        return (int) ((getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - CURSOR_FREE_WIDTH) * mLeftCursorPercent / MAX_CURSOR_PERCENT) + getPaddingLeft();
    }

    /**
     * Integer midpoint of the edges; with left edge 250 and right edge 254 it is 252.
     */
    private int getLeftCursorCenter() {
        return (getLeftCursorLeft() + getLeftCursorRight()) / 2;
    }

    private int getLeftCursorRight() {
        return (int) (getLeftCursorLeft() + CURSOR_FREE_WIDTH);
    }

    /**
     * Same mapping as the left cursor, applied to the right percent.
     */
    private int getRightCursorLeft() {
        return (int) ((getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - CURSOR_FREE_WIDTH) * mRightCursorPercent / MAX_CURSOR_PERCENT) + getPaddingLeft();
    }

    private int getRightCursorCenter() {
        return (getRightCursorLeft() + getRightCursorRight()) / 2;
    }

    private int getRightCursorRight() {
        return (int) (getRightCursorLeft() + CURSOR_FREE_WIDTH);
    }

    private boolean isTouchInRangeOfLeftCursor(int motionX) {
        return Math.abs(motionX - getLeftCursorCenter()) < CURSOR_TOUCH_RANGE;
    }

    private boolean isTouchInRangeOfRightCursor(int motionX) {
        return Math.abs(motionX - getRightCursorCenter()) < CURSOR_TOUCH_RANGE;
    }

    /**
     * Inverse of the cursor-left mapping, clamped to 0..100: with width 1004 and no padding, x 250
     * gives 250 × 100 / 1000 = 25.
     */
    private float computeCursorPercent(int motionX) {
        float percent = (motionX - getPaddingLeft()) * MAX_CURSOR_PERCENT * 1.0f / (getMeasuredWidth() - CURSOR_FREE_WIDTH - getPaddingLeft() - getPaddingRight());

        return Math.min(MAX_CURSOR_PERCENT, Math.max(0, percent));
    }

    /**
     * Each callback receives the dragging state at the moment of the call: start once per grabbing
     * gesture, change after each move that alters a percent, and end on UP or CANCEL.
     */
    public interface OnSpeedRangeChangedListener {
        /**
         * 开始互动
         *
         * @param draggingState {@link GallerySpeedController#DRAGGING_STATE_LEFT}或者{@link GallerySpeedController#DRAGGING_STATE_RIGHT}或者{@link GallerySpeedController#DRAGGING_STATE_UNSPECIFIC}
         */
        void onSpeedRangeChangeStart(int draggingState);

        /**
         * 速度区间范围变化
         *
         * @param draggingState      {@link GallerySpeedController#DRAGGING_STATE_LEFT}或者{@link GallerySpeedController#DRAGGING_STATE_RIGHT}或者{@link GallerySpeedController#DRAGGING_STATE_UNSPECIFIC}
         * @param leftCursorPercent  左游标百分比
         * @param rightCursorPercent 右游标百分比
         */
        void onSpeedRangeChange(int draggingState, float leftCursorPercent, float rightCursorPercent);

        /**
         * 结束互动
         *
         * @param draggingState {@link GallerySpeedController#DRAGGING_STATE_LEFT}或者{@link GallerySpeedController#DRAGGING_STATE_RIGHT}或者{@link GallerySpeedController#DRAGGING_STATE_UNSPECIFIC}
         */
        void onSpeedRangeChangeEnd(int draggingState);
    }

    /**
     * Cubic ease-in-out: the first half follows 0.5 × (2t)³ and the second half mirrors it, so
     * 0.25 maps to 0.0625, 0.75 maps to 0.9375, and 0, 0.5 and 1 map to themselves.
     */
    private static class CubicEaseInOutInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float t) {
            t *= 2;
            if (t < 1) {
                return 0.5f * t * t * t;
            }
            // Shifts the doubled value into -1..0 so the second half becomes the point mirror of
            // the first.
            t -= 2;

            return 0.5f * ((t) * t * t + 2);
        }
    }
}
