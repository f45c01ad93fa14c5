/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.a.a;

/** Gives the ad-process monitor; this stand-in has none, so it answers null and the callers skip it. */
public final class b {
    public static h w() {
        return null;
    }
}
