/*
 * Records player-ad events through the tracker. Each public method builds a string map with
 * adParams, which holds the ad type and, when an ad is given, its id, cp and emc_type. It then
 * adds the event's own values and sends the map under a fixed event key. The middle-ad methods use
 * the fixed type "middle", and middleParams adds the full-screen flag. The class keeps no state
 * beyond its lazily created single instance.
 */
package com.miui.videoplayer.ads;

import android.content.Context;

import com.miui.video.common.statistics.TrackerUtils;
import com.miui.videoplayer.ads.entity.PlayerAdItemEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the player's ads: requests, views, clicks, timers and the middle ad's download
 * states. Every event goes to the tracker under category "v2_player_ad".
 */
public class PlayerAdStatistics {
    private static final String CATEGORY = "v2_player_ad";
    /**
     * volatile together with the double check in getInstance makes sure other threads see the
     * instance only once it is fully built.
     */
    private static volatile PlayerAdStatistics sInstance;

    private PlayerAdStatistics() {
    }

    /**
     * The context is not kept; every caller shares the same instance.
     */
    public static PlayerAdStatistics getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PlayerAdStatistics.class) {
                if (sInstance == null) {
                    sInstance = new PlayerAdStatistics();
                }
            }
        }
        return sInstance;
    }

    /**
     * The ad fields are added only for a non-null ad, so events without an ad carry just "type"
     * plus their own keys.
     */
    private static Map<String, String> adParams(String type, PlayerAdItemEntity ad) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        if (ad != null) {
            params.put("ad_id", ad.getId());
            params.put("cp", ad.getCp());
            params.put("emc_type", ad.getEmc_type());
        }
        return params;
    }

    private static void track(String key, Map<String, String> params) {
        // Each event is counted once, with the category fixed for every event of this class.
        TrackerUtils.trackMiDev(CATEGORY, key, 1L, params);
    }

    /**
     * The request has no ad item, so cp comes from the caller instead of from the ad.
     */
    public void logPlayAdReq(String type, String result, long spendTime, String cp, boolean offline) {
        Map<String, String> params = adParams(type, null);
        params.put("result", result);
        params.put("spend_time", String.valueOf(spendTime));
        params.put("cp", cp);
        params.put("offline", String.valueOf(offline));
        track("ad_request", params);
    }

    public void logPlayerAdInfo(String type, Map<String, String> infos) {
        Map<String, String> params = adParams(type, null);
        if (infos != null) {
            // Keys in infos are added after "type", so an infos entry named "type" replaces the
            // given type.
            params.putAll(infos);
        }
        track("ad_info", params);
    }

    public void logPlayerAdView(String type, PlayerAdItemEntity ad) {
        track("ad_view", adParams(type, ad));
    }

    public void logPlayerAdVideoStart(String type, PlayerAdItemEntity ad) {
        track("ad_video_start", adParams(type, ad));
    }

    public void logPlayerAdFinished(String type, PlayerAdItemEntity ad) {
        track("ad_finished", adParams(type, ad));
    }

    public void logPlayerAdTimer(String type, PlayerAdItemEntity ad, int second) {
        Map<String, String> params = adParams(type, ad);
        // The second is stored as text, e.g. 3 becomes "3".
        params.put("time", String.valueOf(second));
        track("ad_timer", params);
    }

    public void logPlayerAdSkip(String type, PlayerAdItemEntity ad, int second) {
        Map<String, String> params = adParams(type, ad);
        params.put("time", String.valueOf(second));
        track("ad_skip", params);
    }

    public void logPlayAdClickSound(String type, boolean soundOn) {
        Map<String, String> params = adParams(type, null);
        params.put("sound_on", String.valueOf(soundOn));
        track("ad_sound", params);
    }

    /**
     * The play position at the tap, in whatever unit the caller passes (AdsContainer passes the
     * video view's current position).
     */
    public void logPlayerAdClick(String type, PlayerAdItemEntity ad, int playPosition) {
        Map<String, String> params = adParams(type, ad);
        params.put("position", String.valueOf(playPosition));
        track("ad_click", params);
    }

    public void logPlayerAdInNewSession(String type, PlayerAdItemEntity ad, int playPosition) {
        Map<String, String> params = adParams(type, ad);
        params.put("position", String.valueOf(playPosition));
        track("ad_new_session", params);
    }

    /**
     * Shared by the middle-ad view, finished, close and click events; the flag is stored as "true"
     * or "false".
     */
    private static Map<String, String> middleParams(PlayerAdItemEntity ad, boolean fullScreen) {
        Map<String, String> params = adParams("middle", ad);
        params.put("full_screen", String.valueOf(fullScreen));
        return params;
    }

    public void logPlayerMiddleAdView(PlayerAdItemEntity ad, boolean fullScreen) {
        track("middle_ad_view", middleParams(ad, fullScreen));
    }

    public void logPlayerMiddleAdFinished(PlayerAdItemEntity ad, boolean fullScreen) {
        track("middle_ad_finished", middleParams(ad, fullScreen));
    }

    public void logPlayerMiddleAdClose(PlayerAdItemEntity ad, boolean fullScreen) {
        track("middle_ad_close", middleParams(ad, fullScreen));
    }

    public void logPlayerMiddleAdClick(PlayerAdItemEntity ad, boolean fullScreen) {
        track("middle_ad_click", middleParams(ad, fullScreen));
    }

    public void logPlayerMiddleAdRequest(PlayerAdItemEntity ad) {
        track("middle_ad_request", adParams("middle", ad));
    }

    /**
     * The state number is sent as it is, with no meaning attached here.
     */
    public void logPlayerMiddleAdState(PlayerAdItemEntity ad, int state) {
        Map<String, String> params = adParams("middle", ad);
        params.put("state", String.valueOf(state));
        track("middle_ad_state", params);
    }

    public void logPlayerMiddleAdDownloadStart(PlayerAdItemEntity ad) {
        track("middle_ad_download_start", adParams("middle", ad));
    }

    public void logPlayerMiddleAdDownloadFinished(PlayerAdItemEntity ad) {
        track("middle_ad_download_finished", adParams("middle", ad));
    }

    public void logPlayerMiddleAdZipStart(PlayerAdItemEntity ad) {
        track("middle_ad_zip_start", adParams("middle", ad));
    }

    public void logPlayerMiddleAdZipFinished(PlayerAdItemEntity ad) {
        track("middle_ad_zip_finished", adParams("middle", ad));
    }
}
