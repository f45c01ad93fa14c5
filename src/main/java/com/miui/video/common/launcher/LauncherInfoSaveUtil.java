/*
 * Stores LauncherInfoEntity records as Gson JSON strings in one private SharedPreferences file.
 * Each record is keyed by a caller-given string or by a download id in decimal form. add and
 * remove hand their edits to AsyncTaskUtils.runOnUIHandler instead of running them inline, while
 * getByDownloadId reads on the caller's thread. Any exception during a read or write clears the
 * whole file.
 */
package com.miui.video.common.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.video.common.internal.GlobalGson;
import com.miui.video.framework.task.AsyncTaskUtils;

public class LauncherInfoSaveUtil {
    /**
     * Name of the single SharedPreferences file that holds every entry, so clearing it on error
     * drops all stored records at once.
     */
    private static final String VENDOR = "video_ad_download";

    public static void add(Context context, final String storeKey, final LauncherInfoEntity ad) {
        // The posted runnable captures only the application context, not the context passed in.
        final Context mContext = context.getApplicationContext();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences share = mContext.getSharedPreferences(VENDOR, Context.MODE_PRIVATE);
                    share.edit().putString(storeKey, GlobalGson.get().toJson(ad)).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // A failed write wipes the whole file, not just storeKey, and a failure
                        // while clearing is swallowed.
                        mContext.getSharedPreferences(VENDOR, Context.MODE_PRIVATE).edit().clear().apply();
                    } catch (Exception ee) {
                    }
                }
            }
        };
        AsyncTaskUtils.runOnUIHandler(r);
    }

    /**
     * For example, downloadId 42 is stored under "42", the same key that the long overloads of
     * remove and getByDownloadId build.
     */
    public static void add(Context context, long downloadId, LauncherInfoEntity ad) {
        add(context, String.valueOf(downloadId), ad);
    }

    public static void remove(Context context, final String storeKey) {
        final Context mContext = context.getApplicationContext();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences share = mContext.getSharedPreferences(VENDOR, Context.MODE_PRIVATE);
                    share.edit().remove(storeKey).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        mContext.getSharedPreferences(VENDOR, Context.MODE_PRIVATE).edit().clear().apply();
                    } catch (Exception ee) {
                    }
                }
            }
        };
        AsyncTaskUtils.runOnUIHandler(r);
    }

    public static void remove(Context context, long downloadId) {
        remove(context, String.valueOf(downloadId));
    }

    /**
     * Accepts any store key. Returns null when the key is absent or holds an empty string, and
     * also when parsing fails, after the file has been cleared.
     */
    public static LauncherInfoEntity getByDownloadId(Context context, String storeKey) {
        Context mContext = context.getApplicationContext();
        try {
            SharedPreferences share = mContext.getSharedPreferences(VENDOR, Context.MODE_PRIVATE);
            String v = share.getString(storeKey, null);
            if (!TextUtils.isEmpty(v)) {
                return GlobalGson.get().fromJson(v, LauncherInfoEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mContext.getSharedPreferences(VENDOR, Context.MODE_PRIVATE).edit().clear().apply();
            } catch (Exception ee) {
            }
        }
        return null;
    }

    public static LauncherInfoEntity getByDownloadId(Context context, long downloadId) {
        return getByDownloadId(context, String.valueOf(downloadId));
    }
}
