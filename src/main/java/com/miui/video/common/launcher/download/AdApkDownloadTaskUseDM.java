/*
 * Downloads an APK for one ad target through the system DownloadManager and reports its state to
 * the rest of the app. startDownload enqueues the request, saves the target under the returned
 * download id and starts a main-looper Handler that polls the status every second; each poll maps
 * the DownloadManager status to an AdApkDownloadManger code and broadcasts a package status string
 * through DataUtils. Queries for progress, status and removal run on a cached thread pool that
 * executeOnPool re-creates whenever an earlier step has shut it down. Every other method uses
 * mDownloadId, so startDownload has to run first. The nested receiver reacts to completed
 * downloads, looks the target up by id and installs the APK on success.
 */
package com.miui.video.common.launcher.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.miui.video.common.launcher.ApkInstaller;
import com.miui.video.common.launcher.LauncherInfoEntity;
import com.miui.video.common.launcher.LauncherInfoSaveUtil;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.NetParaUtils;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.DownloadManagerPauseAndResumeUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class AdApkDownloadTaskUseDM implements AdApkDownloadTask {
    private static final String TAG = "AdApkDownloadTaskUseDM";
    /**
     * Created by startDownload and set back to null once a poll sees success or an unmapped
     * status; the polling task checks it for null, so clearing it ends the loop.
     */
    public Handler mHanlder;
    /**
     * Last computed percentage, 0 to 100, written on a pool thread by runnable and read by
     * getDownloadProgress.
     */
    private final int[] progress = {0};
    /**
     * Reads bytes received and total size for mDownloadId from DownloadManager and stores the
     * percentage in progress; an IllegalArgumentException from getColumnIndexOrThrow is printed
     * and leaves the old value.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                query = query.setFilterById(mDownloadId);
                Cursor tempCursor = mDownloadManager.query(query);
                if (tempCursor != null) {
                    if (tempCursor.moveToFirst()) {
                        long recv = tempCursor.getLong(tempCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long total = tempCursor.getLong(tempCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // size not known yet: avoid dividing by zero
                        if (total <= 0) {
                            // Dividing by this large total keeps progress at 0 until the size is
                            // known, e.g. 5,000,000 bytes received gives 500,000,000 /
                            // 2,147,483,647 = 0.
                            total = 0x7fffffff;
                        }
                        // The product is taken in long, so large files do not overflow; e.g.
                        // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                        progress[0] = (int) (recv * 100 / total);
                    }
                    tempCursor.close();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    };
    private ExecutorService threadPool;
    private Context mContext;
    private DownloadManager mDownloadManager;
    private long mDownloadId;
    private LinkEntity mTarget;
    private List<LinkEntity> mTargetAddition;
    private WeakReference<DownloadStatusCallBack> mDownloadStatusCallback;
    /**
     * Sends message 1 to trigger a status check, then reposts itself one second later; it stops
     * rescheduling once mHanlder has been cleared.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (mHanlder != null) {
                mHanlder.sendEmptyMessage(1);
                mHanlder.postDelayed(this, 1000);
            }
        }
    };

    public AdApkDownloadTaskUseDM(Context context, LinkEntity target, List<LinkEntity> targetAddition) {
        // Keeps the application context, which lives as long as the process, rather than the
        // caller's context.
        mContext = context.getApplicationContext();
        this.mTarget = target;
        this.mTargetAddition = targetAddition;
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        threadPool = Executors.newCachedThreadPool();
    }

    @Override
    public void startDownload(Context context) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mTarget.getParams("app_url")));
            request.setTitle(mTarget.getParams("app_name"));
            request.setMimeType("application/vnd.android.package-archive");
            request.setVisibleInDownloadsUi(true);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.allowScanningByMediaScanner();

            String urlstr = mTarget.getParams("app_url");
            // The file name is the MD5 of the URL part after the last separator, inside the app's
            // external Downloads folder, so the same URL file name always maps to the same
            // destination.
            String path = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + NetParaUtils.
                    getMD5(urlstr.substring(urlstr.lastIndexOf(File.separator) + 1));
            request.setDestinationUri(Uri.fromFile(new File(path)));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The id returned here is what every later query, pause, resume, removal and install
            // uses.
            mDownloadId = mDownloadManager.enqueue(request);
            // Messages are handled on the main thread, so each once-a-second status query and the
            // resulting UI refresh run there.
            mHanlder = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            convertToLauncherDownloadStatus(AdApkDownloadUtils.getDownloadStatus(mContext, mDownloadId));
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            mHanlder.postDelayed(task, 1000);
            // Saving the target under the download id lets ApkDownloadReceiver and installPackage
            // find it later from the id alone.
            LauncherInfoSaveUtil.add(mContext, mDownloadId, new LauncherInfoEntity(mTarget, mTargetAddition));
            AdStatisticsUtil.getInstance(mContext).logAppDownloadStart(mTarget, mTargetAddition);
        } catch (Exception e) {
            e.printStackTrace();
            if (mTarget != null) {
                DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus",
                        -1,
                        new String[]{mTarget.getParams("package_name"), "APP_DOWNLOAD_FAILED"});
            }
        }
    }

    @Override
    public void stopDownload() {
        try {
            // Removes the download and its saved entry, then shuts the pool down; the next
            // executeOnPool call builds a new pool.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mDownloadManager.remove(mDownloadId);
                    LauncherInfoSaveUtil.remove(mContext, mDownloadId);
                    threadPool.shutdown();
                }
            };
            executeOnPool(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resumeDownload() {
        try {
            // A failure in the pause or resume helper is only printed; the statistics event is
            // logged either way.
            DownloadManagerPauseAndResumeUtils.resumeTask(mContext, mDownloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdStatisticsUtil.getInstance(mContext).logAppDownloadResume(mTarget, mTargetAddition);
    }

    @Override
    public void pauseDownload() {

        try {
            DownloadManagerPauseAndResumeUtils.pauseTask(mContext, mDownloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdStatisticsUtil.getInstance(mContext).logAppDownloadPause(mTarget, mTargetAddition);
    }

    @Override
    public void installPackage() {
        // Without a saved entry there is nothing to hand to the installer, so a failure status is
        // broadcast instead.
        LauncherInfoEntity item = LauncherInfoSaveUtil.getByDownloadId(mContext, mDownloadId);
        if (item == null) {
            DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus",
                    -1,
                    new String[]{mTarget.getParams("package_name"), "APP_DOWNLOAD_FAILED"});
        } else {
            ApkInstaller.doInstallDownloadedApk(mContext, mDownloadId, item);
        }
    }

    @Override
    public void getDownloadStatus(final DownloadStatusCallBack downloadStatusCallBack) {
        // Held weakly so this task does not keep the caller alive; if the callback has been
        // collected by the time the query runs, the result is dropped.
        mDownloadStatusCallback = new WeakReference<DownloadStatusCallBack>(downloadStatusCallBack);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DownloadStatusCallBack callBack = getDownloadStatusCallback();
                if (callBack != null) {
                    // The callback is invoked on a pool thread, and the conversion also broadcasts
                    // the status and may shut the pool down.
                    callBack.downloadStatusResult(convertToLauncherDownloadStatus(AdApkDownloadUtils.getDownloadStatus(mContext, mDownloadId)));
                }
            }
        };
        executeOnPool(runnable);
    }

    /**
     * Synchronized so two callers cannot both replace threadPool at once. The pool is re-created
     * if shut down, and again if execute is still rejected because it was shut down between the
     * check and the call.
     */
    private synchronized void executeOnPool(Runnable r) {
        if (threadPool.isShutdown()) {
            threadPool = Executors.newCachedThreadPool();
        }
        try {
            threadPool.execute(r);
        } catch (RejectedExecutionException e) {
            threadPool = Executors.newCachedThreadPool();
            threadPool.execute(r);
        }
    }

    private DownloadStatusCallBack getDownloadStatusCallback() {
        return mDownloadStatusCallback == null ? null : mDownloadStatusCallback.get();
    }

    @Override
    public int getDownloadProgress() {
        // The query is only started here, so the returned value comes from an earlier query; the
        // first call returns 0.
        executeOnPool(runnable);
        return progress[0];
    }

    @Override
    public void onDownloadStatusChanged(int downloadId, int total, int process) {

    }

    /**
     * Maps a DownloadManager status to an AdApkDownloadManger code and broadcasts the matching
     * package status; pending and running both count as running. Success and any unmapped value
     * stop the polling Handler and shut the pool down, so the result for those is UNKNOWN or
     * SUCCESS with no broadcast.
     */
    private int convertToLauncherDownloadStatus(int status) {
        Log.d(TAG, "convertToLauncherDownloadStatus: ===" + status);
        int ret = AdApkDownloadManger.DOWNLOAD_STATUS_UNKNOWN;
        switch (status) {
            case DownloadManager.STATUS_PAUSED:
                ret = AdApkDownloadManger.DOWNLOAD_STATUS_PAUSED;
                DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus",
                        -1,
                        new String[]{mTarget.getParams("package_name"), "APP_DOWNLOAD_PAUSE"});
                break;
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                ret = AdApkDownloadManger.DOWNLOAD_STATUS_RUNNING;
                DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus",
                        -1,
                        new String[]{mTarget.getParams("package_name"), "APP_DOWNLOAD_RUNING"});
                break;
            case DownloadManager.STATUS_FAILED:
                ret = AdApkDownloadManger.DOWNLOAD_STATUS_FAILED;
                DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus",
                        -1,
                        new String[]{mTarget.getParams("package_name"), "APP_DOWNLOAD_FAILED"});
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                ret = AdApkDownloadManger.DOWNLOAD_STATUS_SUCCESS;
                if (mHanlder != null) {
                    mHanlder.removeCallbacksAndMessages(null);
                    mHanlder = null;
                }
                // shutdown lets tasks already running, including the one that may be calling this
                // method, finish before the pool stops.
                threadPool.shutdown();
                break;
            default:
                if (mHanlder != null) {
                    mHanlder.removeCallbacksAndMessages(null);
                    mHanlder = null;
                }
                threadPool.shutdown();

                break;

        }
        return ret;
    }


    /**
     * Handles DownloadManager completion broadcasts for any download id, independent of any task
     * instance.
     */
    public static class ApkDownloadReceiver extends BroadcastReceiver {
        private static final String TAG = "ApkDownloadReceiver";

        @Override
        public void onReceive(final Context context, final Intent intent) {
            LogUtils.d(TAG, "onReceive:" + intent.getAction());
            String ac = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(ac)) {
                // The lookup, status query and install run on an IO task rather than on the
                // receiver's main thread.
                AsyncTaskUtils.exeIOTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // -1 is used when the intent carries no download id.
                            long download_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                            LauncherInfoEntity item = LauncherInfoSaveUtil.getByDownloadId(context, download_id);
                            LogUtils.d(TAG, "ACTION_DOWNLOAD_COMPLETE:" + download_id);
                            if (item == null) {
                                // The package name is null here because no saved target exists to
                                // take it from.
                                DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus",
                                        -1,
                                        new String[]{null, "APP_DOWNLOAD_FAILED"});
                            } else {
                                int status = AdApkDownloadUtils.getDownloadStatus(context, download_id);
                                // Only a successful download is logged, announced and installed;
                                // any other status at completion produces no broadcast from this
                                // receiver.
                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    AdStatisticsUtil.getInstance(context).logAppDownloadSuccess(item.getTarget(), item.getTargetAddition());
                                    DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus",
                                            -1,
                                            new String[]{item.getTarget().getParams("package_name"), "APP_DOWNLOAD_SUCCESS"});
                                    ApkInstaller.doInstallDownloadedApk(context, download_id, item);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


}
