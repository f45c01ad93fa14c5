/*
 * Sends barrage events to two tracking calls through one shared instance. Callers pass one of the
 * event-type constants, an optional screen mode and a video id. sendBarrageStatistics builds a
 * string map and hands it first to trackMiDev under "v2_player", then, with a "type" entry added,
 * to trackBusiness.
 */
package com.miui.videoplayer.external.statistic;

import android.text.TextUtils;

import com.miui.video.common.statistics.TrackerUtils;

import java.util.HashMap;
import java.util.Map;

public class BarrageStatistics {
    public static final String VID = "video_id";
    public static final String SCREEN_MODE = "screen_mode";
    public static final String SCREEN_MODE_PORTRAIT = "mode_portrait";
    public static final String SCREEN_MODE_FULLSCREEN = "mode_fullscreen";

    /**
     * 图标打开/关闭
     */
    public static final String EVENT_TYPE_OPEN = "open_barrage";
    public static final String EVENT_TYPE_CLOSE = "close_barrage";

    /**
     * 点击图标
     */
    public static final String EVENT_TYPE_CLICK = "click_barrage";
    /**
     * 发送弹幕
     */
    public static final String EVENT_TYPE_SEND = "send_barrage";
    /**
     * 横竖屏切换
     */
    public static final String EVENT_TYPE_FULLSCREEN = "event_fullscreen";

    private BarrageStatistics() {

    }

    private static class Holder {
        /**
         * Created when Holder is first loaded, which happens on the first getInstance call.
         */
        private static volatile BarrageStatistics instance = new BarrageStatistics();
    }

    public static BarrageStatistics getInstance() {
        return Holder.instance;
    }

    public void sendBarrageStatistics(String eventType, String screenMode, String vid) {
        // An event without a type or a video id is dropped silently; an empty screen mode only
        // leaves the screen_mode key out.
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(vid)) {
            return;
        }
        Map<String, String> category = new HashMap<>();
        if (!TextUtils.isEmpty(screenMode)) {
            category.put(SCREEN_MODE, screenMode);
        }
        category.put(VID, vid);
        TrackerUtils.trackMiDev("v2_player", eventType, 1, category);
        // The same map is reused, and "type" is put only after trackMiDev has run, so the business
        // record carries the event type as a map entry while trackMiDev receives it as a separate
        // argument.
        category.put("type", eventType);
        TrackerUtils.trackBusiness(category);
    }
}
