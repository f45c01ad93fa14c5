/*
 * Draws a horizontal dotted track with two vertical handles that the user drags to pick a
 * sub-range of a video, and reports that range as fractions and times. Measuring sets the track
 * geometry (lineStart, lineEnd, lineLength). Handles are placed at the track ends, or from lowTime
 * and highTime once setInitValue has been called. A touch goes through three steps: ACTION_DOWN
 * chooses a handle, ACTION_MOVE moves and clamps it and calls updateRange, which recomputes the
 * percentages and times and notifies the listener, and ACTION_UP calls completeRange and clears
 * the drag flags. The listener also supplies the duration that converts between handle positions
 * and times.
 */
package com.miui.video.localvideoplayer.controller.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.miui.video.framework.utils.DeviceUtils;

public class VideoSlideSeekBar extends View {
    public static final int SLIDE_MIN = 0;//拖动开头滑块
    public static final int SLIDE_MAX = 1;//拖动末尾滑块
    public static final int SLIDE_MIDLE = 2;//拖动中间滑块

    /**
     * Fractions of the track used by computeSlideIndex when no duration or time is known. With
     * lineStart 95 and lineLength 210 they put the handles at 137 and 263.
     */
    public static final float SLIDE_MIN_DEFAULT = 0.2f;
    public static final float SLIDE_MAX_DEFAULT = 0.8f;

    private int lineLength = 400;
    private int lineWidth = 6;
    /**
     * These field initializers can call getContext() because super() in the constructor sets the
     * context before they run. 65dp at density 3 gives 195px.
     */
    private int paddingLeft = dip2px(getContext(), 65);
    private int paddingRight = dip2px(getContext(), 65);
    private int paddingTop = 20;
    private int paddingBottom = 20;
    /**
     * Placeholder geometry used only until the first measure pass recomputes lineStart, lineEnd
     * and lineLength.
     */
    private int lineStart = paddingLeft;
    private int lineEnd = lineLength + paddingLeft;
    private int lineY;
    private int slideLowX;
    private int slideBigX;
    private Paint linePaint;
    /**
     * Handle positions as values between smallValue and bigValue, so 0 to 100 with the defaults
     * here; updateRange divides them by 100 to get fractions.
     */
    private float smallRange, bigRange;
    private int bigValue = 100;
    private int smallValue = 0;

    private boolean isLowerMoving;//拖动开头滑块
    private boolean isUpperMoving;//拖动末尾滑块
    private boolean isMidleDown;

    /**
     * Handle size in pixels. Half of oriLineWidth insets each end of the track, so a handle at
     * either end is not clipped by the padding.
     */
    private int oriLineHeight;
    private Paint oriLinePaint;
    private int oriLineWidth;
    /**
     * Set by setInitValue. Once true, each measure pass places the handles from lowTime and
     * highTime instead of snapping them to the track ends.
     */
    private boolean hasInit = false;

    /**
     * Times in the same unit as the listener's getDuration; a value of -1 in either one makes
     * computeSlideIndex fall back to the default fractions.
     */
    private int lowTime;//开始时间
    private int highTime;//结束时间

    public interface OnRangeListener {
        void onRange(int index, float min, float max);
        void completeRange(int index);//拖动结束
        int getDuration();
    }

    private OnRangeListener onRangeListener;

    public VideoSlideSeekBar(Context context) {
        this(context, null);
    }

