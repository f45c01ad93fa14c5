/*
 * Smooth scroller for a RecyclerView that lines the target item up with the start edge, both
 * vertically and horizontally, at one of three preset speeds.
 */
package com.miui.video.framework.ext;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

/**
 * Smooth scroller that brings the target position to the top of the list at a chosen speed.
 */
public class BaseSmoothScroller extends LinearSmoothScroller {

    /** Milliseconds to scroll one inch. */
    public enum ScrollerSpeed {
        FAST(25f), NORMAL(50f), SLOW(100f);

        private final float millisPerInch;

        ScrollerSpeed(float millisPerInch) {
            this.millisPerInch = millisPerInch;
        }
    }

    private final ScrollerSpeed mSpeed;

    public BaseSmoothScroller(Context context, ScrollerSpeed speed, int targetPosition) {
        super(context);
        // A null speed falls back to NORMAL, so calculateSpeedPerPixel never reads a null.
        mSpeed = null == speed ? ScrollerSpeed.NORMAL : speed;
        setTargetPosition(targetPosition);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel: on a 440 dpi screen NORMAL gives 50/440, about 0.114 ms per
        // pixel, and larger presets scroll more slowly.
        return mSpeed.millisPerInch / displayMetrics.densityDpi;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
