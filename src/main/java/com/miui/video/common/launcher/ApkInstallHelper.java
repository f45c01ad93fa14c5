/*
 * Installs and uninstalls APKs and notifies per-package listeners when a package is added,
 * replaced or removed. getInstance builds the single instance lazily; its constructor registers a
 * broadcast receiver on the application context. The receiver looks up the listener for the
 * package name, then reports installs (also sending a tracker event) and full removals. installApk
 * tries a silent install through WLReflect on an IO thread. It falls back to the system installer
 * screen when that call throws or the observer reports a code other than 1. The listener map also
 * serves as the lock for the shared statistics map.
 */
package com.miui.video.common.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.internal.WLReflect;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.SDKUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ApkInstallHelper {
    private static final String TAG = "ApkInstallHelper";
    private Context mContext;
    /**
     * Holds one listener per package name; registering again for the same name replaces the
     * earlier listener.
     */
    private HashMap<String, OnAppInstallListener> mInstallCompletionNotification;
    /**
     * Reused map of tracker parameters, cleared and refilled under the listener-map lock before
     * each tracking call.
     */
    private HashMap<String, String> mStatisticsMap;

    /**
     * Only installManual writes this, setting it to false; nothing in this class sets it back to
     * true.
     */
    public static boolean isSilence = true;

    private static ApkInstallHelper mSingleton = null;

    private BroadcastReceiver mPackageInstallListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ac = intent.getAction();
            LogUtils.d(TAG, "Receive INSTALL notify: action: " + ac);
            // Removals with EXTRA_REPLACING are skipped, so onInstallRemoved fires only for a real
            // uninstall; an update arrives as ADDED or REPLACED instead.
            if (!TextUtils.isEmpty(ac) && ac.equals(Intent.ACTION_PACKAGE_REMOVED)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                synchronized (mInstallCompletionNotification) {
                    // The data string has the form "package:<name>", so dropping the 8-character
                    // prefix turns "package:com.example.app" into "com.example.app".
                    String package_name = intent.getDataString().substring("package:".length());
                    OnAppInstallListener lsn = mInstallCompletionNotification.get(package_name);
                    if (null != lsn) {
                        lsn.onInstallRemoved(package_name, ac);
                    }
                }
            } else if (!TextUtils.isEmpty(ac) && (ac.equals(Intent.ACTION_PACKAGE_ADDED) ||
                    ac.equals(Intent.ACTION_PACKAGE_REPLACED))) {
                String package_name = intent.getDataString().substring("package:".length());
                LogUtils.d(TAG, "Receive package add or replace, package name: " + package_name);
                if (TextUtils.isEmpty(package_name)) return;
                synchronized (mInstallCompletionNotification) {
                    OnAppInstallListener lsn = mInstallCompletionNotification.get(package_name);
                    if (null != lsn) {
                        // The tracker event is sent only for packages with a registered listener,
                        // and the listener stays registered after being notified.
                        mStatisticsMap.clear();
                        mStatisticsMap.put("package", package_name);
                        TrackerUtils.trackMiDev("v2_app_install", "ep_apk_install_suc", 1, mStatisticsMap);
                        LogUtils.d(TAG, "install complete notification send");
                        lsn.onInstallComplete(package_name, ac);
                    }
                }
            }
        }
    };

    /**
     * Reached only through getInstance; it needs SingletonManager's app context to be available,
     * because init registers the receiver on it.
     */
    private ApkInstallHelper() {
        mInstallCompletionNotification = new HashMap<String, OnAppInstallListener>();
        mStatisticsMap = new HashMap<>();
        mContext = SingletonManager.getAppContext();
        init();
    }

    private void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Registering on the application context ties the receiver to the process rather than an
        // activity; nothing in this class unregisters it.
        mContext.registerReceiver(mPackageInstallListener, filter);
        LogUtils.d(TAG, "initial finished");
    }

    /**
     * Creates the instance on first call, and that first call also registers the package receiver.
     */
    public static ApkInstallHelper getInstance() {
        if (null == mSingleton) {
            mSingleton = new ApkInstallHelper();
        }
        return mSingleton;
    }

    /*
     *registerInstallCompletionNotification: Register package install completion
     * notification listener for various application category.
     * @package_name: Application package name
     * @lsn:notification listener for intent application
     * */
    public void registerInstallCompletionNotification(String package_name, OnAppInstallListener lsn) {
        // Passing a null listener removes the entry, the same as
        // unregisterInstallCompletionNotification.
        synchronized (mInstallCompletionNotification) {
            if (null != lsn) {
                mInstallCompletionNotification.put(package_name, lsn);
            } else {
                mInstallCompletionNotification.remove(package_name);
            }
        }
    }

    /*
     *unregisterInstallCompletionNotification: unregister install complete notification
     *listener for the given application specified  by @package_name
     *@package_name: the package name of the application to unregister
     * */
    public void unregisterInstallCompletionNotification(String package_name){
        synchronized (mInstallCompletionNotification) {
            mInstallCompletionNotification.remove(package_name);
        }
    }

    /*
     * installApk: Install specified @uri apk file, silently in the background when @silence
     * is set, otherwise through the system installer
     * @context: current activity context or application context
     * @uri: apk file location
     * */
    public void installApk(final Context context, final String uri, boolean silence, final boolean isInstallApkBySelf, final String pluginId) {
        // A non-silent request goes straight to the system installer; a silent one can still reach
        // it through either fallback below.
        if (!silence) {
            installManual(context, uri, isInstallApkBySelf, pluginId);
        } else {
            IPackageInstallObserver pi_obsvr = new IPackageInstallObserver.Stub() {
                public void packageInstalled(String packageName, int retCode) throws RemoteException {
                    // A code of 1 is PackageManager's install-succeeded value; any other code
                    // reopens the install through the system installer.
                    if (retCode == 1) {
                        synchronized (mInstallCompletionNotification) {
                            mStatisticsMap.clear();
                            mStatisticsMap.put("package", packageName);
                            TrackerUtils.trackMiDev("v2_app_install", "install_suc", 1, mStatisticsMap);
                        }
                    } else {
                        installManual(context, uri, isInstallApkBySelf, pluginId);
                    }
                }
            };
            // onCallInstallSuccess only means the reflective call returned without throwing; the
            // real outcome arrives later through pi_obsvr.
            ApkInstallHelper.installApkSilence(context, uri, pi_obsvr, new ApkInstallCallBack() {
                @Override
                public void onCallInstallSuccess() {
                    LogUtils.d(TAG, "call install apk silence success");
                }

                @Override
                public void onCallInstallException(Exception e) {
                    LogUtils.e(TAG, "call install apk silence exception:" + e.toString());
                    installManual(context, uri, isInstallApkBySelf, pluginId);
                }
            });
        }
    }

    /*
     * installApkSilence: Install specified @uriString apk file silently in the background
     * @context: current activity context or application context
     * @uriString: apk file location
     * @pi observer listener to the result of package silent installation task.
     * @returns: None
     * */
    public static void installApkSilence(final Context context, final String uriString, final IPackageInstallObserver pi, final ApkInstallCallBack callBack) {
        // Runs on the IO task pool, so both callbacks, and any installManual they trigger, run off
        // the caller's thread.
        AsyncTaskUtils.exeIOTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing INSTALL_PACKAGES permission is only printed here; the install
                    // attempt below still runs and fails or succeeds on its own.
                    context.enforceCallingOrSelfPermission(
                            "android.permission.INSTALL_PACKAGES", null);
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
                try {
                    LogUtils.d(TAG, "installApkSilence: " + Uri.parse(uriString).toString());
                    // Any exception from the reflective call goes to onCallInstallException, which
                    // installApk uses to fall back to the system installer.
                    WLReflect.installPackage(context.getPackageManager(), Uri.parse(uriString), pi, 2, context.getPackageName());
                    callBack.onCallInstallSuccess();
                } catch (Exception e) {
                    callBack.onCallInstallException(e);
                }
            }
        });
    }

    private static void installManual(Context context, String uriString, boolean isInstallApkBySelf, String pluginId) {
        try {
            // Set before the empty check, so even an empty uriString marks the install as not
            // silent.
            isSilence = false;
            if (!TextUtils.isEmpty(uriString)) {
                Uri uri = null;
                if (SDKUtils.equalAPI_24_NOUGAT()) {//android Nougat以上系统必须嵌入FileProvider,并使用External files
                    // On this path only the file name is kept from uriString; for example
                    // "/x/y/app.apk" becomes "app.apk", which is looked up under the public
                    // MIUI/Video/Dfiles/<pluginId> folder when isInstallApkBySelf is set,
                    // otherwise under the app's external Downloads folder.
                    String fileName = uriString.substring(uriString.lastIndexOf(File.separator) + 1);
                    Log.d(TAG, "startDownload: fileName===" + fileName);
                    File uriFile = null;
                    if (isInstallApkBySelf) {
                        uriFile = new File(Environment.getExternalStoragePublicDirectory("MIUI/Video/Dfiles/" + pluginId), fileName);

                    } else
                        uriFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                    // FileProvider throws if the file lies outside its configured paths; the outer
                    // catch then prints the error and no installer opens.
                    uri = FileProvider.getUriForFile(context, AppUtils.FILE_PROVIDER_AUTHORITIES, uriFile);
                } else {
                    uri = Uri.parse(uriString);
                }
                if (null != uri) {
                    LogUtils.d(TAG, "uri:" + uri.toString());
                    Intent actionIntent = new Intent(Intent.ACTION_VIEW);
                    actionIntent.setDataAndType(uri, "application/vnd.android.package-archive");

                    List<ResolveInfo> resInfoList = context.getPackageManager()
                            .queryIntentActivities(actionIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Each activity able to handle the install intent gets read and write access,
                    // so whichever installer the user picks can open the content URI.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    // NEW_TASK is required because the context may be the application context
                    // rather than an activity.
                    actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(actionIntent);
                }
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    /**
     * onInstallComplete receives ADDED or REPLACED with the action string; onInstallRemoved
     * receives only non-replacing removals.
     */
    public interface OnAppInstallListener {
        public void onInstallComplete(String package_name, String action);

        public void onInstallRemoved(String package_name, String action);
    }

    /** 卸载Apk
     * */
    public static void unInstallApk(Context context, String packageName) {
        // A failed permission check is silently ignored here, and the reflective silent uninstall
        // is attempted anyway.
        try {
            context.enforceCallingOrSelfPermission(
                    "android.permission.INSTALL_PACKAGES", null);
        } catch (Exception ne) {
        }
        try {
            // The observer ignores the result code; only an exception thrown by the reflective
            // call leads to the system uninstall screen below.
            IPackageDeleteObserver.Stub pi = new IPackageDeleteObserver.Stub() {
                @Override
                public void packageDeleted(String packageName, int returnCode)
                        throws RemoteException {
                }
            };
            WLReflect.unInstallPackage(context.getPackageManager(),
                    pi, 0, packageName);
        } catch (Exception ne) {
            ne.printStackTrace();
            try {
                // The fallback opens the system uninstall screen for the "package:" URI, with
                // NEW_TASK so a non-activity context can start it.
                Intent actionIntent = new Intent(
                        Intent.ACTION_UNINSTALL_PACKAGE);
                actionIntent.setData(Uri.fromParts("package", packageName, null));
                actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(actionIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
