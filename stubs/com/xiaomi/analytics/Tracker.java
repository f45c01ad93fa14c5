// Stand-in for the vendor analytics SDK (com.xiaomi.analytics): a named event destination. Plain: the
// events go to the log only, nothing is uploaded.
package com.xiaomi.analytics;

import android.util.Log;

public class Tracker {
    private final String mName;

    Tracker(String name) {
        mName = name;
    }

    public void track(Action action) {
        track(null, action, LogEvent.IdType.TYPE_DEFAULT);
    }

    public void track(String configKey, Action action) {
        track(configKey, action, LogEvent.IdType.TYPE_DEFAULT);
    }

    public void track(String configKey, Action action, LogEvent.IdType idType) {
        if (Analytics.sDebug || Log.isLoggable("Analytics", Log.DEBUG)) {
            Log.d("Analytics", mName + (configKey == null ? "" : "/" + configKey) + " " + idType + " " + action);
        }
    }
}
