/*
 * Keeps one process-wide connection to the landing-page service for the download and launch tasks.
 * connectService binds with auto-create to an explicit action and package. The connection callback
 * stores the interface in a static field that getService returns, and the value is null until
 * onServiceConnected runs. The binding therefore has to be complete before any task is built.
 */
package com.mivavan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.miui.systemMivaVan.landingPage.ILandingPageService;
import com.miui.video.framework.log.LogUtils;

public class AdSdkDownloadServiceManager {

    private static final String TAG = "TencentAd-AdSdkDownloadServiceMan";

    /**
     * Bundle keys for the extras the tasks pass to the service.
     */
    public static final String KEY_APK_CHANNEL = "apkChannel";
    public static final String KEY_REF = "ref";
    public static final String KEY_APP_CLIENT_ID = "appClientId";
    public static final String KEY_APP_SIGNATURE = "appSignature";
    public static final String KEY_NONCE = "nonce";
    public static final String KEY_START_APP_FLAGS = "startAppFlags";
    public static final String KEY_STARTDOWNLOAD = "startDownload";
    public static final String KEY_MARKETDOWNLOADTYPE = "marketDownloadType";
    public static final String KEY_FLOATCARDPOSITION = "floatCardPosition";

    private static ILandingPageService mService = null;

    /* 相应状态 */
    private static final int NOT_INSTALL = 0;
    private static final int DOWNLOADING = 1;
    private static final int INSTALLING = 2;
    private static final int INSTALLED = 3;
    private static final int UNKNOWN = -1;

    public static void connectService(Context context) {
        Intent intent = new Intent("miui.intent.action.ad.LANDING_PAGE_SERVICE");
        intent.setPackage("com.miui.systemMivaVan");
        // A true result only means the bind request was accepted; the service arrives later
        // through onServiceConnected.
        boolean isBind = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        if (isBind) {
            LogUtils.d(TAG, "service connected");
        } else {
            LogUtils.e(TAG, "service not connected");
        }
    }

    public static ILandingPageService getService() {
        return mService;
    }

    private static ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the binder in the service interface, after bindService has already returned.
            mService = ILandingPageService.Stub.asInterface(service);
            LogUtils.d(TAG, "onServiceConnected: ");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogUtils.d(TAG, "onServiceDisconnected: ");
        }
    };
}
