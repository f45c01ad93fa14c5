package com.miui.video.framework.utils;

import android.os.SystemClock;

/**
 * Guards against repeated taps and presses.
 */
public class EventUtils {
    private static final long CLICK_INTERVAL = 500;
    private static long sLastClickTime;
    private static long sLastTime;

    /** True when the previous click came less than 500 ms ago, so this one is a repeat. */
    public static synchronized boolean isClickTimeInterval() {
        long now = SystemClock.elapsedRealtime();
        boolean repeat = sLastClickTime > 0 && now - sLastClickTime < CLICK_INTERVAL;
        sLastClickTime = now;
        return repeat;
    }

    /** True when the previous call came less than the interval ago (e.g. a second back press). */
    public static synchronized boolean isTimeInterval(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean within = sLastTime > 0 && now - sLastTime < interval;
        sLastTime = now;
        return within;
    }
}
