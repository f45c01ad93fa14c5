/*
 * Keeps track of the signed-in account by combining a uid/token cache in shared preferences with a
 * single sign-on exchange through SSOManager, and fetches the user's asset list through the
 * account service. Login checks the cache first: an entry younger than EXPIRE_DATE whose uid
 * matches the saved account name rebuilds the account locally, and anything else clears the cache
 * and starts SSO. Results from SSOManager's worker threads and OkHttp threads are posted to the
 * main thread through mHandler. Each pending callback lives in one field and is cleared after a
 * single delivery. Logout regenerates mState so that asset responses started earlier are dropped.
 */
package com.solvovan.apps.boss.account.passport;

import com.miui.video.common.data.VideoDataORM;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.miui.video.common.account.UserManager;
import com.miui.video.framework.bss.SharePreferenceManager;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.solvovan.apps.boss.account.BaseUserAccountManager;
import com.solvovan.apps.boss.account.UserAccount;
import com.solvovan.apps.boss.account.UserAccountCallback;
import com.solvovan.apps.boss.account.UserAccountManagerBuilder;
import com.solvovan.apps.boss.account.UserAssetsCallback;
import com.solvovan.apps.boss.account.UserAssetsResponse;
import com.solvovan.apps.boss.account.exception.UserAccountAlreadyLoginException;
import com.solvovan.apps.boss.account.exception.UserAccountException;
import com.solvovan.apps.boss.account.oauth.AccountService;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PassportUserAccountManager extends BaseUserAccountManager {

    /**
     * Set at the start of each login and read when the result arrives; a second login before the
     * first finishes overwrites it, so the earlier caller never hears back.
     */
    private UserAccountCallback mUserAccountCallback;

    /**
     * Same single-slot rule for asset requests: only the most recent getAsset caller can receive
     * an answer, and logout clears it.
     */
    private UserAssetsCallback mUserAssetsCallback;

    private static final String TAG = PassportUserAccountManager.class.getSimpleName();

    private AccountService mAccountService;
    /**
     * 主线程Handle
     */
    private Handler mHandler;
    /**
     * 请求标记，登出时重新生成，用于丢弃登出前发起的请求结果
     */
    private volatile String mState;

    private UserAccount mUserAccount;

    private final Context mAppContext;

    public PassportUserAccountManager(UserAccountManagerBuilder builder) {
        mAppContext = builder.getAppContext();
        mAccountService = builder.getApiClient();
        // Bound to the main looper so that every callback delivery and account change made after
        // an asynchronous step runs on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        mState = generateFlag();
    }


    /**
     * Only equality matters: each asset request compares the value it captured against the current
     * one, and logout replaces it.
     */
    private String generateFlag() {
        return String.valueOf(new Random(SystemClock.uptimeMillis()).nextLong());
    }

    @Override
    public UserAccount user() {
        return mUserAccount;
    }

    @Override
    public void login(UserAccountCallback callback) {
        ssoLogin(callback);
    }

    @Override
    public void login(String sender, String channel, String uid, String token, UserAccountCallback callback) {
        // Login with explicit uid and token is not supported here; it reports a plain
        // UserAccountException and changes no state.
        if (callback != null) {
            callback.onFailure(new UserAccountException());
        }
    }

    private static final long ERROR_OK = 200L;
    /*账户缓存的过期时间*/
    public static final long EXPIRE_DATE =20 * 60*60 * 1000;

    private void ssoLogin(Activity activity, UserAccountCallback callback) {

        // Stored before the cache check because both the cache-hit path and the asynchronous SSO
        // path deliver through this field.
        mUserAccountCallback = callback;
        //缓存的账号信息是否过期
        if ((System.currentTimeMillis() - SharePreferenceManager
                .readLong(mAppContext, "userid_and_token", "time")) > EXPIRE_DATE) {
            //清空缓存的账号信息
            LogUtils.closedFunctionLog(TAG, "账号信息已超时过期，需要网络请求");
            // After logout or expiry the saved time is 0, so now minus 0 is far above 72,000,000
            // and this branch runs and forces a network login.
            mUserAccount = null;
            updateUidAndToken("", "", 0L);
        } else {
            String accountName = UserManager.getInstance().getSavedAccountName(mAppContext);
            String uid = SharePreferenceManager.readString(mAppContext, "userid_and_token", "uid");
            String token = SharePreferenceManager
                    .readString(mAppContext, "userid_and_token", "token");
            //本地缓存的account name为空，视为已登出
            if (TxtUtils.isEmpty(accountName)) {
                LogUtils.closedFunctionLog(TAG, "登出了账号，需要进行网络请求");
                mUserAccount = null;
                updateUidAndToken("", "", 0L);
            } else if (uid.equals("Xiaomi_" + accountName)) {
                // uid都是“Xiaomi_小米id”
                LogUtils.closedFunctionLog(TAG, "同一账号且账号信息未过期，从缓存中取");
                // Cache hit: the stored uid is the "Xiaomi_" prefix followed by the currently
                // saved account name, and the token is still inside its 20-hour window, so no
                // request is made.
                accountInfoUpdate(uid, token);
                if (mUserAccountCallback != null) {
                    mUserAccountCallback.onSuccess();
                    releaseAccountCallBack();
                }
            } else {
                LogUtils.closedFunctionLog(TAG, "切换了账号，需要进行网络请求");
                mUserAccount = null;
                updateUidAndToken("", "", 0L);
            }
        }
        // mUserAccount is non-null here only after the cache hit above; every other branch cleared
        // it.
        if (mUserAccount == null) {
            // The service id is "tvbsso", and the URL is the sso_url setting with "user/sso_login"
            // appended. activity is null on the login(callback) path, and SSOManager uses it only
            // when it must add an account interactively.
            SSOManager.getInstance(mAppContext).ssoLogin(activity, "tvbsso", VideoDataORM.getSettingStringValue(mAppContext, "sso_url", "https://sso.example/") + "user/sso_login", null, new SSOManager.SSOLoginCallback() {
                @Override
                public void onSuccess(final String uid, final String token) {
                    // SSOManager calls back from its executor thread, so the cache write, account
                    // update and callback are moved to the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A blank token is reported with 103, the same code SSOManager uses
                            // for an empty response body.
                            if (TextUtils.isEmpty(token)) {
                                if (mUserAccountCallback != null) {
                                    mUserAccountCallback.onFailure(new UserAccountException(103, "get Token Failed"));
                                    releaseAccountCallBack();
                                }
                            } else {
                                LogUtils.closedFunctionLog(TAG, "login success");

                                LogUtils.closedFunctionLog(TAG, "账号信息过期或切换账号，重新进行网络请求");
                                //缓存账号uid和token，记录当前时间戳
                                updateUidAndToken(uid, token, System.currentTimeMillis());

                                accountInfoUpdate(uid, token);

                                if (mUserAccountCallback != null) {
                                    mUserAccountCallback.onSuccess();
                                    releaseAccountCallBack();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onFailure(final int errorCode) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mUserAccountCallback != null) {
                                // SSOManager's numeric code is passed through unchanged with an
                                // empty message.
                                mUserAccountCallback.onFailure(new UserAccountException(errorCode, ""));
                                releaseAccountCallBack();
                            }
                        }
                    });
                }
            });
        } else {
            if (mUserAccountCallback != null) {
                mUserAccountCallback.onFailure(new UserAccountAlreadyLoginException());
                releaseAccountCallBack();
            }
        }
    }

    private void releaseAccountCallBack() {
        mUserAccountCallback = null;
    }

    private void ssoLogin(UserAccountCallback callback) {
        // No activity is available on this path, so an account can't be added through the UI.
        ssoLogin(null, callback);
    }

    @Override
    public void login(@NonNull Activity activity, UserAccountCallback callback) {
        ssoLogin(activity, callback);
    }

    @Override
    public void logout(UserAccountCallback callback) {
        logout(true, callback);
    }

    @Override
    public void logout(boolean sync, UserAccountCallback callback) {
        // The cache is written with time 0, which makes the next login take the expiry branch.
        mUserAccount = null;
        //登出清空uid和token
        updateUidAndToken("", "", 0L);
        // Pending asset requests captured the old value, so their results are discarded when they
        // arrive.
        mState = generateFlag();
        releaseUserAssetsCallback();
        if (sync) {
            // notifyAccountInfoUpdate is called only when sync is true; the caller's callback
            // always succeeds synchronously on the calling thread.
            notifyAccountInfoUpdate();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void getAsset(UserAssetsCallback callback) {
        if (mUserAccount != null) {
            getUserAssets(mUserAccount.getUserId(), mUserAccount.getAccessToken(), callback);
        } else {
            if (callback != null) {
                // Code 9004 means there is no signed-in account; it is reported at once on the
                // caller's thread.
                callback.onFailure(9004);
            }
        }
    }

    @Override
    public void getAsset(String accessId, String token, UserAssetsCallback callback) {
        getUserAssets(accessId, token, callback);
    }

    private void getUserAssets(String accessId, String token, UserAssetsCallback callback) {
        mUserAssetsCallback = callback;
        // Captured per request; both OkHttp callbacks compare it with the live mState to find out
        // whether a logout has happened since.
        final String savedFlag = mState;
        mAccountService.getAssets(accessId, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code 9001 covers transport failures here and non-2xx responses below.
                if (savedFlag.equals(mState)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mUserAssetsCallback != null) {
                                mUserAssetsCallback.onFailure(9001);
                                releaseUserAssetsCallback();
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (savedFlag.equals(mState)) {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        // getBody closes the response; a read error yields null, which is treated
                        // like an empty body and reported as 9002.
                        String jsonBody = getBody(response);
                        if (TextUtils.isEmpty(jsonBody)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mUserAssetsCallback != null) {
                                        mUserAssetsCallback.onFailure(9002);
                                        releaseUserAssetsCallback();
                                    }
                                }
                            });
                        } else {
                            try {
                                // A JSON "null" body makes Gson return null, and the later field
                                // access throws into the catch below, which reports 9002 like any
                                // other parse failure.
                                UserAssetsResponse res = gson.fromJson(jsonBody, UserAssetsResponse.class);

                                // Non-null only when errCode is 200; it is computed before the
                                // 1002 check so the posted runnable can capture it as final.
                                final JsonArray array = getUserAssetsResponse(res);

                                // Server code 1002 is passed through to the caller instead of
                                // being folded into 9003.
                                if (res.errCode == 1002) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mUserAssetsCallback != null) {
                                                mUserAssetsCallback.onFailure(1002);
                                                releaseUserAssetsCallback();
                                            }
                                        }
                                    });


                                } else {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Null here means errCode was neither 200 nor 1002, or
                                            // it was 200 with no assets, and both cases become
                                            // 9003.
                                            if (array != null) {
                                                if (mUserAssetsCallback != null) {
                                                    mUserAssetsCallback.onSuccess(array);
                                                    releaseUserAssetsCallback();
                                                }
                                            } else {
                                                if (mUserAssetsCallback != null) {
                                                    mUserAssetsCallback.onFailure(9003);
                                                    releaseUserAssetsCallback();
                                                }
                                            }
                                        }
                                    });

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mUserAssetsCallback != null) {
                                            mUserAssetsCallback.onFailure(9002);
                                            releaseUserAssetsCallback();
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mUserAssetsCallback != null) {
                                    mUserAssetsCallback.onFailure(9001);
                                    releaseUserAssetsCallback();
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    private void releaseUserAssetsCallback() {
        mUserAssetsCallback = null;
    }

    private String getBody(Response response) {
        String jsonBody = null;
        try {
            // The whole body is read into memory; the body and response are closed afterwards
            // whether or not the read succeeded.
            jsonBody = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        response.body().close();
        response.close();
        return jsonBody;
    }

    private JsonArray getUserAssetsResponse(UserAssetsResponse response) {
        // errCode is compared with 200L, so 200 is the only success value; anything else yields
        // null.
        if (response.errCode == ERROR_OK) {
            return response.assets;
        }
        return null;
    }


    /**
     * @param uid "Xiaomi_"+小米id
     * @param token 登录接口返回的token
     */
    private void accountInfoUpdate(String uid, String token) {
        // A fresh account object replaces the old one instead of being mutated, then base-class
        // listeners are notified.
        UserAccount account = new UserAccount();
        account.setUserId(uid);
        account.setAccessToken(token);
        mUserAccount = account;
        notifyAccountInfoUpdate();
    }

    //缓存uid和token
    private void updateUidAndToken(String uid, String token, Long time) {
        // All three keys live in the "userid_and_token" preferences; expiry and logout write "",
        // "" and 0 so the cache can never look valid.
        SharePreferenceManager
                .saveString(mAppContext, "userid_and_token", "uid", uid);
        SharePreferenceManager
                .saveString(mAppContext, "userid_and_token", "token", token);
        SharePreferenceManager
                .saveLong(mAppContext, "userid_and_token", "time", time);
    }
}
