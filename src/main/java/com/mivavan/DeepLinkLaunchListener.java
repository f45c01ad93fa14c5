/*
 * Receives the landing-page service's callbacks for opening an installed app through a
 * LaunchUseSdkTask. Only the three launch outcomes act: deeplink success, default launch success
 * and default launch failure. Each logs a not-first-launch statistic and then unregisters this
 * listener under the descriptor the task rebuilds, so no further events arrive after the launch
 * resolves. Every other callback only writes a debug log.
 */
package com.mivavan;

import android.content.Context;
import android.os.RemoteException;

import com.miui.systemMivaVan.landingPage.ILandingPageListener;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.framework.log.LogUtils;

import java.util.List;

/**
 * As a binder stub, its methods are called by the service across processes, on a binder thread
 * rather than the main thread.
 */
public class DeepLinkLaunchListener extends ILandingPageListener.Stub {

    private static final String TAG = "sdkdownload_DeepLinkLaunchListener";
    private Context mContext;
    private LinkEntity mLaunchEntity;
    private List<LinkEntity> targetAdditions;
    /**
     * Used only to rebuild the descriptor this listener was registered under.
     */
    private LaunchUseSdkTask mDeepLinkTask;

    public DeepLinkLaunchListener(Context context, LinkEntity entity, List<LinkEntity> entities, LaunchUseSdkTask deepLinkTask) {
        this.mContext = context;
        mLaunchEntity = entity;
        mDeepLinkTask = deepLinkTask;
        targetAdditions = entities;
    }

    /**
     * Download and install events are only logged, since this listener is registered by
     * startLaunch and not by a download.
     */
    @Override
    public void onDownloadStart() {
        LogUtils.d(TAG, "onDownloadStart");
    }

    @Override
    public void onDownloadSuccess() {
        LogUtils.d(TAG, "onDownloadSuccess");
    }

    @Override
    public void onDownloadFail(String msg) {
        LogUtils.d(TAG, "onDownloadFail");
    }

    @Override
    public void onDownloadPause(String msg) {
        LogUtils.d(TAG, "onDownloadPause");
    }

    @Override
    public void onDownloadProgress(int progress) {
        LogUtils.d(TAG, "onDownloadProgress:" + progress);
    }

    @Override
    public void onDownloadCancel() {
        LogUtils.d(TAG, "onDownloadCancel");
    }

    @Override
    public void onInstallSuccess() {
        LogUtils.d(TAG, "onInstallSuccess");
    }

    @Override
    public void onInstallFail(String reason) {
        LogUtils.d(TAG, "onInstallFail");
    }

    @Override
    public void onDeeplinkSuccess() throws RemoteException {
        LogUtils.d(TAG, "onDeeplinkSuccess");
        AdStatisticsUtil.getInstance(mContext).logAppNotFirstLaunchDeepLinkSuccess(mLaunchEntity, targetAdditions);
        // The same descriptor and this instance remove the registration made in startLaunch. The
        // service is fetched again here instead of being held.
        AdSdkDownloadServiceManager.getService().unregisterListener(mDeepLinkTask.getAppInfo(), this);
    }

    @Override
    public void onDeeplinkFail() {
        // A deeplink failure neither logs a statistic nor unregisters, so the listener stays
        // registered.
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
        AdStatisticsUtil.getInstance(mContext).logAppNotFirstLaunchDefaultSuccess(mLaunchEntity, targetAdditions);
        AdSdkDownloadServiceManager.getService().unregisterListener(mDeepLinkTask.getAppInfo(), this);
    }

    @Override
    public void onLanuchAppFail() throws RemoteException {
        LogUtils.d(TAG, "onLanuchAppFail");
        // Failure unregisters just as success does; any default launch outcome ends the
        // registration.
        AdStatisticsUtil.getInstance(mContext).logAppNotFirstLaunchDefaultFail(mLaunchEntity, targetAdditions);
        AdSdkDownloadServiceManager.getService().unregisterListener(mDeepLinkTask.getAppInfo(), this);
    }

    @Override
    public void onInstallStart() {
        LogUtils.d(TAG, "onInstallStart");
    }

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
