/*
 * Static getters and setters for string, boolean and long settings, each going through
 * getPreferences to the same private SharedPreferences file, so a value set by one call is what a
 * later get with the same key and type returns.
 */
package com.galdevik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin's own key/value settings (shortcut flags, omgid, report times), kept in one
 * SharedPreferences file of the application.
 */
public class PreferenceUtils {
    private static final String PREFERENCE_NAME = "tencent_plugin_settings";

    private static SharedPreferences getPreferences(Context context) {
        // Goes through the application context, so any Context passed in, an Activity or a Service
        // alike, reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getSettingString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setSettingString(Context context, String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a get
        // right after sees the new value, but the setter reports no write failure.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getSettingBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setSettingBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static long getSettingLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void setSettingLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }
}
