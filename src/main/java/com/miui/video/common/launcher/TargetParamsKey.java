/*
 * String keys under which a LinkEntity target carries its parameters, such as the APK URL, the
 * package name and the flags that AdApkDownloadManger uses to decide how a download starts and is
 * shown. The values are the literal parameter names, so changing one stops matching targets that
 * still use the old name.
 */
package com.miui.video.common.launcher;

public class TargetParamsKey {
    public static final String PARAMS_URL = "url";
    public static final String PARAMS_TIME = "time";
    public static final String PARAMS_VIDEO_TIMER = "video_timer";

    public static final String PARAMS_PAYLOAD = "payload";
    public static final String PARAMS_MARKET_STYLE = "market_style";
    public static final String PARAMS_TAG_ID = "tag_id";
    public static final String PARAMS_SHOW_TIP = "show_tip";

    public static final String PARAMS_REQUEST_CODE = "request_code";

    /**
     * AdApkDownloadManger reads APP_URL, PACKAGE_NAME, APP_NAME, PROMPT, CANCELABLE, POPUP and
     * INSTALL_MODE from this group. POPUP takes "0", "1" or "2" and is treated as "1" when
     * missing.
     */
    public static final String NEW_TASK = "new_task";
    public static final String AUTO_LAUNCH = "auto_launch";
    public static final String LINK_URL = "link_url";
    public static final String INSTALL_NOTIFY = "install_notify";
    public static final String APP_CHANNEL = "app_channel";
    public static final String APP_ICON = "app_icon";
    public static final String APP_REF = "app_ref";
    public static final String APP_NAME = "app_name";
    public static final String APP_DESC = "app_desc";
    public static final String APP_ID = "app_id";
    public static final String APP_URL = "app_url";
    public static final String INSTALL_MODE = "install_mode";
    public static final String CLOSEABLE = "closeable";
    public static final String CANCELABLE = "cancelable";
    public static final String XOUTABLE = "xoutable";
    public static final String PACKAGE_NAME = "package_name";
    public static final String DEEPLINK = "deeplink";
    public static final String POPUP = "popup";
    public static final String PROMPT = "prompt";
    public static final String POSITION = "position";

    public static final String LAUNCH_PACKAGE_NAME = "launch_package_name";

    public static final String EVENT = "event";
}
