/*
 * Hands ad app downloads to the on-device market app rather than downloading anything itself, then
 * tracks what the market reports back. The constructor reads the app id, package name and ref from
 * the target link and records the installed market's version code. startDownload passes the link
 * either to the market SDK or to a bound download service, then saves the ad info under the
 * package name. Pause, resume and stop send intents to the market. The static DownloadReceiver
 * turns result broadcasts into onDownloadStatusChanged calls, which update the status and progress
 * that getDownloadStatus and getDownloadProgress return.
 */
package com.miui.video.common.launcher.download;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.market.sdk.FloatCardManager;
import com.market.sdk.MarketManager;
import com.miui.video.common.code.MiMarketCode;
import com.miui.video.common.launcher.CommonLauncher;
import com.miui.video.common.launcher.LauncherInfoEntity;
import com.miui.video.common.launcher.LauncherInfoSaveUtil;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.xiaomi.market.IAppDownloadManager;

import java.util.List;

/**
 * 说明：通过应用市场下载
 */
public class AdApkDownloadTaskUseMM implements AdApkDownloadTask {
    private static final String TAG = "AdApkDownloadTaskUseMM";
    private LinkEntity mTarget;
    private List<LinkEntity> mTargetAddition;
    private Context mContext;
    /**
     * Stays unknown until the first result broadcast arrives; only onDownloadStatusChanged writes
     * it.
     */
    private int mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_UNKNOWN;
    /**
     * Read once in the constructor and sent as extras by stop, pause and resume; ref is never null
     * because the constructor gives it a fallback.
     */
    private String packageName, ref, appId, params;
    /**
     * Stays 0 when the market app is missing or the lookup throws, so the paused check in
     * onDownloadStatusChanged can never match.
     */
    private int mMiMarketVersionCode;
    /**
     * Written only by the download-success, exists and downloading cases; other codes keep the
     * last value.
     */
    private int mProgress;

    /**
     * target must be non-null, since getParams is called on it without a check.
     */
    public AdApkDownloadTaskUseMM(Context context, LinkEntity target, List<LinkEntity> targetAddition) {
        this.mContext = context;
        this.mTarget = target;
        this.mTargetAddition = targetAddition;
        this.appId = mTarget.getParams("app_id");
        this.packageName = mTarget.getParams("package_name");
        this.ref = mTarget.getParams("app_ref");
        if (TextUtils.isEmpty(ref))
            this.ref = "solvovan";
        // A failed lookup is only printed and does not stop construction.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo("com.xiaomi.market", 0);
            mMiMarketVersionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startDownload(Context activity) {
        try {
            // A missing or unparsable market_style gives 0, which selects the float-card path;
            // only 2 opens the market page through a view intent.
            int marketStyle = FormatUtils.parseInt(mTarget.getParams("market_style"), 0);
            //调用应用分发绑定服务
            startDownloadWithBindService(mContext, mTarget.getLink(), marketStyle, activity);
            //记录广告信息
            LauncherInfoSaveUtil.add(mContext, packageName, new LauncherInfoEntity(mTarget, mTargetAddition));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //应用分发提供 绑定service回调的接口
    public boolean startDownloadWithBindService(final Context context, final String miMarketBindUrl, int marketStyle, Context activity) {
        LogUtils.d(this, "startDownloadWithBindService", "miMarketBindUrl " + (TxtUtils.isEmpty(miMarketBindUrl) ? "is null" : "is not null"));
        if (TxtUtils.isEmpty(miMarketBindUrl)) {
            return false;
        }
        // Chooses between the SDK path, which needs market_data in the link, and binding the
        // market's download service.
        if (MiuiUtils.isUseMarketSDK(mContext)) {
            LinkEntity entity = new LinkEntity(miMarketBindUrl);
            String marketData = entity.getParams("market_data");
            // With no market_data nothing is started, yet the method still returns true.
            if (!TxtUtils.isEmpty(marketData)) {
                if (marketStyle == 2) {
                    try {
                        Intent intentMarket = new Intent(Intent.ACTION_VIEW);
                        intentMarket.setData(Uri.parse(marketData));
                        intentMarket.setPackage("com.xiaomi.market");
                        // The activity argument starts the page, while mContext is used elsewhere;
                        // any failure here is only logged.
                        activity.startActivity(intentMarket);
                        LogUtils.d(this, "SDK startDownloadWithBindService", "success = " + true);
                    } catch (Exception e) {
                        LogUtils.catchException(this, e);
                    }
                } else {
                    FloatCardManager floatCardManager = MarketManager.getManager().getFloatCardManager();
                    // The float-card result is only logged and does not change the return value.
                    boolean success = floatCardManager.downloadByFloat(marketData);
                    LogUtils.d(this, "SDK startDownloadWithBindService", "success = " + success);
                }
            }
        } else {
            Intent intent = new Intent("com.xiaomi.market.service.AppDownloadService");
            // Setting the package makes the service intent explicit, which bindService requires on
            // current Android versions.
            intent.setPackage("com.xiaomi.market");
            context.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtils.d(AdApkDownloadTaskUseMM.this, "onServiceConnected", "start" + "  ComponentName=" + name);
                    IAppDownloadManager appDownloadManager = IAppDownloadManager.Stub.asInterface(service);
                    // Parameters come from the bind URL, not from the constructor fields, and some
                    // keys are renamed, e.g. app_ref becomes ref and marketType becomes
                    // ext_marketType.
                    LinkEntity entity = new LinkEntity(miMarketBindUrl);
                    Bundle params = new Bundle();
                    params.putString("senderPackageName", context == null ? "" : context.getPackageName());
                    params.putBoolean("show_cta", true);
                    params.putString("appId", entity.getParams("appId"));
                    params.putString("packageName", entity.getParams("package_name"));
                    params.putString("ext_mimarket_external_url", entity.getParams("ext_mimarket_external_url"));
                    params.putString("ext_marketType", entity.getParams("marketType"));
                    params.putString("appClientId", entity.getParams("app_clientid"));
                    params.putString("appSignature", entity.getParams("app_signature"));
                    params.putString("ref", entity.getParams("app_ref"));
                    params.putString("nonce", entity.getParams("nonce"));
                    params.putString("extra_query_params", entity.getParams("extra_query_params"));
                    params.putString("ext_apkChannel", entity.getParams("ext_apkChannel"));
                    try {
                        // Each new connection makes exactly one download request.
                        appDownloadManager.download(params);
                        LogUtils.d(AdApkDownloadTaskUseMM.this, "bindService onServiceConnected", "success");
                    } catch (RemoteException e) {
                        LogUtils.d(AdApkDownloadTaskUseMM.this, "bindService onServiceConnected", "error");
                        e.printStackTrace();
                    }
                    // The connection is unbound right after the request, whether or not it threw
                    // RemoteException, so each startDownload binds afresh.
                    context.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtils.d(AdApkDownloadTaskUseMM.this, "bindService onServiceDisconnected", "ComponentName=" + name);
                }
            }, Context.BIND_AUTO_CREATE);
        }
        return true;
    }

