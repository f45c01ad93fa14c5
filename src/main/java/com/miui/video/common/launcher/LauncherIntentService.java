/*
 * Background service that reacts only to the install-completed action. It takes the JSON in the
 * "params" extra, parses it into a LauncherInfoEntity and passes its target and extra targets to
 * CommonLauncher.launchIntenterWithRetry. Other actions, empty params and parse failures end
 * without a launch.
 */
package com.miui.video.common.launcher;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.video.common.internal.GlobalGson;
import com.miui.video.framework.log.LogUtils;

public class LauncherIntentService extends IntentService {
    private static final String TAG = "LauncherIntentService";

    public static final String ACTION_INSTALL_COMPLETED_NTF = "video.ad.ACTION_INSTALL_COMPLETED";
    private static final String KEY_PARAMS = "params";

    public LauncherIntentService(String name) {
        super(name);
    }

    /**
     * No-argument constructor the system needs to instantiate the service; the string names its
     * worker thread.
     */
    public LauncherIntentService() {
        super("LauncherIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.getAction().equals(ACTION_INSTALL_COMPLETED_NTF)) {
            String param = intent.getStringExtra(KEY_PARAMS);
            doLaunch(param);
        }
    }

    private void doLaunch(String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                // Exceptions from parsing or launching are caught here, so a bad payload only
                // prints a stack trace.
                LauncherInfoEntity entity = GlobalGson.get().fromJson(params, LauncherInfoEntity.class);
                if (entity != null) {
                    LogUtils.d(TAG, "launchIntenterWithRetry");
                    CommonLauncher.launchIntenterWithRetry(this, entity.getTarget(), entity.getTargetAddition(), 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
