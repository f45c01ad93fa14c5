// Stand-in for the vendor statistics SDK (com.xiaomi.mistatistic.sdk). Plain: events go to the log,
// nothing is uploaded; page records need initialize first. The anonymous id is a random id kept in
// the app's preferences.
package com.xiaomi.mistatistic.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * The upload, exception-catcher and A/B methods have empty bodies, and channel is ignored;
 * sInitialized is never reset, so one successful initialize lets page records log for the rest of
 * the process.
 */
public class MiStatInterface {
    private static final String TAG = "MiStat";
    private static boolean sInitialized;

    public static void initialize(Context context, String appId, String appKey, String channel) throws MiStatException {
        if (context == null || appId == null || appKey == null) {
            throw new MiStatException("initialize: context, appId and appKey are required");
        }
        sInitialized = true;
    }

    public static void setUploadPolicy(int policy, long interval) {
    }

    public static void enableExceptionCatcher(boolean enable) {
    }

    public static void registerABTest(Context context) {
    }

    public static void recordCalculateEvent(String category, String key, long value, Map<String, String> params) {
        Log.d(TAG, "event " + category + "/" + key + "=" + value + " " + params);
    }

    public static synchronized void recordPageStart(Activity activity, String pageName) throws MiStatException {
        checkInitialized();
        Log.d(TAG, "page start " + pageName);
    }

    public static synchronized void recordPageEnd(Activity activity, String pageName) throws MiStatException {
        checkInitialized();
        Log.d(TAG, "page end " + pageName);
    }

    private static void checkInitialized() throws MiStatException {
        if (!sInitialized) {
            throw new MiStatException("not initialized");
        }
    }

    public static synchronized String getAnonymousID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mistat", Context.MODE_PRIVATE);
        String id = sp.getString("anonymous_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("anonymous_id", id).apply();
        }
        return id;
    }
}