    @Override
    public void stopDownload() {
        try {
            // Null id or package name are sent as empty strings so that the extras are always
            // present.
            Intent intent = new Intent("com.xiaomi.market.DOWNLOAD_CANCEL");
            intent.putExtra("appId", appId == null ? "" : appId);
            intent.putExtra("packageName", packageName == null ? "" : packageName);
            intent.putExtra("ref", ref);
            intent.putExtra("senderPackageName", mContext.getPackageName());
            intent.setPackage("com.xiaomi.market");
            mContext.startService(intent);
            //移除广告
            LauncherInfoSaveUtil.remove(mContext, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resumeDownload() {
        try {
            Intent intent = new Intent("com.xiaomi.market.DOWNLOAD_RESUME");
            intent.putExtra("appId", appId == null ? "" : appId);
            intent.putExtra("packageName", packageName == null ? "" : packageName);
            intent.putExtra("ref", ref);
            intent.putExtra("senderPackageName", mContext.getPackageName());
            intent.setPackage("com.xiaomi.market");
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the resume is logged even if the service call failed.
        AdStatisticsUtil.getInstance(mContext).logAppDownloadResume(mTarget, mTargetAddition);
    }

    @Override
    public void pauseDownload() {
        try {
            Intent intent = new Intent("com.xiaomi.market.DOWNLOAD_PAUSE");
            intent.putExtra("appId", appId == null ? "" : appId);
            intent.putExtra("packageName", packageName == null ? "" : packageName);
            intent.putExtra("ref", ref);
            intent.putExtra("senderPackageName", mContext.getPackageName());
            intent.setPackage("com.xiaomi.market");
            mContext.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged even when the pause intent could not be sent.
        AdStatisticsUtil.getInstance(mContext).logAppDownloadPause(mTarget, mTargetAddition);
    }

    @Override
    public void installPackage() {

    }

    @Override
    public void getDownloadStatus(DownloadStatusCallBack downloadStatusCallBack) {
        // Answers at once from the cached status without asking the market.
        LogUtils.d(TAG, "getDownloadStatus:" + mCurrentStatus);
        downloadStatusCallBack.downloadStatusResult(mCurrentStatus);
    }

    @Override
    public int getDownloadProgress() {
        return mProgress;
    }

    /**
     * Handles the market's install-result broadcast by finding or rebuilding the task for its
     * package and passing it the code, status and progress.
     */
    public static class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT".equals(intent.getAction())) {
                    // Missing extras read as 0, which for status is treated below as an unknown
                    // failure.
                    int errorCode = intent.getIntExtra("errorCode", 0);
                    String packageName = intent.getStringExtra("packageName");
                    //取得进度值
                    int progress = intent.getIntExtra("progress", 0);
                    //下载状态
                    int extra_state_code = intent.getIntExtra("status", 0);
                    Log.d(TAG, "onReceive: progress==" + progress + "   code====" + errorCode+ "   extra_state_code==" + extra_state_code);
                    if (!TextUtils.isEmpty(packageName)) {
                        // Entries are saved by startDownload under the package name and removed on
                        // stop or install success.
                        LauncherInfoEntity saveEntity = LauncherInfoSaveUtil.getByDownloadId(context, packageName);
                        if (saveEntity != null && saveEntity.getTarget() != null) {
                            AdApkDownloadTask downloadTask = AdApkDownloadManger.getDownloadTask(packageName);
                            // A rebuilt task starts with unknown status and progress 0; caching it
                            // lets later broadcasts build on its state.
                            if (downloadTask == null) {
                                downloadTask = new AdApkDownloadTaskUseMM(context, saveEntity.getTarget(), saveEntity.getTargetAddition());
                                // 加入map缓存，避免反复创建下载任务
                                AdApkDownloadManger.downloadMap.put(packageName, downloadTask);
                            }
                            downloadTask.onDownloadStatusChanged(errorCode, extra_state_code,progress);
                        } else {
                            Log.d(TAG, "onReceive: ");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadStatusChanged(int errorCode, int extra_state_code, int progress) {
        LogUtils.d(TAG, "code:" + errorCode +"  progress:" +progress);
        switch (errorCode) {
            case MiMarketCode.CODE_ALREADY_NEW:
                // Leaves status and progress as they were.
                break;
            case MiMarketCode.CODE_INSTALL_FAIL:
            case MiMarketCode.CODE_UNKNOW:
                //无
                mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_UNKNOWN;
                break;
            case MiMarketCode.CODE_DOWNLOAD_START:
                //开始下载
                mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_RUNNING;
                AdStatisticsUtil.getInstance(mContext).logAppDownloadStart(mTarget, mTargetAddition);
                break;
            case MiMarketCode.CODE_DOWNLOAD_SUCCESS:
                mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_SUCCESS;
                AdStatisticsUtil.getInstance(mContext).logAppDownloadSuccess(mTarget, mTargetAddition);
                //下载成功
                DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1,
                        new String[]{mTarget.getParams("package_name"), "APP_DOWNLOAD_SUCCESS"});
                // Progress is forced to 100 whatever the broadcast carried.
                mProgress = 100;
                break;
            case MiMarketCode.CODE_INSTALL_START:
                //开始安装
                mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_SUCCESS;
                AdStatisticsUtil.getInstance(mContext).logAppInstallStart(mTarget, mTargetAddition);
                DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1,
                        new String[]{mTarget.getParams("package_name"), "APP_INSTALL_START"});
                break;
            case MiMarketCode.CODE_INSTALL_SUCCESS:
                //安装成功
                mCurrentStatus = AdApkDownloadManger.INSTALL_STATES_SUCCESS;
                AdStatisticsUtil.getInstance(mContext).logAppInstallSuccess(mTarget, mTargetAddition);
                DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_BANNER_ACTION", -1, null);
                DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1,
                        new String[]{mTarget.getParams("package_name"), "APP_INSTALL_SUCCESS"});
                //自动拉起
                if (FormatUtils.parseInt(mTarget.getParams("auto_launch"), 0) == 1) {
                    CommonLauncher.launchIntenterWithRetry(mContext, mTarget, mTargetAddition, 1);
                    LauncherInfoSaveUtil.remove(mContext, mTarget.getParams("package_name"));
                }
                AdApkDownloadManger.removeDownload(packageName);//不对下载任务进行缓存
                //移除广告
                LauncherInfoSaveUtil.remove(mContext, packageName);
                break;
            case MiMarketCode.CODE_EXISTS:
                mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_RUNNING;
                mProgress = progress;
                break;
            //下载失败
            case MiMarketCode.CODE_DOWNLOAD_FAIL:
                // 失败时广播下载失败状态
                if (extra_state_code == 0) {
                    mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_UNKNOWN;
                } else {
                    mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_FAILED;
                }
                DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1,
                        new String[]{mTarget.getParams("package_name"), "APP_DOWNLOAD_FAILED"});
                break;
            // For example, progress 40 with the paused status on a market whose version code is
            // above 1914280 gives paused; the same with version code 0 gives running; progress 100
            // without paused gives success and no running refresh.
            case MiMarketCode.CODE_DOWNLOADING://继续下载
                mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_RUNNING;
                if (progress == 100) {
                    mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_SUCCESS;
                }
                //暂停下载code
                if (mMiMarketVersionCode > 1914280 && extra_state_code == MiMarketCode.PROGRESS_STATUS_PAUSED) {
                    // Paused overrides success even when progress is 100.
                    mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_PAUSED;

                    DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1,
                            new String[]{mTarget.getParams("package_name"), "APP_DOWNLOAD_PAUSE"});
                } else {
                    //正在下载中
                    if (progress != 100)
                        DataUtils.getInstance().runUIRefresh("com.miui.video.packagestatus", -1,
                                new String[]{mTarget.getParams("package_name"), "APP_DOWNLOAD_RUNING"});
                }
                mProgress = progress;
                break;
            default:
                // Unmatched codes reset the status to unknown but keep the last progress.
                mCurrentStatus = AdApkDownloadManger.DOWNLOAD_STATUS_UNKNOWN;
                break;
        }
        LogUtils.d(TAG, "code=" + errorCode + "  getDownloadStatus:" + mCurrentStatus);
    }
}
