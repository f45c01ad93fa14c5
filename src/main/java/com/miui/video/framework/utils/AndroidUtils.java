package com.miui.video.framework.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.miui.video.localvideoplayer.utils.SystemUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and media helpers for the players and web pages.
 */
public class AndroidUtils {
    private static final String LOOPBACK = "127.0.0.1";

    public static String getAppVersion(Context context) {
        return AppUtils.getAppVersionName(context);
    }

    public static boolean isNightMode(Context context) {
        return null != context && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The window's brightness 0..1, or a negative value when it follows the system. */
    public static float getActivityBrightness(Activity activity) {
        return SystemUtils.getActivityBrightness(activity);
    }

    /** The system brightness setting, 0 when it cannot be read. */
    public static int getSystemBrightness(Context context) {
        return SystemUtils.getSystemBrightness(context);
    }

    /** The largest value of the system brightness setting. */
    public static int getMaxBrightness(Resources resources) {
        int id = resources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
        int max = id > 0 ? resources.getInteger(id) : 0;
        return max > 0 ? max : 255;
    }

    public static boolean isMMSVideo(Uri uri) {
        return SystemUtils.isMMSVideo(uri);
    }

    public static boolean isRtspVideo(Uri uri) {
        return null != uri && "rtsp".equalsIgnoreCase(uri.getScheme());
    }

    /** Streamed from the network: http(s), rtsp or mms. */
    public static boolean isOnlineVideo(Uri uri) {
        if (null == uri || null == uri.getScheme()) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase();
        return "http".equals(scheme) || "https".equals(scheme) || "rtsp".equals(scheme) || "mms".equals(scheme) || isMMSVideo(uri);
    }

    /** This device's first IPv4 address that is not loopback, else the loopback address. */
    public static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface to read
        }
        return LOOPBACK;
    }

    /** The file path of a file: or content: uri, or null when it has none. */
    public static String getRealFilePathFromContentUri(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        if (null == scheme || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) || null == context) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // not a media uri
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }
}
