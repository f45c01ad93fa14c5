/*
 * Launches an online live plugin from an in-app link: handlePluginData parses an mv-scheme
 * "pluginOnlineLive" target into plugin id, deep link, source and package name, the video plugin
 * loader checks or loads that plugin, and on readiness goToOnlineLive builds a VIEW intent aimed
 * at the plugin package and starts it. Loading and external download status reach the UI through
 * DataUtils.runUIRefresh on mShowProgressAction with codes 0 for start, 1 for progress, 2 for done
 * and 3 for failure. The singleton keeps the parsed link fields and a downloading flag as shared
 * state, so each new request overwrites values that the asynchronous load callbacks read later.
 * Receivers registered on demand follow the download and install status of a companion package and
 * relay it as broadcasts, while an account listener tells mm.plugin to log out.
 */
package com.miui.video.core.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melratec.fairy.content.PluginDescriptor;
import com.melratec.fairy.core.FairyGlobal;
import com.melratec.fairy.core.PluginIntentResolver;
import com.melratec.fairy.manager.PluginManagerHelper;
import com.miui.video.common.account.UserManager;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.NetConfig;
import com.miui.video.common.plugin.OnlineLivePlugin;
import com.miui.video.core.CCodes;
import com.miui.video.core.R;
import com.miui.video.corelocalvideo.CLVEntitys;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.common.APFLoaderPluginManager;
import com.miui.videoplayer.framework.plugin.PluginInfoConfig;
import com.miui.videoplayer.framework.plugin.loader.OnPluginLoadListener;
import com.miui.videoplayer.framework.plugin.loader.VideoPluginLoader;

import java.io.IOException;
import java.util.List;

public class OnlineLivePluginManager {
    private static final String TAG = "OnlineLivePluginManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile OnlineLivePluginManager mInstance = null;
    private static final String COMMON_LOGCAT_INTENT_KEY = "enableLogcat";
    private static final String COMMON_BASEQUERY_INTENT_KEY = "basequery";
    /**
     * Appended to a plugin package name to form the action of that plugin's service intent, e.g.
     * "mm.plugin" gives "mm.plugin.action.PLUGIN_INTENT_SERVICE".
     */
    private static final String COMMON_INTENT_SERVICE_ACTION = ".action.PLUGIN_INTENT_SERVICE";
    private static final String COMMON_FROM = "from";
    private static final String COMMON_TARGET = "target";
    private static final String COMMON_MI_ID = "user_id";
    private static final String COMMON_ACCOUNT_TOKEN = "account_token";
    private static final String COMMON_APPLICATION_ID = "applicationId";
    private static final String ACTION_INPLUGIN_DOWNLOAD = "com.miui.video.INPLUGIN_DOWNLOAD";
    private static final String ACTION_UM_INSTALL_STATUS = "com.miui.video.UM_INSTALL_RESULT";
    private static final String ACTION_MM_DOWNLOAD_STATUS = "com.miui.video.MM_DOWNLOAD_RESULT";
    private static final String FROM_MI_VIDEO = "mi_video";
    private static final String PACKAGENAME_MOMO = "mm.plugin";


    /**
     * Guards registration of mDownloadTaskReceiver so it happens at most once per instance; the
     * flag below does the same for mPackageInstallListener.
     */
    private boolean isRegistedDownloadReceiver;//注册一次
    private boolean isRegistedUMInstallReceiver;
    private Context mContext;
    private DownloadTaskReceiver mDownloadTaskReceiver;
    /**
     * This field and the four after it are set from the latest target by handlePluginData and read
     * later by the load callbacks and startActivity, so a new request replaces them even while an
     * earlier load is still running.
     */
    private String mTarget;
    private String mPackageName;
    private String mPluginID;
    private String mDeepLink;
    private String mFromLinker;
    private String mLiveTitle;
    /**
     * True while a plugin load or an external download reports progress;
     * startCheckOnlineLivePlugin ignores every new request until it is cleared.
     */
    private boolean mIsDownloading;
    /**
     * Set in goToOnlineLive from the plugin config; only install-result broadcasts for this
     * package are handled and relayed.
     */
    private String mNeedDownloadPackageName;//需要下载的插件包名
    private UserManager.AccountUpdateListener mUserLogoutListener;

