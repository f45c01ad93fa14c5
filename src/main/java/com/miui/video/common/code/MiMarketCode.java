/*
 * Constants for talking to the app store, plus one helper that appends a URL-encoded key/value
 * pair to a query string. The constants are result and progress codes, service and broadcast
 * action names, intent extra and query parameter keys, and log event names. The class keeps no
 * state, and getMarketEncodeValue is its only method.
 */
package com.miui.video.common.code;

import com.miui.video.framework.utils.TxtUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 调用应用商店服务的用的
 */
public class MiMarketCode {

    private static final String TAG = "MiMarketCode";

    /**
     * Non-negative codes mark the stages of a download and install, with zero meaning unknown.
     */
    public static final int CODE_UNKNOW = 0;
    public static final int CODE_DOWNLOAD_START = 1;
    public static final int CODE_DOWNLOAD_SUCCESS = 2;
    public static final int CODE_INSTALL_START = 3;
    public static final int CODE_INSTALL_SUCCESS = 4;
    public static final int CODE_DOWNLOADING = 5;

    /**
     * Negative codes mark outcomes that end the flow without a fresh install.
     */
    public static final int CODE_EXISTS = -1;//已下载
    public static final int CODE_DOWNLOAD_FAIL = -2;//下载失败
    public static final int CODE_INSTALL_FAIL = -3;//安装失败
    public static final int CODE_DENIED = -4;//权限不足
    public static final int CODE_ALREADY_NEW = -5;//已经是最新版本的版本
    public static final int CODE_CTA_REFUSE = -6;//下载需要cta认证
    /**
     * These codes sit in their own range, apart from the -1 to -6 outcome codes.
     */
    public static final int CODE_NO_SERVICE = -101;
    public static final int CODE_NO_APK_PATH = -102;

    public static final int PROGRESS_STATUS_PAUSED = -3;

    public static final int MIMARKET_ERROR = -201;

    public static final String APPUPDATE = "APPUPDATE";

    public static final String XIAOMI_MARKET = "com.xiaomi.market";

    /**
     * The scheme already ends with "?", so the caller appends query parameters straight after it.
     */
    public static final String XIAOMI_MARKET_SCHEME = "market://details/detailmini?";
    /**
     * 底层安装器的安装服务
     */
    public static final int MARKET_CODE_BIND_SERVICE = 1914291;

    /**
     * SDK 调用安装器的安装服务
     */
    public static final int MARKET_CODE_SDK = 1914651;

    /**
     * 应用商店服务提供的下载器的广播的action
     */
    public static final String ACTION_MARKET_RESUME = "com.xiaomi.market.DOWNLOAD_RESUME";
    /**
     * Broadcast actions for controlling a download in progress and for reporting the install
     * result.
     */
    public static final String ACTION_MARKET_PAUSE = "com.xiaomi.market.DOWNLOAD_PAUSE";
    public static final String ACTION_MARKET_CANCEL = "com.xiaomi.market.DOWNLOAD_CANCEL";
    public static final String ACTION_MARKET_INSTALL_RESULT = "com.xiaomi.market.DOWNLOAD_INSTALL_RESULT";

    /**
     * This is the platform DownloadManager completion broadcast, not an action defined by the
     * store.
     */
    public static final String ACTION_MARKET_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";

    /**
     * Names of the store's download and install services.
     */
    public static final String ACTION_MARKET_DOWNLOAD = "com.xiaomi.market.service.AppDownloadInstallService";
    public static final String ACTION_MARKET_APPDOWNLOADSERVICE = "com.xiaomi.market.service.AppDownloadService";

    /**
     * 状态
     */
    public static final String EXTRA_STATE = "status";
    /**
     * 失败原因
     */
    public static final String EXTRA_FAIL_REASON = "reason";

    /**
     * Intent extra keys that go with the state and reason extras above.
     */
    public static final String PROGRESS = "progress";

    public static final String EXTRA_ERROR_CODE = "errorCode";

    public static final String EXTRA_QUERY_PARAMS = "extra_query_params";


    /**
     * Query parameter keys passed to the store along with the app to fetch.
     */
    public static final String REF = "ref";
    public static final String APP_REF = "app_ref";

    public static final String APPID = "appId";

    public static final String APP_CLIENTID = "app_clientid";

    public static final String APP_SIGNATURE = "app_signature";

    public static final String PACKAGENAME = "packageName";

    public static final String MARKETTYPE = "marketType";

    public static final String SHOW_CTA = "show_cta";

    /**
     * Feedback and client-control parameter names sent to the store.
     */
    public static final String APPSTOREFEEDBACKPARAM_APPUPDATE = "appstoreFeedbackParam_appupdate";
    public static final String FEEDBACKPARAM_PLUGIN = "appstoreFeedbackParam_plugin";
    public static final String HIDE_DOWNLOAD = "marketClientControlParam_hide_download";
    public static final String FORCE_UPDATE = "marketClientControlParam_force_update";

    /**
     * Keys with the MM_ prefix name fields of a store request.
     */
    public static final String MM_APPCLIENTID = "appClientId";
    public static final String MM_APPSIGNATURE = "appSignature";
    public static final String MM_MARKET_DATA = "market_data";
    public static final String MM_EXT_MIMARKET_EXTERNAL_URL = "ext_mimarket_external_url";
    public static final String MM_NONCE = "nonce";
    public static final String MM_EXT_MARKETTYPE = "ext_marketType";
    public static final String MM_EXT_APKCHANNEL = "ext_apkChannel";


    public static final String SENDERPACKAGENAME = "senderPackageName";

    public static final String PACKAGE_NAME = "package_name";

    /**
     * Event names for logging the download and install flow.
     */
    public static final String LOG_INSTALL_SUCCESS = "install_success";
    public static final String LOG_INSTALL_FAIL = "install_fail_";
    public static final String LOG_DOWNLOAD_SUCCESS = "download_success";
    public static final String LOG_DOWNLOAD_INSTALL = "download_install";
    public static final String LOG_DOWNLOAD_FAIL = "download_fail_";
    public static final String LOG_ISAPPATFOREGROUND = "isAppAtForeground";
    public static final String LOG_DOWNLOAD_FAILED_ON = "download_failed_on";
    public static final String LOG_INSTALL_FAILED_ON = "install_failed_on";
    public static final String LOG_REQUEST_DOWNLOAD = "request_download";

    private static final String COM_MIUI_VIDEO = "com.miui.video";

    /**
     * Appends "&key=encodedValue" to sb and returns the same builder, so calls can be chained. For
     * example, key "ref" and value "a b" add "&ref=a+b", because URLEncoder turns spaces into "+".
     * A null sb is returned as null.
     */
    public static StringBuilder getMarketEncodeValue(StringBuilder sb, String key, String value) {
        if (sb != null) {
            // The pair is skipped when TxtUtils.isEmptyOR reports the key or value as empty, so no
            // bare "&key=" is written.
            if (!TxtUtils.isEmptyOR(key, value)) {
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below does
                    // not run in practice.
                    sb = sb.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb;
    }
}
