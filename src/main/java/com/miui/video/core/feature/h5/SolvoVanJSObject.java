/*
 * Connects a page in a WebView to native app features. The page calls the @JavascriptInterface
 * methods, and most of them reply later rather than by return value: they post a "javascript:" URL
 * to the main-thread Handler after 120 ms. That URL calls a named notify function in the page with
 * escaped, single-quoted string arguments. Login, OAuth and comment flows reply later through the
 * same path. The host must pass an Activity as the context, since several methods cast it, and
 * must call onDestroy, after which pending and new replies are dropped.
 */
package com.miui.video.core.feature.h5;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.NetConfig;
import com.miui.video.core.CCodes;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CUtils;
import com.miui.video.core.feature.account.AccountFactory;
import com.miui.video.core.feature.account.LoginDialogUtils;
import com.miui.video.core.feature.usergrowth.UserGrowthUtils;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.bss.minterface.IOAuthCallback;
import com.miui.video.framework.oauth.OAuthUtils;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.utils.AndroidUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.solvovan.apps.boss.api.DuoshouSecurityCallback;
import com.solvovan.apps.boss.api.SolvoVanBossApi;

import java.util.ArrayList;
import java.util.List;

public class SolvoVanJSObject {
    private static final String TAG = SolvoVanJSObject.class.getSimpleName();
    private final WebView mWebView;
    /**
     * Opaque string given back to the page as is by getExtras. Until setExtras is called it is
     * null, escapeJs passes null through, and StringBuilder appends the text "null", so the page
     * receives 'null'.
     */
    private String mExtras;
    private Context mContext;
    /**
     * Fetched lazily from UserManager.getInstance() by doLogin and getUId. isLogin calls
     * getInstance directly instead.
     */
    private UserManager mUserManager;
    /**
     * Set by the host through setShareUrl and setTitle and read only by more(). There an empty
     * mTitle falls back to the WebView's own title.
     */
    private String mShareUrl;
    private String mTitle;
    // Released in onDestroy so delayed JS calls don't run after the page is gone
    private Handler mUIHandler;

