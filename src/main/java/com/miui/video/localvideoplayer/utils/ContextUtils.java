package com.miui.video.localvideoplayer.utils;

import android.content.Context;

import com.miui.video.framework.FrameworkApplication;

/**
 * The application context for code that runs before any screen, such as static initialisers.
 */
public class ContextUtils {
    private static final ContextUtils INSTANCE = new ContextUtils();

    private ContextUtils() {
    }

    public static ContextUtils getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return FrameworkApplication.getAppContext();
    }

    public java.io.File getFilesDir() {
        return getContext().getFilesDir();
    }
}
