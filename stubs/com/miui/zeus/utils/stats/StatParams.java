/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.stats;

public final class StatParams {
    /** The SDK version the stats are tagged with. */
    public static String getAsParam() {
        return "1.0";
    }
}
