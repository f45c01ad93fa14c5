/*
 * Draws a ring with a progress arc that grows in steps from the top toward a target angle. Colors,
 * alphas and stroke width come from XML attributes in the constructor and are fixed into two
 * paints. setPercent sets the target and restarts the growth, and each onDraw frame advances the
 * arc and schedules the next frame until the target is reached.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.miui.video.core.R;

public class UIPercentCircleView extends View {

    public static final float DEFAULT_PAINT_STOKE_WIDTH = 5;

    public static final int DEFAULT_BACK_COLOR = 0x00000000;

    public static final int DEFAULT_PERCENT_COLOR = 0xffff0000;

    public static final int DEFAULT_BACK_ALPHA = 255;

    public static final int DEFAULT_PERCENT_ALPHA = 255;

    private Paint mPaintBackGround = new Paint();

    private Paint mPaintPercent = new Paint();

    private float mPaintStokeWidth;

    private int mPaintBackColor;

    private int mPaintPercentColor;

    private int mPaintBackAlpha;

    private int mPaintPercentAlpha;

    private float mLastPercent;

    protected float mCurrentPercent;

    public UIPercentCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeArray(context, attrs);
        initPaint();
    }

    private void initTypeArray(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIPercentCircleView);
        try {
            mPaintBackColor = a.getColor(R.styleable.UIPercentCircleView_back_paint_color, DEFAULT_BACK_COLOR);
            mPaintBackAlpha = a.getInteger(R.styleable.UIPercentCircleView_back_paint_alpha, DEFAULT_BACK_ALPHA);
            mPaintPercentColor = a.getColor(R.styleable.UIPercentCircleView_percent_paint_color, DEFAULT_PERCENT_COLOR);
            mPaintPercentAlpha = a.getInteger(R.styleable.UIPercentCircleView_percent_paint_alpha, DEFAULT_PERCENT_ALPHA);
            // The stroke width attribute is read as a reference to a dimension resource, falling
            // back to dp_3, and is then resolved to whole pixels.
            int resId = a.getResourceId(R.styleable.UIPercentCircleView_paint_stoke_width, R.dimen.dp_3);
            mPaintStokeWidth = getResources().getDimensionPixelSize(resId);
        } finally {
            a.recycle();
        }

    }

    private void initPaint() {
        //背景
        mPaintBackGround.setColor(mPaintBackColor);
        // setAlpha replaces the alpha channel of the color just set, so the alpha attribute
        // overrides any alpha in the color; with the defaults, 0x00000000 and alpha 255 give
        // 0xFF000000.
        mPaintBackGround.setAlpha(mPaintBackAlpha);
        mPaintBackGround.setAntiAlias(true);
        mPaintBackGround.setStrokeCap(Paint.Cap.ROUND);
        mPaintBackGround.setStrokeWidth(mPaintStokeWidth);
        mPaintBackGround.setStrokeJoin(Paint.Join.ROUND);
        mPaintBackGround.setStyle(Paint.Style.STROKE);    //the paint style, here is the hollow
        //百分比
        mPaintPercent.setColor(mPaintPercentColor);
        mPaintPercent.setAlpha(mPaintPercentAlpha);
        mPaintPercent.setAntiAlias(true);
        mPaintPercent.setStrokeWidth(mPaintStokeWidth);
        mPaintPercent.setStrokeJoin(Paint.Join.ROUND);
        mPaintPercent.setStyle(Paint.Style.STROKE);    //the paint style, here is the hollow
    }

    public void setPercent(double percent) {
        // Stores the target as a sweep in degrees, not a fraction, so 0.25 becomes 90. Resetting
        // the current sweep to 0 replays the growth from empty on every call.
        mLastPercent = (float) (360 * percent);
        mCurrentPercent = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        RectF oval = new RectF();
        // Insetting by the full stroke width keeps the stroke, which is centered on the oval edge,
        // inside the view bounds.
        oval.left = 0 + mPaintStokeWidth;
        oval.top = 0 + mPaintStokeWidth;
        oval.right = width - mPaintStokeWidth;
        oval.bottom = height - mPaintStokeWidth;
        // A start angle of -90 puts the arc origin at 12 o'clock, and the background ring is drawn
        // as a full circle on every frame.
        canvas.drawArc(oval, -90, 360, false, mPaintBackGround);
        if (mLastPercent != 0){
            // For a target of 90, frames 10 ms apart draw sweeps of 0, 10, ..., 80. The next frame
            // finds 90 >= 90, draws the exact target and stops posting. A target of 0 draws no arc
            // at all.
            if (mCurrentPercent >= mLastPercent){
                canvas.drawArc(oval, -90, mLastPercent, false, mPaintPercent);
            }else{
                canvas.drawArc(oval, -90, mCurrentPercent, false, mPaintPercent);
                mCurrentPercent = mCurrentPercent + 10;
                postInvalidateDelayed(10);
            }
        }
    }

}
