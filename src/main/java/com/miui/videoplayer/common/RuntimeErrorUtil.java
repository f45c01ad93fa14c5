/*
 * Builds one-line error reports and writes them through LogUtils.e under the tag MiuiVideo-Err.
 * Each method starts with the caller's brief, adds a bracketed category (PLAY, PLUGIN, SERVER-VOD
 * or SERVER-TV), appends key:value fields and closes with "]". Any Throwable raised while building
 * or logging is caught and dropped, so reporting never throws into the caller.
 */
package com.miui.videoplayer.common;

import com.miui.video.framework.log.LogUtils;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.videoview.IVideoView;

public class RuntimeErrorUtil {
    private final static String TAG = "MiuiVideo-Err";

    /**
     * Media fields appear only for an OnlineUri, and the ad flag only with a video view. For
     * example, ("err", null, 1, 2, null) logs "err PLAY [ what:1, extra:2]".
     */
    public static void printPlayError(String errBrief, BaseUri uri, int what, int extra, IVideoView vv) {
        try {
            // A null errBrief makes this constructor throw, and the catch below then drops the
            // whole report.
            StringBuilder logBuidler = new StringBuilder(errBrief).append(" PLAY [ ");
            if (uri != null) {
                if (uri instanceof OnlineUri) {
                    OnlineUri onlineUri = (OnlineUri) uri;
                    logBuidler.append("mid:").append(onlineUri.getGroupMediaId()).append(", ");
                    logBuidler.append("vid:").append(onlineUri.getMediaId()).append(", ");
                    logBuidler.append("source:").append(onlineUri.getSource()).append(", ");
                    logBuidler.append("offline: ").append(onlineUri.getOfflineFlag()).append(", ");
                }
            }

            if (vv != null) {
                logBuidler.append("playing_ad:").append(vv.isAdsPlaying()).append(", ");
            }

            logBuidler.append("what:").append(what).append(", ");
            logBuidler.append("extra:").append(extra).append("]");
            LogUtils.e(TAG, logBuidler.toString());
        } catch (Throwable ignored){}
    }

    /**
     * Uses the same uri fields as printPlayError but without the ad state or extra. For a
     * non-online uri and what 3 it logs "brief PLUGIN [ what:3]".
     */
    public static void printPluginError(String errBrief, BaseUri uri, int what) {
        try {
            StringBuilder logBuidler = new StringBuilder(errBrief).append(" PLUGIN [ ");
            if (uri != null) {
                if (uri instanceof OnlineUri) {
                    OnlineUri onlineUri = (OnlineUri) uri;
                    logBuidler.append("mid:").append(onlineUri.getGroupMediaId()).append(", ");
                    logBuidler.append("vid:").append(onlineUri.getMediaId()).append(", ");
                    logBuidler.append("source:").append(onlineUri.getSource()).append(", ");
                    logBuidler.append("offline: ").append(onlineUri.getOfflineFlag()).append(", ");
                }
            }

            logBuidler.append("what:").append(what).append("]");
            LogUtils.e(TAG, logBuidler.toString());
        } catch (Throwable ignore) {
        }
    }

    /**
     * The strings are appended as given, and a null value shows up as "null".
     */
    public static void printServerError(String errBrief, String mid, String vid, String source, String err) {
        try {
            StringBuilder logBuidler = new StringBuilder(errBrief).append(" SERVER-VOD [ ");
            logBuidler.append("mid:").append(mid).append(", ");
            logBuidler.append("vid:").append(vid).append(", ");
            logBuidler.append("source:").append(source);
            logBuidler.append(", msg:").append(err).append("]");
            LogUtils.e(TAG, logBuidler.toString());
        } catch (Throwable ignored){}
    }

    /**
     * The times are appended as raw longs, so begin 100 and end 200 give "begin:100, end:200,
     * msg:...".
     */
    public static void printServerTVError(String errBrief, String vid, long begin, long end, String err) {
        try {
            StringBuilder logBuidler = new StringBuilder(errBrief).append(" SERVER-TV [ ");
            logBuidler.append("vid:").append(vid).append(", ");
            logBuidler.append("begin:").append(begin).append(", ");
            logBuidler.append("end:").append(end).append(", ");
            logBuidler.append("msg:").append(err).append("]");
            LogUtils.e(TAG, logBuidler.toString());
        } catch (Throwable ignored){}
    }

}
