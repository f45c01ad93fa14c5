package com.miui.video.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.NotificationUtils;

/**
 * Started by ServiceUtils.startForegroundService: it goes to the foreground with the app's
 * notification (as API 26+ requires of a service started that way) and then opens the activity
 * intent handed on under "launch_intent".
 */
public class ForegroundService extends Service {
    private static final String TAG = "ForegroundService";
    public static final String KEY_LAUNCH_INTENT = "launch_intent";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationUtils.getInstance().sendForegroundServiceNotification(this);
        Intent launch = null == intent ? null : (Intent) intent.getParcelableExtra(KEY_LAUNCH_INTENT);
        if (null != launch) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(launch);
            } catch (Exception e) {
                LogUtils.catchException(TAG, e);
            }
        }
        return START_NOT_STICKY;
    }
}
