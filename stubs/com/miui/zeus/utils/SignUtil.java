/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils;

public final class SignUtil {
    public static String sign(String text) {
        return HashUtils.hash(text);
    }
}
