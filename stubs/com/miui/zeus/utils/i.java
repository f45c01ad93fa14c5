/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils;

import java.util.UUID;

public final class i {
    /** A fresh unique suffix. */
    public static String S() {
        return UUID.randomUUID().toString();
    }
}
