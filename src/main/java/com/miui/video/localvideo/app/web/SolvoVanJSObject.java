/*
 * Exposes methods to page JavaScript through a WebView bridge and mostly answers by calling named
 * notify functions back in the page. Most bridge methods gather a value (versions, login state,
 * user and device ids, tokens, extras) and hand it to invokeJsInterface. That method posts a
 * javascript: URL to the main looper after a short delay, with the value escaped into a
 * single-quoted string. Login uses the system account flow or an OAuth helper and reports back the
 * same way, asynchronously. onDestroy drops pending callbacks and the handler, and after that
 * invokeJsInterface sends nothing.
 */
package com.miui.video.localvideo.app.web;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.net.NetConfig;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.bss.minterface.IOAuthCallback;
import com.miui.video.framework.oauth.OAuthUtils;
import com.miui.video.framework.utils.AndroidUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.PermissionUtils;
import com.solvovan.apps.boss.api.DuoshouSecurityCallback;
import com.solvovan.apps.boss.api.SolvoVanBossApi;

public class SolvoVanJSObject {
    private static final String TAG = SolvoVanJSObject.class.getSimpleName();

    private Context mContext;
    /**
     * Every callback targets the WebView given at construction.
     */
    private final WebView mWebView;
    /**
     * Main-looper handler that all page callbacks go through; onDestroy sets it to null.
     */
    private Handler mUIHandler;
    private UserManager mUserManager;

    private String mShareUrl;
    /**
     * Sent to the page by getExtras; if never set, the page receives the text null, because
     * escapeJs passes null through and StringBuilder appends it as that text.
     */
    private String mExtras;
    private String mTitle;

