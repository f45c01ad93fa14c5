/*
 * Launches an ad's app from its link params and logs each attempt's outcome through
 * AdStatisticsUtil. launchLinkerAction tries the deeplink and then link_url. launchIntenterAction
 * launches an installed package, or hands the link to TencentAdDownloadManager for download.
 * launchIntenterWithRetry polls on the UI handler until the app can be launched and stops
 * rescheduling once delayCount exceeds 5. launchAppDeeplinkOrDefault chooses between
 * LaunchUseSdkTask and a deeplink-then-default-activity attempt.
 */
package com.mivavan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.miui.video.common.launcher.CommonLauncher;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.AppUtils;

import java.util.List;

public class TencentCommonLauncher {
    private static final String TAG = "TencentAd-CommonLauncher";

    /**
     * Each step moves on only when launchAppByLink returns false, so exactly one of the three
     * results is logged. An exception skips the remaining steps and is only printed.
     */
    public static void launchLinkerAction(Context context, LinkEntity target, List<LinkEntity> targetAddition) {
        try {
            if (CommonLauncher.launchAppByLink(context, target.getParams("deeplink"), target.getParams("package_name"), true, target.getParams("request_code"))) {
                AdStatisticsUtil.getInstance(context).logLinkLaunchResult("APP_OTHER_LAUNCH_DEEPLINK_SUCCESS", target, targetAddition);
            } else {
                if (CommonLauncher.launchAppByLink(context, target.getParams("link_url"), target.getParams("package_name"), true, target.getParams("request_code"))) {
                    AdStatisticsUtil.getInstance(context).logLinkLaunchResult("APP_OTHER_LAUNCH_DEFAULT_SUCCESS", target, targetAddition);
                } else {
                    AdStatisticsUtil.getInstance(context).logLinkLaunchResult("APP_OTHER_LAUNCH_DEFAULT_FAIL", target, targetAddition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 安装好之后需要启动应用
    public static void launchIntenterAction(Context context, LinkEntity target, List<LinkEntity> targetAddition) {
        try {
            String packageName = target.getParams("package_name");
            // An empty package_name only logs an error; nothing is launched or downloaded.
            if (TextUtils.isEmpty(packageName)) {
                LogUtils.e(TAG, "launchIntenterAction packageName is empty");
            } else {
                LogUtils.d(TAG, "launchIntenterAction packageName:" + packageName);
                boolean installed = AppUtils.isPackageInstalled(context, packageName);
                if (installed) {
                    launchAppDeeplinkOrDefault(context, target, targetAddition);
                } else {
                    // A download needs an Activity for its dialogs and toasts, so with any other
                    // Context an uninstalled package is skipped without notice.
                    if (context instanceof Activity) {
                        TencentAdDownloadManager.createLauncherDownloadTask((Activity) context, target, targetAddition);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike launchIntenterAction, an empty package_name does nothing here, not even a log.
     */
    public static void launchIntenterWithRetry(final Context context, final LinkEntity target, final List<LinkEntity> targetAddition, final int delayCount) {
        final String packageName = target.getParams("package_name");
        if (!TextUtils.isEmpty(packageName)) {
            // Delay schedule: delayCount 0 or 1 waits 500 ms, and higher counts wait 3000 ms. For
            // example, starting at 1, attempts 1 to 5 are posted 500, 3000, 3000, 3000 and 3000 ms
            // apart, and count 6 only logs the failure.
            int delayTime = 500;
            if (delayCount > 1) {
                delayTime = 3000;
            }
            if (delayCount > 5) {
                LogUtils.e(TAG, "retry launch intent 5 times fail");
            } else {
                AsyncTaskUtils.runOnUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the app cannot be launched yet, or any step throws, the work is
                            // rescheduled with delayCount + 1. Each retry is a newly posted
                            // runnable, not a loop.
                            if (AppUtils.canLaunchApp(context, packageName, target.getParams("deeplink"))) {
                                LogUtils.d(TAG, "launch intent " + delayCount + " time packageName:" + packageName);
                                // Tries the deeplink first and falls back to the package's default
                                // activity, logging first-launch success or failure.
                                if (CommonLauncher.launchAppByLink(context, target.getParams("deeplink"), packageName, true, target.getParams("request_code"))) {
                                    AdStatisticsUtil.getInstance(context).logAppFirstLaunchDeepLinkSuccess(target, targetAddition);
                                } else {
                                    if (CommonLauncher.launchDefaulActivity(context, packageName)) {
                                        AdStatisticsUtil.getInstance(context).logAppFirstLaunchDefaultSuccess(target, targetAddition);
                                    } else {
                                        AdStatisticsUtil.getInstance(context).logAppFirstLaunchDefaultFail(target, targetAddition);
                                    }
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
        }
    }

    /**
     * When supportAdService is true, the launch is left to LaunchUseSdkTask and nothing is logged
     * here. Otherwise the deeplink is tried, then the default activity, with no canLaunchApp check
     * beforehand.
     */
    public static void launchAppDeeplinkOrDefault(final Context context, LinkEntity launchEntity, List<LinkEntity> targetAddition) {
        if (TencentAdDownloadUtil.supportAdService(context)) {
            LaunchUseSdkTask launchUseSdkTask = new LaunchUseSdkTask(context, launchEntity, targetAddition);
            launchUseSdkTask.startLaunch();
        } else {
            if (CommonLauncher.launchAppByLink(context, launchEntity.getParams("deeplink"), launchEntity.getParams("package_name"), true, launchEntity.getParams("request_code"))) {
                AdStatisticsUtil.getInstance(context).logAppFirstLaunchDeepLinkSuccess(launchEntity, targetAddition);
            } else {
                if (CommonLauncher.launchDefaulActivity(context, launchEntity.getParams("package_name"))) {
                    AdStatisticsUtil.getInstance(context).logAppFirstLaunchDefaultSuccess(launchEntity, targetAddition);
                } else {
                    AdStatisticsUtil.getInstance(context).logAppFirstLaunchDefaultFail(launchEntity, targetAddition);
                }
            }
        }
    }
}
