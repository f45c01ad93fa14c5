/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.logger;

import android.util.Log;

public final class ZeusLog {
    public static void debug(String tag, String msg) { Log.d(tag, msg); }
    public static void warn(String tag, String msg) { Log.w(tag, msg); }
    public static void error(String tag, String msg) { Log.e(tag, msg); }
    public static void error(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
}
