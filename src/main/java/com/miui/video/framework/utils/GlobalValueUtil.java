/*
 * Shares objects across the process through one static concurrent map, written with setValue and
 * read with getValue under string keys.
 */
package com.miui.video.framework.utils;

import java.util.concurrent.ConcurrentHashMap;

public class GlobalValueUtil {

    public static final String KEY_SHORT_NETAPI = "short_netapi";
    public static final String KEY_LONG_NETAPI = "long_netapi";
    public static final String KEY_TV_NETAPI = "tv_netapi";
    public static final String KEY_BACK = "back";
    public static final String KEY_4G = "short_4g";
    public static final String KEY_DETAILID = "detail_id";

    private static final ConcurrentHashMap<String, Object> sMap;

    static {
        sMap = new ConcurrentHashMap<>();
    }

    private GlobalValueUtil() {
    }

    public static Object getValue(String key) {
        return sMap.get(key);
    }

    /**
     * Returns the key's previous value, or null if it had none; ConcurrentHashMap throws
     * NullPointerException for a null key or value.
     */
    public static Object setValue(String key, Object object) {
        return sMap.put(key, object);
    }
}
