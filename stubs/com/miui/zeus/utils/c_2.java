/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils;

import java.util.Map;

public final class c_2 {
    public static boolean c(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