    /**
     * Action key passed to every runUIRefresh call, so the progress UI listens on this single key.
     */
    public String mShowProgressAction = "com.miui.videoplayer.KEY_ONLINE_LIVE_HINT";

    //link相关常量定义
    public static final String PLUGIN_ID="plugin_id";
    /**
     * Query parameter names read from the target link; plugin_id and url are required,
     * package_name is needed for a valid link, and from_link and live_title are optional.
     */
    public static final String DEEP_LINK="url";
    public static final String FROM_LINK="from_link";
    public static final String PACKAGE_NAME="package_name";
    public static final String LIVE_TITLE = "live_title";
    public static final String ID = "id";
    /**
     * Times of the previous and latest valid requests, compared by checkClickTime to drop repeated
     * taps.
     */
    private long mFirstClickTime;
    private long mSecondClickTime;

    private OnlineLivePluginManager(Context context) {
        // Keeps only the application context, so the long-lived singleton never holds an Activity.
        mContext = context.getApplicationContext();
        mDownloadTaskReceiver = new DownloadTaskReceiver();
    }

    /**
     * The context is used only when the instance is first created; later calls return the existing
     * instance whatever context they pass.
     */
    public static OnlineLivePluginManager getInstance(final Context context) {
        if (mInstance == null) {
            synchronized (OnlineLivePluginManager.class) {
                if (mInstance == null) {
                    mInstance = new OnlineLivePluginManager(context);
                }
            }
        }
        return mInstance;
    }

    public void startCheckOnlineLivePlugin(String target) {
        if (!mIsDownloading) {
            // Because && short-circuits, checkClickTime only runs for valid targets, so a
            // malformed link neither starts a load nor updates the click times.
            if (handlePluginData(target) && checkClickTime()) {
                startCheck();
            }
        }
    }

    private void initUserLoginStatust() {
        // Registers at most one account listener, and only when the parsed package is mm.plugin; a
        // null account in the callback, as on logout, sends the logout request to that plugin.
        if (PACKAGENAME_MOMO.equals(mPackageName) && mUserLogoutListener == null) {
            mUserLogoutListener = new UserManager.AccountUpdateListener() {
                @Override
                public void changeListener(Account mAccount) {
                    if (mAccount == null) {
                        informPluginUnbind(PACKAGENAME_MOMO);
                    }
                }
            };
            UserManager.getInstance().registAccountUpdateListener(mUserLogoutListener);
        }
    }

    private boolean checkClickTime() {
        //防止连击
        mFirstClickTime = mSecondClickTime;
        mSecondClickTime = System.currentTimeMillis();
        return mSecondClickTime - mFirstClickTime >= 500;
    }

