package com.miui.video.common.data;

import android.content.Context;

import com.miui.video.common.CommonTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings store: a value is read back at once from memory and, once written to the settings
 * table, after the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDataORMTest {

    private Context app;

    @Before
    public void setUp() {
        app = CommonTestEnv.start();
    }

    @Test
    public void settingIsKeptAcrossARestart() throws Exception {
        assertEquals(7, VideoDataORM.getSettingIntValue(app, "skip_play_time", 7));
        VideoDataORM.addSetting(app, "skip_play_time", "42");
        Settings.setAlertNetworkOn(app, false);
        assertEquals(42, VideoDataORM.getSettingIntValue(app, "skip_play_time", 7));

        // the table is written in the background; each try reads it again as a new start does
        for (int i = 0; i < 100; i++) {
            app = CommonTestEnv.start();
            if (VideoDataORM.getSettingIntValue(app, "skip_play_time", 7) == 42
                    && VideoDataORM.isSettingKeyExist(app, "alert_network")) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(42, VideoDataORM.getSettingIntValue(app, "skip_play_time", 7));
        assertFalse(VideoDataORM.getSettingBooleanValue(app, "alert_network", true));
        assertTrue(VideoDataORM.getSettingBooleanValue(app, "not_set", true));
    }
}
