/*
 * Holds shared string literals and one list of package names that other code reads by name:
 * application keys with matching tokens, field names, notification channel ids, an intent action,
 * a permission string and package names. No logic runs here, and every member is a public static
 * final field set once when the class loads.
 */
package com.xiaomi.ad.internal.common;

import java.util.Arrays;
import java.util.List;

public class Constants {
    /**
     * Every String field set from a literal is a compile-time constant, so Java copies its value
     * into each class that uses it. After changing a value here, recompile those callers, or they
     * keep the old value.
     */
    public static final String ACTION_SPLASH_PACKAGES_NOTIFY = "com.xiaomi.ad.intent.SPLASH_PACKAGES_NOTIFY";
    /**
     * Arrays.asList returns a fixed-size view, so add or remove throws
     * UnsupportedOperationException, but set still replaces an element. Final fixes only the
     * reference, so every reader would see such a replacement. This field is not a compile-time
     * constant and is read at run time.
     */
    public static final List<String> AI_PRELOAD_NOTIFY_PACKAGES = Arrays.asList(new String[]{"com.miui.whetstone", "com.miui.powerkeeper"});
    /**
     * Each APP_KEY_ field has an APP_TOKEN_ field with the same suffix, except APP_KEY_TRIGGER.
     * The literals do not follow the field names (APP_KEY_UNIFIED_AD holds SKIN), and their case
     * must be kept exactly because String equality is case-sensitive.
     */
    public static final String APP_KEY_APP_ACTIVE_NOTIFICATION = "miui_ad_active_notice";
    public static final String APP_KEY_GLOBAL_REDIRECT_URL = "MSA_GLOBAL_REDIRECT_URL";
    public static final String APP_KEY_INTERNAL_PREINSTALL_AD = "APP_STORE_DESKTOPFOLDER";
    public static final String APP_KEY_LOCK_SCREEN = "LOCK_SCREEN";
    public static final String APP_KEY_MAB_UPDATE = "mab_update";
    public static final String APP_KEY_MMS = "MMS";
    public static final String APP_KEY_MSA_UPDATE = "msa_update";
    public static final String APP_KEY_NOTIFICATION = "PUSH_NOTIFICATION_V2";
    public static final String APP_KEY_PREINSTALL_AD = "GLOBAL_DESKTOPFOLDER";
    public static final String APP_KEY_SYSTEM_SPLASH = "system_splash";
    public static final String APP_KEY_TRIGGER = "TRIGGER_CONDITION";
    public static final String APP_KEY_UNIFIED_AD = "SKIN";
    public static final String APP_TOKEN_APP_ACTIVE_NOTIFICATION = "YOUR_APP_ACTIVE_NOTIFICATION_TOKEN";
    public static final String APP_TOKEN_GLOBAL_REDIRECT_URL = "YOUR_GLOBAL_REDIRECT_URL_TOKEN";
    public static final String APP_TOKEN_INTERNAL_PREINSTALL_AD = "YOUR_INTERNAL_PREINSTALL_AD_TOKEN";
    public static final String APP_TOKEN_LOCK_SCREEN = "YOUR_LOCK_SCREEN_TOKEN";
    public static final String APP_TOKEN_MAB_UPDATE = "YOUR_MAB_UPDATE_TOKEN";
    public static final String APP_TOKEN_MMS = "YOUR_MMS_TOKEN";
    public static final String APP_TOKEN_MSA_UPDATE = "YOUR_MSA_UPDATE_TOKEN";
    public static final String APP_TOKEN_NOTIFICATION = "YOUR_NOTIFICATION_TOKEN";
    public static final String APP_TOKEN_PREINSTALL_AD = "YOUR_PREINSTALL_AD_TOKEN";
    public static final String APP_TOKEN_SYSTEM_SPLASH = "YOUR_SYSTEM_SPLASH_TOKEN";
    public static final String APP_TOKEN_UNIFIED_AD = "YOUR_UNIFIED_AD_TOKEN";
    public static final String AD_DIALOG_PERSONALIZED = "personalizedAdDialog";
    public static final String AD_DIALOG_PROMOTED = "adDialogPromoted";
    public static final String AD_REPORTED = "adReported";
    public static final String AD_REPORT_DIS_PERSONALIZED = "reportDisPersonalized";
    public static final String DEVICE_STATE = "deviceState";
    public static final String KEY_AD_APP_FIRST_LAUNCH_TIME = "firstLaunchTime";
    public static final String KEY_AD_APP_IS_FIRST_LAUNCH = "isFirstLaunch";
    public static final String KEY_AD_PASS_BACK = "ex";
    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_CLICK_MONITOR_URLS = "clickMonitorUrls";
    public static final String KEY_CLIENT_INFO_IS_BASE64 = "isbase64";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ERROR_MESSAGE = "message";
    /**
     * KEY_PROTOCOL_VERSION holds the short name v and VALUE_PROTOCOL_VERSION holds 1.0. VERSION
     * holds the separate name version, so the two names are not interchangeable.
     */
    public static final String KEY_PROTOCOL_VERSION = "v";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_STATUS = "status";
    public static final String KEY_VIEW_MONITOR_URLS = "viewMonitorUrls";
    public static final String MIUI_PLATFORM_OR_SYSTEM_PERMISSION = "miui.permission.USE_INTERNAL_GENERAL_API";
    public static final String MODULE_MSA = "MSA";
    public static final String MSA_GLOBAL_PACKAGE_NAME = "com.miui.msa.global";
    public static final String MSA_PACKAGE_NAME = "com.miui.systemMivaVan";
    public static final String NETWORK_IS_UNAVAILABLE = "NETWORK_UNAVAILABLE";
    /**
     * NOTIFICATION_CHANNEL_ENHANCEMENT_NAME and NOTIFICATION_CHANNEL_NAME both hold msa, so a
     * comparison by value cannot tell them apart. The three channel ids below (ad,
     * enhancementPushAd and pushAd) are all distinct.
     */
    public static final String NOTIFICATION_CHANNEL_ENHANCEMENT_NAME = "msa";
    public static final String NOTIFICATION_CHANNEL_ID = "ad";
    public static final String NOTIFICATION_CHANNEL_ID_ENHANCEMENT_PUSH_AD = "enhancementPushAd";
    public static final String NOTIFICATION_CHANNEL_ID_PUSH_AD = "pushAd";
    public static final String NOTIFICATION_CHANNEL_NAME = "msa";
    public static final String PACKAGE_STATE = "packageState";
    /**
     * The tag id 1.10.a.1 contains a letter and cannot be parsed as a number, so this id and the
     * template id 6.1 are kept as strings.
     */
    public static final String PUSH_AD_TAG_ID = "1.10.a.1";
    public static final String PUSH_AD_TEMPLATE_ID = "6.1";
    public static final String REMOTE_WEB_VIEW_CONFIG_KEY = "systemadsolution_remotewebview";
    public static final String SPLASH_FROM_HOME_SENDER_PACKAGE = "com.miui.home";
    public static final String SPLASH_NOTIFICATION_MI_PUSH = "com.xiaomi.xmsf";
    public static final String SPLASH_NOTIFICATION_SYSTEM_UI_PKG = "com.android.systemui";
    public static final String SPLASH_PACKAGES = "splashPackages";
    public static final String SYSTEM_BROWSER_PACKAGE_NAME = "com.android.browser";
    public static final String TAG_ID = "tagId";
    public static final String TIME_STATE = "timeRange";
    public static final String USER_STATE = "userState";
    public static final String VALUE_PROTOCOL_VERSION = "1.0";
    public static final String VERSION = "version";
}
