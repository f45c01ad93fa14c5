/*
 * Wraps the Android settings and window calls the local player uses. It reads system brightness
 * and the rotation lock from Settings.System, and reads or writes the activity window's own
 * brightness. It adds full-screen and keep-screen-on flags, optionally with showing over the lock
 * screen. Two URI helpers detect an "mms" host and extract a short file extension. Brightness uses
 * two scales: the system int is returned as read, while the window takes a 0 to 1 float, so
 * setActivityBrightness divides by 255.
 */
package com.miui.video.localvideoplayer.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

public class SystemUtils {

    public static int getSystemBrightness(Context context) {
        // Stays 0 when the setting is missing, so callers cannot tell that case from a real zero.
        int systemBrightness = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            systemBrightness = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    public static float getActivityBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A negative value (BRIGHTNESS_OVERRIDE_NONE, -1) means the window follows the system
        // brightness.
        return lp.screenBrightness;
    }

    public static void setActivityBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Float division maps the int onto the window scale, for example 128 gives about 0.502 and
        // 255 gives 1.0.
        lp.screenBrightness = brightness / 255.0f;
        // The attributes must be set back on the window for the change to apply.
        activity.getWindow().setAttributes(lp);
    }

    public static boolean isSystemRotationLocked(Context context) {
        // ACCELEROMETER_ROTATION is 0 when auto-rotate is off, and a missing setting also defaults
        // to 0, which counts as locked.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    public static void setLockWindowFlags(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void setWindowFlags(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static boolean isMMSVideo(Uri uri) {
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        // The host is compared ignoring case, so "MMS" also matches.
        if ((host != null) && (host.equalsIgnoreCase("mms"))) {
            return true;
        }
        return false;
    }

    public static String getExtensionNameFromUrl(String uri_string) {
        // "@null" is returned for null or empty input and whenever no usable extension follows a
        // dot.
        String localMediaExtension = "@null";
        if (TextUtils.isEmpty(uri_string)) {
            return localMediaExtension;
        }
        int slash_index = uri_string.lastIndexOf("/");
        if (slash_index < 0) {
            slash_index = 0;
        }
        // Only the text from the last slash on is searched, so dots in folder names are ignored.
        // For "/sdcard/a.b/movie.mp4", the slash is at 11 and the dot at 11+6=17, which gives
        // "mp4".
        int dot_index = uri_string.substring(slash_index).lastIndexOf(".");
        // A trailing dot, as in "video.", puts the dot on the last character, so the result stays
        // "@null".
        if ((dot_index >= 0) && (slash_index + dot_index < uri_string.length() - 1)) {
            localMediaExtension = uri_string.substring(slash_index + dot_index + 1);
        }
        // Extensions longer than 10 characters, for example one of 11 letters, are replaced by
        // "@long_ext".
        if ((localMediaExtension != null) && (localMediaExtension.length() > 10)) {
            localMediaExtension = "@long_ext";
        }
        return localMediaExtension;
    }
}
