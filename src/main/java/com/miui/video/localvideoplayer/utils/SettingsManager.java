/*
 * Keeps values in one private SharedPreferences file, reached through a single lazily created
 * instance built on the application context.
 */
package com.miui.video.localvideoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.video.framework.FrameworkApplication;

/**
 * The local player's own stored choices (subtitle font size and colour, the online-subtitle notice).
 */
public class SettingsManager {
    private static final String PREFS_NAME = "local_player_settings";
    /**
     * volatile so that the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile SettingsManager sInstance;

    private final SharedPreferences mPreferences;

    private SettingsManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SettingsManager getInstance() {
        if (sInstance == null) {
            synchronized (SettingsManager.class) {
                if (sInstance == null) {
                    sInstance = new SettingsManager(FrameworkApplication.getAppContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns defaultValue when the key was never saved.
     */
    public int loadInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void saveInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a load right
        // after the save sees the new value.
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean loadBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
