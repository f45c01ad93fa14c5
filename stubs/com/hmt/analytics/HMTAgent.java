// Stand-in for the HMT analytics SDK (com.hmt.analytics). Plain: calls go to the log, nothing is uploaded.
package com.hmt.analytics;

import android.content.Context;
import android.util.Log;

public class HMTAgent {
    private static final String TAG = "HMTAgent";

    public static void Initialize(Context context) {
        Log.d(TAG, "Initialize");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context);
    }

    public static void onAction(Context context, String action) {
        Log.d(TAG, "onAction " + action);
    }
}
