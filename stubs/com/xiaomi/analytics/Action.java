// Stand-in for the vendor analytics SDK (com.xiaomi.analytics): an event with its parameters.
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps parameters in insertion order; a repeated key replaces its earlier value.
 */
public class Action {
    final Map<String, Object> mParams = new LinkedHashMap<>();

    public Action addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public Action addParam(String key, int value) {
        mParams.put(key, value);
        return this;
    }

    public Action addParam(String key, long value) {
        mParams.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + mParams;
    }
}
