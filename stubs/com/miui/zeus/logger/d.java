/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.logger;

import android.util.Log;

public final class d {
    /** The log tag used for a component. */
    public static String h(String tag) { return "zeus-" + tag; }
    public static void d(String tag, String msg) { Log.d(h(tag), msg); }
    public static void c(String tag, String msg) { Log.w(h(tag), msg); }
    public static void b(String tag, String msg) { Log.e(h(tag), msg); }
    public static void b(String tag, String msg, Throwable t) { Log.e(h(tag), msg, t); }
}
