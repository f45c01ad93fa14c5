// Stand-in for the system splash-ad SDK entry point (it asks the device's system ad service to
// show its own splash). No such service exists here, so every request is answered, on the main
// thread as the service would, with onAdError: the app then falls back to its own splash.
package com.miui.msa.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miui.systemAdSolution.splashAd.IAdListener;

public class SystemSplashAd {
    public static void requestAd(Context context, final IAdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError();
            }
        });
    }
}