    private boolean handlePluginData(String target) {
        boolean isValuble = false;
        // Stored before any check, so even a rejected target replaces the previous mTarget.
        mTarget = target;
        if (!TxtUtils.isEmpty(mTarget)) {
            LinkEntity entity = CLVEntitys.getLinkEntity(target);
            String scheme = entity.getScheme();
            // Only scheme CCodes.SCHEME_MV with host pluginOnlineLive, both compared
            // case-insensitively, is accepted; anything else returns false without touching the
            // other fields.
            if (!TxtUtils.isEmpty(scheme) && scheme.equalsIgnoreCase(CCodes.SCHEME_MV)) {
                String type = entity.getHost();
                if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("pluginOnlineLive")) {
                    mPluginID = entity.getParams(PLUGIN_ID);
                    mDeepLink = entity.getParams(DEEP_LINK);
                    mFromLinker = entity.getParams(FROM_LINK);
                    if (TextUtils.isEmpty(mFromLinker)) {
                        mFromLinker = FROM_MI_VIDEO;
                    }
                    // Returns before reading the package name and title, so those keep the values
                    // of an earlier target.
                    if (TextUtils.isEmpty(mDeepLink) || TextUtils.isEmpty(mPluginID)) {
                        LogUtils.d(TAG, "plugin id or link error");
                        return false;
                    }
                    mPackageName = entity.getParams(PACKAGE_NAME);
                    mLiveTitle = entity.getParams(LIVE_TITLE);
                    // The package name is required as well; e.g. a link with plugin_id and url but
                    // no package_name returns false and never reaches the loader.
                    if (!TextUtils.isEmpty(mPackageName)) {
                        isValuble = true;
                        //此方法仅针对陌陌插件使用
                        initUserLoginStatust();
                    }
                }
            }

        }
        return isValuble;
    }

    private void startCheck() {
        LogUtils.d(TAG, "plugin stratCheckPlugin ");
        // Results come back through pluginLoadListener, whose id argument is used to look up the
        // plugin's config before launch.
        SingletonManager.get(VideoPluginLoader.class).checkAndLoadPlugin(mPluginID, pluginLoadListener);
    }

    private OnPluginLoadListener pluginLoadListener = new OnPluginLoadListener() {
        @Override
        public void onStart(String id) {
            LogUtils.d(TAG, "plugin install onStart...");
            mIsDownloading = true;
            DataUtils.getInstance().runUIRefresh(mShowProgressAction, 0, mLiveTitle);
        }

        @Override
        public void onProgress(String id, int progress) {
            LogUtils.d(TAG, "plugin onProgress:" + progress);
            // Values above 100 are dropped so the progress UI never shows more than full.
            if (progress <= 100) {
                DataUtils.getInstance().runUIRefresh(mShowProgressAction, 1, progress);
            }
        }

        @Override
        public void onReady(String id) {
            LogUtils.d(TAG, "plugin install onReady");
            mIsDownloading = false;
            DataUtils.getInstance().runUIRefresh(mShowProgressAction, 2, null);
            // The launch only happens on this path, after the loader reports the plugin ready.
            goToOnlineLive(id);
        }

        @Override
        public void onError(String id, int what) {
            LogUtils.d(TAG, "plugin install error");
            mIsDownloading = false;
            DataUtils.getInstance().runUIRefresh(mShowProgressAction, 3, null);
            ToastUtils.getInstance().showToast(mContext.getResources().getString(R.string.online_live_plugin_install_failure));
        }
    };

    @SuppressLint("MissingPermission")
    private void goToOnlineLive(String id) {
        // Proceeds only when a foreground process whose name equals AppConfig.APPLICATION_ID is
        // running, so a load that finishes after the app leaves the foreground opens nothing;
        // without a logged-in account only a hint toast is shown.
        if (getRunningAppProcess(mContext, AppConfig.APPLICATION_ID)) {
            if (!UserManager.getInstance().isLoginXiaomiAccount()) {
                ToastUtils.getInstance().showToast(R.string.online_live_no_login_hint);
            } else {
                LogUtils.d(TAG, "plugin goToOnlineLive");
                // Final so the asynchronous token callback can add the token to the same intent
                // before launching it.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                OnlineLivePlugin onlineLivePlugin = SingletonManager.get(PluginInfoConfig.class).getOnlineLivePlugin(id);
                if (onlineLivePlugin != null) {
                    // A non-empty value names the package that has to be downloaded; it is
                    // remembered for filtering status broadcasts, and their receiver is registered
                    // only on the first such launch.
                    if (!TxtUtils.isEmpty(onlineLivePlugin.getIsNeedDownloadTask())) {//需要下载插件
                        mNeedDownloadPackageName = onlineLivePlugin.getIsNeedDownloadTask();
                        if (!isRegistedDownloadReceiver) {
                            isRegistedDownloadReceiver = true;
                            //动态注册广播
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction(ACTION_INPLUGIN_DOWNLOAD);
                            intentFilter.addAction("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT");
                            mContext.registerReceiver(mDownloadTaskReceiver, intentFilter);
                        }
                    }
                    // When the config names a token type the launch is deferred to the
                    // AccountManager callback; otherwise it launches at once.
                    if (!TxtUtils.isEmpty(onlineLivePlugin.getAuthTokenType())) {
                        try {
                            AccountManager am = AccountManager.get(mContext);
                            // With a null activity the account manager shows no prompt itself, and
                            // with a null handler the callback runs on the main thread.
                            am.getAuthToken(UserManager.getInstance().getAccount(mContext), onlineLivePlugin.getAuthTokenType(), null, null, new AccountManagerCallback<Bundle>() {
                                @Override
                                public void run(AccountManagerFuture<Bundle> future) {
                                    Log.d(TAG, "run: ");
                                    try {
                                        Bundle bundle = future.getResult();
                                        // The token is added only when it is non-empty; the
                                        // finally block launches anyway, so a cancelled or failed
                                        // token request starts the plugin without account_token.
                                        if (future.isDone() && !future.isCancelled()) {
                                            String token = bundle.getString("authtoken");
                                            if (!TxtUtils.isEmpty(token)) {
                                                intent.putExtra(COMMON_ACCOUNT_TOKEN, token);
                                            }
                                        }
                                    } catch (OperationCanceledException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (AuthenticatorException e) {
                                        e.printStackTrace();
                                    } finally {
                                        startActivity(id, intent, onlineLivePlugin);
                                    }
                                }
                            }, null);
                        } catch (Exception e) {
                            // If getAuthToken throws before returning, the callback never runs and
                            // nothing is launched.
                            e.printStackTrace();
                        }
                    } else {
                        startActivity(id, intent, onlineLivePlugin);
                    }

                }

            }
        }
    }

    /**
     * Fills the intent with the deep link, the full target, the account name and the common query
     * string, restricts it to mPackageName, and starts it only when that package equals the
     * configured plugin package and the plugin framework reports it installed, initialized and
     * registered.
     */
    private void startActivity(String id, Intent intent, OnlineLivePlugin onlineLivePlugin) {
        intent.setData(Uri.parse(mDeepLink));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(COMMON_LOGCAT_INTENT_KEY, true);
        intent.putExtra(COMMON_FROM, "xiaomi");
        intent.putExtra(COMMON_BASEQUERY_INTENT_KEY, getCommonParams());
        intent.putExtra(COMMON_APPLICATION_ID, AppConfig.APPLICATION_ID);
        intent.putExtra(COMMON_TARGET, mTarget);
        intent.setPackage(mPackageName);
        intent.putExtra(COMMON_MI_ID, UserManager.getInstance().getAccountName(mContext));

        if (TxtUtils.equals(mPackageName, onlineLivePlugin.getPluginPkgName())
                && isPluginVaild(onlineLivePlugin.getPluginPkgName(), intent)) {
            try {
                // When the plugin framework's filter matches, PluginIntentResolver rewrites the
                // intent to the activity that hosts the plugin before it is started.
                if (FairyGlobal.hasPluginFilter() && FairyGlobal.filterPlugin(intent)) {
                    PluginIntentResolver.resolveActivity(intent);
                }
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loader mark is recorded after the attempt even when startActivity threw, since
            // the exception is caught above.
            APFLoaderPluginManager.putPluginLoaderMark(id);
        }
    }

    private String getCommonParams() {
        String basePath = "http://authority/path";
        String sessionAccount = UserManager.getInstance().getSavedSession();
        String uriString = NetConfig.appendCommonParams(basePath) + "&_session=" + sessionAccount + "&_ref=solvovan";
        String params = "";
        try {
            Uri uri = Uri.parse(uriString);
            params = uri.getEncodedQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private boolean isPluginVaild(String packageName, Intent intent) {
        boolean isPluginInstall = false;
        boolean isPluginInitSuccess = false;
        boolean isHandlePluginActivityMapping = false;
        // All three checks always run and must all pass: installed in the plugin framework, a
        // descriptor found for its intent service class, and listed among the registered plugins.
        isPluginInstall = PluginManagerHelper.isInstalled(packageName);
        isPluginInitSuccess = checkPluginInit(packageName);
        isHandlePluginActivityMapping = checkAPFIsContainPlugin(packageName);
        return isPluginInstall && isPluginInitSuccess && isHandlePluginActivityMapping;
    }

    public void informPluginUnbind(String packageName) {
        // Sends a "logout" method call to the plugin's own intent service, and only when the
        // plugin passes isPluginVaild; a failing startService is caught and logged.
        final Intent intent = new Intent(packageName + COMMON_INTENT_SERVICE_ACTION);
        intent.setPackage(packageName);
        intent.putExtra(COMMON_LOGCAT_INTENT_KEY, true);
        intent.putExtra("method", "logout");
        if (isPluginVaild(packageName, intent)) {
            try {
                mContext.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkIntentHasHandle(Context ctx, Intent intent) {
        try {
            if ((ctx.getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY) != null)
                    || (ctx.getPackageManager().resolveService(intent,
                    PackageManager.MATCH_DEFAULT_ONLY) != null)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean checkPluginInit(String packageName) {

        try {
            // Counts the plugin as initialized when a descriptor exists for the class packageName
            // + ".PluginIntentService"; a null result or any exception means false.
            PluginDescriptor pluginDescriptors = PluginManagerHelper.getPluginDescriptorByClassName(packageName + ".PluginIntentService");
            if (pluginDescriptors != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean checkAPFIsContainPlugin(String packageName) {
        boolean isContain = false;

        // Linear scan of every registered descriptor for an exact package name match, skipping
        // null entries.
        List<PluginDescriptor> pluginDescriptors = PluginManagerHelper.getPlugins();
        for (PluginDescriptor pluginDescriptor : pluginDescriptors) {
            if (pluginDescriptor != null && packageName.equals(pluginDescriptor.getPackageName())) {
                isContain = true;
                break;
            }
        }

        return isContain;
    }


    private boolean getRunningAppProcess(Context context, String packageName) {
        boolean running = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses
                = activityManager.getRunningAppProcesses();
        // A null process list gives false; otherwise only a process at IMPORTANCE_FOREGROUND whose
        // name equals packageName exactly makes the result true.
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (appProcess.processName.equals(packageName)) {
                        running = true;
                        break;
                    }
                }
            }
        }
        return running;
    }

    /**
     * Handles two sources of status for the companion package: in-plugin broadcasts keyed by
     * errorCode, and install-result broadcasts filtered by mNeedDownloadPackageName, which are
     * also relayed with ACTION_MM_DOWNLOAD_STATUS.
     */
    public class DownloadTaskReceiver extends BroadcastReceiver {
        private Intent mPluginIntent;

        public DownloadTaskReceiver() {
            // One relay intent is reused; replaceExtras swaps in the incoming extras each time, so
            // the relayed broadcast carries only the latest status.
            mPluginIntent = new Intent(ACTION_MM_DOWNLOAD_STATUS);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    if (TxtUtils.equals(OnlineLivePluginManager.ACTION_INPLUGIN_DOWNLOAD, intent.getAction())) {
                        if (intent.getExtras() != null) {
                            // The default of -100 matches no case, so a broadcast without
                            // errorCode changes nothing.
                            final int downloadStatus = intent.getExtras().getInt("errorCode", -100);
                            Log.d(TAG, "onReceive: errorCode = " + downloadStatus);
                            switch (downloadStatus) {
                                case 1:
                                    mIsDownloading = true;
                                    DataUtils.getInstance().runUIRefresh(mShowProgressAction, 0, context.getResources()
                                            .getString(R.string.online_live_hint));
                                    // Once a download starts, package install broadcasts are
                                    // watched so a finished install of the needed package can be
                                    // reported.
                                    registerInstallListener();
                                    break;
                                case 2://缓存完成
                                    mIsDownloading = false;
                                    DataUtils.getInstance().runUIRefresh(mShowProgressAction, 2, null);
                                    break;
                                case 5:
                                    handleDownloading(intent);
                                    break;
                                case -3://下载异常
                                    handleDownloadFail(downloadStatus);
                                    break;
                            }
                        }
                    } else if ("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT".equals(intent.getAction())) {
                        String packageName = intent.getStringExtra("packageName");
                        if (TxtUtils.equals(packageName, mNeedDownloadPackageName)) {
                            mPluginIntent.replaceExtras(intent);
                            int status = intent.getIntExtra("errorCode", 0);
                            // These two codes are treated as failures and relayed at once; every
                            // other status updates the UI through the switch below and is then
                            // relayed too.
                            if (-6 == status || -2 == status) {
                                handleDownloadFail(status);
                                context.sendBroadcast(mPluginIntent);
                            } else {
                                switch (status) {
                                    case 1://正在下载
                                        mIsDownloading = true;
                                        DataUtils.getInstance().runUIRefresh(mShowProgressAction, 0, context.getResources()
                                                .getString(R.string.online_live_hint));
                                        break;
                                    case 4://下载完成开始执行自动安装
                                    case -5://安装完成
                                        mIsDownloading = false;
                                        DataUtils.getInstance().runUIRefresh(mShowProgressAction, 2, null);
                                        break;
                                    case 5:
                                        handleDownloading(intent);
                                        break;
                                    case -3://下载异常
                                        // The failure reason comes from the "reason" extra,
                                        // defaulting to -3; either way the failure path clears the
                                        // flag and posts code 3.
                                        final int errorCode = intent.getIntExtra("reason", -3);
                                        handleDownloadFail(errorCode);
                                        break;
                                    default:
                                        break;
                                }
                                context.sendBroadcast(mPluginIntent);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void handleDownloading(Intent intent) {
            // A status of -3 inside a progress broadcast counts as a failure; otherwise a missing
            // progress value defaults to 10, so such a broadcast shows 10 percent.
            if (intent.getIntExtra("status", 0) == -3) {//下载失败
                handleDownloadFail(-2);
            } else {
                if (intent.getIntExtra("progress", 10) <= 100) {
                    mIsDownloading = true;
                    DataUtils.getInstance().runUIRefresh(mShowProgressAction, 1, intent.getIntExtra("progress", 10));
                }
            }
        }

        private void handleDownloadFail(int errorCode) {
            // Clearing the flag lets startCheckOnlineLivePlugin accept new requests again.
            mIsDownloading = false;
            DataUtils.getInstance().runUIRefresh(mShowProgressAction, 3, null);
        }
    }

    private void registerInstallListener() {
        // Registered once; the "package" data scheme is needed because package broadcasts carry
        // package: URIs and a filter without that scheme would not match them.
        if (!isRegistedUMInstallReceiver) {
            isRegistedUMInstallReceiver = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            mContext.registerReceiver(mPackageInstallListener, filter);
        }
    }

    /**
     * On an add or replace of mNeedDownloadPackageName, broadcasts ACTION_UM_INSTALL_STATUS with
     * status 4; removals pass the filter but are ignored, as are other packages.
     */
    private BroadcastReceiver mPackageInstallListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d(TAG, "Receive INSTALL notify: action: " + action);
            if (TextUtils.isEmpty(action)) {
                return;
            } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)
                    || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                String packageName = null;
                if (!TxtUtils.isEmpty(intent.getDataString())) {
                    // Strips the "package:" prefix, e.g. "package:com.example.app" gives
                    // "com.example.app"; an empty data string leaves the name null and returns
                    // early.
                    packageName = intent.getDataString().substring("package:".length());
                }
                LogUtils.d(TAG, "Receive package add or replace, package name: "
                        + packageName);
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                if (TxtUtils.equals(mNeedDownloadPackageName, packageName)) {
                    Intent pluginIntent = new Intent(ACTION_UM_INSTALL_STATUS);
                    pluginIntent.putExtra("package", mNeedDownloadPackageName);
                    pluginIntent.putExtra("status", 4);//安装完成
                    mContext.sendBroadcast(pluginIntent);
                }

            }
        }
    };

}
