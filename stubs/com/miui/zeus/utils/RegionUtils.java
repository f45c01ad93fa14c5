/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils;

import android.content.Context;

import device.info.BuildFlags;

public final class RegionUtils {
    public static boolean isGlobalRegion() {
        return BuildFlags.IS_GLOBAL_DEVICE;
    }

    /** This stand-in has no advertising-id service: no GAID. */
    public static boolean isGaidEnabled(Context context) {
        return false;
    }
}
