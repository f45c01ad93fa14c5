/*
 * Turns an ad link into an app download. createLauncherDownloadTask reads the link's app_url,
 * package_name, prompt and cancelable params, asks getDownloadStatus for the package's current
 * state, and then on the UI thread picks a dialog, a toast or a direct start. startDownload finds
 * or creates the package's task on an IO thread and starts it. removeDownload, resumeDownload and
 * the progress and task getters all act on that same downloadMap entry. A listener registered with
 * AdApkDownloadManger clears entries through removeDownload, and removeListener unregisters it.
 */
package com.mivavan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galdevik.widget.TencentApkDownloadDialog;
import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.launcher.download.AdApkDownloadTask;
import com.miui.video.common.launcher.download.AdApkDownloadTaskUseDM;
import com.miui.video.common.launcher.download.LauncherDialogCallBack;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.core.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.MiuiUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one download task per package name in downloadMap and drives the prompt, toast and
 * statistics for an ad app. The map is a synchronized HashMap that is read and written both on
 * the UI thread and inside the IO runnable of startDownload.
 */
public class TencentAdDownloadManager {
    /**
     * Key passed to DataUtils.runUIRefresh, with -1 and null, on every startDownload call.
     */
    public final static String KEY_BANNER_ACTION = "com.miui.video.KEY_BANNER_ACTION";
    /**
     * Status codes delivered to DownloadStatusCallBack.downloadStatusResult and switched on in
     * createLauncherDownloadTask. UNKNOWN is also what getDownloadStatus reports for a package
     * with no entry in downloadMap.
     */
    public static final int DOWNLOAD_STATUS_UNKNOWN = -1;//unknown
    public static final int DOWNLOAD_STATUS_FAILED = 1;
    public static final int DOWNLOAD_STATUS_PAUSED = 4;
    public static final int DOWNLOAD_STATUS_RUNNING = 2;
    public static final int DOWNLOAD_STATUS_SUCCESS = 3;
    /**
     * One static instance is shared by all calls: every createLauncherDownloadTask passes this
     * same object to addEventListener, and removeListener passes it to removeEventListener.
     */
    private static AdApkDownloadManger.OnEventListener mEventListener = new AdApkDownloadManger.OnEventListener() {
        @Override
        public void onRemoveDownload(String packageName) {
            removeDownload(packageName);
        }
    };
    private static final String TAG = "TencentAd-DownloadManger";
    public static final Map<String, AdApkDownloadTask> downloadMap = Collections.synchronizedMap(new HashMap<String, AdApkDownloadTask>());


