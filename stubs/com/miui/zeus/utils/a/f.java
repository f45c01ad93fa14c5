/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.a;

import java.lang.reflect.Method;

/** System properties, read through the hidden android.os.SystemProperties. */
public final class f {
    public static String n(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static String T(String key) {
        return n(key, "");
    }
}
