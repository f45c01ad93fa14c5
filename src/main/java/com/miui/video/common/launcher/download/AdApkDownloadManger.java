/*
 * Coordinates ad APK downloads keyed by package name. createLauncherDownloadTask reads flags from
 * a LinkEntity target and asks getDownloadStatus for the current state. Then, on the activity's UI
 * thread, it starts, resumes, pauses, reports or installs according to that state and the popup
 * mode. Each download is an AdApkDownloadTask held in the static downloadMap; startDownload fills
 * the map from an IO task, and the other static methods look up or drop entries. removeDownload
 * stops and drops a task and then tells every registered OnEventListener.
 */
package com.miui.video.common.launcher.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miui.video.common.launcher.ApkDownloadDialog;
import com.miui.video.common.launcher.ApkInstallHelper;
import com.miui.video.common.launcher.TargetParamsKey;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.framework.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdApkDownloadManger {
    private static final String TAG = "AdApkDownloadManger";

    /**
     * Codes delivered through DownloadStatusCallBack. createLauncherDownloadTask switches only on
     * UNKNOWN, FAILED, RUNNING, SUCCESS and PAUSED, so the two install codes lead to no action
     * there.
     */
    public static final int DOWNLOAD_STATUS_UNKNOWN = -1;
    public static final int DOWNLOAD_STATUS_FAILED = 1;
    public static final int DOWNLOAD_STATUS_RUNNING = 2;
    public static final int DOWNLOAD_STATUS_SUCCESS = 3;
    public static final int DOWNLOAD_STATUS_PAUSED = 4;
    public static final int INSTALL_STATUS_START = 5;
    public static final int INSTALL_STATES_SUCCESS = 6;


    /**
     * Synchronized HashMap. startDownload fills it from an IO task, while the other
     * methods read and remove on the caller's thread.
     */
    public static final Map<String, AdApkDownloadTask> downloadMap = Collections.synchronizedMap(new HashMap<String, AdApkDownloadTask>());
    /**
     * Plain list that addEventListener keeps free of duplicates; removeDownload calls each
     * listener in registration order.
     */
    public static final List<OnEventListener> mEventListeners = new ArrayList<OnEventListener>();

    /**
     * Refresh key sent through DataUtils.runUIRefresh with -1 and no payload when a download
     * starts or when a running one is cancelled from the dialog.
     */
    public static final String KEY_BANNER_ACTION = "com.miui.video.KEY_BANNER_ACTION";

    /**
     * Refresh key sent on start, with a payload of the package name and "APP_START_DOWNLOAD".
     */
    public static final String KEY_ACTION = "com.miui.video.packagestatus";

    /**
     * Called by removeDownload with the package name, whether or not a task existed for it.
     */
    public interface OnEventListener {
        void onRemoveDownload(String packageName);
    }

    /**
     * Nothing happens when the target has no APP_URL. The try covers only the setup and the status
     * query, because the UI runnable runs later, outside it.
     */
    public static void createLauncherDownloadTask(final Activity activity, final LinkEntity target, final List<LinkEntity> targetAddition) {
        try {
            String apk_url = target.getParams(TargetParamsKey.APP_URL);
            LogUtils.d(TAG, "download apk url:" + apk_url);

            if (!TextUtils.isEmpty(apk_url)) {
                final String packageName = target.getParams(TargetParamsKey.PACKAGE_NAME);
                final boolean prompt = FormatUtils.parseBoolean(target.getParams(TargetParamsKey.PROMPT), false);
                final boolean cancelable = FormatUtils.parseBoolean(target.getParams(TargetParamsKey.CANCELABLE), false);
                // An empty or missing POPUP means "1" (dialog), "0" uses a toast and "2" shows
                // neither. Any other value matches no branch in the switch below.
                final String showDialog = TxtUtils.isEmpty(target.getParams(TargetParamsKey.POPUP)) ? "1" : target.getParams(TargetParamsKey.POPUP);
                final boolean install_DMable = FormatUtils.parseBoolean(target.getParams(TargetParamsKey.INSTALL_MODE), false);

                // When no task exists, the callback runs at once on this thread with UNKNOWN;
                // otherwise the task decides when to call it. In both cases, runOnUiThread puts
                // the dialog and toast work on the main thread.
                getDownloadStatus(packageName, new AdApkDownloadTask.DownloadStatusCallBack() {
                    @Override
                    public void downloadStatusResult(final int downloadStatus) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ApkDownloadDialog dialog = null;
                                Log.d(TAG, "run: downloadStatus===" + downloadStatus);
                                boolean isDialogShow = false;
                                // With install_mode off and the market SDK in use, the status is
                                // ignored and a new download always starts, replacing any task
                                // already mapped for this package.
                                if (!install_DMable && MiuiUtils.isUseMarketSDK(activity.getApplicationContext())) {
                                    startDownload(activity.getApplicationContext(), packageName, target, targetAddition, install_DMable, activity);
                                } else {
                                    switch (downloadStatus) {
                                        // With popup "1" the dialog opens first. If prompt is
                                        // false, the download starts at once and the dialog
                                        // switches to progress; otherwise it waits for the OK
                                        // button handled in createDownloadDialog.
                                        case DOWNLOAD_STATUS_UNKNOWN:
                                            if (showDialog.equals("1")) {
                                                dialog = createDownloadDialog(activity, target, targetAddition, packageName, install_DMable);
                                                dialog.show();
                                                if (!prompt) {
                                                    startDownload(activity.getApplicationContext(), packageName, target, targetAddition, install_DMable, activity);
                                                    dialog.notifyProgress();
                                                }
                                            } else if(showDialog.equals("0")){
                                                Toast.makeText(activity, String.format(activity.getString(R.string.toast_start_download), target.getParams(TargetParamsKey.APP_NAME)), Toast.LENGTH_SHORT).show();
                                                startDownload(activity.getApplicationContext(), packageName, target, targetAddition, install_DMable, activity);
                                            } else if (showDialog.equals("2")){
                                                startDownload(activity.getApplicationContext(), packageName, target, targetAddition, install_DMable, activity);
                                            }
                                            break;
                                        case DOWNLOAD_STATUS_PAUSED:
                                            resumeDownload(packageName);
                                            break;
                                        // dialog is always null here because it is a fresh local,
                                        // so a new dialog is built and its mode follows
                                        // cancelable. In popup "2", a second request for a running
                                        // download pauses it. The APP_DOWNLOADING event is logged
                                        // for every popup value.
                                        case DOWNLOAD_STATUS_RUNNING:
                                            LogUtils.d(TAG, "STATUS_RUNNING");
                                            if (showDialog.equals("1"))
                                            {
                                                if(dialog == null)
                                                {
                                                    dialog = createDownloadDialog(activity, target, targetAddition, packageName, install_DMable);
                                                }
                                                if (cancelable) {
                                                    dialog.setDialogModel(ApkDownloadDialog.CANCEL_MODEL);
                                                } else {
                                                    dialog.setDialogModel(ApkDownloadDialog.HIDE_MODEL);
                                                }
                                                dialog.notifyProgress();
                                                dialog.show();
                                            } else if(showDialog.equals("0")){
                                                Toast.makeText(activity, String.format(activity.getString(R.string.toast_downloading), target.getParams(TargetParamsKey.APP_NAME)), Toast.LENGTH_SHORT).show();
                                            } else if (showDialog.equals("2")){
                                                pauseDownload(packageName);
                                            }

                                            AdStatisticsUtil.getInstance(activity).logAPPEventToPlatForm("APP_DOWNLOADING", target, targetAddition);
                                            break;
                                        // The failed task is stopped and dropped first, which also
                                        // notifies listeners. isDialogShow is never set, so a new
                                        // dialog is always built. Popup "1" shows the failure text
                                        // without restarting, "0" restarts with a toast, and "2"
                                        // does nothing more.
                                        case DOWNLOAD_STATUS_FAILED:
                                            removeDownload(packageName);
                                            if (showDialog.equals("1")) {
                                                if (!isDialogShow) {
                                                    dialog = createDownloadDialog(activity, target, targetAddition, packageName, install_DMable);
                                                }
                                                dialog.setDialog_content(activity.getString(R.string.alert_dialog_download_fail));
                                                dialog.show();
                                            } else if(showDialog.equals("0")){
                                                Toast.makeText(activity, String.format(activity.getString(R.string.toast_start_download), target.getParams(TargetParamsKey.APP_NAME)), Toast.LENGTH_SHORT).show();
                                                startDownload(activity.getApplicationContext(), packageName, target, targetAddition, install_DMable, activity);
                                            } else if (showDialog.equals("2")){
                                            }
                                            break;
                                        // When market install is forced or
                                        // ApkInstallHelper.isSilence is set, only a toast is
                                        // shown, and none for popup "2"; otherwise the mapped task
                                        // installs the package.
                                        case DOWNLOAD_STATUS_SUCCESS:
                                            LogUtils.d(TAG, "already downloaded, will auto launch");
                                            if (MiuiUtils.isForceMMApkInstallEnabled(activity)
                                                    || ApkInstallHelper.isSilence) {
                                                if (showDialog.equals("2")) {
                                                } else
                                                    Toast.makeText(activity, activity.getString(R.string.alert_dialog_download), Toast.LENGTH_SHORT).show();
                                            } else {
                                                installPackage(packageName);
                                            }
                                            AdStatisticsUtil.getInstance(activity).logAPPEventToPlatForm("APP_DOWNLOADING", target, targetAddition);
                                            break;
                                    }
                                }
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog whose buttons act on this package. OK starts a download using the activity
     * as both contexts. Cancel-confirm only logs, while cancel-downloading removes the task,
     * refreshes the banner and logs the cancel.
     */
    private static ApkDownloadDialog createDownloadDialog(final Activity activity, final LinkEntity target, final List<LinkEntity> targetAddition, final String packageName, final boolean install_DMable) {
        final ApkDownloadDialog dialog = new ApkDownloadDialog(activity, target);
        dialog.setDialogCallback(new LauncherDialogCallBack() {
            @Override
            public void onDialogButtonClicked(int buttonIndex) {
                switch (buttonIndex) {
                    case ApkDownloadDialog.OK_CONFIRM_CODE:
                        // Both branches start the same download; the dialog switches to progress
                        // only outside the market-SDK path.
                        if (!install_DMable && MiuiUtils.isUseMarketSDK(activity.getApplicationContext())) {
                            startDownload(activity, packageName, target, targetAddition, install_DMable, activity);
                        } else {
                            startDownload(activity, packageName, target, targetAddition, install_DMable, activity);
                            dialog.notifyProgress();
                        }
                        break;
                    case ApkDownloadDialog.CANCEL_CONFIRM_CODE:
                        AdStatisticsUtil.getInstance(activity).logAPPEventToPlatForm("CANCEL_CONFIRM_MODEL", target, targetAddition);
                        break;
                    case ApkDownloadDialog.CANCEL_DOWNLOADING_CODE:
                        removeDownload(packageName);
                        DataUtils.getInstance().runUIRefresh(KEY_BANNER_ACTION, -1, null);
                        AdStatisticsUtil.getInstance(activity).logAppDownloadCancel(target, targetAddition);
                        break;
                }
            }
        });
        return dialog;
    }

    /**
     * Reports UNKNOWN immediately, on the calling thread, for a package with no mapped task.
     */
    public static void getDownloadStatus(final String packageName, AdApkDownloadTask.DownloadStatusCallBack downloadStatusCallBack) {
        if (downloadMap.containsKey(packageName)) {
            downloadMap.get(packageName).getDownloadStatus(downloadStatusCallBack);
        } else {
            downloadStatusCallBack.downloadStatusResult(DOWNLOAD_STATUS_UNKNOWN);
        }
    }

    /**
     * The task is built and started on an IO thread, while both refreshes below fire right away,
     * so a listener reacting to them may not yet find the task in downloadMap.
     */
    public static void startDownload(final Context context, final String packageName, final LinkEntity target, final List<LinkEntity> targetAddition, final boolean isDM, final Context startContext) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AdApkDownloadTask downloadTask;
                try {
                    // The DownloadManager-based task is used when isDM is set or forced market
                    // install is off, and the market task otherwise. Any exception while choosing
                    // falls back to the DownloadManager task.
                    if (isDM || !MiuiUtils.isForceMMApkInstallEnabled(context)) {
                        LogUtils.d(TAG, "download use  DownloadManager mMiMarketVersionCode < 1914291");
                        downloadTask = new AdApkDownloadTaskUseDM(context, target, targetAddition);
                    } else {
                        LogUtils.d(TAG, "download use  DownloadManager use MiMarket");
                        downloadTask = new AdApkDownloadTaskUseMM(context, target, targetAddition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "download use  DownloadManager NameNotFoundException");
                    downloadTask = new AdApkDownloadTaskUseDM(context, target, targetAddition);
                }
                // put replaces an earlier task for the same package without stopping it.
                downloadMap.put(packageName, downloadTask);
                downloadTask.startDownload(startContext);
            }
        };
        AsyncTaskUtils.exeIOTask(runnable);
        DataUtils.getInstance().runUIRefresh(AdApkDownloadManger.KEY_BANNER_ACTION, -1, null);
        DataUtils.getInstance().runUIRefresh(AdApkDownloadManger.KEY_ACTION, -1, new String[]{packageName, "APP_START_DOWNLOAD"});
    }

    /**
     * Stops the task before dropping it from the map. Listeners are told in every case, even when
     * no task was mapped.
     */
    public static void removeDownload(String packageName) {
        if (downloadMap.containsKey(packageName)) {
            downloadMap.get(packageName).stopDownload();
            downloadMap.remove(packageName);
        }
        for (OnEventListener eventListeners : mEventListeners) {
            eventListeners.onRemoveDownload(packageName);
        }
    }

    public static void resumeDownload(String packageName) {
        if (downloadMap.containsKey(packageName)) {
            downloadMap.get(packageName).resumeDownload();
        }
    }

    public static void pauseDownload(String packageName) {
        if (downloadMap.containsKey(packageName)) {
            downloadMap.get(packageName).pauseDownload();
        }
    }

    public static void installPackage(String packageName) {
        if (downloadMap.containsKey(packageName)) {
            downloadMap.get(packageName).installPackage();
        }
    }

    /**
     * Returns -1 when no task is mapped, so callers can tell it apart from a progress of 0.
     */
    public static int getDownloadProgress(String packageName) {
        return downloadMap.containsKey(packageName) ? downloadMap.get(packageName).getDownloadProgress() : -1;
    }

    /**
     * Null when the package has no mapped task.
     */
    public static AdApkDownloadTask getDownloadTask(String packageName) {
        return downloadMap.containsKey(packageName) ? downloadMap.get(packageName) : null;
    }

    /**
     * Ignores a listener that is already registered, as judged by equals.
     */
    public static void addEventListener(AdApkDownloadManger.OnEventListener listener) {
        if (!mEventListeners.contains(listener)) {
            mEventListeners.add(listener);
        }
    }

    public static void removeEventListener(AdApkDownloadManger.OnEventListener listener) {
        mEventListeners.remove(listener);
    }
}
