/*
 * Draws the text several times over itself in one onDraw: once per outer shadow, then as an
 * outline in the stroke colour, then filled in the normal text colour. Each later layer covers the
 * earlier ones. addOuterShadow, clearOuterShadows and setStroke change these layers and each
 * requests a redraw.
 */
package com.miui.video.localvideoplayer.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subtitle text drawn with an outline (stroke) and outer shadows so it stays readable on any picture.
 */
public class MagicTextView extends TextView {
    private static class Shadow {
        final float r;
        final float dx;
        final float dy;
        final int color;

        Shadow(float r, float dx, float dy, int color) {
            this.r = r;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }
    }

    private final List<Shadow> mOuterShadows = new ArrayList<>();
    private float mStrokeWidth;
    private int mStrokeColor;
    private boolean mDrawing;

    public MagicTextView(Context context) {
        super(context);
    }

    public void clearOuterShadows() {
        mOuterShadows.clear();
        invalidate();
    }

    public void addOuterShadow(float r, float dx, float dy, int color) {
        // A radius of 0 is raised to a tiny value because Paint removes the shadow layer when the
        // radius is 0, which would drop a sharp, unblurred shadow.
        mOuterShadows.add(new Shadow(r == 0 ? 0.0001f : r, dx, dy, color));
        invalidate();
    }

    public void setStroke(float width, int color) {
        mStrokeWidth = width;
        mStrokeColor = color;
        invalidate();
    }

    @Override
    public void invalidate() {
        // setShadowLayer and setTextColor inside onDraw ask for a redraw; while mDrawing is set
        // those requests are dropped, so drawing does not schedule itself again.
        if (!mDrawing) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawing = true;
        int textColor = getCurrentTextColor();
        TextPaint paint = getPaint();
        for (Shadow shadow : mOuterShadows) {
            setShadowLayer(shadow.r, shadow.dx, shadow.dy, shadow.color);
            super.onDraw(canvas);
        }
        // Cleared so that the stroke and fill passes carry no shadow.
        setShadowLayer(0, 0, 0, 0);
        if (mStrokeWidth > 0) {
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(mStrokeWidth);
            setTextColor(mStrokeColor);
            super.onDraw(canvas);
            // Restores the style and colour so that the last pass fills the text in its own
            // colour.
            paint.setStyle(style);
            setTextColor(textColor);
        }
        super.onDraw(canvas);
        mDrawing = false;
    }
}
