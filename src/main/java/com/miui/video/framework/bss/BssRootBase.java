/*
 * Manages OAuth access tokens and openids per client id for the signed-in account, caching them in
 * two static maps and falling back to account-scoped shared preferences. The singleton is created
 * by reflection from a subclass name. Asynchronous queries wait on an OAuth future or an HTTP
 * openid lookup on the AsyncTask thread pool, then fill the caches and call the caller's listener
 * on the main thread. The usual order is access token first, then openid with that token, and only
 * a successful openid lookup writes both values to preferences. invalidateData empties the caches
 * on an account change and, while the activity is alive, runs a refetch hook.
 */
package com.miui.video.framework.bss;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.bss.minterface.IQueryAccessTokenCallback;
import com.miui.video.framework.bss.minterface.IQueryOAuthCodeCallback;
import com.miui.video.framework.bss.minterface.IQueryOpenIdCallback;
import com.miui.video.framework.utils.MiuiUtils;
import com.xiaomi.account.auth.AuthorizeApi;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class BssRootBase {
    private final static String TAG = "BssRootBase";

    /**
     * Shared by every instance and by the static tasks, keyed by OAuth client id; only non-empty
     * tokens are put here, and invalidateData empties it. Neither map is assigned in this class,
     * so both must be set up before any query or lookup runs.
     */
    protected static Map<Long, String> mMapBssAccessToken; // clientid, accesstoken
    /**
     * Filled only by a GetOpenIdAsyncTask that got a non-empty openid.
     */
    protected static Map<Long, String> mMapBssOpenId; // clientid, openid

    /**
     * Held weakly so invalidateData refetches only while that activity still exists, without
     * keeping it alive.
     */
    protected WeakReference<Activity> mMainActivity;

    protected static BssRootBase mInstance;
    /**
     * Set back to false by both invalidateData and resetCheckBoss.
     */
    protected boolean hasCheckedBoss = false;
    public boolean isVipUser = false;
    public boolean hasCheckPayable = false; // 是否已经进行过判断

    /**
     * Returns null when nobody is signed in; the name is the prefix of the preference files read
     * by getAccessToken and getOpenId and written by GetOpenIdAsyncTask.
     */
    public String getAccountName(Context context) {
        Account account = UserManager.getInstance().getAccount(context);
        if (account != null) {
            return account.name;
        }
        return null;
    }

    /**
     * Creates the singleton lazily by reflection with double-checked locking. If the class cannot
     * be loaded or instantiated, the error is only printed and null is returned, and because
     * mInstance stays null the next call tries again.
     */
    public static BssRootBase getInstance() {
        if (mInstance == null) {
            synchronized (BssRootBase.class) {
                if (mInstance == null) {
                    try {
                        Class<?> classType = Class.forName("com.miui.video.core.feature.bss.BssManager");
                        mInstance = (BssRootBase) classType.newInstance();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops every cached token and openid for all client ids. The hook refetches only when the
     * activity is alive and an account is given, so after a sign-out (null account) the caches
     * just stay empty.
     */
    protected void invalidateData(Account account) {
        mMapBssAccessToken.clear();
        mMapBssOpenId.clear();
        hasCheckedBoss = false;
        if (mMainActivity != null && mMainActivity.get() != null && account != null) {
            doQueryTokenAndOpenId(mMainActivity.get());
        }
    }

    public void resetCheckBoss() {
        hasCheckedBoss = false;
    }

    /**
     * Does nothing here; invalidateData calls it, so an override supplies the refetch.
     */
    protected void doQueryTokenAndOpenId(Activity activity) {
    }

    /**
     * 查询Code操作
     */
    public void doQueryOAuthCode(Activity activity, long clientId,
                                 String redirectUrl, IQueryOAuthCodeCallback listener) {
        // A missing or finishing activity ends the query silently, and the listener is never
        // called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        XiaomiOAuthFuture<XiaomiOAuthResults> future = null;
        XiaomiOAuthorize authorize = new XiaomiOAuthorize();
        authorize.setAppId(clientId)
                .setRedirectUrl(redirectUrl)
                .setScope(new int[]{1, 3})
                .setKeepCookies(false)
                .setNoMiui(false)
                .setSkipConfirm(true);

        // When both the system flag and the version check pass, the fast flow asking for a "code"
        // response is used; otherwise the regular code flow starts. Either way only a future comes
        // back, and its result is read later by the task.
        if (AppConfig.IS_MIUI_SYSTEM && MiuiUtils.isMiuiVersionCodeEqualsInt("8.2")) {
            future = authorize.fastOAuth(activity, "code");
        } else {
            future = authorize.startGetOAuthCode(activity);
        }

        // future.getResult() blocks, so it is read off the main thread
        new GetOAuthCodeAsyncTask(future, clientId, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 查询AccessToken操作
     */
    public void doQueryAccessToken(Activity activity, long clientId,
                                   String redirectUrl, IQueryAccessTokenCallback listener) {
        // A cache hit calls the listener synchronously before this method returns, with no network
        // work; only a miss starts the OAuth flow.
        if (mMapBssAccessToken.containsKey(clientId)) {
            listener.onQueryAccessTokenCallback(mMapBssAccessToken.get(clientId));
        } else {
            // This is checked only on a miss, so a cached token is still delivered when the
            // activity is gone.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            XiaomiOAuthFuture<XiaomiOAuthResults> future = null;
            XiaomiOAuthorize authorize = null;
            authorize = new XiaomiOAuthorize();
            // Same flags as in doQueryOAuthCode, but with a one-element scope array and the
            // access-token flow instead of the code flow.
            future = authorize.setAppId(clientId)
                    .setRedirectUrl(redirectUrl)
                    .setScope(new int[]{3})
                    .setKeepCookies(false)
                    .setNoMiui(false)
                    .setSkipConfirm(true)
                    .startGetAccessToken(activity);

            // future.getResult() blocks, so it is read off the main thread
            new GetAccessTokenAsyncTask(future, clientId, listener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 查询OpenId操作
     */
    public void doQueryOpenId(long clientId, String accessToken,
                              IQueryOpenIdCallback listener) {
        // A cached openid is answered at once, otherwise a background lookup runs with the given
        // token; a null listener is allowed on both paths.
        if (mMapBssOpenId.containsKey(clientId)) {
            if (listener != null) {
                listener.onQueryOpenIdCallback(mMapBssOpenId.get(clientId));
            }
        } else {
            new GetOpenIdAsyncTask(clientId, accessToken, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * 同步查询
     */
    public String getAccessToken(Context context, long clientid) {
        // Looks in memory first, then in the account's "accesstoken" preference file keyed by the
        // client id in decimal, so client id 123 reads key "123". Returns null when neither holds
        // a value.
        if (mMapBssAccessToken.containsKey(clientid)) {
            return mMapBssAccessToken.get(clientid);
        } else {
            return SharePreferenceManager.load(context, getAccountName(context), SharePreferenceManager.FILENAME_ACCESSTOKEN, String.valueOf(clientid));
        }
    }

    /**
     * 同步查询
     */
    public String getOpenId(Context context, long clientid) {
        // Same two-level lookup as getAccessToken, against the account's "openid" preference file.
        if (mMapBssOpenId.containsKey(clientid)) {
            return mMapBssOpenId.get(clientid);
        } else {
            return SharePreferenceManager.load(context, getAccountName(context), SharePreferenceManager.FILENAME_OPENID, String.valueOf(clientid));
        }
    }


    public String getAccessToken(Context context, String cp) {
        // The cp name is mapped to a client id through the cp_clientid file; an unknown cp gives
        // 0, so the lookup then uses key "0".
        long clientid = SharePreferenceManager.readReflect(context, cp);
        return getAccessToken(context, clientid);
    }

    public String getOpenId(Context context, String cp) {
        long clientid = SharePreferenceManager.readReflect(context, cp);
        return getOpenId(context, clientid);
    }


    /**
     * Waits on an access-token future off the main thread, then caches a non-empty token in memory
     * only, never in preferences, and reports it. Being static, it holds no reference to the
     * manager, and the listener is held softly.
     */
    protected static class GetAccessTokenAsyncTask extends AsyncTask<Void, Void, XiaomiOAuthResults> {
        final XiaomiOAuthFuture<XiaomiOAuthResults> future;
        final long clientId;
        SoftReference<IQueryAccessTokenCallback> listener;

        public GetAccessTokenAsyncTask(XiaomiOAuthFuture<XiaomiOAuthResults> future,
                                       long clientId, IQueryAccessTokenCallback listener) {
            this.future = future;
            this.clientId = clientId;
            this.listener = new SoftReference<IQueryAccessTokenCallback>(listener);
        }

        @Override
        protected XiaomiOAuthResults doInBackground(Void... params) {
            Log.d(TAG, "doInBackground");
            XiaomiOAuthResults results = null;
            try {
                // Blocks until the OAuth flow ends. Any failure yields null and also drops the
                // listener, so a failed query is never reported.
                results = future.getResult();
            } catch (Exception e) {
                Log.d(TAG, "doInBackground: e = " + e.getMessage());
                listener = null;
            }
            return results;
        }

        @Override
        protected void onPostExecute(XiaomiOAuthResults results) {
            Log.d(TAG, "onPostExecute");
            if (results != null) {
                String accessToken = results.getAccessToken();
                // An empty or null token is not cached but is still passed to the listener, which
                // then receives that empty value.
                if (!TextUtils.isEmpty(accessToken)) {
                    mMapBssAccessToken.put(clientId, accessToken);
                }
                if (listener != null && listener.get() != null) {
                    listener.get().onQueryAccessTokenCallback(accessToken);
                }
            } else {
                Log.d(TAG, "exception occured");
            }
            // Released so the finished task no longer references the listener.
            listener = null;
        }
    }

    /**
     * Works like GetAccessTokenAsyncTask but for an authorization code: nothing is cached and the
     * listener is held weakly.
     */
    protected static class GetOAuthCodeAsyncTask extends AsyncTask<Void, Void, XiaomiOAuthResults> {
        final XiaomiOAuthFuture<XiaomiOAuthResults> future;
        final long clientId;
        final WeakReference<IQueryOAuthCodeCallback> listener;

        public GetOAuthCodeAsyncTask(XiaomiOAuthFuture<XiaomiOAuthResults> future,
                                     long clientId, IQueryOAuthCodeCallback listener) {
            this.future = future;
            this.clientId = clientId;
            this.listener = new WeakReference<IQueryOAuthCodeCallback>(listener);
        }

        @Override
        protected XiaomiOAuthResults doInBackground(Void... params) {
            Log.d(TAG, "doInBackground");
            XiaomiOAuthResults results = null;
            try {
                results = future.getResult();
            } catch (Exception e) {
                Log.d(TAG, "doInBackground: e = " + e.getMessage());
            }
            return results;
        }

        @Override
        protected void onPostExecute(XiaomiOAuthResults results) {
            Log.d(TAG, "onPostExecute");
            if (results != null) {
                String code = results.getCode();
                if (listener != null && listener.get() != null) {
                    listener.get().onQueryOAuthCodeCallback(code);
                }
            } else {
                Log.d(TAG, "exception occured");
                // Unlike the token task, a failure is reported as an empty string, so a listener
                // that is still reachable hears back on failure too.
                if (listener != null && listener.get() != null) {
                    listener.get().onQueryOAuthCodeCallback("");
                }
            }
        }
    }

    /**
     * An inner class, not a static one, because onPostExecute calls the manager's getAccountName.
     * It fetches the openid over HTTP with the access token and, on success, persists both values.
     */
    protected class GetOpenIdAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * The application context is used for the preference writes, so the task holds no
         * activity.
         */
        private final Context mContext = FrameworkApplication.getAppContext();

        private SoftReference<IQueryOpenIdCallback> mOnQueryOpenIdListener;
        private final long mClientId;
        private final String mAccessToken;

        public GetOpenIdAsyncTask(long clientId, String accessToken, IQueryOpenIdCallback onQueryOpenIdListener) {
            mClientId = clientId;
            mAccessToken = accessToken;
            mOnQueryOpenIdListener = new SoftReference<IQueryOpenIdCallback>(onQueryOpenIdListener);
        }

        @Override
        protected String doInBackground(Void... params) {
            String openid = null;
            try {
                // Expects a JSON body whose "code" is 0 on success, with the id at data.openId. A
                // non-zero code leaves openid null, and the listener is then called with null.
                String respStr = AuthorizeApi.doHttpGet("/user/openidV2", mClientId, mAccessToken);
                JSONObject json = new JSONObject(respStr);
                int code = json.getInt("code");
                if (code == 0) {
                    JSONObject dataObj = json.getJSONObject("data");
                    openid = dataObj.getString("openId");
                }
            } catch (Exception e) {
                // Network, parsing and missing-key errors all end here: the result is null and the
                // listener is dropped, so no callback follows.
                e.printStackTrace();
                mOnQueryOpenIdListener = null;
            }
            return openid;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a non-empty openid is cached and persisted, and its access token is saved with
            // it; in this class this is the one place tokens reach preferences. Both writes are
            // skipped when there is no account name.
            if (!TextUtils.isEmpty(result)) {
                mMapBssOpenId.put(mClientId, result);
                BssUtils.saveToSharePreference(mContext, getAccountName(mContext),
                        SharePreferenceManager.FILENAME_ACCESSTOKEN,
                        String.valueOf(mClientId), mAccessToken);
                BssUtils.saveToSharePreference(mContext, getAccountName(mContext),
                        SharePreferenceManager.FILENAME_OPENID,
                        String.valueOf(mClientId), result);
            }
            if (mOnQueryOpenIdListener != null && mOnQueryOpenIdListener.get() != null) {
                mOnQueryOpenIdListener.get().onQueryOpenIdCallback(result);
            }
            mOnQueryOpenIdListener = null;
        }
    }
}
