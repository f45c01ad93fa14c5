/*
 * Answers questions about installed packages through PackageManager, and about the app's own
 * state. Most methods return false, 0, "" or null for a null context or a failure instead of
 * throwing. getPackageInfo underlies the install and version checks. canLaunchApp tries
 * haveAppSupportDeepLink before falling back to the launcher intent. The remaining helpers read
 * the running processes, the configuration and window flags, or clear the images on views.
 */
package com.miui.video.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.log.LogUtils;

import java.util.List;

/**
 * App and package helpers.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    /** The package name of the BaiPaier host build. */
    private static final String BAIPAIER_PACKAGE = "com.miui.video.baipai";
    /**
     * The authority is the imported BuildConfig's APPLICATION_ID plus ".fileprovider", fixed at
     * compile time.
     */
    public static final String FILE_PROVIDER_AUTHORITIES = com.tencent.qqlivexiaomi.BuildConfig.APPLICATION_ID + ".fileprovider";

    public static boolean isBaiPaierApp() {
        // Reads the app context from FrameworkConfig, so the result is false until that context is
        // set.
        Context context = FrameworkConfig.getInstance().getAppContext();
        return null != context && BAIPAIER_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isMIUI() {
        return MiuiUtils.isMIUI();
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (null == context || TxtUtils.isEmpty(packageName)) {
            return null;
        }
        // Any exception, including NameNotFoundException for a package that is not installed,
        // yields null.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return null != getPackageInfo(context, packageName);
    }

    public static int getAppVersionCode(Context context) {
        // A null context gives 0 without querying.
        return null == context ? 0 : getAppVersionCode(context, context.getPackageName());
    }

    /** The version code of the package, or 0 when it is not installed. */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return null == info ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = null == context ? null : getPackageInfo(context, context.getPackageName());
        // Falls back to "" only when the package info is missing; versionName itself may still be
        // null.
        return null == info ? "" : info.versionName;
    }

    /** True when the package (any app when none is given) has an activity that handles the link. */
    public static boolean haveAppSupportDeepLink(Context context, String packageName, String link) {
        if (null == context || TxtUtils.isEmpty(link)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Without a package the query matches any app, so the result says whether anything on
            // the device can open the link.
            if (!TxtUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are
            // the ones startActivity with this intent can reach.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return null != list && !list.isEmpty();
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
            return false;
        }
    }

    /** True when the package can be opened through the link or its launcher activity. */
    public static boolean canLaunchApp(Context context, String packageName, String deeplink) {
        if (null == context || TxtUtils.isEmpty(packageName)) {
            return false;
        }
        // An empty deeplink skips straight to the launcher-intent check.
        if (!TxtUtils.isEmpty(deeplink) && haveAppSupportDeepLink(context, packageName, deeplink)) {
            return true;
        }
        return null != context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /** True when a process of this app is in the foreground. */
    public static boolean isAppForeground(Context context) {
        if (null == context) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = null == am ? null : am.getRunningAppProcesses();
        if (null == list) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && null != info.processName && info.processName.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        // The check short-circuits, so isInMultiWindowMode is not called when
        // SDKUtils.equalAPI_24_NOUGAT() returns false.
        return null != activity && SDKUtils.equalAPI_24_NOUGAT() && activity.isInMultiWindowMode();
    }

    /**
     * Full screen means landscape: from the given configuration, else from the context's
     * resources.
     */
    public static boolean isFullScreen(Context context, Configuration configuration) {
        Configuration config = configuration;
        // A passed configuration is used as is. Only a null one falls back to the context's
        // resources, and with both null the result is false.
        if (null == config && null != context) {
            config = context.getResources().getConfiguration();
        }
        return null != config && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Shows or hides the status bar of the activity's window. */
    public static void applyFullScreen(Activity activity, boolean fullScreen) {
        if (null == activity || null == activity.getWindow()) {
            return;
        }
        if (fullScreen) {
            // FLAG_FULLSCREEN hides the status bar; clearing it shows the bar again.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Drops the images the views hold so their bitmaps can be freed when the views go away. */
    public static void onDestoryViewWithImage(View... views) {
        if (null == views) {
            return;
        }
        for (View view : views) {
            if (null == view) {
                continue;
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }
            // Every non-null view loses its background; ImageViews also lose their drawable.
            view.setBackground(null);
        }
    }
}
