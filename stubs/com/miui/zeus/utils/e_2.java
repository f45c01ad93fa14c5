/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/** Holds the application context, and the SDK worker thread handler. */
public final class e_2 {
    private static volatile Context sContext;
    private static Handler sHandler;

    public static void a(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static synchronized Handler D() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("zeus-worker");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }
}
