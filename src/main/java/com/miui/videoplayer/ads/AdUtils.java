/*
 * Turns the time elapsed since a request into a signed statistics value rounded down to 100 ms and
 * capped at 5000: positive when actionEvent is true, negative otherwise.
 */
package com.miui.videoplayer.ads;

public class AdUtils {
    public static long getSourceLoadTime(long requestAd, boolean actionEvent) {
        long now = System.currentTimeMillis() - requestAd;
        long value = -1;

        // Above 5000 ms the value is clamped to 5000 or -5000.
        if (now > 5000) {
            if (actionEvent) {
                value = 5000;
            } else {
                value = -5000;
            }
        } else {
            if (actionEvent) {
                // Rounds down to 100 ms, e.g. 1234 becomes 1200.
                value = (now / 100) * 100;
            } else {
                // For example, now 1234 gives -1234 / 100 = -12 (Java division truncates toward
                // zero), times 100 is -1200, mirroring the positive case.
                value = (-1 * now / 100) * 100;
            }
        }
        return value;
    }
}
