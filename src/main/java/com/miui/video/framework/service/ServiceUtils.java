/*
 * Starts ForegroundService with the caller's intent carried as the "launch_intent" extra, using
 * startForegroundService when SDKUtils.equalAPI_26_OREO reports true and startService otherwise,
 * from the application context.
 */
package com.miui.video.framework.service;

import android.content.Intent;

import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.utils.SDKUtils;

public class ServiceUtils {
    public static ServiceUtils getInstance() {
        return ServiceHolder._instance;
    }

    /**
     * Built when getInstance first touches this holder class, which the class loader does once.
     */
    private static class ServiceHolder {
        private static final ServiceUtils _instance = new ServiceUtils();
    }

    private ServiceUtils() {
    }

    public void startForegroundService(Intent launch_intent) {
        try{
            Intent startServiceIntent = new Intent("com.miui.video.FORGROUND_SERVICE");
            startServiceIntent.setClass(FrameworkApplication.getAppContext(),ForegroundService.class);
            startServiceIntent.putExtra("launch_intent", launch_intent);
            if (SDKUtils.equalAPI_26_OREO()){
                FrameworkApplication.getAppContext().startForegroundService(startServiceIntent);
            }else{
                FrameworkApplication.getAppContext().startService(startServiceIntent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
