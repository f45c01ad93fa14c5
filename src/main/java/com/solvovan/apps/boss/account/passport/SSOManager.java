/*
 * Obtains a single-sign-on token for the device account and hands back a prefixed user id with
 * that token. ssoLogin selects local or system account handling, finds the account, and runs the
 * exchange on a pool of eight threads. login builds passport info for the service id and sends the
 * encrypted user id and service token as cookies in a secure GET; the response body becomes the
 * token. When passport info is unavailable it fetches a service token and tries again. Results
 * arrive on executor threads, except for the non-debug "no account" failure, which is reported
 * synchronously to the caller.
 */
package com.solvovan.apps.boss.account.passport;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solvovan.apps.boss.appconfig.AppConfigModule;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.SecureRequest;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.accountsdk.utils.EasyMap;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.data.XMPassportInfo;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SSOManager {

    /**
     * A lazily created singleton built with double-checked locking on objs; only the context from
     * the first call is kept, and later contexts are ignored.
     */
    static volatile SSOManager sInstance;

    private final Context mAppContext;

    private final MiAccountManager mAccountManager;

    private static final String PASSPORT_SERVICE_ID = "passportapi";

    private final static Object objs = new Object();

    private final static String TAG = SSOManager.class.getSimpleName();

    /**
     * Login exchanges block on network and account calls, so they run here instead of on the
     * caller's thread.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(8);

    private final static String CHANNEL_NAME = "Xiaomi_";

    /**
     * Codes below 200 come from this class's own checks; codes from 201 to 208 are mapped one by
     * one from ServiceTokenResult errors in login.
     */
    public interface SSOLoginCallback {
        void onSuccess(String uid, String token);

        /**
         * 100 未知错误
         * 102 没有找到账号
         * 103 响应Body内容为空
         * 104 认证失败
         *
         * 200+ 指serviceTokenResult中的错误
         * 201 应用请求权限被禁止
         * 202 网络异常
         * 203 旧版MIUI帐号管理权限问题
         * 204 获取serviceToken请求被取消
         * 205 Authenticator认证失败
         * 206 获取serviceToken超时
         * 207 远端异常
         * 208 需要进一步用户交互
         */
        void onFailure(int errorCode);
    }

    private SSOManager(Context context) {
        mAppContext = context;
        mAccountManager = MiAccountManager.get(mAppContext);
    }

    public static SSOManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (objs) {
                if (sInstance == null) {
                    sInstance = new SSOManager(context);
                }
            }
        }
        return sInstance;
    }

    private Account getSystemAccount() {
        // The first account whose type matches is used; others are ignored.
        Account[] accounts = mAccountManager.getAccounts();
        for (Account account : accounts) {
            if (TextUtils.equals(account.type, "com.xiaomi")) {
                return account;
            }
        }
        return null;
    }

    public void ssoLogin(final Activity activity, final String sid, final String url, final Map<String, String> params, final SSOLoginCallback callback) {
        // The mode must be set before getSystemAccount, because it decides which account store is
        // searched.
        if (AppConfigModule.SSO_DEBUG) {
            mAccountManager.setUseLocal();
        } else {
            mAccountManager.setUseSystem();
        }
        Account account = getSystemAccount();
        if (account != null) {
            executors.execute(new Runnable() {
                @Override
                public void run() {
                    login(sid, url, params, callback);
                }
            });
        } else {
            if (AppConfigModule.SSO_DEBUG) {
                executors.execute(new Runnable() {
                    @Override
                    public void run() {
                        // In debug mode only, a missing account can be added through the UI; this
                        // blocks the worker thread until the user finishes or cancels.
                        String accountName = blockingAddXiaomiAccount(activity);
                        if (!TextUtils.isEmpty(accountName)) {
                            login(sid, url, params, callback);
                        } else {
                            Log.d(TAG, "system account not found");
                            if (callback != null) {
                                callback.onFailure(102);
                            }
                        }
                    }
                });
            } else {
                Log.d(TAG, "not find account");
                if (callback != null) {
                    callback.onFailure(102);
                }
            }
        }
    }

    private void login(String sid, String url, Map<String, String> params, final SSOLoginCallback callback) {
        XMPassportInfo passport = XMPassportInfo.build(mAppContext.getApplicationContext(), sid);
        if (passport != null) {

            // At most two attempts: the first AuthenticationFailureException refreshes the auth
            // token and retries, and the second reports 104. Every other outcome breaks after the
            // first attempt.
            for (int i = 0; i < 2; i++) {
                try {
                    EasyMap<String, String> cookies = new EasyMap<String, String>()
                            .easyPut("cUserId", passport.getEncryptedUserId())
                            .easyPut("serviceToken", passport.getServiceToken());

                    // The response body itself is the token; the user id returned alongside it
                    // comes from passport, with CHANNEL_NAME prefixed.
                    SimpleRequest.StringContent content = SecureRequest.getAsString(url, params, cookies, true, passport.getSecurity());

                    if (content != null) {
                        if (TextUtils.isEmpty(content.getBody())) {
                            //token失败
                            if (callback != null) {
                                callback.onFailure(103);
                            }
                            break;
                        } else {
                            //成功
                            if (callback != null) {
                                callback.onSuccess(CHANNEL_NAME + passport.getUserId(), content.getBody());
                            }
                            break;
                        }
                    } else {
                        //token失败
                        if (callback != null) {
                            callback.onFailure(103);
                        }
                        break;
                    }
                } catch (AuthenticationFailureException e) {
                    e.printStackTrace();
                    // The first failure refreshes the token and lets the loop try once more
                    // without calling back.
                    if (i == 0) {
                        passport.refreshAuthToken(mAppContext);
                    } else if (i == 1) {
                        if (callback != null) {
                            callback.onFailure(104);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "exception");
                    if (callback != null) {
                        callback.onFailure(100);
                    }
                    break;
                }
            }
        } else {
            MiAccountManager mAccountManager = MiAccountManager.get(mAppContext.getApplicationContext());
            // Blocks on the future; this runs on an executor thread because every call into login
            // starts from the pool.
            ServiceTokenResult result = mAccountManager.getServiceToken(mAppContext.getApplicationContext(), sid).get();
            if (result.errorCode != ServiceTokenResult.ErrorCode.ERROR_NONE) {
                if (callback != null) {
                    // Starts at 100 so that any error code not listed below is still reported as
                    // an unknown error.
                    int error_code = 100;
                    switch (result.errorCode) {
                        case ERROR_NO_ACCOUNT:
                            error_code = 102;
                            break;
                        case ERROR_APP_PERMISSION_FORBIDDEN:
                            error_code = 201;
                            break;
                        case ERROR_IOERROR:
                            error_code = 202;
                            break;
                        case ERROR_OLD_MIUI_ACCOUNT_MANAGER_PERMISSION_ISSUE:
                            error_code = 203;
                            break;
                        case ERROR_CANCELLED:
                            error_code = 204;
                            break;
                        case ERROR_AUTHENTICATOR_ERROR:
                            error_code = 205;
                            break;
                        case ERROR_TIME_OUT:
                            error_code = 206;
                            break;
                        case ERROR_REMOTE_EXCEPTION:
                            error_code = 207;
                            break;
                        case ERROR_USER_INTERACTION_NEEDED:
                            error_code = 208;
                            break;
                        default:
                            break;
                    }
                    callback.onFailure(error_code);
                }
            } else if (XMPassportInfo.build(mAppContext.getApplicationContext(), sid) != null) {
                login(sid, url, params, callback);
            } else if (callback != null) {
                callback.onFailure(100);
            }

        }
    }

    /**
     * Returns the name of an existing account of the matching type if there is one; otherwise it
     * starts the add-account flow on activity and waits for it. A cancel, an I/O error, an
     * authenticator error or a result bundle without an account name all lead to null, which the
     * caller reports as 102.
     */
    private String blockingAddXiaomiAccount(Activity activity) {
        Log.d(TAG, "blockingAddXiaomiAccount");
        Account[] accounts = mAccountManager.getAccounts();
        for (Account account : accounts) {
            if (TextUtils.equals(account.type, "com.xiaomi")) {
                return account.name;
            }
        }
        String accountType = "com.xiaomi";
        String authTokenType = PASSPORT_SERVICE_ID;
        String[] requiredFeatures = null;
        Bundle options = new Bundle();
        AccountManagerFuture<Bundle> future = mAccountManager.addAccount(accountType, authTokenType, requiredFeatures, options, activity, null, null);
        try {
            Bundle bnd = future.getResult();
            String accountName = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName != null) {
                return accountName;
            } else {
                int errorCode = bnd.getInt(AccountManager.KEY_ERROR_CODE);
                String errorMessage = bnd.getString(AccountManager.KEY_ERROR_MESSAGE);
                return null;
            }
        } catch (OperationCanceledException | IOException | AuthenticatorException e) {
            e.printStackTrace();
        }
        return null;
    }
}
