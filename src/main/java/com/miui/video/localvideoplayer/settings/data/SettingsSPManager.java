/*
 * A lazily created singleton over one private SharedPreferences file, with long values read and
 * written by key.
 */
package com.miui.video.localvideoplayer.settings.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.video.framework.FrameworkApplication;

/**
 * Stored numbers of the local video part, such as the time of the last video scan.
 */
public class SettingsSPManager {
    private static final String PREFS_NAME = "local_video_settings";
    /**
     * volatile makes the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private static volatile SettingsSPManager sInstance;

    private final SharedPreferences mPreferences;

    private SettingsSPManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SettingsSPManager getInstance() {
        if (sInstance == null) {
            synchronized (SettingsSPManager.class) {
                if (sInstance == null) {
                    // The application context is used, so the singleton holds no activity.
                    sInstance = new SettingsSPManager(FrameworkApplication.getAppContext());
                }
            }
        }
        return sInstance;
    }

    public long loadLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void saveLong(String key, long value) {
        // apply writes to disk in the background, but loadLong sees the new value at once.
        mPreferences.edit().putLong(key, value).apply();
    }
}
