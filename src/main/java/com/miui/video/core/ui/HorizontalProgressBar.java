/*
 * Custom view that clamps a 0..100 progress, then on each draw paints a translucent rounded track
 * over its full size and a rounded gradient bar over the filled share; setting the progress or the
 * colours only stores them and invalidates.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin horizontal bar filled from the left up to the progress (0..100) with a gradient from the
 * left colour to the right colour.
 */
public class HorizontalProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private int mLeftColor = Color.parseColor("#FF0C80FF");
    private int mRightColor = Color.parseColor("#FF448AFF");

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackPaint.setColor(Color.parseColor("#33000000"));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100, and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setProgressBarColor(int leftColor, int rightColor) {
        mLeftColor = leftColor;
        mRightColor = rightColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height turns both ends into semicircles.
        float r = h / 2;
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mBackPaint);
        // The math is in float, so a 200px wide bar at progress 30 fills to 60px.
        float right = w * mProgress / MAX;
        // At progress 0 only the track is drawn.
        if (right <= 0) {
            return;
        }
        // The gradient spans just the filled part, so both colours show at any progress; it is
        // rebuilt on each draw because its end moves.
        mProgressPaint.setShader(new LinearGradient(0, 0, right, 0, mLeftColor, mRightColor, Shader.TileMode.CLAMP));
        mRect.set(0, 0, right, h);
        canvas.drawRoundRect(mRect, r, r, mProgressPaint);
    }
}
