/*
 * Static helpers for the player: whether a uri is streamed, which kind of network is connected,
 * and whether the page marks a video as a preview. The three network checks share
 * getActiveNetwork, which yields null for a null context or a missing service, so each check then
 * answers false.
 */
package com.miui.videoplayer.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Network and uri checks of the player.
 */
public class AndroidUtils {

    /**
     * True for a uri that is streamed over the network (http, https, rtsp, mms, rtmp).
     */
    public static boolean isOnlineVideo(Uri uri) {
        // A uri with no scheme, such as a bare path, counts as not online.
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        // Lower-casing makes "HTTP" or "Rtsp" match as well.
        String scheme = uri.getScheme().toLowerCase();
        return scheme.equals("http") || scheme.equals("https") || scheme.equals("rtsp")
                || scheme.equals("mms") || scheme.equals("rtmp");
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkConncected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Ethernet counts as Wi-Fi here, so both allow what needs an unmetered network.
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True when the page's settings mark the video as a preview ("is_pre_video" is "1" or
     * "true").
     */
    public static boolean isPreVideo(Map<String, String> settings) {
        if (settings == null) {
            return false;
        }
        String value = settings.get("is_pre_video");
        // "1", "true" and "TRUE" match; "yes", "0" and "" do not.
        return !TextUtils.isEmpty(value) && ("1".equals(value) || "true".equalsIgnoreCase(value));
    }
}
