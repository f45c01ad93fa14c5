/* Stand-in for part of the ad entity SDK (not served by any registry): just the members the tree calls. */
package com.xiaomi.ad.entity.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaomi.ad.internal.common.util.MLog;

public final class GsonUtils {
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /** The entity the JSON describes (only @Expose fields), or null when it cannot be read. */
    public static <T> T fromJsonString(Class<T> type, String json, String tag) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            MLog.e(tag, "cannot read " + type.getSimpleName() + " from " + json + ": " + e);
            return null;
        }
    }
}