    public VideoSlideSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSlideSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        slideLowX = lineStart;
        slideBigX = lineEnd;
        smallRange = smallValue;
        bigRange = bigValue;
        oriLineHeight = 35;
        oriLineWidth = 60;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int myWidth = getMyMeasureWidth(widthMeasureSpec);
        int myHeight = getMyMeasureHeight(heightMeasureSpec);
        setMeasuredDimension(myWidth, myHeight);
    }

    /**
     * The requested height is 20 + 20 + 10 + 35 = 85. EXACTLY returns the larger of the spec size
     * and 85; any other mode returns the smaller.
     */
    private int getMyMeasureHeight(int heightMeasureSpec) {
        int needSize;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);

        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            needSize = paddingTop + paddingBottom + 10 + oriLineHeight;
            needSize = Math.max(specSize, needSize);
        } else {
            needSize = paddingTop + paddingBottom + 10 + oriLineHeight;
            needSize = Math.min(specSize, needSize);
        }
        return needSize;
    }

    /**
     * Besides returning the width, this sets the track geometry. For example, at density 1 with an
     * exact width of 400: lineLength = 400 - 65 - 65 - 60 = 210, lineStart = 95, lineEnd = 305.
     */
    private int getMyMeasureWidth(int widthMeasureSpec) {
        int needSize;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);

        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            needSize = paddingLeft + paddingRight + oriLineWidth * 2;
            needSize = Math.max(specSize, needSize);
        } else {
            needSize = paddingLeft + paddingRight + oriLineWidth * 2;
            needSize = Math.min(specSize, needSize);
        }

        lineLength = needSize - paddingLeft - paddingRight - oriLineWidth;
        lineEnd = lineLength + paddingLeft + oriLineWidth / 2;
        lineStart = paddingLeft + oriLineWidth / 2;
        if (!hasInit) {
            slideBigX = lineEnd;
            slideLowX = lineStart;
        } else {
            computeSlideIndex();
        }

        return needSize;
    }

    /**
     * 开始 和结束 滑块位置 根据 时间/总时间 * lineLength 计算
     */
    private void computeSlideIndex() {
        // The duration comes from the listener and is 0 when none is set.
        int duration = getDuration();

        if (duration == 0 ||lowTime == -1||highTime == -1 ) {
            slideLowX = (int) (lineStart + lineLength * SLIDE_MIN_DEFAULT);
            slideBigX = (int) (lineStart + lineLength * SLIDE_MAX_DEFAULT);

        } else {

            // Example: duration 10000 and lowTime 2500 give lowRate 0.25, so slideLowX = (int)(95
            // + 210 * 0.25) = 147.
            float lowRate = (float) lowTime / (float) duration;
            float highRate = (float) highTime / (float) duration;

            slideLowX = (int) (lineStart + lineLength * lowRate);
            slideBigX = (int) (lineStart + lineLength * highRate);
        }
        Log.d("test", "slide test--- computeSlideIndex" + slideLowX + "  and --" + slideBigX);

    }


    //滑块位置对应视频开始结束的时间点
    public void setInitValue(int lowTime, int highTime) {
        // hasInit becomes true even when the pair is rejected. invalidate only redraws, so the
        // stored times move the handles at the next measure pass or when the view becomes visible.
        hasInit = true;
        if (lowTime <= highTime) {
            this.lowTime = lowTime;
            this.highTime = highTime;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 85 gives lineY = 85 - 42 + 20 = 63.
        lineY = getHeight() - getHeight() / 2 + paddingTop;
        if (linePaint == null) {
            linePaint = new Paint();
        }

        // A dot of radius 3 is stamped along each segment: every 41.3px on the selected part and
        // every 15px on the two outer parts.
        Path path = new Path();
        path.addCircle(0, 0, 3, Path.Direction.CCW);

        //虚线路径效果

        PathDashPathEffect effect1 = new PathDashPathEffect(path, 41.3f, 0, PathDashPathEffect.Style.ROTATE);

        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(effect1);
        Path path1 = new Path();

        Path path2;
        // The dash effect starts stamping at the path's first point. Drawing from the right handle
        // keeps the dots anchored to the handle that is not moving.
        if (isLowerMoving) {//拖动开头滑块时从末端反向绘制
            path1.moveTo(slideBigX, lineY);
            path1.lineTo(slideLowX, lineY);
        } else {
            path1.moveTo(slideLowX, lineY);
            path1.lineTo(slideBigX, lineY);
        }
        canvas.drawPath(path1, linePaint);

        PathDashPathEffect effect2 = new PathDashPathEffect(path, 15, 0, PathDashPathEffect.Style.ROTATE);//两端未选中部分的虚线
        linePaint.setPathEffect(effect2);
        path2 = new Path();
        path2.moveTo(lineStart, lineY);
        path2.lineTo(slideLowX, lineY);
        canvas.drawPath(path2, linePaint);

        Path path3 = new Path();
        path3.moveTo(lineEnd, lineY);
        path3.lineTo(slideBigX, lineY);
        canvas.drawPath(path3, linePaint);

        //绘制滑块
        if (oriLinePaint == null) {
            oriLinePaint = new Paint();
        }

        oriLinePaint.setAntiAlias(true);
        oriLinePaint.setStrokeWidth(6);
        oriLinePaint.setColor(Color.WHITE);
        oriLinePaint.setStrokeCap(Paint.Cap.ROUND);
        // Half-lengths of the two handle strokes in pixels. The handle being dragged grows from
        // 40px to 60px tall.
        int dLow = 20;
        int dBig = 20;

        //正在拖动的滑块画得更长
        if (isLowerMoving) {
            dLow = 30;
        } else if (isUpperMoving) {
            dBig = 30;
        }
        Log.d("test", "x zhi ----- " + "computeSlideIndex" + slideLowX + "  and --" + slideBigX);

        //滑块上下边界
        canvas.drawLine(slideLowX, lineY + dLow, slideLowX, lineY - dLow, oriLinePaint);
        canvas.drawLine(slideBigX, lineY + dBig, slideBigX, lineY - dBig, oriLinePaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A press grabs a handle only if it is within 40px of the track vertically and
                // within 50px of that handle horizontally.
                boolean canY = Math.abs(y - lineY) < 40;
                boolean canLow = Math.abs(x - slideLowX) < 50;
                boolean canBig = Math.abs(x - slideBigX) < 50;
                Log.d("test", "slide test --- +rightY--" + canY + "  " + canLow + "  " + canBig);

                // When both handles are in reach: a press left of the low handle takes it, a press
                // right of the high handle takes the high one, and a press between them takes the
                // nearer one. A tie goes to the low handle.
                if (canY && canLow && canBig) {//比如贴到一块了
                    if (x < slideLowX) {//从左
                        isLowerMoving = true;
                    } else if (x > slideBigX) {//从右
                        isUpperMoving = true;
                    } else {
                        if (Math.abs(x - slideLowX) > Math.abs(x - slideBigX)) {//离末尾滑块更近
                            isUpperMoving = true;
                        } else {
                            isLowerMoving = true;
                        }
                    }
                } else if (canY && canLow) {
                    isLowerMoving = true;
                } else if (canY && canBig) {
                    isUpperMoving = true;
                }
                // Redraws so the grabbed handle appears longer.
                postInvalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // The low handle never passes the high handle. A finger left of lineStart - 30 is
                // ignored; between that point and lineStart the handle clamps to lineStart. With
                // lineStart 95, x = 70 puts the handle at 95, while x = 60 leaves it where it is.
                if (isLowerMoving) {
                    if (x > slideBigX) {
                        if (x >= lineStart - oriLineWidth/2) {
                            slideLowX = slideBigX;
                            postInvalidate();
                        }
                    }else if (x <= slideBigX) {
                        if (x >= lineStart - oriLineWidth/2) {
                            slideLowX = (int) x;
                            if (slideLowX < lineStart) {
                                slideLowX = lineStart;
                            }
                            postInvalidate();
                        }
                    }

                    // This runs on every move, even when the position did not change, so the
                    // listener can get repeated values.
                    updateRange(false);

                } else if (isUpperMoving) {
                    if (x < slideLowX) {
                        if (x <= lineEnd+ oriLineWidth/2) {
                            slideBigX = slideLowX;
                            postInvalidate();
                        }
                    } else if (x >= slideLowX) {
                        if (x <= lineEnd+ oriLineWidth/2) {
                            slideBigX = (int) x;
                            if (slideBigX > lineEnd) {
                                slideBigX = lineEnd;
                            }

                            postInvalidate();
                        }
                    }

                    updateRange(true);
                }

                break;
            case MotionEvent.ACTION_UP:
                // This must run before the flags are cleared, because it reads them to choose the
                // index it reports.
                completeRange();
                isUpperMoving = false;
                isLowerMoving = false;

                postInvalidate();
                break;
        }
        // Consuming every event, including presses that missed both handles, keeps the MOVE and UP
        // events of the gesture coming to this view.
        return true;
    }


    /**
     * Example: slideLowX 147 with lineStart 95 and lineLength 210 gives smallRange = 52 * 100 /
     * 210 ≈ 24.76. With a duration of 10000, lowTime becomes 2476.
     */
    private void updateRange(boolean isRightMoving) {

        smallRange = computeRange(slideLowX);
        bigRange = computeRange(slideBigX);

        int duration = getDuration();
        // With no duration, the stored times keep their last values while the percentages still
        // update.
        if (duration > 0) {
            lowTime = (int) (smallRange * getDuration() / 100);
            highTime = (int) (bigRange * getDuration() / 100);
        }


        if (onRangeListener != null) {
            // When the handles meet, index 2 is reported no matter which handle moved.
            if (slideLowX == slideBigX) {
                onRangeListener.onRange(2, smallRange / 100, bigRange / 100);
            } else {
                if (DeviceUtils.isLayoutLTR(getContext())) {
                    onRangeListener.onRange(isRightMoving ? 1 : 0, smallRange / 100, bigRange / 100);

                } else {
                    // In right-to-left layouts the range is mirrored and the index swapped. For
                    // example, smallRange 10 and bigRange 60 are reported as 0.4 and 0.9.
                    onRangeListener.onRange(isRightMoving ? 0 : 1, (100 - bigRange) / 100, (100 - smallRange) / 100);
                }
            }
        }

    }

    /**
     * 计算 百分比
     * (range-lineStart) 起始点距
     * (bigValue-smallValue)/lineLength 算百分比
     */
    private float computeRange(float range) {
        //从0开始算的百分比
        return (range - lineStart) * (bigValue - smallValue) / lineLength + smallValue;
    }

    /**
     * Index 0 for the handle at the range end, 1 for the one at its start, and 2 when neither was
     * grabbed. Left to right these are the high and low handles; right to left swaps them, as
     * updateRange does.
     */
    private void completeRange() {
        if (onRangeListener != null) {
            int index;
            if (isUpperMoving) {
                index = DeviceUtils.isLayoutLTR(getContext()) ? 0 : 1;
            } else if (isLowerMoving) {
                index = DeviceUtils.isLayoutLTR(getContext()) ? 1 : 0;
            } else {
                index = 2;
            }
            onRangeListener.completeRange(index);
        }
    }

    public void setOnRangeListener(OnRangeListener onRangeListener) {
        this.onRangeListener = onRangeListener;
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 65dp at density
        // 2.75 is 178.75, which becomes 179.
        return (int) (dpValue * scale + 0.5f);
    }

    private int getDuration() {
        return onRangeListener != null ? onRangeListener.getDuration() : 0;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the view becomes visible, the handles are re-placed from the stored times (or
        // the default fractions) so they follow any change in duration since the last layout.
        if (visibility == View.VISIBLE) {
            computeSlideIndex();
            invalidate();
        }
    }
}
