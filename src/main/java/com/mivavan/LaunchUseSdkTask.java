/*
 * Asks the landing-page service to open an installed app, using the same link parameters as the
 * download task. The constructor keeps the application context, reads the package name, creates a
 * DeepLinkLaunchListener bound to this task and builds the JSON descriptor. startLaunch registers
 * that listener under the descriptor and then calls deeplinkStartApp. The listener unregisters
 * itself through getAppInfo once a launch outcome arrives.
 */
package com.mivavan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.systemMivaVan.landingPage.ILandingPageListener;
import com.miui.systemMivaVan.landingPage.ILandingPageService;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.log.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchUseSdkTask {

    private static final String TAG = "sdkdownload_LaunchUseSdkTask";
    private Context context;
    private LinkEntity linke;
    private ILandingPageService mService;
    private ILandingPageListener landingPageListener;
    private String packageName;
    private String jsonStr;
    private List<LinkEntity> targetAddtions;

    public LaunchUseSdkTask(Context context, LinkEntity linke, List<LinkEntity> linkEntities) {
        // The application context is stored here, but the listener receives the context as it was
        // passed in.
        this.context = context.getApplicationContext();
        this.linke = linke;
        this.targetAddtions = linkEntities;
        this.packageName = linke.getParams("package_name");
        landingPageListener = new DeepLinkLaunchListener(context, linke, linkEntities, this);
        // Read only once; if the service is not bound yet, startLaunch does nothing.
        mService = AdSdkDownloadServiceManager.getService();
        jsonStr = getAppInfo();
    }

    public void startLaunch() {
        try {
            if (mService != null) {
                LogUtils.d(TAG, "startLaunch json:" + jsonStr);
                Bundle bdle = new Bundle();
                // Unlike startDownload, no market style, download type or start-download flag is
                // added, only the start-app flag and the link's credentials.
                bdle.putBoolean(AdSdkDownloadServiceManager.KEY_START_APP_FLAGS, true);
                bdle.putString(AdSdkDownloadServiceManager.KEY_APK_CHANNEL, linke.getParams("app_channel"));
                bdle.putString(AdSdkDownloadServiceManager.KEY_REF, linke.getParams("app_ref"));
                bdle.putString(AdSdkDownloadServiceManager.KEY_APP_CLIENT_ID, linke.getParams("app_clientid"));
                bdle.putString(AdSdkDownloadServiceManager.KEY_APP_SIGNATURE, linke.getParams("app_signature"));
                bdle.putString(AdSdkDownloadServiceManager.KEY_NONCE, linke.getParams("nonce"));
                mService.registerListener(jsonStr, landingPageListener);
                mService.deeplinkStartApp(jsonStr, bdle);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Same descriptor format as AdApkDownloadTaskUseSdk.getAppInfo, and null when package_name is
     * empty. The listener calls it again to unregister, so it must return the same string for an
     * unchanged link.
     */
    public String getAppInfo() {
        JSONObject appJson = new JSONObject();
        try {
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }
            appJson.put("package", packageName);
            appJson.put("name", linke.getParams("app_name"));
            appJson.put("downloadUrl", linke.getParams("app_url"));
            appJson.put("landingPageDeeplinkUrl", linke.getParams("deeplink"));
        } catch (JSONException e) {
            LogUtils.e(TAG, "getAppInfo error", e);
        }
        return appJson.toString();
    }
}
