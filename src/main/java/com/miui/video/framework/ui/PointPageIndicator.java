/*
 * Draws mCount dots in a horizontal row centred in the view: the dot at mCurrentPosition is solid
 * white and the rest are half-transparent white. The dot radius and the gap are fixed in dp and
 * turned into pixels once, at construction.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots centred in the view, the current page drawn solid.
 */
public class PointPageIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mCurrentPosition;
    private float mRadius;
    private float mSpace;

    public PointPageIndicator(Context context) {
        super(context);
        init();
    }

    public PointPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpace = 6 * density;
    }

    public void setCount(int count) {
        // Negative counts clamp to 0; the measured size depends on the count, so a new layout is
        // requested as well as a redraw.
        mCount = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 the radius is 6 px and the gap 12 px, so three dots need 3*12 + 2*12 = 60
        // px plus padding; resolveSize then fits that to the parent's spec.
        int width = (int) (mCount * mRadius * 2 + Math.max(0, mCount - 1) * mSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        float total = mCount * mRadius * 2 + (mCount - 1) * mSpace;
        // Starts x at the first dot's centre so that the row's total span is centred in the width;
        // a position outside 0..count-1 leaves every dot dim.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrentPosition ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mSpace;
        }
    }
}
