/*
 * Checks the static build values AppConfig exposes on a fresh start, and how storing the alpha app
 * type changes the mode and version code once SingletonManager.init runs again.
 */
package com.miui.video.common.internal;

import android.content.Context;

import com.miui.video.common.CommonTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void configFollowsThePackageAndTheStoredAppType() {
        Context app = CommonTestEnv.start();
        assertEquals("com.tencent.qqlivexiaomi", AppConfig.APPLICATION_ID);
        assertEquals("miphone", AppConfig.getChannel());
        assertFalse(AppConfig.isAlphaMode());
        // a stable build keeps a version code ending in 90..99
        assertEquals(2019100990, AppConfig.VersionCode);
        assertTrue(SingletonManager.get(AppConfig.class).isOnlineEnabled());

        // an alpha build forces the last two digits to 00 on the next start
        SingletonManager.get(AppConfig.class).setAppType(AppConfig.APP_TYPE_ALPHA);
        // Running init again stands in for the next start, when the stored alpha type is read back
        // and the statics are recomputed.
        SingletonManager.init(app);
        assertTrue(AppConfig.isAlphaMode());
        assertEquals(2019100900, AppConfig.VersionCode);
    }
}
