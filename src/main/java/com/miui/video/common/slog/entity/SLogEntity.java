/*
 * Holds one log event as a name plus string key/value content, and converts it to and from JSON
 * through the shared Gson instance, so toString gives the same JSON text that unSerialize reads
 * back.
 */
package com.miui.video.common.slog.entity;

import com.miui.video.common.internal.GlobalGson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class SLogEntity implements Serializable {
    public String eventName;
    public Map<String, String> eventContent;


    {
        // Starts every instance with an empty mutable map, so callers can put entries without a
        // null check.
        eventContent = new HashMap<>();
    }

    @Override
    public String toString() {
        return serialize(this);
    }

    public static String serialize(SLogEntity object) {
        return GlobalGson.get().toJson(object);
    }

    public static SLogEntity unSerialize(String targetString) {
        return GlobalGson.get().fromJson(targetString, SLogEntity.class);
    }

}
