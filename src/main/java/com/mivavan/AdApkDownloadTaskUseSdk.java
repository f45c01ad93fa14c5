/*
 * Drives an app download and install through the bound landing-page service and keeps the latest
 * status and progress for callers to poll. The constructor reads the package name from the link,
 * builds the JSON app descriptor once and wraps itself in a LandingPageListener. startDownload
 * registers that listener under the descriptor and asks the service to download. The service's
 * callbacks come back through the listener into onDownloadStatusChanged, which updates mStataus
 * and progress and logs statistics. stopDownload cancels by package name, unregisters the listener
 * and drops the saved launcher entry.
 */
package com.mivavan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.systemMivaVan.landingPage.ILandingPageListener;
import com.miui.systemMivaVan.landingPage.ILandingPageService;
import com.miui.video.common.launcher.LauncherInfoEntity;
import com.miui.video.common.launcher.LauncherInfoSaveUtil;
import com.miui.video.common.launcher.download.AdApkDownloadTask;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdApkDownloadTaskUseSdk implements AdApkDownloadTask {

    /**
     * Event codes that LandingPageListener passes into onDownloadStatusChanged, where each is
     * mapped to a TencentAdDownloadManager status value.
     */
    public static final int CODE_UNKNOW = 0;
    public static final int CODE_DOWNLOAD_START = 1;
    public static final int CODE_DOWNLOAD_SUCCESS = 2;
    public static final int CODE_INSTALL_START = 3;
    public static final int CODE_INSTALL_SUCCESS = 4;
    public static final int CODE_DOWNLOADING = 5;
    public static final int CODE_DOWNLOAD_FAIL = 6;
    public static final int CODE_INSTALL_FAIL = 7;
    public static final int CODE_DOWNLOAD_PAUSE = 8;
    public static final int CODE_DOWNLOAD_CANCEL = 9;

    private static final String TAG = "TencentAd-AdApkDownloadUseSdk";

    /**
     * Set only by onDownloadStatusChanged and reported by getDownloadStatus; it stays unknown
     * until the first callback arrives.
     */
    private int mStataus = TencentAdDownloadManager.DOWNLOAD_STATUS_UNKNOWN;
    /**
     * -1 until the service reports any event.
     */
    private int progress = -1;
    private LinkEntity mTarget;
    private List<LinkEntity> mTargetAddition;
    private Context mContext;

    private ILandingPageService mService;
    private ILandingPageListener landingPageListener;
    private String packageName;
    private String jsonStr;

    public AdApkDownloadTaskUseSdk(Context context, LinkEntity link,
                                   List<LinkEntity> linkEntities) {
        mContext = context;
        mTarget = link;
        mTargetAddition = linkEntities;
        packageName = mTarget.getParams("package_name");
        // The service is read only once, here. A task built before AdSdkDownloadServiceManager has
        // its binding keeps null, and then startDownload, stopDownload and unRegistListener do
        // nothing.
        mService = AdSdkDownloadServiceManager.getService();
        // Built once so that registerListener and startDownload get the same descriptor string; it
        // is null when the link has no package_name.
        jsonStr = getAppInfo();
        landingPageListener = new LandingPageListener(context, link, linkEntities, this);
    }

    /**
     * The service identifies the app by this descriptor, built from the link parameters. An empty
     * package_name returns null instead of a JSON string.
     */
    public String getAppInfo() {
        JSONObject appJson = new JSONObject();
        try {
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }
            appJson.put("package", packageName);
            appJson.put("name", mTarget.getParams("app_name"));
            appJson.put("downloadUrl", mTarget.getParams("app_url"));
            appJson.put("landingPageDeeplinkUrl", mTarget.getParams("deeplink"));
        } catch (JSONException e) {
            LogUtils.e(TAG, "getAppInfo error", e);
        }
        return appJson.toString();
    }

    @Override
    public void startDownload(Context context) {
        try {
            if (mService != null) {
                LogUtils.d(TAG, "configStartDownload json:" + jsonStr);
                Bundle bdle = new Bundle();
                // Every request sets the start-app flag and passes the link's channel, ref, client
                // id, signature and nonce unchanged.
                bdle.putBoolean(AdSdkDownloadServiceManager.KEY_START_APP_FLAGS, true);
                bdle.putString(AdSdkDownloadServiceManager.KEY_APK_CHANNEL, mTarget.getParams("app_channel"));
                bdle.putString(AdSdkDownloadServiceManager.KEY_REF, mTarget.getParams("app_ref"));
                bdle.putString(AdSdkDownloadServiceManager.KEY_APP_CLIENT_ID, mTarget.getParams("app_clientid"));
                bdle.putString(AdSdkDownloadServiceManager.KEY_APP_SIGNATURE, mTarget.getParams("app_signature"));
                bdle.putString(AdSdkDownloadServiceManager.KEY_NONCE, mTarget.getParams("nonce"));
                // market_style selects the download type and float card position. 2 gives type 1
                // and no position. 1 gives type 3 with position -1. Any other value, including a
                // missing one that parses to the default 0, gives type 3 with position 1.
                int market_style = FormatUtils.parseInt(mTarget.getParams("market_style"), 0);
                if (market_style == 2) {
                    bdle.putInt(AdSdkDownloadServiceManager.KEY_MARKETDOWNLOADTYPE, 1);
                } else {
                    bdle.putInt(AdSdkDownloadServiceManager.KEY_MARKETDOWNLOADTYPE, 3);
                    if (market_style == 1) {
                        bdle.putInt(AdSdkDownloadServiceManager.KEY_FLOATCARDPOSITION, -1);
                    } else {
                        bdle.putInt(AdSdkDownloadServiceManager.KEY_FLOATCARDPOSITION, 1);
                    }
                }
                // market_data is parsed as a link of its own. Only a startDownload parameter equal
                // to the exact string "true" sets the flag; every other case, including no
                // market_data, sets it false.
                String marketData = mTarget.getParams("market_data");
                if (!TxtUtils.isEmpty(marketData)) {
                    LinkEntity market_data = new LinkEntity(marketData);
                    String startDownload = market_data.getParams("startDownload");
                    if ("true".equals(startDownload)) {
                        bdle.putBoolean(AdSdkDownloadServiceManager.KEY_STARTDOWNLOAD, true);
                    } else {
                        bdle.putBoolean(AdSdkDownloadServiceManager.KEY_STARTDOWNLOAD, false);
                    }
                } else {
                    bdle.putBoolean(AdSdkDownloadServiceManager.KEY_STARTDOWNLOAD, false);
                }
                // The listener is registered before the download is requested, so callbacks fired
                // as the download begins can reach it. unRegistListener rebuilds this same
                // descriptor to remove it.
                mService.registerListener(jsonStr, landingPageListener);
                mService.startDownload(jsonStr, bdle);
                // The link and its additions are saved under the package name; stopDownload and an
                // install success remove the entry.
                LauncherInfoSaveUtil.add(mContext, packageName, new LauncherInfoEntity(mTarget, mTargetAddition));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    @Override
    public void stopDownload() {
        try {
            if (mService != null) {
                LogUtils.d(TAG, "configCancelDownload json:" + packageName);
                mService.cancleDownload(packageName);
                unRegistListener();
                LauncherInfoSaveUtil.remove(mContext, packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the descriptor through getAppInfo, which matches the registered jsonStr while the
     * link parameters are unchanged.
     */
    public void unRegistListener() {
        try {
            if (mService != null) {
                String json = getAppInfo();
                mService.unregisterListener(json, landingPageListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resume, pause and install do nothing here; status changes only through callbacks into
     * onDownloadStatusChanged.
     */
    @Override
    public void resumeDownload() {

    }

    @Override
    public void pauseDownload() {
    }

    @Override
    public void installPackage() {
    }

    /**
     * Answers synchronously with the cached status; a null callback is ignored.
     */
    @Override
    public void getDownloadStatus(DownloadStatusCallBack downloadStatusCallBack) {
        if (downloadStatusCallBack != null) {
            downloadStatusCallBack.downloadStatusResult(mStataus);
        }
    }

    @Override
    public int getDownloadProgress() {
        return progress;
    }

    @Override
    public void onDownloadStatusChanged(int code, int resaon, int progress) {
        this.progress = progress;
        // CODE_DOWNLOADING keeps the downloading status. CODE_DOWNLOAD_PAUSE falls through to
        // default, so a pause sets the status to -1 while progress keeps the new value.
        switch (code) {
            case CODE_DOWNLOADING:
                mStataus = TencentAdDownloadManager.DOWNLOAD_STATUS_RUNNING;
                break;
            case CODE_UNKNOW:
                mStataus = TencentAdDownloadManager.DOWNLOAD_STATUS_UNKNOWN;
                break;
            // Download success, install start and install success all map to the success status;
            // they differ only in the statistic logged.
            case CODE_DOWNLOAD_SUCCESS:
                mStataus = TencentAdDownloadManager.DOWNLOAD_STATUS_SUCCESS;
                AdStatisticsUtil.getInstance(mContext).logAppDownloadSuccess(mTarget, mTargetAddition);
                break;
            case CODE_DOWNLOAD_START:
                mStataus = TencentAdDownloadManager.DOWNLOAD_STATUS_RUNNING;
                AdStatisticsUtil.getInstance(mContext).logAppDownloadStart(mTarget, mTargetAddition);
                break;
            case CODE_DOWNLOAD_FAIL:
                mStataus = TencentAdDownloadManager.DOWNLOAD_STATUS_FAILED;
                break;
            // Cancel reports failed, like download and install failures, but it is the only one of
            // them that logs a statistic.
            case CODE_DOWNLOAD_CANCEL:
                mStataus = TencentAdDownloadManager.DOWNLOAD_STATUS_FAILED;
                AdStatisticsUtil.getInstance(mContext).logAppDownloadCancel(mTarget, mTargetAddition);
                break;
            case CODE_INSTALL_START:
                mStataus = TencentAdDownloadManager.DOWNLOAD_STATUS_SUCCESS;
                AdStatisticsUtil.getInstance(mContext).logAppInstallStart(mTarget, mTargetAddition);
                break;
            case CODE_INSTALL_SUCCESS:
                mStataus = TencentAdDownloadManager.DOWNLOAD_STATUS_SUCCESS;
                AdStatisticsUtil.getInstance(mContext).logAppInstallSuccess(mTarget, mTargetAddition);
                // Once installed, the saved launcher entry is removed and a UI refresh is posted
                // under the banner action key.
                LauncherInfoSaveUtil.remove(mContext, packageName);
                DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_BANNER_ACTION", -1, null);
                break;
            case CODE_INSTALL_FAIL:
                mStataus = TencentAdDownloadManager.DOWNLOAD_STATUS_FAILED;
                break;
            default:
                mStataus = TencentAdDownloadManager.DOWNLOAD_STATUS_UNKNOWN;
                break;
        }
    }
}
