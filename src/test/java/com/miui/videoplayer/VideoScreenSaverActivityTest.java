/*
 * Starts the screen-saver activity with a play intent and checks that its window may show over the
 * keyguard and that it passes the intent to the local player only after a second. Looper time is
 * advanced in two steps, 500 ms and then 600 ms more, so the test sees the state just before and
 * just after the hand-off.
 */
package com.miui.videoplayer;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.localvideoplayer.LocalPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen saver shows over the keyguard and after a second hands its intent to the local
 * player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class VideoScreenSaverActivityTest {

    @Test
    public void handsItsIntentToTheLocalPlayerAfterASecond() {
        CommonTestEnv.start();
        Intent intent = new Intent(Player.PLAY_ACTION, Uri.parse("file:///sdcard/DCIM/clip.mp4"));
        // The screensaver extra is set here and is expected on the intent the local player
        // receives.
        intent.putExtra("screensaver", true);
        VideoScreenSaverActivity activity = Robolectric.buildActivity(VideoScreenSaverActivity.class, intent).setup().get();
        int flags = activity.getWindow().getAttributes().flags;
        // A non-zero masked value means FLAG_SHOW_WHEN_LOCKED is set on the window.
        assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms nothing has been started and the activity is still open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Another 600 ms brings the total to 1100 ms, past the one-second mark.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///sdcard/DCIM/clip.mp4", started.getDataString());
        assertTrue(started.getBooleanExtra("screensaver", false));
        // After the hand-off the screen saver is expected to close itself.
        assertTrue(activity.isFinishing());
    }
}
