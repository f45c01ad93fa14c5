/*
 * Tracks the signed-in system account and keeps a server session that matches it. A single lazily
 * created instance reads the current account, registers for system account updates and marks the
 * session latest or invalid depending on whether one is saved. A change can be noticed by the
 * system listener or by checkAccountChanged comparing the saved account name. Either way,
 * onAccountChanged stores the name, starts a background re-login task and notifies registered
 * listeners. The re-login task invalidates the session and calls the synchronized
 * ensureLoginServer, which trades a token for a session through ServerAccountApi and counts
 * failures. loginSuccess and logout set or clear the account, token and session directly.
 */
package com.miui.video.common.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.common.data.Settings;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.net.NetParaUtils;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.PermissionUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserManager {
    /**
     * Cap on consecutive failed server logins. Once mLoginFailureTimes reaches it,
     * ensureLoginServer stops sending requests and only writes an empty session.
     */
    private static final int MAX_LOGIN_FAILURE_TIMES = 10;
    /**
     * Incremented only when syncLoginRequest returns an empty session. Reset to 0 by a successful
     * login or by loginSuccess. It lives only in memory, so each process starts again at 0.
     */
    private int mLoginFailureTimes = 0;
    private static final String TAG = "Account-UserManager";

    // Default auth token used when no real token has been saved
    private static final String DEFAULT_AUTH_TOKEN = "YOUR_DEFAULT_AUTH_TOKEN";

    /**
     * Static, and read and written from the system account listener, from background tasks and by
     * callers. getAccount returns it directly when isForMiUi is false.
     */
    private static Account mCurrentAccount;
    private Context mAppContext;
    /**
     * Filled by registAccountUpdateListener. Duplicates are kept, and null entries are skipped
     * when notifying.
     */
    private List<AccountUpdateListener> mAccountUpdateListeners;

    /**
     * Private, so Holder makes the only instance. The listener list is created before init,
     * because init registers the system account listener that may call onAccountChanged.
     */
    private UserManager() {
        mAccountUpdateListeners = new ArrayList<>();
        init(FrameworkApplication.getAppContext());
    }

    /**
     * The first call loads Holder, whose class initialization runs the constructor exactly once.
     */
    public static UserManager getInstance() {
        return Holder.INSTANCE;
    }

    public interface AccountUpdateListener {
        public void changeListener(Account account);
    }

    public interface LoginResultListener {
        public void onSuccess();
        public void onFail();
    }

    /**
     * If the context is null, isInit fails afterwards and the public entry points that check it
     * return early. A saved session starts as LATEST and is trusted until it is marked expired or
     * invalidated; no saved session starts as INVALIDE.
     */
    private void init(Context applicationCtx) {
        mAppContext = applicationCtx;
        mCurrentAccount = getAccount(applicationCtx);
        addAccountChangedListener();

        // session status: 1 = invalidate, 2 = latest, 3 = getting
        ServerAccountApi.setSessionStatus(TxtUtils.isEmpty(ServerAccountApi.getSavedSession(mAppContext)) ?
                ServerAccountApi.SESSION_STATUS_INVALIDE : ServerAccountApi.SESSION_STATUS_LATEST);
        ReportUtil.onUserManagerInit(mCurrentAccount == null, TxtUtils.isEmpty(ServerAccountApi.getSavedSession(mAppContext)));
        if (TxtUtils.isEmpty(ServerAccountApi.getSavedSession(mAppContext))) {
            ReportUtil.onMarkSessionInvalid("init session empty");
        }
    }

    /**
     * Catches changes the system listener did not deliver by comparing the saved account name with
     * the in-memory account. For example, in-memory "a" with saved "b" is a change, while
     * in-memory null with an empty saved name is not. onAccountChanged receives mCurrentAccount,
     * so the saved name is overwritten with the in-memory one.
     */
    public void checkAccountChanged() {
        LogUtils.closedFunctionLog(TAG, "checkAccountChanged");
        if (!isInit()) {
            return;
        }


        if ((mCurrentAccount != null && !XiaomiAccountApi.getSavedAccountName(mAppContext).equals(mCurrentAccount.name))
                || (mCurrentAccount == null && !TxtUtils.isEmpty(XiaomiAccountApi.getSavedAccountName(mAppContext)))) {
            LogUtils.closedFunctionLog(TAG, "account changed");
            onAccountChanged(mCurrentAccount);
            ReportUtil.onAccountChanged("账号检查,当前空?" + (mCurrentAccount == null));
        } else {
            LogUtils.closedFunctionLog(TAG, "account NOT changed");
        }
    }

    /**
     * Synchronized, so at most one login request runs at a time on this instance. The request
     * blocks, so callers are expected to be off the main thread; ReLoginServerTask calls it from
     * doInBackground. It returns true when a fetch is already marked in progress, when a non-empty
     * session is LATEST, or when a new session was obtained.
     */
    public synchronized boolean ensureLoginServer() {
        boolean loginSuccess = false;
        if (!isInit()) {
            return loginSuccess;
        }

        // After ten failures the status is set to LATEST with an empty session. isLoginServer is
        // then false, and every later call lands here and returns false until the counter is
        // reset.
        if(mLoginFailureTimes >= MAX_LOGIN_FAILURE_TIMES) {
            ServerAccountApi.setSessionStatus(ServerAccountApi.SESSION_STATUS_LATEST);
            ServerAccountApi.saveSession(mAppContext, "");
            LogUtils.closedFunctionLog(TAG, "reach max login try times : " + mLoginFailureTimes);
        } else {
            LogUtils.closedFunctionLog(TAG, "Ensure Login Start");
            // A fetch marked in progress is reported as success without waiting for its result.
            if (ServerAccountApi.getSessionStatus() == ServerAccountApi.SESSION_STATUS_GETTING) {
                LogUtils.closedFunctionLog(TAG, "Ensure Login SESSION State is 正在获取中...");
                loginSuccess = true;
            } else if (ServerAccountApi.getSessionStatus() == ServerAccountApi.SESSION_STATUS_LATEST && !TxtUtils.isEmpty(getSavedSession())) {
                LogUtils.closedFunctionLog(TAG, "Ensure Login SESSION State is Latest");
                loginSuccess = true;
            } else if (!NetworkUtils.isNetworkConnected(mAppContext)) {
                LogUtils.closedFunctionLog(TAG, "Ensure Login SESSION State is INVALIDATE : net not connect");
            } else {
                LogUtils.closedFunctionLog(TAG, "Ensure Login SESSION State is INVALIDATE : Start Login");
                // Set before the blocking request, so status readers elsewhere see a fetch in
                // progress.
                ServerAccountApi.setSessionStatus(ServerAccountApi.SESSION_STATUS_GETTING); //session正在获取中

                String session = "";
                // On MIUI builds a fresh token is fetched from the system account and saved before
                // the request. The user id is the account name, or empty when there is no account.
                if (AppConfig.IS_MIUI_SYSTEM && AppMagicConfig.isForMiUi) {
                    Account currentAccount = XiaomiAccountApi.getAccount(mAppContext);
                    String userId = currentAccount == null ? "" : currentAccount.name;
                    String accessToken = XiaomiAccountApi.getNewAuthToken(mAppContext);

                    XiaomiAccountApi.saveAuthToken(mAppContext, accessToken);
                    session = ServerAccountApi.syncLoginRequest(
                            AccountTypeContans.parseType2Int(AccountTypeContans.Type.TOKEN),
                            accessToken, userId, mAppContext);
                } else {
                    // Elsewhere, a missing saved token or the default token leads to a login with
                    // the default token and an empty user id. Otherwise the saved session value is
                    // sent in the token position.
                    String accessToken = XiaomiAccountApi.getSavedAuthToken(mAppContext);
                    if (TxtUtils.isEmpty(accessToken) || TxtUtils.equals(accessToken, DEFAULT_AUTH_TOKEN)) {
                        XiaomiAccountApi.saveAuthToken(mAppContext, DEFAULT_AUTH_TOKEN);
                        session = ServerAccountApi.syncLoginRequest(
                                AccountTypeContans.parseType2Int(AccountTypeContans.Type.TOKEN),
                                DEFAULT_AUTH_TOKEN, "", mAppContext);
                    } else {
                        session = ServerAccountApi.syncLoginRequest(
                                AccountTypeContans.parseType2Int(AccountTypeContans.Type.TOKEN),
                                ServerAccountApi.getSavedSession(mAppContext), "", mAppContext);
                    }
                }

                // An empty result is saved too, so a failed attempt clears the previous session,
                // and the status follows emptiness.
                ServerAccountApi.saveSession(mAppContext, session);
                ServerAccountApi.setSessionStatus(TxtUtils.isEmpty(session) ?
                        ServerAccountApi.SESSION_STATUS_INVALIDE : ServerAccountApi.SESSION_STATUS_LATEST);
                // Example: nine earlier failures plus this one make 10, so the next call takes the
                // cap branch.
                if (TxtUtils.isEmpty(session)) {
                    mLoginFailureTimes++;
                    ReportUtil.onMarkSessionInvalid("api request fail");
                } else {
                    mLoginFailureTimes = 0;
                    loginSuccess = true;
                }
            }
        }
        return loginSuccess;
    }

    /**
     * When not initialized the callback fails immediately; otherwise the result comes through
     * RefreshUserInfo.
     */
    public void asyncRefreshUserInfo(OnGetUserInfoCallback callback) {
        if (!isInit()) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }

        RefreshUserInfo(callback);
    }

    /**
     * When not initialized, the callback gets a future that reports cancelled and returns a null
     * result, so requestSystemLoginWithCallback reports onFail. If an account already exists, only
     * the server re-login starts, and the callback is never run. Otherwise the system login flow
     * is opened.
     */
    public void requestSystemLogin(Activity activity, AccountManagerCallback<Bundle> callback) {
        if (!isInit()) {
            if (callback != null) {
                callback.run(new AccountManagerFuture<Bundle>() {
                    @Override
                    public boolean cancel(boolean b) {
                        return true;
                    }

                    @Override
                    public boolean isCancelled() {
                        return true;
                    }

                    @Override
                    public boolean isDone() {
                        return false;
                    }

                    @Override
                    public Bundle getResult() throws OperationCanceledException, IOException,
                            AuthenticatorException {
                        return null;
                    }

                    @Override
                    public Bundle getResult(long l, TimeUnit timeUnit) throws
                            OperationCanceledException, IOException, AuthenticatorException {
                        return null;
                    }
                });
            }
            return;
        }

        if (getAccount(mAppContext) != null) {
            asyncReLoginServer();
            ReportUtil.onAsyncReloginServer("request system login");
        } else {
            ReportUtil.onRequestSystemLogin();
            XiaomiAccountApi.requestSystemLogin(activity, callback);
        }
    }

    /**
     * Success requires a result bundle naming an account of type "com.xiaomi". Any exception from
     * getResult leaves the bundle null and leads to onFail. When an account already exists, the
     * listener is not called, because requestSystemLogin skips the callback then.
     */
    public void requestSystemLoginWithCallback(Activity activity, final LoginResultListener listener) {
        LogUtils.closedFunctionLog(TAG, "requestSystemLoginWithCallback");
        requestSystemLogin(activity, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> accountManagerFuture) {
                Bundle bundle = null;
                try {
                    bundle = accountManagerFuture.getResult();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (bundle != null
                        && bundle.containsKey(AccountManager.KEY_ACCOUNT_NAME)
                        && bundle.containsKey(AccountManager.KEY_ACCOUNT_TYPE)
                        && "com.xiaomi".equals(bundle.getString(AccountManager.KEY_ACCOUNT_TYPE))) {
                    LogUtils.closedFunctionLog(TAG, "requestSystemLoginWithCallback#success");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    LogUtils.closedFunctionLog(TAG, "requestSystemLoginWithCallback#fail");
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            }
        });
    }

    public void startAccountActivity(Context context) {
        Intent intent = new Intent("android.settings.XIAOMI_ACCOUNT_SYNC_SETTINGS");
        context.startActivity(intent);
    }

    /**
     * Returns an empty string when not initialized.
     */
    public String getSavedSession() {
        return !isInit() ? "" : ServerAccountApi.getSavedSession(mAppContext);
    }

    /**
     * Only a LATEST session older than SESSION_SAVE_INTERVAL since its last save is downgraded, so
     * expiry reports right after a fresh save are ignored. No re-login starts here; the next
     * ensureLoginServer call performs it.
     */
    public void markSessionExpired(String reason) {
        if (ServerAccountApi.getSessionStatus() == ServerAccountApi.SESSION_STATUS_LATEST
                && (System.currentTimeMillis() - ServerAccountApi.lastSessionSavedMilis > ServerAccountApi.SESSION_SAVE_INTERVAL)) {
            ServerAccountApi.setSessionStatus(ServerAccountApi.SESSION_STATUS_INVALIDE);
            ReportUtil.onMarkSessionInvalid(reason);
        }
    }

    public boolean isLoginXiaomiAccount() {
        return isInit() && getAccount(mAppContext) != null;
    }

    /**
     * A session obtained with the default token does not count as logged in, even when it is
     * non-empty and LATEST.
     */
    public boolean isLoginServer() {
        return isInit()
            && !TxtUtils.isEmpty(getSavedSession())
            && ServerAccountApi.getSessionStatus() == ServerAccountApi.SESSION_STATUS_LATEST
            && !DEFAULT_AUTH_TOKEN.equals(XiaomiAccountApi.getSavedAuthToken(mAppContext));
    }

    /**
     * Checks for a change right after adding. If one is found, every registered listener is
     * notified, including the new one.
     */
    public void registAccountUpdateListener(AccountUpdateListener listener) {
        mAccountUpdateListeners.add(listener);
        checkAccountChanged();
    }

    public void unregistAccountUpdateListener(AccountUpdateListener listener) {
        mAccountUpdateListeners.remove(listener);
    }

    /**
     * A null context falls back to the application context. On MIUI the system account is queried
     * each time; otherwise the in-memory account set by loginSuccess, resetAccount or the listener
     * is returned.
     */
    public static Account getAccount(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "getAccount context can not be null");
            context = FrameworkApplication.getAppContext();
        }

        return AppMagicConfig.isForMiUi ? (context == null ? null : XiaomiAccountApi.getAccount(context)) : mCurrentAccount;
    }

    public String getAccountName(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "getAccountName context can not be null");
            context = FrameworkApplication.getAppContext();
        }

        Account account = getAccount(context);
        return account == null ? "" : account.name;
    }

    /**
     * Registers only on MIUI and only when GET_ACCOUNTS is granted; otherwise changes are seen
     * only through checkAccountChanged. With a null handler and updateImmediately true,
     * AccountManager calls the listener on the main thread and once right away with the current
     * accounts.
     */
    @SuppressLint("MissingPermission")
    private void addAccountChangedListener() {
        if (!AppMagicConfig.isForMiUi || !isInit()) {
            return;
        }

        if (!PermissionUtils.checkSelfPermission(mAppContext, Manifest.permission.GET_ACCOUNTS)) {
            return;
        }

        AccountManager.get(mAppContext).addOnAccountsUpdatedListener(new OnAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                LogUtils.closedFunctionLog(TAG, "onAccounts Updated : size = " + (accounts == null ? 0 : accounts.length));
                // The first "com.xiaomi" account decides: the same name does nothing, and a
                // different name switches to it. The list is cleared only when the last entry is
                // reached without one. Example: [google, xiaomi:b] with current "a" switches to
                // "b", and [google] with current "a" clears it.
                if (accounts != null && accounts.length > 0) {
                    for (int i = 0; i < accounts.length; i++) {
                        Account account = accounts[i];
                        if ("com.xiaomi".equals(account.type)) {
                            if (mCurrentAccount != null && mCurrentAccount.name.equals(account.name)) {
                                return;
                            }
                            mCurrentAccount = account;
                            onAccountChanged(mCurrentAccount);
                            ReportUtil.onAccountChanged("账号更新,当前空?" + (mCurrentAccount == null));
                            return;
                        } else if (!"com.xiaomi".equals(account.type) && i == accounts.length - 1) {
                            if (mCurrentAccount != null) {
                                mCurrentAccount = null;
                                onAccountChanged(mCurrentAccount);
                                ReportUtil.onAccountChanged("账号更新,无小米账号?");
                            }
                        }
                    }
                } else {
                    // A null or empty list clears the current account, but only if one was set, so
                    // no repeated notifications happen.
                    if (mCurrentAccount != null) {
                        mCurrentAccount = null;
                        onAccountChanged(mCurrentAccount);
                        ReportUtil.onAccountChanged("账号清空" + (mCurrentAccount == null));
                    }
                }
            }
        }, null, true);
    }

    /**
     * Saves the name, starts the background re-login, then notifies on the calling thread.
     * Listeners may therefore run before the new session exists.
     */
    private void onAccountChanged(Account account) {
        if (!isInit()) {
            return;
        }

        clearUserInfo(); // clear user info
        XiaomiAccountApi.saveAccountName(mAppContext, account != null ? account.name : ""); // save account name
        asyncReLoginServer(); // relogin server  
        ReportUtil.onAsyncReloginServer("account changed");

        // 通知所有注册了账号变动监听器的账号变动消息
        for (AccountUpdateListener listener : mAccountUpdateListeners) {
            if (listener != null) {
                listener.changeListener(account);
            }
        }
    }

    /**
     * THREAD_POOL_EXECUTOR lets the task run beside other AsyncTasks; the synchronized
     * ensureLoginServer still serializes the actual logins.
     */
    private void asyncReLoginServer() {
        if (!isInit()) {
            return;
        }

        new ReLoginServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Like asyncReLoginServer, but onLoginFinished runs on the main thread after the task, whether
     * or not login succeeded.
     */
    public void executeReLoginServer(IReLoginListener listener) {
        if (!isInit()) {
            return;
        }

        new ReLoginServerTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void clearUserInfo() {

    }

    /**
     * Returns the account name, or the device MD5 id when there is no account name.
     */
    public String getUserIdOrDeviceIdMd5(Context context) {
        if (context == null) {
            context = FrameworkApplication.getAppContext();
        }

        String userId;
        // Either way the account name is used when non-empty, with the device MD5 id as the
        // fallback. On MIUI getAccount queries the system account again for the name.
        if (getAccount(context) == null) {
            userId = NetParaUtils.getDeviceMd5Id(context);
        } else {
            userId = getAccount(context).name;
            if (TextUtils.isEmpty(userId)) {
                userId = NetParaUtils.getDeviceMd5Id(context);
            }
        }
        return userId;
    }

    /**
     * With no account name, the callback succeeds at once on the calling thread with an empty
     * UserInfo; the callback must be non-null here. Otherwise the fetch is handed to
     * AsyncTaskUtils.runOnIOThread.
     */
    private void RefreshUserInfo(final OnGetUserInfoCallback callback) {
        final Account account = XiaomiAccountApi.getAccount(mAppContext);
        if (account == null || TxtUtils.isEmpty(account.name)) {
            callback.onSuccess(new UserInfo());
        } else {
            AsyncTaskUtils.runOnIOThread(new Runnable() {
                @Override
                public void run() {
                    new XiaomiAccountUserInfoApi().GetUserInfo(mAppContext, callback);
                }
            }, 1500L);
        }
    }

    public interface OnGetUserInfoCallback {
        public void onSuccess(UserInfo userInfo);
        public void onFail();
    }

    /**
     * Holds the callback weakly, so a callback nobody else references is not kept alive and is
     * silently skipped. A null UserInfo from the server call maps to onFail.
     */
    private final class RefreshUserInfoTask extends AsyncTask<Void, Void, UserInfo> {
        private WeakReference<OnGetUserInfoCallback> callbackRef;

        public RefreshUserInfoTask(OnGetUserInfoCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        protected UserInfo doInBackground(Void... params) {
            final Account account = XiaomiAccountApi.getAccount(mAppContext);
            if (account == null || TxtUtils.isEmpty(account.name)) {
                return new UserInfo();
            }

            String miId = account.name;
            return ServerAccountApi.syncGetUserInfo(String.valueOf(miId));
        }

        @Override
        protected void onPostExecute(UserInfo userInfo) {
            OnGetUserInfoCallback callback = callbackRef.get();
            if (userInfo != null) {
                if (callback != null) {
                    callback.onSuccess(userInfo);
                }
            } else {
                if (callback != null) {
                    callback.onFail();
                }
            }
        }
    }

    /**
     * Only the presence of the application context is checked; failure is logged, not thrown.
     */
    private boolean isInit() {
        if (mAppContext == null) {
            LogUtils.e(TAG, "You can not use UserManager until it is init. " +
                    "Please review your code to figure out why it is not init");
            return false;
        }
        return true;
    }

    /**
     * The account takes deviceID as its name and authType as its type. The counter is reset before
     * ensureLoginServer so the cap cannot block it; with a non-empty session and LATEST status
     * that call returns without a request.
     */
    public void loginSuccess(String authType, String accessToken, String session, String deviceID) {
        mCurrentAccount = new Account(deviceID, authType);
        ServerAccountApi.setSessionStatus(ServerAccountApi.SESSION_STATUS_LATEST);
        ServerAccountApi.saveSession(mAppContext, session);
        XiaomiAccountApi.saveAuthType(mAppContext, authType);
        XiaomiAccountApi.saveAuthToken(mAppContext, accessToken);
        notifyAllAccountListener();
        mLoginFailureTimes = 0;
        ensureLoginServer();
    }

    /**
     * Saving the name first makes a later checkAccountChanged see no change for this account.
     */
    public void notifyAllAccountListener() {
        XiaomiAccountApi.saveAccountName(mAppContext, mCurrentAccount != null?mCurrentAccount.name:"");
        for (AccountUpdateListener listener : mAccountUpdateListeners) {
            if (listener != null) {
                listener.changeListener(mCurrentAccount);
            }
        }
    }

    /**
     * Local state is cleared before the blocking logout request, which runs on the caller's
     * thread. onAccountChanged(null) then saves an empty name, starts a re-login and notifies
     * listeners.
     */
    public void logout() {
        mCurrentAccount = null;
        ServerAccountApi.setSessionStatus(ServerAccountApi.SESSION_STATUS_INVALIDE);
        ServerAccountApi.saveSession(mAppContext, "");
        XiaomiAccountApi.saveAuthType(mAppContext, "");
        XiaomiAccountApi.saveAuthToken(mAppContext, "");
        ServerAccountApi.syncLogoutRequest();
        onAccountChanged(mCurrentAccount);
    }

    /**
     * Returns -1 when nothing is saved; Integer.valueOf throws NumberFormatException if the saved
     * value is not numeric.
     */
    public int getSavedAuthType() {
        return TxtUtils.isEmpty(XiaomiAccountApi.getSavedAuthType(mAppContext)) ? -1 :
                Integer.valueOf(XiaomiAccountApi.getSavedAuthType(mAppContext));
    }

    public String getSavedAuthToken() {
        return XiaomiAccountApi.getSavedAuthToken(mAppContext);
    }

    /**
     * Restores the in-memory account only when an auth type was saved; otherwise mCurrentAccount
     * is left as it is.
     */
    public void resetAccount(String deviceID) {
        String savedAuthType = XiaomiAccountApi.getSavedAuthType(mAppContext);
        if (!TxtUtils.isEmpty(savedAuthType)) {
            mCurrentAccount = new Account(deviceID, savedAuthType);
        }
    }

    public String getSavedAccountName(Context context) {
        return XiaomiAccountApi.getSavedAccountName(context);
    }

    public interface IReLoginListener {
        public void onLoginFinished();
    }

    /**
     * Invalidating first stops ensureLoginServer from returning early on a LATEST session. The
     * login runs only after the user declaration is accepted; otherwise the session stays invalid.
     * mListener may be null.
     */
    public class ReLoginServerTask extends AsyncTask<Void, Void, Void> {
        IReLoginListener mListener;

        ReLoginServerTask() {
        }

        ReLoginServerTask(IReLoginListener listener) {
            mListener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ServerAccountApi.setSessionStatus(ServerAccountApi.SESSION_STATUS_INVALIDE); //将本地session失效
            ReportUtil.onMarkSessionInvalid("reLogin server task");
            if (isInit() && Settings.isUserDeclarationAccepted(mAppContext)) {
                ensureLoginServer();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mListener != null) {
                mListener.onLoginFinished();
            }
        }
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created when getInstance first touches this
     * class.
     */
    private static class Holder {
        private static UserManager INSTANCE = new UserManager();
    }
}
