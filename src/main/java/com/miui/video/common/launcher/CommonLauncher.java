/*
 * Starts other apps for ad targets, with LinkEntity params such as deeplink, link_url,
 * package_name, launch_package_name, auto_launch, new_task and request_code choosing the route.
 * launchLinkerAction and launchIntenterAction each try a deeplink, then a fallback, and report
 * each outcome to AdStatisticsUtil and to UI refresh observers. launchIntenterAction starts a
 * download instead when the package is absent and the context is an Activity.
 * launchIntenterWithRetry polls on the UI handler until the app can be launched. All launches go
 * through launchAppByLink or launchDefaulActivity, which attach extras via addCommonIntentExtra.
 */
package com.miui.video.common.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.CipherUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.List;

public class CommonLauncher {
    private static final String TAG = "CommonLauncher";
    private static String EXTRA_KEY_MIMD = "mimd";
    private static String EXTRA__SESSION = "_session";

    public static void launchLinkerAction(Context context, LinkEntity target, List<LinkEntity> targetAddition) {
        try {
            // The default-activity branch needs all three: auto_launch equal to "1", a non-empty
            // launch_package_name, and that package installed. Failing any one drops to the link
            // route below.
            if ("1".equals(target.getParams("auto_launch")) && !TxtUtils.isEmpty(target.getParams("launch_package_name")) && AppUtils.isPackageInstalled(context, target.getParams("launch_package_name"))) {
                if (launchDefaulActivity(context, target.getParams("launch_package_name"))) {
                    AdStatisticsUtil.getInstance(context).logAppFirstLaunchDefaultSuccess(target, targetAddition);
                } else {
                    AdStatisticsUtil.getInstance(context).logAppFirstLaunchDefaultFail(target, targetAddition);
                }
            } else {
                boolean isNewTask = target.getParams("new_task", true);
                // This deeplink attempt passes no package, so any app that handles the link may
                // open it, and addCommonIntentExtra adds no identifiers.
                if (launchAppByLink(context, target.getParams("deeplink"), null, isNewTask, target.getParams("request_code"))) {
                    AdStatisticsUtil.getInstance(context).logLinkLaunchResult("APP_OTHER_LAUNCH_DEEPLINK_SUCCESS", target, targetAddition);
                    DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1, new String[]{target.getParams("package_name"), "APP_LAUNCH_SUCCESS"});
                    // Only this deeplink branch records the target and its additions under
                    // launch_package_name in LauncherInfoSaveUtil; the link_url branch records
                    // nothing.
                    if ("1".equals(target.getParams("auto_launch"))) {
                        LauncherInfoSaveUtil.add(context, target.getParams("launch_package_name"), new LauncherInfoEntity(target, targetAddition));
                    }
                } else if (launchAppByLink(context, target.getParams("link_url"), target.getParams("package_name"), isNewTask, target.getParams("request_code"))) {
                    AdStatisticsUtil.getInstance(context).logLinkLaunchResult("APP_OTHER_LAUNCH_DEFAULT_SUCCESS", target, targetAddition);
                    DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1, new String[]{target.getParams("package_name"), "APP_LAUNCH_SUCCESS"});
                } else {
                    AdStatisticsUtil.getInstance(context).logLinkLaunchResult("APP_OTHER_LAUNCH_DEFAULT_FAIL", target, targetAddition);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void launchIntenterAction(Context context, LinkEntity target, List<LinkEntity> targetAddition) {
        try {
            String packageName = target.getParams("package_name");
            if (TextUtils.isEmpty(packageName)) {
                LogUtils.e(TAG, "launchIntenterAction packageName is empty");
                return;
            }
            LogUtils.d(TAG, "launchIntenterAction packageName:" + packageName);
            // An installed app gets a package-scoped deeplink first, then its launcher activity.
            // When it is not installed, only an Activity context starts the download; any other
            // context does nothing.
            if (AppUtils.isPackageInstalled(context, packageName)) {
                if (launchAppByLink(context, target.getParams("deeplink"), packageName, true, target.getParams("request_code"))) {
                    AdStatisticsUtil.getInstance(context).logAppNotFirstLaunchDeepLinkSuccess(target, targetAddition);
                    DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1, new String[]{packageName, "APP_LAUNCH_SUCCESS"});
                } else if (launchDefaulActivity(context, packageName)) {
                    AdStatisticsUtil.getInstance(context).logAppNotFirstLaunchDefaultSuccess(target, targetAddition);
                    DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1, new String[]{packageName, "APP_LAUNCH_SUCCESS"});
                } else {
                    AdStatisticsUtil.getInstance(context).logAppNotFirstLaunchDefaultFail(target, targetAddition);
                }
            } else if (context instanceof Activity) {
                AdApkDownloadManger.createLauncherDownloadTask((Activity) context, target, targetAddition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * delayCount is the attempt number, starting at 1. Attempt 1 waits 500 ms and attempts 2 to 5
     * wait 3000 ms each, so at most five checks span 500 + 4 x 3000 = 12,500 ms. A call with 6
     * logs failure without scheduling anything.
     */
    public static void launchIntenterWithRetry(final Context context, final LinkEntity target, final List<LinkEntity> targetAddition, final int delayCount) {
        String pn = target.getParams("package_name");
        if (TextUtils.isEmpty(pn)) {
            // This falls back to launch_package_name; with neither set, nothing is scheduled or
            // logged.
            pn = target.getParams("launch_package_name");
            if (TextUtils.isEmpty(pn)) {
                return;
            }
        }
        final String packageName = pn;
        int delayTime = 500;
        if (delayCount > 1) {
            delayTime = 3000;
        }
        if (delayCount > 5) {
            LogUtils.e(TAG, "retry launch intent 5 times fail");
            AdStatisticsUtil.getInstance(context).logAppLaunchFail(packageName, target);
            return;
        }
        AsyncTaskUtils.runOnUIHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only an app that cannot yet be launched, or a thrown exception, leads to a
                    // retry. Once canLaunchApp passes, a failed deeplink and default launch is
                    // logged but not retried.
                    if (AppUtils.canLaunchApp(context, packageName, target.getParams("deeplink"))) {
                        LogUtils.d(TAG, "launch intent " + delayCount + " time packageName:" + packageName);
                        if (launchAppByLink(context, target.getParams("deeplink"), packageName, true, target.getParams("request_code"))) {
                            AdStatisticsUtil.getInstance(context).logAppFirstLaunchDeepLinkSuccess(target, targetAddition);
                        } else if (launchDefaulActivity(context, packageName)) {
                            AdStatisticsUtil.getInstance(context).logAppFirstLaunchDefaultSuccess(target, targetAddition);
                        } else {
                            AdStatisticsUtil.getInstance(context).logAppFirstLaunchDefaultFail(target, targetAddition);
                        }
                    } else {
                        launchIntenterWithRetry(context, target, targetAddition, delayCount + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    launchIntenterWithRetry(context, target, targetAddition, delayCount + 1);
                }
            }
        }, delayTime);
    }

    /**
     * Returns true only after a start was issued. An empty link, a link that
     * haveAppSupportDeepLink rejects, or any exception returns false.
     */
    public static boolean launchAppByLink(Context context, String link, String packageName, boolean newTask, String requestCode) {
        try {
            LogUtils.d(TAG, "launchAppByLink linkData:" + link + "; newTask = " + newTask);
            if (!TextUtils.isEmpty(link) && AppUtils.haveAppSupportDeepLink(context, packageName, link)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (newTask) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.setData(Uri.parse(link));
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                // This runs after setPackage, so only package-scoped links receive the device and
                // session extras. With a null packageName the intent stays implicit and carries
                // none.
                addCommonIntentExtra(context, intent);
                // A result-bearing start needs a positive integer request code and an Activity
                // context. For example, "3" calls startActivityForResult(intent, 3), while "0" or
                // an empty value uses startActivity.
                if (!TxtUtils.isEmpty(requestCode) && (Integer.valueOf(requestCode) > 0) && (context instanceof Activity)) {
                    ((Activity) context).startActivityForResult(intent, Integer.valueOf(requestCode));
                } else {
                    context.startActivity(intent);
                }
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "launchAppByLink:" + e);
        }
        return false;
    }

    public static void launchUrlUseBrowser(Context mContext, String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // NEW_TASK lets non-Activity contexts start it. Because the intent names no
                // package, addCommonIntentExtra adds nothing here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory("android.intent.category.BROWSABLE");
                addCommonIntentExtra(mContext, i);
                mContext.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void addCommonIntentExtra(Context ctx, Intent intent) {
        // Extras are added only to intents bound to a package or component. Implicit intents,
        // which any app could resolve, never carry the hashed device id or the session.
        if (intent != null && (intent.getPackage() != null || intent.getComponent() != null)) {
            intent.putExtra(EXTRA_KEY_MIMD, CipherUtils.MD5(DeviceUtils.getImeiId(ctx)));
            intent.putExtra(EXTRA__SESSION, UserManager.getInstance().getSavedSession());
        }
    }

    public static boolean launchDefaulActivity(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher entry. The
            // next line then throws, and the catch reports false.
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            addCommonIntentExtra(context, launcher);
            context.startActivity(launcher);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return false;
    }
}
