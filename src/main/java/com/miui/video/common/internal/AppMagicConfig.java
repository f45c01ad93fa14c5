/*
 * Keeps mutable app-wide values with placeholder defaults; AppConfigUtils may overwrite them
 * during AppConfig.init for third-channel builds.
 */
package com.miui.video.common.internal;

public class AppMagicConfig {
    public static String AppID = "YOUR_MI_APP_ID";
    public static String AppKey = "YOUR_MI_APP_KEY";
    /**
     * The TRACKER_ names below are computed once from this prefix at class load, so assigning the
     * prefix alone does not update them.
     */
    public static String trackerConfigKey = "video_";
    public static String TRACKER_BUSINESS = trackerConfigKey + "business";
    public static String TRACKER_CLOUD = trackerConfigKey + "cloud";
    public static String TRACKER_ADLOG = trackerConfigKey + "adlog";
    public static String TRACKER_ADEVENT = trackerConfigKey + "adevent";

    public static String TRACKER_CLOUD_POLLING = trackerConfigKey + "cloudpolling";

    public static boolean NEED_REPORT_IR = true;
    public static boolean NEED_ACCEPT_DECLARATION = true;
    public static String MAIN_TAB_ACTIVITY_NAME = "MainTabActivity";


    /**
     * AppConfig clears this for third-channel builds, which makes the stored online switch default
     * to true even on CMCC builds.
     */
    public static boolean isForMiUi = true;

    public static String Wx_AppID = "YOUR_WX_APP_ID";
    public static String Link_Scheme = "mv";
    public static String FORMAL_SCHEMA = "https://";
    public static String FORMAL_HOST = "video.example";
    public static String API = "/api/a3/";

    /**
     * Example: the key "abc_" gives TRACKER_CLOUD "abc_cloud" and TRACKER_CLOUD_POLLING
     * "abc_cloudpolling".
     */
    public static void initTrackInfo(String configKey) {
        trackerConfigKey = configKey;
        TRACKER_BUSINESS = trackerConfigKey + "business";
        TRACKER_CLOUD = trackerConfigKey + "cloud";
        TRACKER_ADLOG = trackerConfigKey + "adlog";
        TRACKER_ADEVENT = trackerConfigKey + "adevent";
        TRACKER_CLOUD_POLLING = trackerConfigKey + "cloudpolling";
    }
}
