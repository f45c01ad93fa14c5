/*
 * Gives the full screen size in pixels from one shared instance; each width or height call
 * measures the display again, so the values follow rotation.
 */
package com.miui.video.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Size of the whole screen in pixels for the current orientation, read on each call.
 */
public class DisplayInformationFetcher {

    private static DisplayInformationFetcher sInstance;

    private final Context mContext;

    private DisplayInformationFetcher(Context context) {
        // The application context is kept so that the shared instance keeps no activity alive.
        // Only the first caller's context is used.
        mContext = context.getApplicationContext();
    }

    public static synchronized DisplayInformationFetcher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DisplayInformationFetcher(context);
        }
        return sInstance;
    }

    public int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    private DisplayMetrics getMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Real metrics include the system bars, unlike the resource metrics used as the
            // fallback.
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm.setTo(mContext.getResources().getDisplayMetrics());
        }
        return dm;
    }
}
