/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils;

import java.util.Map;

public final class CollectionUtils {
    public static boolean isEmpty(Map<?, ?> map) {
        return c_2.c(map);
    }
}
