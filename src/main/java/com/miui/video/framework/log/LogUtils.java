package com.miui.video.framework.log;

import android.util.Log;

import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.FrameworkPreference;

/**
 * Log output gated by FrameworkConfig (initLogs); the tracker, closed-function and network logs
 * are also switched by the developer options in FrameworkPreference. The tag argument is either a
 * String tag or the calling object, whose class name is used.
 */
public class LogUtils {
    public static final String TAG = "LogUtils";

    private static boolean isLog() {
        return FrameworkConfig.getInstance().isLog();
    }

    /**
     * The developer options, once the app context is set (so logging early does not create the
     * preferences without their file).
     */
    private static FrameworkPreference preference() {
        return null == FrameworkConfig.getInstance().getAppContext() ? null : FrameworkPreference.getInstance();
    }

    private static String tag(Object tag) {
        String base = FrameworkConfig.getInstance().getLogTag();
        if (null == tag) {
            return base;
        }
        String name = (tag instanceof String) ? (String) tag : tag.getClass().getSimpleName();
        return null == base ? name : base + ":" + name;
    }

    private static String text(Object method, Object msg) {
        return String.valueOf(method) + "  " + String.valueOf(msg);
    }

    public static void d(Object msg) {
        d(null, msg);
    }

    public static void d(Object tag, Object msg) {
        if (isLog()) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void d(Object tag, Object method, Object msg) {
        if (isLog()) {
            Log.d(tag(tag), text(method, msg));
        }
    }

    public static void i(Object tag, Object msg) {
        if (isLog()) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void i(Object tag, Object method, Object msg) {
        if (isLog()) {
            Log.i(tag(tag), text(method, msg));
        }
    }

    public static void i(Object tag, Object method, Object msg, Object extra) {
        if (isLog()) {
            Log.i(tag(tag), text(method, msg) + "  " + extra);
        }
    }

    public static void w(Object tag, Object msg) {
        if (isLog()) {
            Log.w(tag(tag), String.valueOf(msg));
        }
    }

    public static void w(Object tag, Object msg, Object extra) {
        if (isLog()) {
            if (extra instanceof Throwable) {
                Log.w(tag(tag), String.valueOf(msg), (Throwable) extra);
            } else {
                Log.w(tag(tag), text(msg, extra));
            }
        }
    }

    public static void e(Object msg) {
        e(null, msg);
    }

    /** Errors are always logged. */
    public static void e(Object tag, Object msg) {
        if (msg instanceof Throwable) {
            Log.e(tag(tag), "", (Throwable) msg);
        } else {
            Log.e(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(Object tag, Object msg, Object extra) {
        if (extra instanceof Throwable) {
            Log.e(tag(tag), String.valueOf(msg), (Throwable) extra);
        } else {
            Log.e(tag(tag), text(msg, extra));
        }
    }

    public static void catchException(Object tag, Throwable e) {
        Log.w(FrameworkConfig.LOGTAG_CATCH, tag(tag), e);
    }

    public static void catchException(Object tag, Object method, Throwable e) {
        Log.w(FrameworkConfig.LOGTAG_CATCH, tag(tag) + "  " + method, e);
    }

    /** Statistics trace, when switched on in the developer options. */
    public static void trackerLog(Object tag, Object msg) {
        FrameworkPreference preference = preference();
        if (null != preference && preference.isOpenTrackerLog()) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void trackerLog(Object tag, Object method, Object msg) {
        trackerLog(tag, text(method, msg));
    }

    public static void trackerLog(Object tag, Object method, Object msg, Object extra) {
        trackerLog(tag, text(method, msg) + "  " + extra);
    }

    /** Trace of features that are switched off in this build, when switched on in the developer options. */
    public static void closedFunctionLog(Object tag, Object msg) {
        FrameworkPreference preference = preference();
        if (null != preference && preference.isOpenClosedFunctionLog()) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void closedFunctionLog(Object tag, Object method, Object msg) {
        closedFunctionLog(tag, text(method, msg));
    }

    /** Network trace, when switched on in the developer options. */
    public static void networkLog(Object tag, Object msg) {
        FrameworkPreference preference = preference();
        if (null != preference && preference.isOpenNetworkLog()) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }
}