    /**
     * The context is stored as a plain Context but is cast to Activity by doLogin, close,
     * postRealBackPress and loginByMiOAuth, so it must be the hosting Activity.
     */
    public SolvoVanJSObject(Activity context, WebView webView) {
        mContext = context;
        mWebView = webView;
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    public void getActionToken(String multi_subject_id) {
        // Forwards the token from SolvoVanBossApi to the page's notifyActionToken. On error the
        // page gets an empty string instead, and the error code is only logged.
        SolvoVanBossApi.getInstance(mContext).getDuoshouSecurity(mContext, multi_subject_id, new DuoshouSecurityCallback() {
            @Override
            public void onSuccess(String uid, String token) {
                invokeJsInterface("notifyActionToken", token);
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
        String miuiVer = MiuiUtils.getMIUIVersion();
        invokeJsInterface("notifyMiuiVersion", miuiVer);
    }

    @JavascriptInterface
    public void getAppVersion() {
        String versionCode = String.valueOf(AndroidUtils.getAppVersion(mContext));
        invokeJsInterface("notifyAppVersion", versionCode);
    }

    @JavascriptInterface
    public void getLoginStatus() {
        // Answers "1" or "0" from UserManager's server-side login flag, the same check login() and
        // the other getters use.
        if(isLogin()) {
            invokeJsInterface("notifyLoginStatus", "1");
        } else {
            invokeJsInterface("notifyLoginStatus", "0");
        }
    }

    @JavascriptInterface
    public void getUserId() {
        // A logged-out user gets "-1" instead of an account name, so the page must treat "-1" as
        // "no user".
        if(isLogin()) {
            String uId = getUId();
            invokeJsInterface("notifyUserId", uId);
        } else {
            invokeJsInterface("notifyUserId", "-1");
        }
    }

    @JavascriptInterface
    public void getImeiId() {
        // The device id is only revealed to a logged-in user; otherwise the page gets "-1".
        if(isLogin()) {
            String imeiId = DeviceUtils.getImeiId(mContext);
            invokeJsInterface("notifyImeiId", imeiId);
        } else {
            invokeJsInterface("notifyImeiId", "-1");
        }
    }

    @JavascriptInterface
    public void bonusEmcEvent(String id, String target, String target_addition, String event) {
        LinkEntity linkEntity = CEntitys.getLinkEntity(target);
        linkEntity.getParams("package_name");
        Log.d(TAG, "target: ===" + target);
        Log.d(TAG, "target_addition: ===" + target_addition);
        Log.d(TAG, "event: ===" + event);
        List<String> addition = new ArrayList<>();
        // split takes a regex, but "@mv@" has no special characters, so it splits on that literal
        // text: "a@mv@b" gives ["a", "b"].
        String[] additions = target_addition.split("@mv@");
        for (String str : additions
        ) {
            Log.d(TAG, "str===: " + str);
            addition.add(str);
        }
        // "VIEW" records a show statistic on a throwaway TinyCardEntity carrying the target and
        // additions. "CLICK" or "LAUNCH" opens the target link with those additions. Any other
        // event only produces the logs above.
        if (event.equals("VIEW")) {
            TinyCardEntity tinyentity = new TinyCardEntity();
            tinyentity.setTarget(target);
            tinyentity.setTargetAddition(addition);
            StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, tinyentity, tinyentity.getTargetAddition());
        } else if (event.equals("CLICK") || event.equals("LAUNCH")) {
            CUtils.getInstance().openLink(mContext, target, addition,null,null, 0);
        } else if (event.equals("LAUNCH")) {
            CUtils.getInstance().openLink(mContext, target, addition,null,null, 0);
        }
    }


    @JavascriptInterface
    public int bonusEmcProgress(String packagename) {
        int progress = 0;
        if (AppUtils.isPackageInstalled(mContext.getApplicationContext(), packagename)) {
            progress = 200;
            Log.d(TAG, "bonusEmcProgress: ===" + progress);
        } else {
            Log.d(TAG, "bonusEmcProgress: ===" + AdApkDownloadManger.getDownloadProgress(packagename));
            progress = AdApkDownloadManger.getDownloadProgress(packagename);
        }
        return progress;
    }

    /**
     * Called from native code, not the page, to push a package's download status to the page's
     * two-argument bonusEmcEventChange.
     */
    public void SetDownloadstatus(String packagename, String Downloadstatus) {
        invokeJsInterface2("bonusEmcEventChange", packagename, Downloadstatus);
    }

    @JavascriptInterface
    public void getRequestParams(String url) {
        // NetConfig adds the app's common request parameters to the page's URL, and the result
        // goes back to notifyRequestParams.
        String resultUrl = NetConfig.appendCommonParams(url);
        invokeJsInterface("notifyRequestParams", resultUrl);
    }

    @JavascriptInterface
    public void getExtras() {
        invokeJsInterface("notifyExtras", mExtras);
    }
    @JavascriptInterface
    public void onCoinChanged(int coin) {
        Log.d(TAG, "coin: ===" + coin);
        UserGrowthUtils.getInstance().refreshOnCoinChanged(coin);
    }

    @JavascriptInterface
    public void onCashChanged(int cash) {
        Log.d(TAG, "cash: ===" + cash);
        UserGrowthUtils.getInstance().refreshOnCashChanged(cash);
    }

    @JavascriptInterface
    public void notifyBindState(int type) {
        // Echoes the number back as decimal text, so type 2 reaches the page as
        // notifyBindType('2').
        invokeJsInterface("notifyBindType", "" + type);
    }

    // Escapes a value so it stays inside a single-quoted JS string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Posts with no delay to the main thread. It does nothing once onDestroy has cleared the
     * handler, and reading the field into a local keeps the check and the post on the same
     * reference.
     */
    private void runOnUi(Runnable runnable) {
        final Handler handler = mUIHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    /**
     * Builds, for example, javascript:notifyLoginStatus('1') and loads it on the main thread after
     * a fixed 120 ms delay, since loadUrl must run on the UI thread. Bridge calls themselves
     * arrive on a WebView background thread.
     */
    private void invokeJsInterface(final String methodName, final String extra) {
        final Handler handler = mUIHandler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder("javascript:");
                    sb.append(methodName).append("('").append(escapeJs(extra)).append("')");
                    mWebView.loadUrl(sb.toString());
                }
            }, 120);
        }
    }

