/*
 * Sends account and login lifecycle events to the tracker. Each event goes under the "v2_user"
 * category with a count of 1 and a map that always includes the app version code, and some events
 * also include a reason. Every method catches any Throwable and only prints it. This means a
 * tracking failure never reaches the login code that calls these methods.
 */
package com.miui.video.common.account;

import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.statistics.TrackerUtils;

import java.util.HashMap;

public class ReportUtil {

    /**
     * 用户管理初始化
     * session_empty			表示session是否存在
     * account_empty 			表示account是否存在
     * ver						版本号
     */
    private static final String KEY_INIT = "init";
    public static void onUserManagerInit(boolean isNoAccount, boolean isInvalidSession) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // String concatenation turns each flag into "true" or "false", because the tracker
            // takes string values only.
            params.put("session_empty", "" + isInvalidSession); // token invalid; auth token expire
            params.put("account_empty", "" + isNoAccount); // no account
            params.put("ver", String.valueOf(AppConfig.VersionCode));
            // Each call records a single occurrence, so the count is fixed at 1.
            TrackerUtils.trackMiDev("v2_user", KEY_INIT, 1L, params);
        } catch (Throwable throwable) {
            // Throwable is caught rather than Exception so that even errors from the tracker stay
            // out of the account flow.
            throwable.printStackTrace();
        }
    }

    /**
     * 账号状态改变
     * ver						版本号
     * reason					原因
     */
    private static final String KEY_ACCOUNT_CHANGED = "account_changed";
    public static void onAccountChanged(String reason) {
        try {
            HashMap<String, String> params = new HashMap<>();
            // Concatenating with "" turns a null reason into the text "null" instead of throwing.
            params.put("reason", "" + reason);
            params.put("ver", String.valueOf(AppConfig.VersionCode));
            TrackerUtils.trackMiDev("v2_user", KEY_ACCOUNT_CHANGED, 1L, params);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 调用登录接口 login/checkuserinfo
     * ver						版本号
     */
    private static final String KEY_START_LOGIN_SERVER = "start_login_server";
    /**
     * ServerAccountApi.syncLoginRequest fires this just before it blocks on the login or
     * checkuserinfo call.
     */
    public static void onStartLoginServer() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("ver", String.valueOf(AppConfig.VersionCode));
            TrackerUtils.trackMiDev("v2_user", KEY_START_LOGIN_SERVER, 1L, params);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 当服务器返回的session不为空时，数据有效
     * ver						版本号
     */
    private static final String KEY_LOGIN_SERVER_SUCCESS = "login_server_success";
    /**
     * ServerAccountApi reports this only when the response's userInfo holds a non-empty session.
     */
    public static void onLoginServerSuccess() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("ver", String.valueOf(AppConfig.VersionCode));
            TrackerUtils.trackMiDev("v2_user", KEY_LOGIN_SERVER_SUCCESS, 1L, params);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 登录接口请求失败或返回数据无效
     * reason					原因
     * ver						版本号
     */
    private static final String KEY_LOGIN_SERVER_FAIL = "login_server_fail";
    /**
     * One failed login attempt can produce this event twice. After an "auth token invalid" report,
     * syncLoginRequest also sends its generic "something is null" report.
     */
    public static void onLoginServerFail(String reason) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("reason", "" + reason);
            params.put("ver", String.valueOf(AppConfig.VersionCode));
            TrackerUtils.trackMiDev("v2_user", KEY_LOGIN_SERVER_FAIL, 1L, params);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 重新请求系统登录小米
     * ver						版本号
     */
    private static final String KEY_REQUEST_SYSTEM_LOGIN = "request_system_login";
    /**
     * Carries only the version, so all requests of this kind look the same in the data.
     */
    public static void onRequestSystemLogin() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("ver", String.valueOf(AppConfig.VersionCode));
            TrackerUtils.trackMiDev("v2_user", KEY_REQUEST_SYSTEM_LOGIN, 1L, params);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 异步重新登录服务器
     * ver						版本号
     * reason					原因
     */
    private static final String KEY_ASYNC_RELOGIN_SERVER = "async_relogin_server";
    /**
     * Insertion order of "ver" and "reason" is irrelevant here, since HashMap keeps no order.
     */
    public static void onAsyncReloginServer(String reason) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("ver", String.valueOf(AppConfig.VersionCode));
            params.put("reason", "" + reason);
            TrackerUtils.trackMiDev("v2_user", KEY_ASYNC_RELOGIN_SERVER, 1L, params);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 标记session失效
     * ver						版本号
     * reason					原因
     */
    private static final String KEY_MARK_SESSION_INVALID = "mark_session_invalid";
    /**
     * The reason text is passed straight through, so callers decide how invalidation causes are
     * grouped in reports.
     */
    public static void onMarkSessionInvalid(String reason) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("ver", String.valueOf(AppConfig.VersionCode));
            params.put("reason", "" + reason);
            TrackerUtils.trackMiDev("v2_user", KEY_MARK_SESSION_INVALID, 1L, params);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
