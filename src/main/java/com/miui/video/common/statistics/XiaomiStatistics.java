/*
 * Defines the string names used when reporting statistics: event categories, event keys, parameter
 * names and values, plus V3 names grouped in nested interfaces. It also holds the initialed flag
 * that UIStatistics.init sets and that every UIStatistics method checks. Callers build a
 * StatisticsEntity by chaining append calls, then pass it to reportStatistics, which hands its map
 * to TrackerUtils as a business event and as a MiDev event. Apart from that flag, no state lives
 * here between reports; each entity owns its own map.
 */
package com.miui.video.common.statistics;

import android.content.Context;

import com.miui.video.common.internal.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class XiaomiStatistics {
    /**
     * Category names for reported events. All carry a v2_ prefix except CAT_SPEED and
     * CAT_WORKMANAGER_JOB.
     */
    public static final String CAT_FEED = "v2_feed";
    public static final String CAT_PLAYER = "v2_player";
    public static final String CAT_UI = "v2_ui";
    public static final String CAT_SPEED = "speed";//测速上报
    public static final String CAT_ONLINE_SERVER = "v2_online_server";
    public static final String CAT_DETAIL = "v2_detail";
    public static final String CAT_APP_INSTALL = "v2_app_install";
    public static final String CAT_OFFLINE = "v2_offline";
    public static final String CAT_LOCAL_PLAY = "v2_local_play";
    public static final String CAT_COMMENT = "v2_comment";
    public static final String CAT_USER = "v2_user";
    public static final String CAT_AD = "v2_ad";
    public static final String CAT_VIP = "v2_vip";
    public static final String CAT_SPLASH = "v2_splash";
    public static final String CAT_ABTEST = "v2_abtest";
    public static final String CAT_WORKMANAGER_JOB = "workmanager_job";
    /**
     * Parameter names. MAP_EPISODE_TYPE and MAP_TYPE are both "type", so if both are appended to
     * one StatisticsEntity only one entry remains: append(MAP_EPISODE_TYPE, "a") then
     * append(MAP_TYPE, "b") leaves type mapped to "b".
     */
    public static final String MAP_VIDEO_ID = "video_id";
    public static final String MAP_MESSAGE_ID = "message_id";
    public static final String MAP_MESSAGE_INFO_ID = "message_info_id";
    public static final String MAP_INSTALL_STATE = "install_state";
    public static final String MAP_DOWNLOAD_STATE = "download_state";
    public static final String MAP_MARKET_STATE = "market_state";
    public static final String MAP_APPUPDATE_TYPE = "appupdate_type";
    public static final String MAP_CATEGORY = "category";
    public static final String MAP_EPISODE_TYPE = "type";
    public static final String MAP_SILENCE = "silence";
    public static final String MAP_PLUGIN_ID = "plugin_id";
    public static final String MAP_VERSION_CODE = "version_code";
    public static final String MAP_TYPE = "type";
    public static final String MAP_CLICK = "click";
    public static final String MAP_PAGE = "page";
    public static final String MAP_GLOBAL_SERVICE = "use_global_service";
    public static final String MAP_VIDEO_EPISODE_NAME = "video_episode_name";
    public static final String MAP_SINGLE = "single";
    public static final String KEY_CONTROLLER = "online_controller";

    /**
     * Event keys for the app update steps, all starting with appupdate.
     */
    public static final String KEY_APPUPDATE = "appupdate";
    public static final String KEY_APPUPDATE_MARKET = "appupdate_market";
    public static final String KEY_APPUPDATE_USER = "appupdate_user";
    public static final String KEY_APPUPDATE_DOWNLOAD = "appupdate_download";
    public static final String KEY_APPUPDATE_INSTALL = "appupdate_install";
    /**
     * Read from AppConfig.APPLICATION_ID rather than written as a literal, so it always follows
     * that value.
     */
    public static final String PACKAGE_NAME_MIUI_VIDEO = AppConfig.APPLICATION_ID;


    public static final String KEY_MM_PLUGIN_INSTALL = "mm_plugin_install";
    public static final String KEY_PLUGIN_BACKGROUND_DOWNLOAD = "plugin_background_download";

    /**
     * The short and topic keys below come in parallel pairs, such as video_short_download and
     * video_topic_download, so each action is reported under a separate key for each kind of
     * video.
     */
    public static final String KEY_VIDEO_CLICK_CP_SELECTOR = "video_click_cp_selector";
    public static final String KEY_VIDEO_CHOICE = "video_choice";
    public static final String KEY_VIDEO_DOWNLOAD = "video_download";
    public static final String KEY_VIDEO_DOWNLOAD_CLARITY = "video_download_clarity";
    public static final String KEY_VIDEO_SHORT_DOWNLOAD = "video_short_download";
    public static final String KEY_VIDEO_SHORT_SHARE_CLICK = "video_short_share_click";
    public static final String KEY_VIDEO_SHORT_SHOW_MORE_OPERATION = "video_short_show_more_operation";


    public static final String KEY_VIDEO_TOPIC_DOWNLOAD = "video_topic_download";
    public static final String KEY_VIDEO_TOPIC_SHARE_CLICK = "video_topic_share_click";
    public static final String KEY_VIDEO_TOPIC_CLICK_COLLECT = "video_topic_click_collect";
    public static final String KEY_VIDEO_SHORT_CLICK_COLLECT = "video_short_click_collect";
    public static final String KEY_VIDEO_TOPIC_SHOW_MORE_OPERATION = "video_topic_show_more_operation";
    public static final String KEY_VIDEO_TOPIC_SCROLL_SWITCH = "video_topic_scroll_switch";

    //群控埋点
    public static final String KEY_MESSAGE_CLOSE = "message_close";
    public static final String KEY_MESSAGE_SHOW = "message_show";
    public static final String KEY_MESSAGE_CLICKED = "message_clicked";

    //多屏直播
    public static final String KEY_LIVETV_FAVOR = "key_livetv_favor";
    public static final String KEY_LIVETV_AREA = "key_livetv_area";
    public static final String KEY_LIVETV_CHOICE_CHANNEL = "key_livetv_choice_channel";
    public static final String KEY_LIVETV_DATE = "key_livetv_date";

    /*关闭通知、显示通知*/
    public static final String KEY_CLOSE_NOTIFICATION_OFFLINE_TO_ONLINE = "key_close_notification_offline_to_online";
    public static final String KEY_SHOW_NOTIFICATION_OFFLINE_TO_ONLINE = "key_show_notification_offline_to_online";

    public static final String KEY_OPERATE_NOTIFICATION_OFFLINE_TO_ONLINE_SETTING = "key_operate_notification_offline_to_online_setting";

    /**
     * These two are plain literals. UIStatistics.init takes its channel from AppConfig.getChannel,
     * not from them.
     */
    public static final String CHANNEL = "miphone";
    public static final String MiMarket_CHANNEL = "mimarket-v5";

    public static final String KEY_VIDEO_CLICK_COMMENT = "video_click_comment";
    public static final String KEY_VIDEO_CLICK_SUMMARY = "video_click_summary";

    /**
     * Growth task keys are camelCase strings, unlike the lowercase underscore values around them.
     * What is reported is the string value, not the constant's name.
     */
    public static final String KEY_GROWTH_TASK_PROCESS_BAR_SHOW = "growthTaskProcessBarShow";
    public static final String KEY_GROWTH_TASK_PROCESS_BAR_CLOSE = "growthTaskProcessBarClose";
    public static final String KEY_GROWTH_TASK_PROCESS_BAR_CLICK_TO_TASK_LIST = "growthTaskProcessBarClickToTaskList";
    public static final String KEY_GROWTH_TASK_PROCESS_BAR_CLICK_TO_GET_REWARD = "growthTaskProcessBarClickToGetReward";
    public static final String KEY_GROWTH_TASK_PROCESS_BAR_CLICK_TO_LOGIN = "growthTaskProcessBarClickToLogin";
    public static final String KEY_GROWTH_TASK_PROCESS_BAR_CLICK_TO_LOGIN_SUCCESS = "growthTaskProcessBarClickToLoginSuccess";
    public static final String KEY_VIDEO_CLICK_SHOW_ALL = "video_click_show_all";
    public static final String KEY_VIDEO_CLICK_COLLECT = "video_click_collect";
    public static final String KEY_VIDEO_CLICK_SHOW_ALL_COMMENT = "video_click_show_all_comment";
    public static final String KEY_VIDEO_CLICK_SHOW_ALL_EPISODE = "video_click_show_all_episode";
    public static final String KEY_VIDEO_NO_SIGNAL = "tv_no_signal";
    /**
     * The value ends in attract_view, not attract_flow; the string as written is what is reported.
     */
    public static final String KEY_VIEW_ATTRACT_FLOW = "key_view_attract_view";
    public static final String KEY_LONG_VIDEO_COMMENT = "show_long_video_comment";

    public static final String KEY_VIDEO_COLLECTION_LIST_OPEN = "video_collection_list_open";
    public static final String KEY_VIDEO_COLLECTION_LIST_CLOSE = "video_collection_list_close";

    public static final String KEY_FULLSCREEN_GET_MONEY_VIEW_SHOW = "get_money_view_show";
    public static final String KEY_GLOBAL_SERVICE = "key_global_service";

    /**
     * Speed keys for the player. CAT_SPEED above is a separate category string, "speed", and is
     * not tied to these keys.
     */
    public static final String KEY_CHANGE_SPEED_CLICK = "change_speed_click";
    public static final String KEY_SPEED_ENTRANCE_CLICK = "speed_entrance_click";

    public static final String KEY_CLICK_TV_RESOLUTION = "tv_resolution";
    public static final String KEY_CLICK_TV_PROGRAM_MENU = "tv_program_menu";
    public static final String KEY_CLICK_TV_SETTING = "tv_setting";
    public static final String KEY_CLICK_TV_SELECT_CHANNEL = "tv_select_channel";

    /**
     * Vertical player keys share the key_vertical_ prefix. KEY_VERTICAL_VIDEO_HIDE_CLICK maps to
     * key_vertical_hide_click, without "video".
     */
    public static final String KEY_VERTICAL_VIDEO_STATUS_CLICK = "key_vertical_video_status_click";
    public static final String KEY_VERTICAL_SPEED_CLICK = "key_vertical_speed_click";
    public static final String KEY_VERTICAL_VIDEO_CAST_SCREEN = "key_vertical_video_cast_screen";
    public static final String KEY_VERTICAL_RESOLUTION_CLICK = "key_vertical_resolution_click";
    public static final String KEY_VERTICAL_VIDEO_HIDE_CLICK = "key_vertical_hide_click";
    public static final String KEY_VERTICAL_BACK_CLICK = "key_vertical_back_click";
    public static final String KEY_VERTICAL_PIP_CLICK = "key_vertical_pip_click";
    public static final String KEY_VERTICAL_SETTING_CLICK = "key_vertical_setting_click";
    public static final String KEY_VERTICAL_START_PLAY_CLICK = "key_vertical_start_play_click";
    public static final String KEY_VERTICAL_STOP_PLAY_CLICK = "key_vertical_stop_play_click";
    public static final String KEY_VERTICAL_EXIT_CLICK = "key_vertical_exit_click";
    public static final String KEY_VERTICAL_FULLSCREEN_CLICK = "key_vertical_fullscreen_click";

    /**
     * Gate shared with UIStatistics: init sets it to true after its setup, and each UIStatistics
     * method returns early while it is false. Nothing in this file sets it back. Being public and
     * not final, any code can overwrite it, which would switch all UIStatistics page calls off or
     * on.
     */
    public static boolean initialed = false;


    /**
     * Fields of a nested interface are implicitly public, static and final, so V3Cat, V3Key,
     * V3Value and V3Param group constants for categories, keys, values and parameter names.
     */
    public interface V3Cat {
        String V3_VIEW = "v3_view";
        String V3_CLICK = "v3_click";
        String V3_EVENT = "v3_event";
    }

    public interface V3Key {
        String OPERATION_SHOW = "operation_show";
        String OPERATION_CLICK = "operation_click";
    }

    public interface V3Value {
        String V3 = "V3";
        String CLOUD_VIEW = "cloud.view";
        String CLOUD_CLICK = "cloud.click";
        String O2O_VIEW = "o2o.view";
        String O2O_CLICK = "o2o.click";
    }

    /**
     * TYPE is also "type", the same string as MAP_TYPE and MAP_EPISODE_TYPE, so in one map it
     * collides with them.
     */
    public interface V3Param {
        String DID = "did";
        String CV = "cv";
        String EVENT_KEY = "event_key";
        String CAT = "cat";
        String TYPE = "type";
        String FROM_PAGE = "from_page";
        String TARGET = "target";
        String AT = "at";
        String COMMON_PARAMS = "common_params";
        String FROM_REF = "from_ref";
        String STATVER = "statver";
    }

    /**
     * Int codes with the distinct values 1, 2 and 3, unlike the string values that follow.
     */
    public static final int TYPE_FORCE = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_BACKGROUND = 3;


    /**
     * Upper-case values for download, install and click steps. Each is reported exactly as its
     * literal, including DOWNLAOD and MARKET_UNKNOW.
     */
    public static final String VALUE_ADD_DOWNLOAD = "ADD_DOWNLOAD";
    public static final String VALUE_INSTALL = "INSTALL";
    public static final String VALUE_INSTALL_BACKGROUND = "INSTALL_BACKGROUND";
    public static final String VALUE_INSTALL_POWER = "INSTALL_POWER";
    public static final String VALUE_INSTALL_NOTIFY = "INSTALL_NOTIFY";
    public static final String VALUE_DOWNLOAD_ERROR = "DOWNLOAD_ERROR";
    public static final String VALUE_DOWNLOAD_FINISHED = "DOWNLOAD_FINISHED";
    public static final String VALUE_CLEAR_CACHE = "CLEAR_CACHE";
    public static final String VALUE_LIST = "LIST";
    public static final String VALUE_GRID = "GRID";
    public static final String VALUE_DOWNLAOD = "DOWNLAOD";
    public static final String VALUE_CLICK_OK = "CLICK_OK";
    public static final String VALUE_CLICK_UPDATE = "CLICK_UPDATE";
    public static final String VALUE_CLICK_CANCEL = "CLICK_CANCEL";
    public static final String VALUE_CLICK_BACKGROUND = "CLICK_BACKGROUND";
    public static final String VALUE_MARKET_UNKNOW = "MARKET_UNKNOW";
    /**
     * Player control values in mixed case, such as Controller_Next and Enter_fullscreen. Their
     * case differs from the upper-case values above.
     */
    public static final String VALUE_NEXT = "Controller_Next";
    public static final String VALUE_PAUSE = "Controller_Pause";
    public static final String VALUE_PLAY = "Controller_Play";
    public static final String VALUE_SCREEN_LOCK = "Screen_lock";
    public static final String VALUE_ENTRT_FULLSCREEN = "Enter_fullscreen";
    public static final String VALUE_EXIT_FULLSCREEN = "Exit_fullscreen";
    public static final String VALUE_FORCED_FULLSCREEN = "Forced_Fullscreen";
    public static final String VALUE_FULLSCREEN_BACK = "Fullscreen_back";
    public static final String VALUE_SCREENSHOT = "Screenshot";
    public static final String VALUE_EPISODE = "Episode";
    public static final String VALUE_EPISODE_SIDE = "Episode_Side";
    public static final String VALUE_RESOLUTION = "Resolution";
    public static final String VALUE_AUDIO_EFFECTS = "Audio_Effects";
    public static final String VALUE_SETTING = "Setting";
    public static final String VALUE_AIRKAN = "Airkan";
    public static final String VALUE_OPEN_GLO_S = "Open_global_service";
    public static final String VALUE_GOTO_GLO_S = "Goto_global_service";

    //stream的类型
    public static final String STREAM = "stream";

    /**
     * The context is only used as a gate: when it is null, nothing is reported and no error is
     * raised. When it is non-null, statisticsEntity must not be null, because getData is called on
     * it. The business tracker receives a copy of the map and the MiDev tracker the map itself. The business tracker runs first, then the
     * MiDev tracker, which gets key, eventName and a count of 1 per call.
     */
    public static void reportStatistics(Context context, String key, String eventName, StatisticsEntity statisticsEntity) {
        if (context != null) {
            // getData returns the live map. The business copy holds the entries as they are at
            // this moment, while the MiDev call gets the map itself, which any later append on
            // this entity changes.
            TrackerUtils.trackBusiness(new HashMap<>(statisticsEntity.getData()));
            TrackerUtils.trackMiDev(key, eventName, 1, statisticsEntity.getData());
        }
    }

    /**
     * Builder around a HashMap from parameter name to value. Each instance creates its own map, so
     * getData never returns null, and entries come back in no fixed order.
     */
    public static class StatisticsEntity {
        private Map<String, String> data = new HashMap<>();

        /**
         * Returns this so calls can chain. For example, append("a", "1").append("a", "2") leaves
         * one entry, a mapped to 2, because put replaces an existing key. HashMap accepts null
         * keys and values, so neither is rejected.
         */
        public StatisticsEntity append(String p, String v) {
            data.put(p, v);
            return this;
        }

        /**
         * Returns the internal map itself, not a copy. Changes a caller makes to it change this
         * entity, and reportStatistics reads this same map twice.
         */
        public Map<String, String> getData() {
            return data;
        }


    }


}
