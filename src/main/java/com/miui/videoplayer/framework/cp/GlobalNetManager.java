/*
 * Gathers static checks and actions for the global network service of the virtual SIM app. It
 * tells whether that app's SIM is active and whether the service entry may be offered. It also
 * records use of the entry and launches the service through its deep link. The class cannot be
 * instantiated.
 */
package com.miui.videoplayer.framework.cp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class GlobalNetManager {

    //虚拟SIM卡
    public static final String VIRTUAL_PACKAGE_NAME="com.miui.virtualsim";
    public static final String GLOBAL_SERVICE_INTENT="misim://router?launchfrom=mi_video&recommendBack=true";

    //MiSIM设定判断相关值
    public static final String MI_SIM_IMSI = "misim_imsi";
    public static final String VIRTUAL_SIM_IMSI = "virtual_sim_imsi";

    private GlobalNetManager() {
    }


    public static boolean isMiSimEnabled(Context context) {
        String misimImsi =  Settings.Secure.getString(context.getContentResolver(), MI_SIM_IMSI);
        String virtuallImsi =  Settings.Secure.getString(context.getContentResolver(), VIRTUAL_SIM_IMSI);
        // Both secure settings must be non-empty and equal; if either is missing, the virtual SIM
        // counts as not active.
        if(TextUtils.isEmpty(misimImsi) || TextUtils.isEmpty(virtuallImsi)){
            return false;
        }
        return misimImsi.equals(virtuallImsi);
    }


    /**
     * 判断GNS功能是否开启
     * @param context
     * @return
     */
    public static boolean isGNSEnable(Context context){
        // 支持全球通服务的最低版本
        int LOWEST_VERSION_CODE_SUPPORT_GLOBAL_SERVICE = 541;
        int versionCode = AppUtils.getAppVersionCode(context, VIRTUAL_PACKAGE_NAME);
        boolean isGSOpen = FrameworkPreference.getInstance().isAbTestGSOpen(context);
        // All three conditions must hold: the app resolves the deep link, its version code is at
        // least 541, and the A/B switch in the preferences is on.
        return AppUtils.haveAppSupportDeepLink(context, VIRTUAL_PACKAGE_NAME, GLOBAL_SERVICE_INTENT)
                && versionCode >= LOWEST_VERSION_CODE_SUPPORT_GLOBAL_SERVICE
                &&isGSOpen;
    }

    /**
     * 记录全球通服务入口的相关数据
     * @param type
     */
    public static void recordUserAction(String type) {
        Map<String, String> items = new HashMap<String, String>();
        items.put("use_global_service", type);
        // Sends one event with count 1 under the v2_user category, carrying the given type as
        // use_global_service.
        TrackerUtils.trackMiDev("v2_user", "key_global_service", 1L, items);
    }

    //启动全球通服务
    public static void gotoGlobalNetService(Context context) {
        if(AppUtils.isPackageInstalled(context, VIRTUAL_PACKAGE_NAME)){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(GLOBAL_SERVICE_INTENT));
            // NEW_TASK is required because the context may not be an Activity, and Android
            // requires this flag to start an activity from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
