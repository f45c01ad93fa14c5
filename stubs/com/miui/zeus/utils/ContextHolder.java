/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils;

import android.content.Context;

import java.util.UUID;

public final class ContextHolder {
    private static final String TRACE_ID = UUID.randomUUID().toString();

    public static Context getApplicationContext() {
        return e_2.getApplicationContext();
    }

    /** One id per process, for joining the log lines of one run. */
    public static String getTraceId() {
        return TRACE_ID;
    }
}