    /**
     * Two-argument form of the call above: ("f", "a", "b") yields javascript:f('a','b'), with each
     * argument escaped separately.
     */
    private void invokeJsInterface2(final String methodName, final String extra, final String extra2) {
        final Handler handler = mUIHandler;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder("javascript:");
                    sb.append(methodName).append("('").append(escapeJs(extra)).append("','").append(escapeJs(extra2)).append("')");
                    mWebView.loadUrl(sb.toString());
                }
            }, 120);
        }
    }

    @JavascriptInterface
    public void login() {
        if (!isLogin()) {
            doLogin();
        } else {
            setLoginResult("1");
        }
    }

    private void setLoginResult(String result) {
        invokeJsInterface("notifyLoginResult", result);
    }

    /**
     * With AppMagicConfig.isForMiUi set, the system account flow is used: a non-null result bundle
     * means "1" plus a refresh of "ui_mytask", while a null bundle or any exception means "0".
     * Otherwise the app's login dialog is shown, with success and failure mapped the same way.
     */
    private void doLogin() {
        if (AppMagicConfig.isForMiUi) {
            if (mUserManager == null) {
                mUserManager = UserManager.getInstance();
            }

            Account account = UserManager.getAccount(mContext);
            if (account == null) {
                mUserManager.requestSystemLogin((Activity) mContext, new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Bundle bundle = future.getResult();
                            if (bundle == null) {
                                setLoginResult("0");
                            } else {
                                setLoginResult("1");
                                DataUtils.getInstance().runUIRefresh("ui_mytask", 0, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "doLogin.e = " + e.getMessage());
                            setLoginResult("0");
                        }
                    }
                });
            } else {
                // Reached when a system account already exists although the server-side login flag
                // is false. The page is told "0" without any prompt.
                setLoginResult("0");
            }
        } else {
            LoginDialogUtils.showLoginDialog(mContext, new AccountFactory.IAccountResultCallback() {
                @Override
                public void onLoginSuccess(int loginType, UserInfo userInfo) {
                    try {
                        setLoginResult("1");
                        DataUtils.getInstance().runUIRefresh("ui_mytask", 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "doLogin.e = " + e.getMessage());
                        setLoginResult("0");
                    }
                }

                @Override
                public void onFailed(int code, int accountType, String msg) {
                    setLoginResult("0");
                }
            });
        }
    }

    /**
     * Returns the account name from UserManager, which getUserId passes to the page as the user
     * id.
     */
    private String getUId() {
        if (mUserManager == null) {
            mUserManager = UserManager.getInstance();
        }
        return mUserManager.getAccountName(mContext);
    }

    private boolean isLogin() {
        return UserManager.getInstance().isLoginServer();
    }

    public void setExtras(String extras) {
        mExtras = extras;
    }

    @JavascriptInterface
    public void comment(final String msg) {
        // Dialog work is moved to the main thread, because bridge calls arrive on a WebView
        // background thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                showCommentDialog(msg);
            }
        });
    }

    @JavascriptInterface
    public void commentResult(final int resultCode, final int errorCode, final String msg) {
        // resultCode 1 means success; any other value logs the codes and message and reports
        // failure to the dialog. It does nothing when no CommentDialog instance exists, for
        // example if comment() was never called.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                CommentDialog dialog = CommentDialog.getInstance();
                if (dialog == null) {
                    return;
                }
                if (resultCode == 1) {
                    dialog.commentResult(true);
                } else {
                    Log.d(TAG, "commentResult: " + "result = " + resultCode + " ," + "errorCode = " + errorCode + "  ," + "msg = " + msg);
                    dialog.commentResult(false);
                }
            }
        });
    }

    @JavascriptInterface
    public void close() {
        ((Activity) mContext).finish();
    }

    @JavascriptInterface
    public void more(final int operations) {
        // Runs on the main thread because it reads the WebView title and shows a dialog. The
        // operations value from the page is passed unchanged to
        // CoreDialogUtils.showH5MoreOperation, together with the share URL and title, and the
        // click listener only dismisses that dialog.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                String title;

                if (TxtUtils.isEmpty(mTitle)) {
                    title = mWebView.getTitle();
                } else {
                    title = mTitle;
                }
                CoreDialogUtils.showH5MoreOperation(mContext, operations, mWebView, mShareUrl, title, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CoreDialogUtils.dismiss(mContext);
                    }
                });
            }
        });
    }

    /**
     * The dialog sends nothing itself. Its typed text goes back to the page through
     * commentInvocateInput, and the page later reports the outcome through commentResult.
     */
    private void showCommentDialog(String msg) {
        CommentDialog.init(mContext);
        final CommentDialog dialog = CommentDialog.getInstance();
        dialog.setMsg(msg);
        dialog.setCommentSendListener(new CommentDialog.CommentSendListener() {
            @Override
            public void sendComment(String cmtText) {
                if (mWebView != null) {
                    sendCommentByXiaomi(mWebView, cmtText);
                }
            }
        });
        dialog.show();
    }

    public void sendCommentByXiaomi(final WebView wv, String remark) {
        // A null or empty remark, or a null wv, is ignored. wv is only checked, and the call
        // always goes through mWebView.
        if (wv != null && !TextUtils.isEmpty(remark)) {
            invokeJsInterface("commentInvocateInput", remark);
        }
    }

    @JavascriptInterface
    public void loginByMiOAuth(String clientId, String redurl, String scope) {
        // The OAuth result string is forwarded as is to notifyOAuthLoginResult, escaped like every
        // other reply.
        OAuthUtils.getInstance().doTask((Activity) mContext, clientId, redurl, scope, new IOAuthCallback() {
            @Override
            public void onCallback(String data) {
                invokeJsInterface("notifyOAuthLoginResult", data);
            }
        });
    }

    /**
     * Call at most once, since a second call dereferences the cleared handler. Clearing it drops
     * queued replies and turns every later invokeJsInterface and runOnUi into a no-op.
     */
    public void onDestroy() {
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler = null;
        if (CommentDialog.getInstance() != null) {
            CommentDialog.getInstance().destroy();
        }
        LoginDialogUtils.dismiss(mContext);
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @JavascriptInterface
    public void getHostUri() {
        // Gives the page NetConfig's server URL through notifyHostUri.
        invokeJsInterface("notifyHostUri", NetConfig.getServerUrl());
    }

    @JavascriptInterface
    public void setColor(int orientation, String value) {
        // Empty colour values are ignored. Otherwise orientation and value are broadcast as the
        // "UI_SET_TITLE_COLOR" UI refresh for whoever handles that key.
        if (!TxtUtils.isEmpty(value)) {
            DataUtils.getInstance().runUIRefresh("UI_SET_TITLE_COLOR", orientation, value);
        }
    }

    @JavascriptInterface
    public void launchByIntent(String v) {
        LinkEntity entity = CEntitys.getLinkEntity(v);
        // The link's request_code parameter becomes the request code, so "5" gives 5. A missing or
        // empty value gives 0, and a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        CUtils.getInstance().openLink(mContext, v, null,null,"h5", TxtUtils.isEmpty(entity.getParams("request_code")) ? 0 : Integer.valueOf(entity.getParams("request_code")));
    }

    /**
     * Called by native code to hand a link result back to the page.
     */
    public void notifyLinkerResult(String extra) {
        invokeJsInterface("notifyLinkerResult", extra);
    }

    /**
     * Only schedules notifyBackPress('null') and does not wait for the page. It returns true
     * whenever scheduling does not throw, including after onDestroy when nothing is posted. The
     * page finishes the Activity itself through postRealBackPress.
     */
    public boolean notifyBackPress() {
        boolean hasBack = false;
        try {
            invokeJsInterface("notifyBackPress", null);
            hasBack = true;
        } catch (Exception e) {

        }
        return hasBack;
    }


    @JavascriptInterface
    public void postRealBackPress() {
        ((Activity) mContext).finish();
    }


    @JavascriptInterface
    public void getScheme() {
        // Tells the page the app's link scheme, the CCodes.SCHEME_MV constant.
        invokeJsInterface("notifySchemeResult", CCodes.SCHEME_MV);
    }


}
