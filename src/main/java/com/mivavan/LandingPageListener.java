/*
 * Receives the landing-page service's callbacks for a download started by AdApkDownloadTaskUseSdk
 * and converts them into that task's event codes. Download and install callbacks pass a code and a
 * progress value to the task's onDownloadStatusChanged. Launch callbacks after install remove the
 * package from TencentAdDownloadManager, log a first-launch statistic and unregister this listener
 * under the task's rebuilt descriptor. Deeplink failure, H5, market-denied, start-fail, paused and
 * resume callbacks only log.
 */
package com.mivavan;

import android.content.Context;
import android.os.RemoteException;

import com.miui.systemMivaVan.landingPage.ILandingPageListener;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.framework.log.LogUtils;

import java.util.List;

public class LandingPageListener extends ILandingPageListener.Stub {

    private static final String TAG = "TencentAd-LandingPageListener";
    private LinkEntity mTarget;
    private String mPackageName;
    /**
     * The task whose state this listener updates; the task creates this listener and passes itself
     * in.
     */
    private AdApkDownloadTaskUseSdk downloadTask;
    private Context mContext;
    private List<LinkEntity> mTargetAddtion;

    public LandingPageListener(Context mContext, LinkEntity linkEntity, List<LinkEntity> linkEntities, AdApkDownloadTaskUseSdk task) {
        this.mContext = mContext;
        this.mTarget = linkEntity;
        this.mTargetAddtion = linkEntities;
        this.downloadTask = task;
        // Read once here for removeDownload in the launch callbacks.
        mPackageName = mTarget.getParams("package_name");
    }

    /**
     * Forwards to the task with -1 as the reason; if the task is null, the event is dropped.
     */
    private void onDownloadStatusChanged(int msg, int progress) {
        if (downloadTask != null) {
            downloadTask.onDownloadStatusChanged(msg, -1, progress);
        }
    }

    @Override
    public void onDownloadStart() {
        LogUtils.d(TAG, "onDownloadStart");
        int code = AdApkDownloadTaskUseSdk.CODE_DOWNLOAD_START;
        // Progress sent per event: start, fail, pause and cancel send 0. Download success and all
        // install events send 100. Progress events pass the service's value through.
        int progress = 0;
        onDownloadStatusChanged(code, progress);
    }

    @Override
    public void onDownloadSuccess() {
        LogUtils.d(TAG, "onDownloadSuccess");
        int code = AdApkDownloadTaskUseSdk.CODE_DOWNLOAD_SUCCESS;
        int progress = 100;
        onDownloadStatusChanged(code, progress);
    }

    @Override
    public void onDownloadFail(String msg) {
        LogUtils.d(TAG, "onDownloadFail");
        int code = AdApkDownloadTaskUseSdk.CODE_DOWNLOAD_FAIL;
        int progress = 0;
        onDownloadStatusChanged(code, progress);
    }

    @Override
    public void onDownloadPause(String msg) {
        LogUtils.d(TAG, "onDownloadPause");
        // Because the progress here is a fixed 0, a pause leaves the task reporting progress 0,
        // not the last downloaded amount.
        int code = AdApkDownloadTaskUseSdk.CODE_DOWNLOAD_PAUSE;
        int progress = 0;
        onDownloadStatusChanged(code, progress);
    }

    @Override
    public void onDownloadProgress(int progress) {
        LogUtils.d(TAG, "onDownloadProgress:" + progress);
        int code = AdApkDownloadTaskUseSdk.CODE_DOWNLOADING;
        onDownloadStatusChanged(code, progress);
    }

    @Override
    public void onDownloadCancel() {
        LogUtils.d(TAG, "onDownloadCancel");
        int code = AdApkDownloadTaskUseSdk.CODE_DOWNLOAD_CANCEL;
        int progress = 0;
        onDownloadStatusChanged(code, progress);
    }

    @Override
    public void onInstallSuccess() {
        LogUtils.d(TAG, "onInstallSuccess");
        int code = AdApkDownloadTaskUseSdk.CODE_INSTALL_SUCCESS;
        int progress = 100;
        onDownloadStatusChanged(code, progress);
    }

    @Override
    public void onInstallFail(String reason) {
        LogUtils.d(TAG, "onInstallFail");
        int code = AdApkDownloadTaskUseSdk.CODE_INSTALL_FAIL;
        // Install failure sends 100, so the task shows a failed status with full progress.
        int progress = 100;
        onDownloadStatusChanged(code, progress);
    }

    @Override
    public void onDeeplinkSuccess() throws RemoteException {
        LogUtils.d(TAG, "onDeeplinkSuccess");
        // The package is removed before the statistic and unregistering, so the removal stands
        // even if a later step throws.
        TencentAdDownloadManager.removeDownload(mPackageName);
        AdStatisticsUtil.getInstance(mContext).logAppFirstLaunchDeepLinkSuccess(mTarget, mTargetAddtion);
        AdSdkDownloadServiceManager.getService().unregisterListener(downloadTask.getAppInfo(), this);
    }

    @Override
    public void onDeeplinkFail() {
        LogUtils.d(TAG, "onDeeplinkFail");
    }

    @Override
    public void onH5Success() {
        LogUtils.d(TAG, "onH5Success");
    }

    @Override
    public void onH5Fail() {
        LogUtils.d(TAG, "onH5Fail");
    }

    @Override
    public void onLanuchAppSuccess() throws RemoteException {
        LogUtils.d(TAG, "onLanuchAppSuccess");
        TencentAdDownloadManager.removeDownload(mPackageName);
        AdStatisticsUtil.getInstance(mContext).logAppFirstLaunchDefaultSuccess(mTarget, mTargetAddtion);
        AdSdkDownloadServiceManager.getService().unregisterListener(downloadTask.getAppInfo(), this);
    }

    @Override
    public void onLanuchAppFail() throws RemoteException {
        LogUtils.d(TAG, "onLanuchAppFail");
        // A failed launch is handled like a successful one apart from the statistic: the download
        // entry is removed and the listener unregistered.
        TencentAdDownloadManager.removeDownload(mPackageName);
        AdStatisticsUtil.getInstance(mContext).logAppFirstLaunchDefaultFail(mTarget, mTargetAddtion);
        AdSdkDownloadServiceManager.getService().unregisterListener(downloadTask.getAppInfo(), this);
    }

    @Override
    public void onInstallStart() {
        LogUtils.d(TAG, "onInstallStart");
        int code = AdApkDownloadTaskUseSdk.CODE_INSTALL_START;
        int progress = 100;
        onDownloadStatusChanged(code, progress);
    }

    /**
     * Market-denied and start-fail are only logged and leave the task's status unchanged.
     */
    @Override
    public void onMarketDownloadDenied() throws RemoteException {
        LogUtils.d(TAG, "onMarketDownloadDenied");
    }

    @Override
    public void onStartDownloadFail() throws RemoteException {
        LogUtils.d(TAG, "onStartDownloadFail");
    }

    @Override
    public void onDownloadPaused() throws RemoteException {
        LogUtils.d(TAG, "onDownloadPaused");
    }

    @Override
    public void onDownloadResume() throws RemoteException {
        LogUtils.d(TAG, "onDownloadResume");
    }
}
