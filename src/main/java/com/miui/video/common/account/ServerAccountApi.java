/*
 * Talks to the video server about accounts. It trades an auth token and account uid for a session
 * string, fetches user card data by uid, and sends logout. Every request runs synchronously
 * through Retrofit's execute, so callers block until the server answers. Login outcomes are
 * reported through ReportUtil. The class also keeps a process-wide session status and a persisted
 * session, with the time it was last saved.
 */
package com.miui.video.common.account;

import com.miui.video.framework.FrameworkApplication;
import android.content.Context;
import android.util.Base64;

import com.miui.video.common.account.entity.LoginInfo;
import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.common.account.entity.XiaomiUserResponse;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.net.CommonApi;
import com.miui.video.framework.utils.TxtUtils;

import retrofit2.Call;
import retrofit2.Response;

class ServerAccountApi {
    private static final String TAG = "Account-Server";

    private static final String UID_PREFIX = "basemi_";
    /**
     * The status field starts at 0, which matches none of these constants until setSessionStatus
     * is called.
     */
    static final int SESSION_STATUS_INVALIDE = 1;
    static final int SESSION_STATUS_LATEST = 2;
    static final int SESSION_STATUS_GETTING = 3;
    /**
     * 10 * 1000 milliseconds is ten seconds, measured against lastSessionSavedMilis.
     */
    static final long SESSION_SAVE_INTERVAL = 10 * 1000;

    private volatile static int sSessionStatus;
    volatile static long lastSessionSavedMilis = 0;
    /**
     * Status reads and writes lock on the class, the same lock saveSession takes.
     */
    static synchronized int getSessionStatus() {
        return sSessionStatus;
    }
    static synchronized void setSessionStatus(int status) {
        sSessionStatus = status;
    }

    private static final String DATA_ORM_KEY_SESSION = "data_orm_key_session";
    static String getSavedSession(Context context) {
        // Returns "" when no session has been stored yet.
        return VideoDataORM.getSettingStringValue(context, DATA_ORM_KEY_SESSION, "");
    }
    static synchronized void saveSession(Context context, String session) {
        // The timestamp is updated before the write, under the class lock.
        lastSessionSavedMilis = System.currentTimeMillis();
        VideoDataORM.addSetting(context, DATA_ORM_KEY_SESSION, session);
    }

    /**
     * 从服务器获取session之类登陆信息
     *
     * @param authToken 从小米账号服务器获取的token
     */
    static String syncLoginRequest(int type, String authToken, String accountUid, Context mAppContext) {
        // For example, uid "123" becomes "basemi_MTIz". A null accountUid throws here, before any
        // request is built or reported.
        String base64Uid = UID_PREFIX + Base64.encodeToString(accountUid.getBytes(), Base64.NO_WRAP);

        Call<LoginInfo> loginCall;
        // One fixed token always uses the login endpoint. For every other token, the isForMiUi
        // flag chooses between login and checkUserInfo.
        if (TxtUtils.equals(authToken, "C8e917fG6SFImwo0iQFY2R4seHYsfWnfvbWjZghTf9lBQ=")) {
            // 特殊token始终走login接口
            loginCall = CommonApi.get().login(authToken, base64Uid);
        } else if (AppMagicConfig.isForMiUi) {
            loginCall = CommonApi.get().login(authToken, base64Uid);
        } else {
            loginCall = CommonApi.get().checkUserInfo(authToken, base64Uid);
        }

        String session = "";
        Response<LoginInfo> response = null;
        try {
            ReportUtil.onStartLoginServer();
            // Any exception is reported and leaves response null, which leads to the failure
            // branch below.
            response = loginCall.execute();
        } catch (Throwable e) {
            ReportUtil.onLoginServerFail("api call fail");
            e.printStackTrace();
        }
        if (response != null && response.body() != null && response.body().userInfo != null) {
            if (TxtUtils.isEmpty(response.body().userInfo.session)) {
                ReportUtil.onLoginServerFail("return value is null");
            } else {
                ReportUtil.onLoginServerSuccess();
            }
            // The session is returned as the server sent it, even when the empty check above
            // reported a failure.
            session = response.body().userInfo.session;
        } else {
            // The auth token is invalidated only when a body arrived with a result other than 1. A
            // missing body or a network failure leaves the token in place.
            if (response != null && response.body() != null && response.body().getResult() != 1) {
                ReportUtil.onLoginServerFail("auth token invalid");
                XiaomiAccountApi.invalidateCompleteAuthToken(mAppContext);
            }
            ReportUtil.onLoginServerFail("something is null; auth = " + (authToken == null) + " base64Uid = " + TxtUtils.isEmpty(accountUid));
        }
        return session;
    }

    static UserInfo syncGetUserInfo(String uid) {
        // The base address comes from the "account_url" setting, falling back to the built-in
        // default, and "pass/usersCard" is appended to it.
        Call<XiaomiUserResponse> userInfoCall = CommonApi.get().getXiaomiUserInfo(VideoDataORM.getSettingStringValue(FrameworkApplication.getAppContext(), "account_url", "http://api.account.example/") + "pass/usersCard", uid);
        UserInfo userInfo = null;
        try {
            XiaomiUserResponse response = userInfoCall.execute().body();
            if (response != null && response.data != null && response.data.xiaomiUserInfoList != null &&
                    response.data.xiaomiUserInfoList.size() > 0) {
                // Only the first entry is used. Any missing level or exception returns null.
                userInfo = response.data.xiaomiUserInfoList.get(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    static void syncLogoutRequest() {
        Call<LoginInfo> loginCall = CommonApi.get().logout();
        try{
            // The logout response is ignored, and any Exception is swallowed, so callers never
            // learn whether the server logged the user out.
            loginCall.execute();
        }catch (Exception e) {

        }

    }
}
