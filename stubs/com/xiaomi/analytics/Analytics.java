// Stand-in for the vendor analytics SDK (com.xiaomi.analytics): one instance per process, one
// Tracker per name.
package com.xiaomi.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance caches a Tracker per name; setDebugOn turns on logging for all trackers.
 */
public class Analytics {
    static volatile boolean sDebug;
    private static Analytics sInstance;
    private final Map<String, Tracker> mTrackers = new HashMap<>();

    private Analytics() {
    }

    public static synchronized Analytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    public synchronized Tracker getTracker(String name) {
        Tracker tracker = mTrackers.get(name);
        if (tracker == null) {
            tracker = new Tracker(name);
            mTrackers.put(name, tracker);
        }
        return tracker;
    }

    public void setDebugOn(boolean on) {
        sDebug = on;
    }
}
