/*
 * Closes other picture-in-picture players when a new player starts. onCreate broadcasts the exit
 * action to four packages and then registers this receiver for the same action. onReceive finishes
 * the attached activity if it is in picture-in-picture mode. onAttach must run before onCreate,
 * since both onCreate and onDestroy use mActivity. onDestroy unregisters the receiver and drops
 * the activity.
 */
package com.miui.video.localvideoplayer.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.video.common.internal.AppConfig;
import com.miui.video.framework.utils.SDKUtils;

public class PipExitReceiver extends BroadcastReceiver {

    private static final String ACTION_EXIT_PIP = "com.miui.video.ACTION_EXIT_PIP";

    private Activity mActivity;

    public static void broadcastExitPip(Context context) {
        if (context != null) {
            // Each broadcast is limited to one package, so only those four packages receive it.
            context.sendBroadcast(new Intent(ACTION_EXIT_PIP).setPackage(AppConfig.APPLICATION_ID));
            context.sendBroadcast(new Intent(ACTION_EXIT_PIP).setPackage("com.tencent.qqlivexiaomi"));
            context.sendBroadcast(new Intent(ACTION_EXIT_PIP).setPackage("com.xiaomi.apps.videodaily"));
            context.sendBroadcast(new Intent(ACTION_EXIT_PIP).setPackage("com.miui.video"));
        }
    }

    public void onCreate() {
        // The broadcast goes out before this receiver registers, so this activity is not finished
        // by its own request.
        broadcastExitPip(mActivity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_EXIT_PIP);
        mActivity.registerReceiver(this, filter);
    }

    public void onAttach(Activity activity) {
        this.mActivity = activity;
    }

    public void onDestroy() {
        mActivity.unregisterReceiver(this);
        mActivity = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The API check guards isInPictureInPictureMode, which exists only from API 24. The null
        // check covers broadcasts that arrive after onDestroy.
        if (SDKUtils.equalAPI_24_NOUGAT() && mActivity != null) {
            if (mActivity.isInPictureInPictureMode()) {
                mActivity.finish();
            }
        }
    }
}
