/*
 * Static helpers each build a HashMap of string parameters and pass it to TrackerUtils.trackMiDev
 * under the "v2_player" category, with a distinct event key per report. Play start and play end
 * share the fields filled in by playParams, then add their own. Request and speed reports use
 * their own smaller sets. The play id sits in one static field for callers to set and read.
 */
package com.miui.videoplayer.statistics;

import com.miui.video.common.statistics.TrackerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Play statistics: request of a play source, play start and end, start-up speed. Each report
 * is one tracker event of category "v2_player" carrying the current play id.
 */
public class PlayReport {
    private static final String CATEGORY = "v2_player";
    /**
     * One value for the whole process; the report methods take the play id as a parameter and do
     * not read this field.
     */
    private static String sPlayId;

    /**
     * Where a play happens.
     */
    public enum ModuleType {
        DETAIL, FULLSCREEN, BANNER
    }

    public static String getPlayId() {
        return sPlayId;
    }

    public static void setPlayId(String playId) {
        sPlayId = playId;
    }

    public static void reportVideoRequestStart(String id, String cp, String networkLevel) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("cp", cp);
        params.put("network_level", networkLevel);
        track("video_request_start", params);
    }

    public static void reportVideoRequestEnd(String id, String cp, String networkLevel, boolean success, String costTime, String error) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("cp", cp);
        params.put("network_level", networkLevel);
        // success is sent as "success" or "fail"; the error key appears only when error is
        // non-null.
        params.put("result", success ? "success" : "fail");
        params.put("cost_time", costTime);
        if (error != null) {
            params.put("error", error);
        }
        track("video_request_end", params);
    }

    public static void reportPlaySpeed(String key, String playId, Map<String, String> data) {
        Map<String, String> params = new HashMap<String, String>();
        if (data != null) {
            // The caller's map is copied, not changed; null data sends only play_id.
            params.putAll(data);
        }
        // Put after the copy, so it replaces any play_id in data: data {play_id=x} with playId y
        // sends y.
        params.put("play_id", playId);
        track(key, params);
    }

    public static void reportPlayStart(String playId, String mediaId, String episodeId, String category, String ci,
                                       String pluginName, String pluginVersion, String cp, boolean isFirstPlay,
                                       String module, String tag, String playMode) {
        Map<String, String> params = playParams(playId, mediaId, episodeId, category, ci, pluginName, pluginVersion, cp, module, tag, playMode);
        // Sent as "true" or "false".
        params.put("first_play", String.valueOf(isFirstPlay));
        track("play_start", params);
    }

    public static void reportPlayEnd(String playId, String mediaId, String episodeId, String category, String ci,
                                     String pluginName, String pluginVersion, String cp, boolean hasAd,
                                     int adCount, int adDuration, int adPlayedTime, boolean played,
                                     int playedTime, int duration, int position, long bufferTime,
                                     String module, String tag, String playMode, int... status) {
        // Numbers and flags go out as decimal or "true"/"false" strings.
        Map<String, String> params = playParams(playId, mediaId, episodeId, category, ci, pluginName, pluginVersion, cp, module, tag, playMode);
        params.put("has_ad", String.valueOf(hasAd));
        params.put("ad_count", String.valueOf(adCount));
        params.put("ad_duration", String.valueOf(adDuration));
        params.put("ad_played_time", String.valueOf(adPlayedTime));
        params.put("played", String.valueOf(played));
        params.put("played_time", String.valueOf(playedTime));
        params.put("duration", String.valueOf(duration));
        params.put("position", String.valueOf(position));
        params.put("buffer_time", String.valueOf(bufferTime));
        // Only the first status value is sent: passing 2, 7 sends status 2, and passing none
        // leaves the key out.
        if (status != null && status.length > 0) {
            params.put("status", String.valueOf(status[0]));
        }
        track("play_end", params);
    }

    private static Map<String, String> playParams(String playId, String mediaId, String episodeId, String category, String ci,
                                                  String pluginName, String pluginVersion, String cp,
                                                  String module, String tag, String playMode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("play_id", playId);
        params.put("media_id", mediaId);
        // episode_id is left out when null; the other keys are put even when their values are
        // null.
        if (episodeId != null) {
            params.put("episode_id", episodeId);
        }
        params.put("category", category);
        params.put("ci", ci);
        params.put("plugin_name", pluginName);
        params.put("plugin_version", pluginVersion);
        params.put("cp", cp);
        params.put("module", module);
        params.put("tag", tag);
        params.put("play_mode", playMode);
        return params;
    }

    private static void track(String key, Map<String, String> params) {
        // Every report goes out with the fixed value 1L.
        TrackerUtils.trackMiDev(CATEGORY, key, 1L, params);
    }
}
