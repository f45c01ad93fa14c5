/*
 * Reports speed-control taps for online and local playback. Each method checks whether the app is
 * full screen to choose "full" or "portrait". It then puts a button id, that position, one video
 * detail and the type into a map. The map is sent twice: a copy to the business tracker and the
 * original as a MiDev event under "v2_player". The type picks the event name: TYPE_CHANGE_SPEED
 * gives "change_speed_click", and any other value, null included, gives "speed_entrance_click". A
 * null context sends nothing, and any exception while building or sending is caught and ignored,
 * so callers never see it.
 */
package com.miui.video.localvideoplayer.utils;

import android.content.Context;

import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.framework.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class SpeedStatisticsUtil {
    /*入口类型*/
    public static final String TYPE_SPEED_ENTERANCE = "speed_enterance";
    public static final String TYPE_CHANGE_SPEED = "speed_change";
    /*入口显示位置*/
    public static final String POSITION_FULL_SCREEN = "full";
    public static final String POSITION_PORTRAIT_SCREEN = "portrait";
    public static final String ID_LOCAL_VIDEO = "local_video";
    public static final String ID_ONLINE_VIDEO = "online_video";

    /**
     * 在线视频：入口点击，改变播放速度点击
     * @param videoId 视频id
     * @param type 入口类型
     */
    public static void reportOnlineEvent(Context context, String buttonId, String videoId, String type) {
        if (context != null) {
            try {
                String eventName;
                String showPosition;
                // 全屏=full 小屏=portrait
                if(AppUtils.isFullScreen(context.getApplicationContext(), null)) {
                    showPosition = POSITION_FULL_SCREEN;
                } else {
                    showPosition = POSITION_PORTRAIT_SCREEN;
                }

                Map<String, String> data = new HashMap<>();
                data.put("online_button_id", buttonId);
                data.put("show_position", showPosition);
                data.put("videoId", videoId);
                data.put("type", type);

                // 视频id videoId
                // 区分点击入口 type

                eventName = "speed_entrance_click";
                // equals is called on the constant, so a null type gives the default name instead
                // of throwing.
                if(TYPE_CHANGE_SPEED.equals(type)) {
                    eventName = "change_speed_click";
                }
                // The business tracker gets a copy, so its common keys stay out of the MiDev map.
                TrackerUtils.trackBusiness(new HashMap<>(data));
                TrackerUtils.trackMiDev("v2_player", eventName, 1L, data);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 本地视频：入口点击，改变播放速度点击
     * @param buttonId 入口icon点击
     * @param videoDuration 视频时长
     * @param type 入口类型
     */
    public static void reportLocalEvent(Context context, String buttonId, int videoDuration, String type) {
        if (context != null) {
            try {
                String eventName;
                String showPosition;
                if(AppUtils.isFullScreen(context.getApplicationContext(), null)) {
                    showPosition = POSITION_FULL_SCREEN;
                } else {
                    showPosition = POSITION_PORTRAIT_SCREEN;
                }

                Map<String, String> data = new HashMap<>();
                data.put("local_button_id", buttonId);
                data.put("show_position", showPosition);
                // The duration is sent as a plain decimal string, for example 125 becomes "125".
                data.put("videoDuration", String.valueOf(videoDuration));
                data.put("type", type);

                // Here the copy goes out before the event name is chosen. The map is not changed
                // in between, so the result matches reportOnlineEvent.
                TrackerUtils.trackBusiness(new HashMap<>(data));

                eventName = "speed_entrance_click";
                if(TYPE_CHANGE_SPEED.equals(type)) {
                    eventName = "change_speed_click";
                }
                TrackerUtils.trackMiDev("v2_player", eventName, 1L, data);
            } catch (Exception e) {
            }
        }
    }
}
