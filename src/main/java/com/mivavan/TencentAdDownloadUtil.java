package com.mivavan;

import android.content.Context;
import android.content.pm.PackageManager;

import com.miui.video.framework.log.LogUtils;

public class TencentAdDownloadUtil {
    private static final String TAG = "TencentAd-DownloadUtil";

    /**
     * Returns true only when "com.miui.systemMivaVan" is installed with a versionCode of at
     * least 2017030850. A missing package gives false instead of an exception.
     */
    public static boolean supportAdService(Context context) {
        boolean isSupport = false;
        try {
            int versionCode = context.getPackageManager().getPackageInfo("com.miui.systemMivaVan", 0).versionCode;
            if (versionCode >= 2017030850) {
                isSupport = true;
                LogUtils.d(TAG, "systemMivaVan is true versionCode:" + versionCode);
            } else {
                LogUtils.d(TAG, "systemMivaVan is false versionCode:" + versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "systemMivaVan is false");
        }
        return isSupport;
    }
}