    public SolvoVanJSObject(Activity ctx, WebView webView) {
        mContext = ctx;
        mWebView = webView;
        // JavascriptInterface methods run on a WebView background thread, so replies are posted
        // here to reach the main thread, where loadUrl is called.
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    public void getActionToken(String activity_id) {
        // The token arrives asynchronously through notifyActionToken; on error the page gets an
        // empty string and the code is only logged.
        SolvoVanBossApi.getInstance(mContext).getDuoshouSecurity(mContext, activity_id, new DuoshouSecurityCallback() {

            @Override
            public void onSuccess(String activityId, String actionToken) {
                invokeJsInterface("notifyActionToken", actionToken);
            }

            @Override
            public void onError(int errorCode) {
                Log.d(TAG, "getActionToken.onError.errorCode = " + errorCode);
                invokeJsInterface("notifyActionToken", "");
            }
        });
    }

    @JavascriptInterface
    public void getMiuiVersion() {
        invokeJsInterface("notifyMiuiVersion", MiuiUtils.getMIUIVersion());
    }

    @JavascriptInterface
    public void getAppVersion() {
        invokeJsInterface("notifyAppVersion", AndroidUtils.getAppVersion(mContext));
    }

    @JavascriptInterface
    public void getLoginStatus() {
        // Login state is sent as the text "1" or "0".
        if (isLogin()) {
            invokeJsInterface("notifyLoginStatus", "1");
        } else {
            invokeJsInterface("notifyLoginStatus", "0");
        }
    }


    @JavascriptInterface
    public void getUserId() {
        // A logged-out user gets "-1" instead of an account name; getImeiId below does the same.
        if (isLogin()) {
            String userId = getUId();
            invokeJsInterface("notifyUserId", userId);
        } else {
            invokeJsInterface("notifyUserId", "-1");
        }
    }

    @JavascriptInterface
    public void getImeiId() {
        if (isLogin()) {
            String imeiId = DeviceUtils.getImeiId(mContext);
            invokeJsInterface("notifyImeiId", imeiId);
        } else {
            invokeJsInterface("notifyImeiId", "-1");
        }
    }

    @JavascriptInterface
    public int bonusEmcProgress(String pkgname) {
        int progress;
        if (AppUtils.isPackageInstalled(FrameworkApplication.getAppContext(), pkgname)) {
            progress = 200;
            Log.d(TAG, "bonusEmcProgress: ===" + 200);
        } else {
            Log.d(TAG, "bonusEmcProgress: ===" + AdApkDownloadManger.getDownloadProgress(pkgname));
            progress = AdApkDownloadManger.getDownloadProgress(pkgname);
        }
        return progress;
    }

    @JavascriptInterface
    public void getRequestParams(String params) {
        // The app's common request parameters are appended to the page-supplied string before it
        // is sent back.
        String newParams = NetConfig.appendCommonParams(params);
        invokeJsInterface("notifyRequestParams", newParams);
    }

    @JavascriptInterface
    public void getExtras() {
        invokeJsInterface("notifyExtras", mExtras);
    }

    @JavascriptInterface
    public void notifyBindState(int value) {
        // The callback takes only strings, so the int is turned into text; 2 becomes '2'.
        invokeJsInterface("notifyBindType", "" + value);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added after them aren't doubled again; for
        // example a'b becomes a\'b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    private void invokeJsInterface(final String method, final String params){
        // The handler is read once, so onDestroy nulling the field cannot strike between the check
        // and the post.
        final Handler handler = mUIHandler;
        if(handler != null) {
            // After 120 ms, method notifyLoginStatus with params 1 loads
            // javascript:notifyLoginStatus('1').
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StringBuilder builder = new StringBuilder();
                    builder.append("javascript:")
                            .append(method)
                            .append("('")
                            .append(escapeJs(params))
                            .append("')");
                    mWebView.loadUrl(builder.toString());
                }
            }, 120);
        }
    }

    private void invokeJsInterface2(final String method, final String params1, final String params2){
        if(mUIHandler != null) {

            // Same as invokeJsInterface but with two quoted arguments, as in f('a','b').
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StringBuilder builder = new StringBuilder();
                    builder.append("javascript:")
                            .append(method)
                            .append("('")
                            .append(escapeJs(params1))
                            .append("','")
                            .append(escapeJs(params2))
                            .append("')");
                    mWebView.loadUrl(builder.toString());
                }
            }, 120);
        }
    }

    @JavascriptInterface
    public void login(){
        // An existing login answers "1" at once; otherwise the result comes after the system login
        // flow.
        if (!isLogin()) {
            doLoginMi();
        } else {
            setLoginResult("1");
        }
    }

    private void setLoginResult(String result) {
        invokeJsInterface("notifyLoginResult", result);
    }

    private void doLoginMi() {
        if (mUserManager == null) {
            mUserManager = UserManager.getInstance();
        }

        // When getAccount already returns an account, no login starts and no result is sent.
        if (UserManager.getAccount(mContext) == null) {
            mUserManager.requestSystemLogin((Activity) mContext, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(AccountManagerFuture<Bundle> future) {
                    try {
                        // getResult throws if the flow is cancelled or fails; that case, like a
                        // null bundle, reports "0".
                        Bundle result = future.getResult();
                        if (result == null) {//为空
                            setLoginResult("0");
                        } else {
                            setLoginResult("1");//正常情况
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "doLoginMi.e = " + e.getMessage());
                        setLoginResult("0");
                    }
                }
            });
        }
    }

    private String getUId() {
        if (mUserManager == null)
            mUserManager = UserManager.getInstance();
        return mUserManager.getAccountName(mContext);
    }

    private boolean isLogin() {
        Account[] accounts = null;
        // Without the GET_ACCOUNTS permission the user counts as logged out.
        if (PermissionUtils.checkSelfPermission(mContext, Manifest.permission.GET_ACCOUNTS)) {
            accounts = AccountManager.get(mContext).getAccountsByType("com.xiaomi");
        }

        return accounts != null && accounts.length != 0;
    }

    public void setExtras(String extras) {
        mExtras = extras;
    }

    /**
     * The cast holds because the constructor takes an Activity.
     */
    @JavascriptInterface
    public void close() {
        ((Activity)mContext).finish();
    }

    @JavascriptInterface
    public void loginByMiOAuth(final String clientId, final String redirect_url, final String scope) {
        // The OAuth code reaches the page through notifyOAuthLoginResult, posted to the main
        // thread like the other replies.
        OAuthUtils.getInstance().doTask((Activity)mContext, clientId, redirect_url, scope, new IOAuthCallback() {
            @Override
            public void onCallback(final String code) {
                invokeJsInterface("notifyOAuthLoginResult",code);
            }
        });
    }

    public void onDestroy() {
        // Removing every callback cancels replies still waiting out their 120 ms delay.
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler = null;
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
