// Stand-in for the Tencent ODK statistics SDK (com.tencent.odk): a plain stand-in that keeps the
// app running; events are written to the log and sent nowhere.
package com.tencent.odk;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {
    private static final String TAG = "StatService";

    public static void init(Context context, String appKey, String channel) {
        Log.d(TAG, "init channel=" + channel);
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
        Log.d(TAG, event + " " + properties);
    }
}
