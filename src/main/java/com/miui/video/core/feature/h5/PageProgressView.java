package com.miui.video.core.feature.h5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin loading bar across the top of a web page. The progress runs from 0 to MAX_PROGRESS
 * (10000); the bar fills that share of the width.
 */
public class PageProgressView extends View {
    public static final int MAX_PROGRESS = 10000;

    private final Paint mPaint = new Paint();
    private int mProgress;

    public PageProgressView(Context context) {
        this(context, null);
    }

    public PageProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xFF2F9BFF);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() * (float) mProgress / MAX_PROGRESS;
        canvas.drawRect(0, 0, right, getHeight(), mPaint);
    }
}
