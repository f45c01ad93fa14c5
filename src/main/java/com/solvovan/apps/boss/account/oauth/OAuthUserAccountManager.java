/*
 * Manages one user's login state on Android. It combines an account stored in SharedPreferences
 * with three remote login paths through AccountService: token verification, sender-user login, and
 * an OAuth authorisation code exchanged for an account. Each request captures the current mState
 * value, and its reply is dropped if a logout has replaced that value since, so a stale reply
 * cannot bring back a cleared session. Results are posted to the main looper through mHandler.
 * There the session fields are updated, the account is saved, the caller's callback runs and
 * notifyAccountInfoUpdate fires. The Activity login falls back to OAuth when no stored token
 * exists or when verification rejects it.
 */
package com.solvovan.apps.boss.account.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.solvovan.apps.boss.account.BaseUserAccountManager;
import com.solvovan.apps.boss.account.UserAccount;
import com.solvovan.apps.boss.account.UserAccountCallback;
import com.solvovan.apps.boss.account.UserAccountManagerBuilder;
import com.solvovan.apps.boss.account.UserAssetsCallback;
import com.solvovan.apps.boss.account.UserAssetsResponse;
import com.solvovan.apps.boss.account.exception.UserAccountAlreadyLoginException;
import com.solvovan.apps.boss.account.exception.UserAccountException;
import com.solvovan.apps.boss.util.Utils;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OAuthUserAccountManager extends BaseUserAccountManager {

    private static final String TAG = OAuthUserAccountManager.class.getSimpleName();
    private static final String CHANNEL_XIAOMI = "xiaomi";
    /**
     * Success value compared against the err_code/errCode of every parsed response; any other code
     * counts as a failed login or asset lookup.
     */
    private static final long ERROR_OK = 200L;

    private final boolean mDebugMode;
    private final Context mAppContext;
    private long mAppId;
    private String mRedirectUrl;
    /**
     * Generation flag, regenerated on construction and on every logout. Each request captures it
     * so its callbacks can tell whether the session they started is still current.
     */
    private String mState;
    /**
     * Bound to the main looper, so every result posted through it runs on the UI thread, which is
     * also where the account fields are written.
     */
    private Handler mHandler;

    private AccountService mAccountService;
    /**
     * Account confirmed by the server in this process. Non-null means logged in, and both
     * no-sender login overloads refuse to start while it is set.
     */
    private UserAccount mUserAccount;
    /**
     * Account read from or written to SharedPreferences. It is only a candidate: its token must be
     * verified before it becomes mUserAccount.
     */
    private UserAccount mLocalUserAccount;

    public OAuthUserAccountManager(UserAccountManagerBuilder builder) {
        mDebugMode = builder.getDebugMode();
        mAppContext = builder.getAppContext();
        // Must run after mAppContext is assigned, because the preference file and key names are
        // built from its package name.
        mLocalUserAccount = loadUserAccount(mAppContext);
        mAccountService = builder.getApiClient();
        mAppId = builder.getAppId();
        mRedirectUrl = builder.getRedirectUrl();
        mState = generateFlag();
        // Handler(Looper.getMainLooper()) works from any thread, so posted results reach the UI
        // thread wherever the manager was built.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * File and key names are prefixed with the app package. For example, package com.example gives
     * file com.example.USER_ACCOUNT_MANAGER_PREF_FILE_KEY and key com.example.TOKEN_KEY.
     */
    private String getFileKey() {
        return String.format(Locale.getDefault(),
                "%s.USER_ACCOUNT_MANAGER_PREF_FILE_KEY", mAppContext.getPackageName());
    }

    private String getTokenKey() {
        return String.format(Locale.getDefault(),
                "%s.TOKEN_KEY", mAppContext.getPackageName());
    }

    private String getNickName() {
        return String.format(Locale.getDefault(),
                "%s.NICK_NAME_KEY", mAppContext.getPackageName());
    }

    private String getAvatarUrlKey() {
        return String.format(Locale.getDefault(),
                "%s.AVATAR_URL_KEY", mAppContext.getPackageName());
    }

    private String getGenderKey() {
        return String.format(Locale.getDefault(),
                "%s.GENDER_KEY", mAppContext.getPackageName());
    }

    private String getUserIdKey() {
        return String.format(Locale.getDefault(),
                "%s.USER_ID_KEY", mAppContext.getPackageName());
    }

    /**
     * Returns a random long, seeded from uptime, as a decimal string. The savedFlag.equals(mState)
     * checks compare these strings, so a new value marks every older callback as stale.
     */
    private String generateFlag() {
        Random random = new Random(SystemClock.uptimeMillis());
        return String.valueOf(random.nextLong());
    }

    /**
     * Rebuilds the stored account only when both token and uid are non-empty; otherwise it returns
     * null. A null here makes login(callback) fail and makes login(activity, callback) go straight
     * to OAuth. A missing avatar or nickname comes back null, and gender defaults to 0.
     */
    private UserAccount loadUserAccount(Context appContext) {
        SharedPreferences sharedPref = appContext.getSharedPreferences(getFileKey(),
                Context.MODE_PRIVATE);
        String token = sharedPref.getString(getTokenKey(), null);
        String uid = sharedPref.getString(getUserIdKey(), null);
        UserAccount account = null;
        if (!Utils.isEmpty(token) && !Utils.isEmpty(uid)) {
            account = new UserAccount();
            account.setUserId(uid);
            account.setAccessToken(token);
            account.setAvatarUrl(sharedPref.getString(getAvatarUrlKey(), null));
            account.setGenderInt(sharedPref.getInt(getGenderKey(), 0));
            account.setNickName(sharedPref.getString(getNickName(), null));
        }
        return account;
    }

    /**
     * Writing a null string through SharedPreferences.Editor removes that key, so a null account
     * clears the stored session and resets gender to 0. apply() writes asynchronously, so the file
     * can briefly lag behind the in-memory fields.
     */
    private void saveUserAccount(Context appContext, UserAccount account) {
        SharedPreferences sharedPref = appContext.getSharedPreferences(getFileKey(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (account == null) {
            editor.putString(getTokenKey(), null);
            editor.putString(getUserIdKey(), null);
            editor.putString(getNickName(), null);
            editor.putString(getAvatarUrlKey(), null);
            editor.putInt(getGenderKey(), 0);
        } else {
            editor.putString(getTokenKey(), account.getAccessToken());
            editor.putString(getUserIdKey(), account.getUserId());
            editor.putString(getNickName(), account.getNickName());
            editor.putString(getAvatarUrlKey(), account.getAvatarUrl());
            editor.putInt(getGenderKey(), account.getGender());
        }
        editor.apply();
    }

    @Override
    public UserAccount user() {
        return mUserAccount;
    }

    @Override
    public void login(final UserAccountCallback callback) {
        // Without an Activity there is no OAuth fallback. A stored account is verified, and with
        // none stored the caller gets an immediate failure.
        if (mUserAccount == null) {
            if (mLocalUserAccount != null) {
                loginByAccessToken(mLocalUserAccount.getUserId(),
                        mLocalUserAccount.getAccessToken(), callback);
            } else if (callback != null) {
                callback.onFailure(new UserAccountException("There is no accessToken"));
            }
        } else {
            if (callback != null) {
                callback.onFailure(new UserAccountAlreadyLoginException());
            }
        }
    }

    @Override
    public void login(String sender, String channel, String uid, String token, UserAccountCallback callback) {
        // Clears any current session and regenerates mState first, so replies to requests started
        // before this call are ignored and the sender login starts from a logged-out state.
        logout(null);
        loginBySenderUser(sender, channel, uid, token, callback);
    }

    @Override
    public void login(@NonNull Activity activity, final UserAccountCallback callback) {
        // With a stored account the token is verified, passing the Activity so that a rejected
        // token can fall back to OAuth; with no stored account, OAuth starts directly.
        if (mUserAccount == null) {
            if (mLocalUserAccount != null) {
                loginByAccessToken(activity, mLocalUserAccount.getUserId(),
                        mLocalUserAccount.getAccessToken(), callback);
            } else {
                loginByOAuth2(activity, callback);
            }
        } else if (callback != null) {
            callback.onFailure(new UserAccountAlreadyLoginException());
        }
    }

    @Override
    public void logout(UserAccountCallback callback) {
        // Clears the session without calling notifyAccountInfoUpdate.
        logout(false, callback);
    }

    @Override
    public void logout(boolean notify, UserAccountCallback callback) {
        // Clearing the fields and replacing mState here means any in-flight request callback finds
        // a mismatched flag and returns without touching state.
        mLocalUserAccount = null;
        mUserAccount = null;
        mState = generateFlag();
        saveUserAccount(mAppContext, null);
        if (notify) {
            notifyAccountInfoUpdate();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void getAsset(final UserAssetsCallback callback){
        // Uses the logged-in session only. Without one, the callback gets failure code 1 and no
        // request is sent.
        if (mUserAccount !=  null){
            getUserAssets(mUserAccount.getUserId(),mUserAccount.getAccessToken(),callback);
        } else if (callback != null){
            callback.onFailure(1);
        }
    }

    @Override
    public void getAsset(String uid, String token, UserAssetsCallback callback) {
        // Skips the login check and queries with the given credentials directly.
        getUserAssets(uid, token, callback);
    }

    private void getAccountResponseByCode(String oauthCode, Callback callback) {
        // Exchanges the OAuth code for an account under the fixed channel constant.
        mAccountService.loginByCredential(CHANNEL_XIAOMI, oauthCode, callback);
    }

    /**
     * Builds the session from a successful response. The user id joins channel and id: channel
     * "abc" with id "42" gives "abc_42". The service token becomes the access token. A null
     * response or any err_code other than 200 yields null.
     */
    private UserAccount getUserAccountByAccountResponse(AccountServiceResponse response) {
        if (response == null || response.getErr_code() != ERROR_OK) {
            return null;
        }
        return new UserAccount()
                .setUserId(response.getChannel() + "_" + response.getId())
                .setNickName(response.getNickName())
                .setAvatarUrl(response.getIcon())
                .setAccessToken(response.getServiceToken())
                .setGenderString(response.getGender());
    }

    /**
     * The verification reply carries no account data. On errCode 200 with verifyResult true it
     * reuses mLocalUserAccount, and it yields null if that field was cleared in the meantime.
     */
    private UserAccount getVerifyTokenResponse(VerifyTokenResponse response) {
        if (response == null || response.errCode != ERROR_OK || !response.verifyResult
                || mLocalUserAccount == null) {
            return null;
        }

        return mLocalUserAccount;
    }

    /**
     * Returns the assets array only for errCode 200; otherwise it returns null, which the caller
     * reports as failure code 1.
     */
    private JsonArray getUserAssetsResponse(UserAssetsResponse response){
        if (response.errCode != ERROR_OK){
            return null;
        } else {
            return response.assets;
        }
    }

    /**
     * Reads the whole body as a string, returning null if reading throws. Body and response are
     * closed in both cases. Callers treat a null body and an empty body alike as failure.
     */
    private String getBody(Response response) {
        String body = null;
        try {
            body = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        response.body().close();
        response.close();
        return body;
    }

    private void loginBySenderUser(final String sender, final String channel,
                                   final String uid, final String serviceToken,
                                   final UserAccountCallback callback) {
        // Snapshot of the generation flag. Each callback below compares against it and returns
        // silently if a logout has happened since.
        final String savedFlag = mState;
        mAccountService.loginBySenderUser(sender, channel, uid, serviceToken, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (!savedFlag.equals(mState)) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(new UserAccountException(e.getMessage()));
                        }
                        notifyAccountInfoUpdate();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!savedFlag.equals(mState)) {
                    return;
                }
                // Only a 2xx reply is parsed; any other status fails with the generic OAuth
                // message.
                if (response.isSuccessful()) {
                    final Gson gson = new Gson();
                    String body = getBody(response);
                    // An empty or unreadable body fails with a type-less exception, whose
                    // getType() is 100.
                    if (TextUtils.isEmpty(body)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(new UserAccountException());
                                }
                                notifyAccountInfoUpdate();
                            }
                        });
                        return;
                    }
                    // Parsing runs on the callback's thread; only the resulting account is handed
                    // to the main thread.
                    AccountServiceResponse res = gson.fromJson(body, AccountServiceResponse.class);
                    final UserAccount userAccount = getUserAccountByAccountResponse(res);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (userAccount != null) {
                                // Sets both the session and the stored account and persists them,
                                // so a later login() can reuse the token.
                                mUserAccount = userAccount;
                                mLocalUserAccount = userAccount;
                                saveUserAccount(mAppContext, userAccount);
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                notifyAccountInfoUpdate();
                            } else {
                                if (callback != null) {
                                    callback.onFailure(new UserAccountException("There is an exception when login with OAuth"));
                                }
                                notifyAccountInfoUpdate();
                            }
                        }
                    });

                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(new UserAccountException("There is an exception when login with OAuth"));
                            }
                            notifyAccountInfoUpdate();
                        }
                    });
                }
            }
        });
    }

    /**
     * Verifies a stored token. The activity argument decides what a rejected token does: non-null
     * logs out and starts OAuth, null reports failure.
     */
    private void loginByAccessToken(final Activity activity, String uid, String accessToken,
                                    final UserAccountCallback callback) {
        final String savedFlag = mState;
        mAccountService.loginByAccessToken(uid, accessToken, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (!savedFlag.equals(mState)) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(new UserAccountException(e.getMessage()));
                        }
                        notifyAccountInfoUpdate();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!savedFlag.equals(mState)) {
                    return;
                }
                if (response.isSuccessful()) {
                    final Gson gson = new Gson();
                    String body = getBody(response);
                    if (TextUtils.isEmpty(body)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(new UserAccountException());
                                }
                                notifyAccountInfoUpdate();
                            }
                        });
                        return;
                    }
                    // Only errCode and verifyResult of the parsed reply decide the outcome.
                    VerifyTokenResponse result = gson.fromJson(body, VerifyTokenResponse.class);
                    final UserAccount userAccount = getVerifyTokenResponse(result);
                    if (userAccount != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the main thread, because a logout may run
                                // between the network callback and this posted task.
                                if (!savedFlag.equals(mState)) {
                                    return;
                                }
                                mUserAccount = userAccount;
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                notifyAccountInfoUpdate();
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!savedFlag.equals(mState)) {
                                    return;
                                }
                                if (activity != null) {
                                    // logout(null) removes the rejected stored token and
                                    // regenerates mState before OAuth starts, so the OAuth flow
                                    // captures a fresh flag.
                                    logout(null);
                                    loginByOAuth2(activity, callback);
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(new UserAccountException());
                                    }
                                    notifyAccountInfoUpdate();
                                }
                            }
                        });
                    }
                } else {
                    // A non-2xx verification reply fails directly; only a parsed rejection falls
                    // back to OAuth.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(new UserAccountException());
                            }
                            notifyAccountInfoUpdate();
                        }
                    });
                }
            }
        });
    }

    /**
     * Activity-less variant used by login(callback); a rejected token ends in failure instead of
     * OAuth.
     */
    private void loginByAccessToken(String uid, String accessToken,
                                    final UserAccountCallback callback) {
        loginByAccessToken(null, uid, accessToken, callback);
    }

    /**
     * Asset queries report every failure as code 1 and never call notifyAccountInfoUpdate, unlike
     * the login paths.
     */
    private void getUserAssets(String uid,String accessToken,final UserAssetsCallback callback){
        final String savedFlag = mState;
        mAccountService.getAssets(uid, accessToken, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (!savedFlag.equals(mState)) {
                    return;
                }
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(1);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!savedFlag.equals(mState)) {
                    return;
                }

                if (response.isSuccessful()) {
                    final Gson gson = new Gson();
                    String body = getBody(response);
                    if (TextUtils.isEmpty(body)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure(1);
                                }
                            }
                        });
                        return;
                    } else {
                        UserAssetsResponse res = gson.fromJson(body, UserAssetsResponse.class);
                        final JsonArray array = getUserAssetsResponse(res);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (array != null){
                                    if (callback != null) {
                                        callback.onSuccess(array);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure(1);
                                    }
                                }
                            }
                        });
                        return;
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(1);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Works in two stages. The authorize client obtains a code from the user's authorisation, then
     * getAccountResponseByCode exchanges that code for an account. The flag is captured before
     * authorisation starts, so a logout during either stage makes the exchange callbacks return
     * without effect.
     */
    private void loginByOAuth2(final Activity activity,
                               final UserAccountCallback callback) {
        final String savedFlag = mState;
        getPassportOAuthCredential(activity, new OAuthorizeInterface() {
            @Override
            public void onSuccess(final String code) {
                getAccountResponseByCode(code, new Callback() {

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        if (!savedFlag.equals(mState)) {
                            return;
                        }

                        if (callback != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(new UserAccountException(e.getMessage()));
                                }
                            });

                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (!savedFlag.equals(mState)) {
                            return;
                        }

                        // A non-2xx exchange reply fails with the generic OAuth message.
                        if (response.isSuccessful()) {
                            final Gson gson = new Gson();
                            String body = getBody(response);
                            if (TextUtils.isEmpty(body)) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onFailure(new UserAccountException());
                                        }
                                        notifyAccountInfoUpdate();
                                    }
                                });
                                return;
                            }
                            AccountServiceResponse res = gson.fromJson(body, AccountServiceResponse.class);
                            final UserAccount userAccount = getUserAccountByAccountResponse(res);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A successful exchange persists the account, so a later login
                                    // can verify the token instead of repeating OAuth.
                                    if (userAccount != null) {
                                        mUserAccount = userAccount;
                                        mLocalUserAccount = userAccount;
                                        saveUserAccount(mAppContext, userAccount);
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                        notifyAccountInfoUpdate();
                                    } else {
                                        if (callback != null) {
                                            callback.onFailure(new UserAccountException("There is an exception when login with OAuth"));
                                        }
                                        notifyAccountInfoUpdate();
                                    }
                                }
                            });

                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(new UserAccountException("There is an exception when login with OAuth"));
                                    }
                                    notifyAccountInfoUpdate();
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new UserAccountException(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /**
     * Get PassportOAuth Credential
     */
    public void getPassportOAuthCredential(Activity activity,
                                           OAuthorizeInterface callback) {
        // Builds a new client for each request; it reports back through callback from
        // AsyncTask.onPostExecute, which runs on the main thread.
        XiaomiOAuthorizeClient authorizeClient = new XiaomiOAuthorizeClient(activity, mAppId, mRedirectUrl,
                callback);
        authorizeClient.call();
    }
}
