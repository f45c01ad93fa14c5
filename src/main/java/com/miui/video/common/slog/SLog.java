/*
 * Single entry point that routes an event to the server logger, the O2O logger or both, chosen by
 * a bit mask. init stores the context and initializes only ServerLogger, so O2O events are dropped
 * by O2OLogger's own guard unless that logger is initialized separately.
 */
package com.miui.video.common.slog;

import android.content.Context;

import java.util.Map;

/*
 * Smart log collection client, use simple api to log events and
 * dispatch them to the server and/or O2O loggers by target.
 *
 */
public class SLog {

    /**
     * Bit flags combined with OR; TARGET_SERVER_O2O equals 0x01 | 0x02.
     */
    public static final int TARGET_SERVER = 0x01;
    public static final int TARGET_O2O = 0x02;
    public static final int TARGET_SERVER_O2O = 0x03;

    private Context mAppContext;

    public static SLog getInstance() {
        return SLog.Holder.INSTANCE;
    }

    private SLog() {
    }

    private static class Holder {
        private static SLog INSTANCE = new SLog();
    }

    public void init(Context appCtx) {
        mAppContext = appCtx;
        ServerLogger.getInstance().init(appCtx);
    }

    public void onEvent(String eventName, Map<String, String> contentMap, int target) {
        if (!isInited()) {
            return;
        }
        // Each bit is tested independently. Target 3 calls both loggers with the same map, and
        // each adds its own "at" time; target 0 calls neither.
        if ((target & TARGET_SERVER) == TARGET_SERVER) {
            onEventToServer(eventName, contentMap);
        }
        if ((target & TARGET_O2O) == TARGET_O2O) {
            onEventToO2O(eventName, contentMap);
        }
    }

    private void onEventToServer(String eventName, Map<String, String> contentMap) {
        ServerLogger.getInstance().onEvent(eventName,contentMap);
    }

    private void onEventToO2O(String eventName, Map<String, String> contentMap) {
        O2OLogger.getInstance().onEvent(eventName,contentMap);
    }


    public boolean isInited() {
        return mAppContext != null;
    }
}