    /**
     * Does nothing when app_url is empty. The status callback's work goes through runOnUiThread so
     * that dialogs and toasts are built on the UI thread, whichever thread delivers the status.
     */
    public static void createLauncherDownloadTask(final Activity activity, final LinkEntity target, final List<LinkEntity> targetAddition) {
        try {
            // The listener is registered before the app_url check, so it is added even when no
            // download follows.
            AdApkDownloadManger.addEventListener(mEventListener);
            String apk_url = target.getParams("app_url");
            LogUtils.d(TAG, "download apk url:" + apk_url);
            if (!TextUtils.isEmpty(apk_url)) {
                final String packageName = target.getParams("package_name");
                // parseBoolean is given false as its default for both flags.
                final boolean prompt = FormatUtils.parseBoolean(target.getParams("prompt"), false);
                final boolean cancelable = FormatUtils.parseBoolean(target.getParams("cancelable"), false);//是否需要二次确认
                // Either flag selects the dialog path. For example, prompt false with cancelable
                // true shows the dialog and starts the download at once, without waiting for a
                // confirm click.
                final boolean showDialog = prompt || cancelable;
                getDownloadStatus(packageName, new AdApkDownloadTask.DownloadStatusCallBack() {
                    @Override
                    public void downloadStatusResult(final int downloadStatus) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //适配高版本应用下载
                                if (MiuiUtils.isUseMarketSDK(activity.getApplicationContext())) {
                                    // When this check is true, the reported status is ignored and
                                    // every state goes straight to startDownload, with no dialog
                                    // or toast.
                                    startDownload(activity.getApplicationContext(), packageName, target, targetAddition, activity);
                                } else {
                                    switch (downloadStatus) {
                                        //未下载
                                        case DOWNLOAD_STATUS_UNKNOWN:
                                            if (showDialog) {
                                                // With prompt true, the download starts only when
                                                // the dialog reports OK_CONFIRM_CODE. With prompt
                                                // false, it starts right away and the dialog
                                                // switches to progress.
                                                TencentApkDownloadDialog dialog = createDownloadDialog(activity, target, targetAddition, packageName, prompt, cancelable);
                                                dialog.show();
                                                if (!prompt) {
                                                    startDownload(activity.getApplicationContext(), packageName, target, targetAddition, activity);
                                                    dialog.notifyProgress();
                                                }
                                            } else {
                                                Toast.makeText(activity, activity.getString(R.string.toast_start_download, target.getParams("app_name")), Toast.LENGTH_SHORT).show();
                                                startDownload(activity.getApplicationContext(), packageName, target, targetAddition, activity);
                                            }
                                            break;
                                        //继续下载后按下载中处理
                                        case DOWNLOAD_STATUS_PAUSED: {
                                            // There is no break after this block. After the
                                            // resume, control falls into the RUNNING case, so a
                                            // paused download gets the same dialog or toast and
                                            // the APP_DOWNLOADING event.
                                            resumeDownload(packageName);
                                        }
                                        //正在下载中
                                        case DOWNLOAD_STATUS_RUNNING:
                                            LogUtils.d(TAG, "STATUS_RUNNING");
                                            if (showDialog) {
                                                TencentApkDownloadDialog dialog = createDownloadDialog(activity, target, targetAddition, packageName, prompt, cancelable);
                                                // Unlike the UNKNOWN branch, the mode and progress
                                                // are set before show is called.
                                                dialog.setDialogModel(TencentApkDownloadDialog.CANCEL_MODEL);
                                                dialog.notifyProgress();
                                                dialog.show();
                                            } else {
                                                Toast.makeText(activity, activity.getString(R.string.toast_downloading, target.getParams("app_name")), Toast.LENGTH_SHORT).show();
                                            }
                                            AdStatisticsUtil.getInstance(activity).logAPPEventToPlatForm("APP_DOWNLOADING", target, targetAddition);
                                            break;
                                        //下载失败
                                        case DOWNLOAD_STATUS_FAILED:
                                            // Removing the task makes the next request report
                                            // DOWNLOAD_STATUS_UNKNOWN and build a new task. With a
                                            // dialog, this branch itself starts nothing.
                                            removeDownload(packageName);
                                            if (showDialog) {
                                                TencentApkDownloadDialog dialog = createDownloadDialog(activity, target, targetAddition, packageName, prompt, cancelable);
                                                dialog.setDialog_content(activity.getString(R.string.alert_dialog_download_fail));
                                                dialog.show();
                                            } else {
                                                // The failed task was just removed, so startDownload
                                                // builds a fresh one, and the toast reuses the
                                                // first-download text.
                                                Toast.makeText(activity, activity.getString(R.string.toast_start_download, target.getParams("app_name")), Toast.LENGTH_SHORT).show();
                                                startDownload(activity.getApplicationContext(), packageName, target, targetAddition, activity);
                                            }
                                            break;
                                        //下载完成
                                        case DOWNLOAD_STATUS_SUCCESS:
                                            // Only a toast and the APP_DOWNLOADING event; no task
                                            // is started, resumed or removed.
                                            LogUtils.d(TAG, "already downloaded, will auto launch");
                                            Toast.makeText(activity, activity.getString(R.string.alert_dialog_download), Toast.LENGTH_SHORT).show();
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
            // Failures are only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }


    /**
     * Builds a dialog wired to one package but does not show it; callers call show themselves.
     * OK_CONFIRM_CODE starts the download and switches to progress, and CANCEL_DOWNLOADING_CODE
     * stops and drops the task and logs a cancel. CANCEL_CONFIRM_CODE only logs an event, and any
     * other code is ignored.
     */
    private static TencentApkDownloadDialog createDownloadDialog(final Activity activity, final LinkEntity target, final List<LinkEntity> targetAddition,
                                                                 final String packageName, final boolean prompt, final boolean cancelable) {
        final TencentApkDownloadDialog dialog = new TencentApkDownloadDialog(activity, prompt, cancelable);
        dialog.setAPPInfo(target);
        dialog.setDialogCallback(new LauncherDialogCallBack() {
            @Override
            public void onDialogButtonClicked(int dialogModle) {
                switch (dialogModle) {
                    case TencentApkDownloadDialog.OK_CONFIRM_CODE:
                        // Passes the Activity itself as both contexts, whereas the other call
                        // sites pass the application context as the first.
                        startDownload(activity, packageName, target, targetAddition, activity);
                        dialog.notifyProgress();
                        break;
                    case TencentApkDownloadDialog.CANCEL_DOWNLOADING_CODE:
                        removeDownload(packageName);
                        AdStatisticsUtil.getInstance(activity).logAppDownloadCancel(target, targetAddition);
                        break;
                    case TencentApkDownloadDialog.CANCEL_CONFIRM_CODE:
                        AdStatisticsUtil.getInstance(activity).logAPPEventToPlatForm("CANCEL_CONFIRM_MODEL", target, targetAddition);
                        break;
                    default:
                        break;
                }
            }
        });
        return dialog;
    }

    /**
     * Always answers through the callback: synchronously with UNKNOWN when there is no entry,
     * otherwise whenever the stored task delivers its status.
     */
    private static void getDownloadStatus(String packageName, AdApkDownloadTask.DownloadStatusCallBack downloadStatusCallBack) {
        if (downloadMap.containsKey(packageName)) {
            AdApkDownloadTask adApkDownloadTask = downloadMap.get(packageName);
            adApkDownloadTask.getDownloadStatus(downloadStatusCallBack);
        } else {
            downloadStatusCallBack.downloadStatusResult(DOWNLOAD_STATUS_UNKNOWN);
        }
    }

    /**
     * context is used for the supportAdService check and to build a new task; startContext is
     * handed to the task's startDownload.
     */
    private static void startDownload(final Context context, final String packageName, final LinkEntity target, final List<LinkEntity> targetAddition, final Context startContext) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AdApkDownloadTask adApkDownloadTask;
                // Holding the map's own lock makes the lookup and insert one step. Two concurrent
                // calls for the same package therefore store a single task. The download itself is
                // started after the lock is released.
                synchronized (downloadMap) {
                    // An existing task, running or not, is reused, and startDownload is called on
                    // it again rather than on a new task.
                    if (downloadMap.containsKey(packageName)) {
                        adApkDownloadTask = downloadMap.get(packageName);
                    } else {
                        try {
                            // supportAdService chooses the task type: AdApkDownloadTaskUseSdk when
                            // it returns true, AdApkDownloadTaskUseDM otherwise.
                            if (TencentAdDownloadUtil.supportAdService(context)) {
                                LogUtils.d(TAG, "download use  DownloadManager use sdk");
                                adApkDownloadTask = new AdApkDownloadTaskUseSdk(context, target, targetAddition);
                            } else {
                                LogUtils.d(TAG, "download use  DownloadManager mMiMarketVersionCode < 1914291");
                                adApkDownloadTask = new AdApkDownloadTaskUseDM(context, target, targetAddition);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.d(TAG, "download use  DownloadManager NameNotFoundException");
                            adApkDownloadTask = new AdApkDownloadTaskUseDM(context, target, targetAddition);
                        }
                        downloadMap.put(packageName, adApkDownloadTask);
                    }
                }
                if (adApkDownloadTask != null) {
                    adApkDownloadTask.startDownload(startContext);
                }
            }
        };
        // The runnable is handed to the IO executor and this method does not wait for it. The
        // banner refresh is fired immediately, not after the task has started.
        AsyncTaskUtils.exeIOTask(runnable);
        DataUtils.getInstance().runUIRefresh(KEY_BANNER_ACTION, -1, null);
    }

    /**
     * Stops the task, then drops its entry; a package with no entry is ignored. Called by the
     * listener, by the FAILED branch and by the dialog's cancel button.
     */
    public static void removeDownload(String packageName) {
        if (downloadMap.containsKey(packageName)) {
            AdApkDownloadTask adApkDownloadTask = downloadMap.get(packageName);
            adApkDownloadTask.stopDownload();
            downloadMap.remove(packageName);
        }
    }

    /**
     * With no entry this does nothing, and the RUNNING case that follows still runs.
     */
    private static void resumeDownload(String packageName) {
        if (downloadMap.containsKey(packageName)) {
            AdApkDownloadTask adApkDownloadTask = downloadMap.get(packageName);
            adApkDownloadTask.resumeDownload();
        }
    }

    /**
     * Returns -1 when the package has no task, otherwise whatever the task reports.
     */
    public static int getDownloadProgress(String packageName) {
        int progress = -1;
        if (downloadMap.containsKey(packageName)) {
            AdApkDownloadTask adApkDownloadTask = downloadMap.get(packageName);
            progress = adApkDownloadTask.getDownloadProgress();
        }
        return progress;
    }

    /**
     * Returns null for a package with no entry.
     */
    public static AdApkDownloadTask getDownloadTask(String packageName) {
        if (downloadMap.containsKey(packageName)) {
            return downloadMap.get(packageName);
        }
        return null;
    }

    /**
     * Unregisters the shared listener, so its onRemoveDownload no longer reaches removeDownload
     * until createLauncherDownloadTask registers it again.
     */
    public static void removeListener() {
        AdApkDownloadManger.removeEventListener(mEventListener);
    }
}
