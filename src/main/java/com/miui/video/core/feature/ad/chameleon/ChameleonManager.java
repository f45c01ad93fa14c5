/*
 * Initialises ChameleonSdk once per process with the app context, key and token, and turns its
 * debug and staging flags off. initChameleon uses double-checked locking on the class together
 * with a volatile flag, so that only one of several concurrent first callers runs the setup and
 * later calls return at once.
 */
package com.miui.video.core.feature.ad.chameleon;

import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.log.LogUtils;
import com.miui.zeus.chameleon.sdk.ChameleonSdk;

public class ChameleonManager {

    private static final String TAG = "ChameleonManager";

    private static final String CHAMELEON_APP_KEY = "YOUR_CHAMELEON_APP_KEY";
    private static final String CHAMELEON_APP_TOKEN = "YOUR_CHAMELEON_APP_TOKEN";

    public static final String VIDEO_CONFIG_KEY = "chameleon_miuivideo";

    /**
     * Volatile so that a thread checking outside the lock sees the flag another thread set after
     * setup.
     */
    private static volatile boolean isInit = false;

    public static void initChameleon() {
        if (!isInit) {
            synchronized (ChameleonManager.class) {
                if (!isInit) {
                    LogUtils.d(TAG, "chameleon start to load");
                    ChameleonSdk.init(FrameworkApplication.getAppContext(), CHAMELEON_APP_KEY, CHAMELEON_APP_TOKEN);
                    ChameleonSdk.setDebugOn(false); // debug 模式下请设置为 true
                    ChameleonSdk.setStagingOn(false); // 测试环境请设置为 true
                    // This is set only after every SDK call has returned, so if init throws, the
                    // next call tries again.
                    isInit = true;
                }
            }
        }
    }
}
