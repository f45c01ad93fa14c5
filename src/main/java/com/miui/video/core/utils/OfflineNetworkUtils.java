/*
 * Decides whether offline downloads may use the current network. Unmetered networks follow the
 * system's connected state. Metered networks are classified as none, mobile or wifi, and are
 * allowed according to the user's mobile-data confirmation and the limit held by
 * OfflineSettingManager. The two volatile counters are shared static state; of the two, only the
 * limit is read here.
 */
package com.miui.video.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miui.video.core.manager.OfflineSettingManager;
import com.miui.video.framework.utils.NetworkUtils;

public class OfflineNetworkUtils extends NetworkUtils {

    public static volatile long usedMobileDataBytes = 0;
    public static volatile long currentMobileDataLimitBytes = 0;

    /**
     * 网络状态类型
     */
    public enum NetworkStatus {
        NETWORK_WIFI,
        NETWORK_MOBILE,
        NETWORK_NO
    }

    /**
     * Reports mobile when connected over a mobile network, wifi for any other connected network,
     * and none when disconnected.
     */
    public static NetworkStatus getNetworkStatus(Context context) {
        return isNetworkConnected(context) ? (isMobileNetworkConnected(context) ? NetworkStatus.NETWORK_MOBILE : NetworkStatus.NETWORK_WIFI) : NetworkStatus.NETWORK_NO;
    }

    /**
     * Checks the metered state of the active network first; only metered connections go through
     * the offline settings below.
     */
    @SuppressLint("NewApi")
    public static boolean isAvailableNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Boolean isMetered = mConnectivityManager.isActiveNetworkMetered();
        // 非计量网络按照系统的逻辑走
        if (mConnectivityManager != null && !isMetered) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            return mNetworkInfo != null && mNetworkInfo.isConnected();
        }
        // 计量网络根据设置判断是否可以下载
        OfflineNetworkUtils.NetworkStatus status = OfflineNetworkUtils.getNetworkStatus(context);
        // A metered mobile network needs the user's confirmation plus either the unlimited setting
        // of -1 or a positive remaining limit. A metered wifi connection is allowed outright, and
        // every other case returns false.
        if (OfflineNetworkUtils.NetworkStatus.NETWORK_NO == status) {
            return false;
        } else if (OfflineNetworkUtils.NetworkStatus.NETWORK_MOBILE == status && OfflineSettingManager.getInstance().getIsUserConfirm()) {
            //04 不限制可以下载
            if (OfflineSettingManager.getInstance().getCurrentSettingLimit() == -1 || currentMobileDataLimitBytes > 0) {
                return true;
            }
        } else if (OfflineNetworkUtils.NetworkStatus.NETWORK_WIFI == status) {
            return true;
        }
        return false;
    }
}
