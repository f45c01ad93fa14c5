/*
 * Draws a loading indicator of up to three round dots along the bottom edge of the view, adding
 * one dot per frame and starting over after the third. onLayout sets up the paint and caches the
 * view size, and onDraw picks which dots to draw from currentStep. After drawing, onDraw advances
 * currentStep and asks for another redraw one second later, so once the view has drawn it keeps
 * cycling by itself.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.miui.video.framework.R;

public class PointLoadingView extends View {

    private Paint mPaint = new Paint();
    private int mPointColor;
    private float mStrokeWidth = 6;
    /**
     * Computed once when the field is initialised (6 / 2 = 3), so a later change to mStrokeWidth
     * does not update it; the dots are inset by this amount so a round cap stays inside the view
     * bounds.
     */
    private float mHalfStrokeWidth = mStrokeWidth / 2;
    /**
     * Number of dots the next onDraw shows; it cycles 1 → 2 → 3 → 1.
     */
    private int currentStep = 1;
    private int height;
    private int width;

    public PointLoadingView(Context context) {
        this(context, null);
    }

    public PointLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointLoadingView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PointLoadingView);
        // Falls back to the c_5 colour when the layout does not set pointColor.
        mPointColor = typedArray.getColor(R.styleable.PointLoadingView_pointColor, getResources().getColor(R.color.c_5));
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The paint is reconfigured on every layout pass, and width and height are refreshed there
        // for onDraw to use.
        mPaint.setAntiAlias(true);
        mPaint.setColor(mPointColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (currentStep) {
            case 1:
                // Dot centres for a 60 x 20 view: left (3, 17), middle (30, 17), right (57, 17).
                canvas.drawPoint(0 + mHalfStrokeWidth, height - mHalfStrokeWidth, mPaint);
                currentStep = 2;
                break;
            case 2:
                canvas.drawPoint(0 + mHalfStrokeWidth, height - mHalfStrokeWidth, mPaint);
                canvas.drawPoint((width / 2), height - mHalfStrokeWidth, mPaint);
                currentStep = 3;
                break;
            case 3:
                canvas.drawPoint(0 + mHalfStrokeWidth, height - mHalfStrokeWidth, mPaint);
                canvas.drawPoint((width / 2), height - mHalfStrokeWidth, mPaint);
                canvas.drawPoint(width - mHalfStrokeWidth, height - mHalfStrokeWidth, mPaint);
                currentStep = 1;
                break;
            default:
                break;
        }
        // Called on every draw, so frames keep coming at one per second and never stop on their
        // own.
        postInvalidateDelayed(1000);
    }
}
