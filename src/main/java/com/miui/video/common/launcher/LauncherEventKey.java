/*
 * Holds string constants used as ad state values, ad event names, app download, install and launch
 * event names, and launch-type and log-type labels. The class has no behaviour of its own.
 */
package com.miui.video.common.launcher;

public class LauncherEventKey {
    //广告状态
    public static final String STATE_UNKNOW_URL = "STATE_UNKNOW_URL";
    /**
     * In this group, and in the AD_MIDDLE, PORTRAIT and LANDSCAPE groups below, each value equals
     * its field name.
     */
    public static final String STATE_READY_TO_DOWNLOAD = "STATE_READY_TO_DOWNLOAD";
    public static final String STATE_ZIPING = "STATE_ZIPING";
    public static final String STATE_ZIP_FINISH = "STATE_ZIP_FINISH";
    public static final String STATE_DOWNLOADING = "STATE_DOWNLOADING";
    public static final String STATE_DOWNLOAD_FINISH = "STATE_DOWNLOAD_FINISH";


    public static final String AD_MIDDLE_STATE = "AD_MIDDLE_STATE";
    public static final String AD_MIDDLE_REQUEST = "AD_MIDDLE_REQUEST";
    public static final String AD_MIDDLE_ZIP_START = "AD_MIDDLE_ZIP_START";
    public static final String AD_MIDDLE_ZIP_FINISHED = "AD_MIDDLE_ZIP_FINISHED";
    public static final String AD_MIDDLE_DOWNLOAD_START = "AD_MIDDLE_DOWNLOAD_START";
    public static final String AD_MIDDLE_DOWNLOAD_FINISHED = "AD_MIDDLE_DOWNLOAD_FINISHED";//app类型、文件下载完成


    public static final String PORTRAIT_CLICK = "PORTRAIT_CLICK";//竖屏ad点击
    public static final String PORTRAIT_CLOSE = "PORTRAIT_CLOSE";//竖屏ad关闭
    public static final String PORTRAIT_VIEW = "PORTRAIT_VIEW";
    public static final String PORTRAIT_FINISH = "PORTRAIT_FINISH";


    public static final String LANDSCAPE_CLICK = "LANDSCAPE_CLICK";//横屏ad点击
    public static final String LANDSCAPE_CLOSE = "LANDSCAPE_CLOSE";//横屏ad关闭
    public static final String LANDSCAPE_VIEW = "LANDSCAPE_VIEW";
    public static final String LANDSCAPE_FINISH = "LANDSCAPE_FINISH";

    /**
     * 创意广告
     */
    public static final String EVENT_CLICK = "CLICK";
    /**
     * Values in the EVENT_ groups drop that prefix; for example, EVENT_CLOSE is "CLOSE".
     */
    public static final String EVENT_CLOSE = "CLOSE";
    public static final String EVENT_FINISH = "FINISH";
    public static final String EVENT_VIEW = "VIEW";

    public static final String EVENT_VIDEO_START = "VIDEO_START";
    public static final String EVENT_VIDEO_TIMER = "VIDEO_TIMER";
    public static final String EVENT_VIDEO_FINISH = "VIDEO_FINISH";
    /**
     * Same value as EVENT_CLOSE, so any code comparing strings cannot tell a video close from a
     * plain close.
     */
    public static final String EVENT_VIDEO_CLOSE = "CLOSE";

    /**
     * The only all-lower-case value in the class.
     */
    public static final String EVENT_VIEW_FULL_AD = "view_full_ad";
    /**
     * Launcher for Linker
     */
    public static final String EVENT_APP_DOWNLOADING = "APP_DOWNLOADING";
    public static final String EVENT_APP_DOWNLOAD_SUCCESS = "APP_DOWNLOAD_SUCCESS";
    public static final String EVENT_APP_DOWNLOAD_FAILED = "APP_DOWNLOAD_FAILED";
    public static final String EVENT_APP_START_DOWNLOAD = "APP_START_DOWNLOAD";
    /**
     * The value's word order differs from the field name: REAL_ comes first.
     */
    public static final String EVENT_APP_REAL_START_DOWNLOAD = "REAL_APP_START_DOWNLOAD";
    public static final String EVENT_APP_DOWNLOAD_RUNING = "APP_DOWNLOAD_RUNING";
    public static final String EVENT_APP_DOWNLOAD_PAUSE = "APP_DOWNLOAD_PAUSE";
    public static final String EVENT_APP_DOWNLOAD_RESUME = "APP_DOWNLOAD_RESUME";
    public static final String EVENT_APP_DOWNLOAD_CANCEL = "APP_DOWNLOAD_CANCEL";

    public static final String EVENT_APP_FIRST_LAUNCH_DEFAULT_SUCCESS = "APP_FIRST_LAUNCH_DEFAULT_SUCCESS";
    public static final String EVENT_APP_FIRST_LAUNCH_DEFAULT_FAIL = "APP_FIRST_LAUNCH_DEFAULT_FAIL";
    public static final String EVENT_APP_FIRST_LAUNCH_DEEPLINK_SUCCESS = "APP_FIRST_LAUNCH_DEEPLINK_SUCCESS";
    /**
     * These three values are written as literals in CommonLauncher.launchLinkerAction rather than
     * referenced, so editing them here does not change what that method logs.
     */
    public static final String EVENT_APP_OTHER_LAUNCH_DEFAULT_SUCCESS = "APP_OTHER_LAUNCH_DEFAULT_SUCCESS";
    public static final String EVENT_APP_OTHER_LAUNCH_DEFAULT_FAIL = "APP_OTHER_LAUNCH_DEFAULT_FAIL";
    public static final String EVENT_APP_OTHER_LAUNCH_DEEPLINK_SUCCESS = "APP_OTHER_LAUNCH_DEEPLINK_SUCCESS";

    /**
     * APP_INSTALL_START and APP_INSTALL_SUCCESS also appear as literals in ApkInstaller's UI
     * refresh calls, and APP_LAUNCH_SUCCESS appears in CommonLauncher's. Editing a value here does
     * not update those literals.
     */
    public static final String EVENT_APP_INSTALL_START = "APP_INSTALL_START";
    public static final String EVENT_APP_INSTALL_SUCCESS= "APP_INSTALL_SUCCESS";
    public static final String EVENT_APP_LAUNCH_SUCCESS = "APP_LAUNCH_SUCCESS";
    public static final String EVENT_LINKURL_LAUNCH_SUCCESS = "LINKURL_LAUNCH_SUCCESS";
    public static final String EVENT_DEEPLINK_LAUNCH_SUCCESS = "DEEPLINK_LAUNCH_SUCCESS";
    public static final String EVENT_LINKURL_LAUNCH_FAIL = "LINKURL_LAUNCH_FAIL";

    public static final String EVENT_CANCEL_DOWNLOADING_MODEL = "CANCEL_DOWNLOADING_MODEL";
    public static final String EVENT_CANCEL_CONFIRM_MODEL = "CANCEL_CONFIRM_MODEL";

    /**
     * Mixed-case labels, unlike the upper-case event values above.
     */
    public static final String LINKER = "Linker";
    public static final String INTENTER = "Intenter";

    public static final String LOGEMC = "LogEMC";//日志类型Log_EMC 带宽日志
    public static final String LOGHTTP = "LogHttp";
}
