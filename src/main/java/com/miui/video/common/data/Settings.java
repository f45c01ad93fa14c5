/*
 * Static facade over a key-value settings store reached through VideoDataORM: each getter reads
 * one key with its own default, and each setter writes booleans as "1"/"0" and numbers as decimal
 * strings, so a getter sees a setter's value through the same key constant. A few answers also
 * depend on an AppMagicConfig flag, on a value held by the host process through
 * PluginsCommunicationUtils, or on an in-memory acceptance flag that is never written to the
 * store. Open ids and access tokens are kept as one JSON array of SdkInfo records under
 * KEY_OPENID_TOKEN_LIST; addOpenidAndToken rewrites that array and getSdkInfo scans it for the
 * getOpenid and getAccessToken overloads.
 */
package com.miui.video.common.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.PluginsCommunicationUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class Settings {

    public static final String KEY_CLEAR_LOG_DAY = "key_clear_log_day";

    public static final String KEY_CMCC_APP_FIRST_LAUNCH = "key_cmcc_app_first_launch_time";
    public static final String KEY_START_TIME = "start-time";
    public static final String KEY_APP_TYPE = "key_application_type";

    public static final String KEY_SHOW_FIRST_ADS = "show_first_ads";

    public static final boolean default_debug_mode = false;

    public static final boolean default_show_first_ads = true;

    public static final String KEY_PLAY_BY_CELL_NETWORK = "play_by_cell_network";
    public static final String KEY_MI_PUSH_ON = "mi_push_on";
    public static final String KEY_CELL_NETWORK_OFFLINE_HINT = "cell_network_offline_hint";
    public static final String KEY_AUTO_CHANGE_RESOLUTION = "auto_change_resolution ";
    public static final String KEY_LAST_VIDEO_RESOLUTION = "last_video_resolution";
    public static final String KEY_VIDEO_WINDOW_MODE = "video_window_mode";
    public static final String KEY_ENABLE_ON_CMCC = "enable_cmcc_version";
    public static final String KEY_IS_SHOW_SOURCE_SELECT = "isShowSourceSelect";
    public static final String KEY_IS_SHOW_SOURCE_AD = "isShowSourceAD";
    public static final String KEY_AB_TEST_ID = "ab_test_id";
    public static final String KEY_AB_TEST_KEY = "ab_test_key";
    public static final String KEY_EMC_CHANGE_TIMER = "emc_change_timer";
    public static final String KEY_EMC_CHANGE_ON_EVENT = "emc_change_on_event";
    public static final String KEY_SKIP_PLAY_TIME = "skip_play_time";
    public static final String KEY_ONLINE_SERVER_ON = "online_server_on";
    public static final String KEY_LAST_PLAY_ONLINE_VIDEO_TIME = "key_last_play_online";

    public static final String KEY_MIN_DURATION_NO_ONLINE_VIDEO = "notice_duration";
    public static final String KEY_ONE_TIME_ACCEPT = "one_time_accept";
    public static final String KEY_LAST_DEVICE_ID = "last_valid_device_id";
    public static final String KEY_ALERT_NETWORK = "alert_network";

    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_DEVICE_ID_MD5 = "device_id_md5";
    public static final String KEY_ALERT_LOCAL_CTA = "alert_local_cta";

    public static final String KEY_BOOT_AD_INTERVAL = "boot_ad_interval";

    public static final String KEY_NOTIFICATION_OFFLINE_TO_ONLINE = "notification_offline_to_online";

    public static final String ESET = "eset";

    public static final String KEY_CODEC_DISABLE_CODEC_NAME = "disable-codec-name";
    public static final String KEY_CODEC_LEVEL = "codec-level";

    public static final String KEY_OPENID_TOKEN_LIST = "openid_token_list";
    public static final String KEY_SERVER_ON_MODIFY = "key_server_on_modify";


    public static final int AJAX_EVENT_ON_VIDEOCHANGED = 1;
    /**
     * Held only in this static field and never written to the store, so it is false again after
     * every process start until setOneTimeAccept runs.
     */
    public static boolean sOneTimeAcceptDeclaration = false;

    public static final String BANNED_MEDIA_TYPE = "banned_media";


    public static final String ENABLE_SWITCH_SOURCE_ON_AD = "ENABLE_SWITCH_SOURCE_ON_AD";
    public static final String ENABLE_OFFLINE_ADS = "ENABLE_OFFLINE_ADS";

    public static final String debug_mode = "debug_mode";
    public static final String CTA_TOAST_COUNT = "CTA_TOAST_COUNT";
    public static final String CTA_RECENT_TOAST_TIME = "CTA_RECENT_TOAST_TIME";

    public static final String ENABLE_GLOBAL_SERVICE = "enable_global_service";

    public static final String CHARGING_WIFI_MODE = "charging_wifi_mode";

    public static String _op_value;

    public static boolean enabledAds(Context context) {
        // Ads are on if either key is true; since show_first_ads defaults to true, ads stay on
        // until that key is explicitly stored as "0" and debug mode is off.
        return VideoDataORM.getSettingBooleanValue(context, debug_mode, default_debug_mode)
                || VideoDataORM.getSettingBooleanValue(context, KEY_SHOW_FIRST_ADS, default_show_first_ads);
    }

    public static boolean allowPlayByCellular(Context context) {
        return VideoDataORM.getSettingBooleanValue(context, KEY_PLAY_BY_CELL_NETWORK, false);
    }

    public static boolean isMiPushOn(Context context) {
        return VideoDataORM.getSettingBooleanValue(context, KEY_MI_PUSH_ON, true);
    }

    public static boolean isFollowPushOn(Context context) {
        return false;
    }

    public static boolean isEnabledOnCMCC(Context context) {
        return VideoDataORM.getSettingBooleanValue(context, KEY_ENABLE_ON_CMCC, false);
    }

    public static boolean isUserDeclarationAccepted(Context context) {
        // Any one condition grants acceptance: the in-memory one-time flag, the network alert
        // being off, or the AppMagicConfig flag being false, in which case isAlertNetworkOn is
        // false too.
        if (sOneTimeAcceptDeclaration || !isAlertNetworkOn(context) || !AppMagicConfig.isForMiUi) {
            return true;
        }
        return false;
    }

    public static boolean isEnablePromptChangeSet(Context context) {
        // When this check passes, the host's value wins, and the local key is read only if the
        // host returns null.
        if (AppUtils.isBaiPaierApp()) {
            // 8 is the host-side key of the auto resolution switch
            Boolean ret = PluginsCommunicationUtils.queryBoolValueFromHost(context, 8);
            if (ret != null) {
                return ret;
            }
        }
        return VideoDataORM.getSettingBooleanValue(context, KEY_AUTO_CHANGE_RESOLUTION, false);
    }

    public static boolean isShowSourceSelect(Context context) {
        return VideoDataORM.getSettingBooleanValue(context, KEY_IS_SHOW_SOURCE_SELECT, true);
    }

    public static boolean isShowSourceAd(Context context) {
        return VideoDataORM.getSettingBooleanValue(context, KEY_IS_SHOW_SOURCE_AD, true);
    }

    public static boolean isEnableSkipPlayTime(Context context) {
        return VideoDataORM.getSettingBooleanValue(context, KEY_SKIP_PLAY_TIME, true);
    }

    public static boolean isOnlineServerOn(Context context) {
        return AppConfig.IS_MIUI_SYSTEM ? VideoDataORM.getSettingBooleanValue(context, KEY_ONLINE_SERVER_ON, true) :
                VideoDataORM.getSettingBooleanValue(context, KEY_ONLINE_SERVER_ON, true);
    }

    /**
     * The key is supplied by the caller and pairs with setSwitchTheSettingsByUser; an unset key
     * reads as false.
     */
    public static boolean isSwitchTheSettingsByUser(Context context, String KEY_SWITCH_THE_SETTINGS_BY_USER) {
        return VideoDataORM.getSettingBooleanValue(context, KEY_SWITCH_THE_SETTINGS_BY_USER, false);
    }

    /**
     * The parameter shadows the class constant of the same name, so the key actually read is
     * whatever the caller passes.
     */
    public static boolean isOpenGlobalService(Context context, String ENABLE_GLOBAL_SERVICE) {
        return VideoDataORM.getSettingBooleanValue(context, ENABLE_GLOBAL_SERVICE, false);
    }

    public static boolean isAlertNetworkOn(Context context) {
        // When the flag is false the alert is reported off whatever is stored, which also makes
        // isUserDeclarationAccepted return true.
        if (!AppMagicConfig.isForMiUi) {
            return false;
        }

        return VideoDataORM.getSettingBooleanValue(context, KEY_ALERT_NETWORK, true);
    }

    public static boolean isAlertLocalCta(Context context) {
        if (!AppMagicConfig.isForMiUi) {
            return false;
        }

        return VideoDataORM.getSettingBooleanValue(context, KEY_ALERT_LOCAL_CTA, true);
    }

    public static boolean isOneTimeAccept() {
        return sOneTimeAcceptDeclaration;
    }

    public static int getABTestId(Context context) {
        // An unset id reads as 180 and an unset scheme key as "select_cp_key".
        return VideoDataORM.getSettingIntValue(context, KEY_AB_TEST_ID, 180);
    }

    public static String getABTestSchemeKey(Context context) {
        return VideoDataORM.getSettingStringValue(context, KEY_AB_TEST_KEY, "select_cp_key");
    }

    public static long getLastOnlinePlayTime(Context context) {
        // Returns -1 until touchLastOnlinePlayTime has stored a wall-clock time in epoch
        // milliseconds.
        return VideoDataORM.getSettingLongValue(context, KEY_LAST_PLAY_ONLINE_VIDEO_TIME, -1);
    }

    public static long getBootAdInterval(Context context) {
        return VideoDataORM.getSettingLongValue(context, KEY_BOOT_AD_INTERVAL, 0L);
    }

    public static int getAjaxChangeTime(Context context) {
        // -1 means no timer value has been stored yet.
        return VideoDataORM.getSettingIntValue(context, KEY_EMC_CHANGE_TIMER, -1);
    }

    public static int getAjaxChangeEvent(Context context) {
        return VideoDataORM.getSettingIntValue(context, KEY_EMC_CHANGE_ON_EVENT, 0);
    }

    public static int getClearLogDay(Context context) {
        return VideoDataORM.getSettingIntValue(context, KEY_CLEAR_LOG_DAY, 3);
    }

    public static void setAllowPlayByCellular(Context context, boolean enabled) {
        VideoDataORM.addSetting(context, KEY_PLAY_BY_CELL_NETWORK, enabled ? "1" : "0");
    }

    public static void setMiPushOn(Context context, boolean enabled) {
        VideoDataORM.addSetting(context, KEY_MI_PUSH_ON, enabled ? "1" : "0");
    }

    public static void setEnabledOnCMCC(Context context, boolean enabled) {
        VideoDataORM.addSetting(context, KEY_ENABLE_ON_CMCC, enabled ? "1" : "0");
    }

    public static void setSkipPlayTimeEnable(Context context, boolean enabled) {
        VideoDataORM.addSetting(context, KEY_SKIP_PLAY_TIME, enabled ? "1" : "0");
    }

    /**
     * Writes the caller's key in the "1"/"0" form that isSwitchTheSettingsByUser reads back.
     */
    public static void setSwitchTheSettingsByUser(Context context, String key, boolean value) {
        VideoDataORM.addSetting(context, key, value ? "1" : "0");
    }

    public static void setAutoResolutionEnable(Context context, boolean enabled) {

        // Updates the host copy first, under key 8 as in isEnablePromptChangeSet, so the host's
        // value, which that getter prefers, matches the local value written next.
        if (AppUtils.isBaiPaierApp()) {
            PluginsCommunicationUtils.updateBoolHostValue(context, "mutekey", 8, enabled);
        }
        VideoDataORM.addSetting(context, KEY_AUTO_CHANGE_RESOLUTION, enabled ? "1" : "0");
    }

    public static void setAlertNetworkOn(Context context, boolean enabled) {
        // Unlike most setters here, both alert switches write through addSettingSync rather than
        // addSetting.
        VideoDataORM.addSettingSync(context, KEY_ALERT_NETWORK, enabled ? "1" : "0");
    }

    public static void setAlertLocalCta(Context context, boolean enabled) {
        VideoDataORM.addSettingSync(context, KEY_ALERT_LOCAL_CTA, enabled ? "1" : "0");
    }

    public static void setShowSourceSelect(Context context, boolean enable) {
        VideoDataORM.addSetting(context, KEY_IS_SHOW_SOURCE_SELECT, enable ? "1" : "0");
    }

    public static void setShowSourceAD(Context context, boolean enable) {
        VideoDataORM.addSetting(context, KEY_IS_SHOW_SOURCE_AD, enable ? "1" : "0");
    }

    public static void setABTestId(Context context, int id) {
        VideoDataORM.addSetting(context, KEY_AB_TEST_ID, String.valueOf(id));
    }

    public static void setABTestSchemeKey(Context context, String key) {
        VideoDataORM.addSetting(context, KEY_AB_TEST_KEY, key);
    }

    public static void setAjaxChangeTime(Context context, int time) {
        VideoDataORM.addSetting(context, KEY_EMC_CHANGE_TIMER, "" + time);
    }

    public static void setAjaxChangeEvent(Context context, int event) {
        VideoDataORM.addSetting(context, KEY_EMC_CHANGE_ON_EVENT, "" + event);
    }

    public static void setClearLogDay(Context context, int value) {
        VideoDataORM.addSetting(context, KEY_CLEAR_LOG_DAY, "" + value);
    }

    public static void setOpenCellularOfflineHint(Context context, boolean b) {
        VideoDataORM.addSetting(context, KEY_CELL_NETWORK_OFFLINE_HINT, b ? "1" : "0");
    }

    public static boolean isOpenCellularOfflineHint(Context context) {
        return VideoDataORM.getSettingBooleanValue(context, KEY_CELL_NETWORK_OFFLINE_HINT, true);
    }

    public static void setOneTimeAccept() {
        sOneTimeAcceptDeclaration = true;
    }

    public static String getOpenid(Context context, long clientId) {
        // Passing null for cp sends getSdkInfo down its clientId path, so a clientId of 0 always
        // yields null.
        SdkInfo sdkInfo = getSdkInfo(context, null, clientId);
        return sdkInfo != null ? sdkInfo.openId : null;
    }

    public static String getOpenid(Context context, String cp) {
        // Passing 0 for clientId sends getSdkInfo down its cp path, so a null or empty cp yields
        // null.
        SdkInfo sdkInfo = getSdkInfo(context, cp, 0);
        return sdkInfo != null ? sdkInfo.openId : null;
    }

    public static String getAccessToken(Context context, long clientId) {
        SdkInfo sdkInfo = getSdkInfo(context, null, clientId);
        return sdkInfo != null ? sdkInfo.token : null;
    }

    public static String getAccessToken(Context context, String cp) {
        SdkInfo sdkInfo = getSdkInfo(context, cp, 0);
        return sdkInfo != null ? sdkInfo.token : null;
    }


    /**
     * Any existing entry for the same cp or clientId is removed before the new entry is appended,
     * so getSdkInfo finds the latest one.
     */
    public static void addOpenidAndToken(Context context, String cp, long clientId, String openId, String token) {
        SdkInfo sdkInfo = new SdkInfo(cp, clientId, openId, token);
        // Reads the whole stored array, edits it in memory and writes it back as one string; a
        // stored value that is not a JSON array makes the parse throw.
        String jsonString = VideoDataORM.getSettingStringValue(context, KEY_OPENID_TOKEN_LIST, null);
        JsonArray jsonArray;
        // No stored list yet, so the new array holds just this one record.
        if (TextUtils.isEmpty(jsonString)) {
            jsonArray = new JsonArray();
            jsonArray.add(GlobalGson.get().toJsonTree(sdkInfo));
        } else {
            jsonArray = new JsonParser().parse(jsonString).getAsJsonArray();
            Iterator<JsonElement> iterator = jsonArray.iterator();
            while (iterator.hasNext()) {
                SdkInfo old = new Gson().fromJson(iterator.next(), SdkInfo.class);
                // An old entry is dropped if it matches on a non-empty cp or on a non-zero
                // clientId. Example: with stored entries {cp "a", clientId 0} and {cp null,
                // clientId 5}, adding cp "a" with clientId 5 removes both and leaves the single
                // new entry.
                if ((!TextUtils.isEmpty(cp) && TextUtils.equals(cp, old.cp))
                        || (clientId != 0 && clientId == old.clientId)) {
                    // Removing through the iterator avoids a concurrent modification error that
                    // list.remove inside the loop would raise.
                    iterator.remove();
                }
            }
            jsonArray.add(GlobalGson.get().toJsonTree(sdkInfo));
        }
        // Replaces the whole stored value with the edited array.
        VideoDataORM.addSetting(context, KEY_OPENID_TOKEN_LIST, jsonArray.toString());
    }

    public static void setVideoWindowMode(Context context, boolean isSmallWindow) {
        VideoDataORM.addSetting(context, KEY_VIDEO_WINDOW_MODE, isSmallWindow ? "1" : "0");
    }

    public static boolean isVideoSmallWindowMode(Context context) {
        // An unset key defaults to "1", so small-window mode is on until a "0" is stored.
        String value = VideoDataORM.getSettingStringValue(context, KEY_VIDEO_WINDOW_MODE, "1");
        return "1".equals(value);
    }

    /**
     * Always returns a list, empty when nothing is stored; elements keep the stored order, which
     * getSdkInfo scans first to last.
     */
    private static ArrayList<SdkInfo> getSdkInfoList(Context context) {
        String jsonString = VideoDataORM.getSettingStringValue(context, KEY_OPENID_TOKEN_LIST, null);
        ArrayList<SdkInfo> list = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            JsonArray asJsonArray = new JsonParser().parse(jsonString).getAsJsonArray();
            Iterator<JsonElement> iterator = asJsonArray.iterator();
            while (iterator.hasNext()) {
                JsonElement next = iterator.next();
                SdkInfo sdkInfo = new Gson().fromJson(next, SdkInfo.class);
                list.add(sdkInfo);
            }
        }
        return list;
    }

    // Looks up by clientId when no cp is given, or by cp when clientId is 0
    private static SdkInfo getSdkInfo(Context context, String cp, long clientId) {
        ArrayList<SdkInfo> sdkInfoList = getSdkInfoList(context);
        if (sdkInfoList == null || sdkInfoList.size() == 0) {
            return null;
        }
        // If both cp and clientId are given, neither branch runs and the result is null. Example:
        // cp "x" with clientId 7 returns null even when a matching entry exists.
        if (TextUtils.isEmpty(cp) && clientId != 0) {
            for (SdkInfo sdkInfo : sdkInfoList) {
                // Returns the first match; addOpenidAndToken removes earlier entries with the same
                // non-zero clientId, so there is normally only one.
                if (clientId == sdkInfo.clientId) {
                    return sdkInfo;
                }
            }
        }

        // The same cp matching rule applies here; TextUtils.equals also treats two nulls as equal,
        // but the non-empty check has already excluded that case.
        if (!TextUtils.isEmpty(cp) && clientId == 0) {
            for (SdkInfo sdkInfo : sdkInfoList) {
                if (TextUtils.equals(cp, sdkInfo.cp)) {
                    return sdkInfo;
                }
            }
        }
        return null;
    }


    public static void setOnlineServerOn(Context context, boolean onlineServerOn) {
        VideoDataORM.addSetting(context, KEY_ONLINE_SERVER_ON, onlineServerOn ? "1" : "0");
        // The push switch is always set to the same value as the online-server switch.
        setMiPushOn(context, onlineServerOn);
    }


    /**
     * Gson maps these fields by name to and from the stored JSON, so renaming a field leaves
     * records already saved under the old name unread for that field.
     */
    public static class SdkInfo {
        String cp;
        long clientId;
        String openId;
        String token;

        public SdkInfo(String cp, long clientId, String openId, String token) {
            this.cp = cp;
            this.clientId = clientId;
            this.openId = openId;
            this.token = token;
        }
    }

    public static void touchLastOnlinePlayTime(Context context) {
        // The stored value is a decimal string, read back as a long by getLastOnlinePlayTime.
        VideoDataORM.addSetting(context, KEY_LAST_PLAY_ONLINE_VIDEO_TIME, String.valueOf(System.currentTimeMillis()));
    }
}
