/*
 * Starts the full-screen offline player through the play action for a file URI and checks
 * playback, saved position, refusal of a banned type, a screen-saver start with no service, and
 * the controls' first show. Setup grants the needed permissions and makes Robolectric's media
 * player report a two-minute file for any source. Tests open the activity through a helper that
 * idles the main looper and then reach the video fragment by its container id. tearDown clears the
 * media player shadow's static state and the static error dialog so later tests start clean.
 */
package com.miui.videoplayer;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.impl.OnShowHideListener;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.localvideoplayer.utils.OnErrorAlertDialog;
import com.miui.video.videoplayer.R;
import com.miui.videoplayer.main.VideoFragment;
import com.miui.videoplayer.ui.controller.FullScreenVideoController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen player started with duokan.intent.action.VIDEO_PLAY: a local file plays (and
 * its position is kept), a banned file type is refused with the error dialog, a screen-saver
 * launch that finds no screen-saver service closes, the first tap's controls tell their listener
 * the bottom bar's height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class OfflineVideoPlayerActivityTest {
    private Context app;

    @Before
    public void setUp() {
        app = CommonTestEnv.start();
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        // MediaInfo(120000, 0) gives every source a duration of 120000 ms and no preparation
        // delay, so playback starts as soon as the activity is set up.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(120000, 0));
    }

    @After
    public void tearDown() {
        ShadowMediaPlayer.resetStaticState();
        // The dialog is held in a static field, so it is cleared here or the next test would see
        // this test's dialog.
        OnErrorAlertDialog.sDialog = null;
    }

    /**
     * Builds the play intent for the given URI, runs the activity through setup and idles the main
     * looper so work posted during start has run before the test looks.
     */
    private ActivityController<OfflineVideoPlayerActivity> open(String uri) {
        Intent intent = new Intent(Player.PLAY_ACTION, Uri.parse(uri));
        intent.setClass(app, OfflineVideoPlayerActivity.class);
        ActivityController<OfflineVideoPlayerActivity> controller = Robolectric.buildActivity(OfflineVideoPlayerActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static VideoFragment fragment(OfflineVideoPlayerActivity activity) {
        // The player lives in a fragment placed in video_player_container; the cast assumes that
        // fragment is a VideoFragment.
        return (VideoFragment) activity.getFragmentManager().findFragmentById(R.id.video_player_container);
    }

    @Test
    public void playsALocalFileAndKeepsItsPosition() {
        String file = "file:///sdcard/Movies/holiday.mp4";
        ActivityController<OfflineVideoPlayerActivity> controller = open(file);
        VideoFragment fragment = fragment(controller.get());

        assertNotNull(fragment.getVideoView());
        assertEquals(file, fragment.getVideoView().getUri().toString());
        assertTrue(fragment.getVideoView().isPlaying());

        // Twenty seconds of looper time passes before pausing, so the stored offset is expected to
        // be 20000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        controller.pause();
        assertFalse(fragment.getVideoView().isPlaying());
        assertEquals(20000, PlayHistoryManager.getInstance(app).queryHistoryOffsetByVid(file));
    }

    @Test
    public void refusesAnRmvbFileWithTheErrorDialog() {
        // The extension is upper case, so the refusal must not depend on the case of the file
        // suffix.
        ActivityController<OfflineVideoPlayerActivity> controller = open("file:///sdcard/Movies/old.RMVB");

        assertNull(fragment(controller.get()).getVideoView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The activity is expected to stay open while the error dialog shows.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void aScreenSaverLaunchWithoutTheGalleryServiceClosesWithoutUnbinding() {
        Intent intent = new Intent(Player.PLAY_ACTION, Uri.parse("file:///sdcard/Movies/holiday.mp4"));
        intent.setClass(app, OfflineVideoPlayerActivity.class);
        intent.putExtra(OfflineVideoPlayerActivity.INTENT_KEY_BOOLEAN_SCREENSAVER, true);
        ActivityController<OfflineVideoPlayerActivity> controller = Robolectric.buildActivity(OfflineVideoPlayerActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        // With no screen-saver service to bind, the activity is expected to be finishing right
        // after setup.
        assertTrue(controller.get().isFinishing());

        // The full teardown runs so that any unbind done on destroy would be recorded by the
        // shadow application.
        controller.pause().stop().destroy();
        // On a phone, unbinding a connection that was never bound throws.
        assertTrue(shadowOf((Application) app).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void theFirstShowOfTheControlsTellsTheListenerTheBottomBarsHeight() {
        FullScreenVideoController controls = fragment(open("file:///sdcard/Movies/holiday.mp4").get()).getFullScreenController();
        // Starts at -1 so a show that never reports leaves a value no real height can equal.
        int[] shownHeight = {-1};
        controls.setOnShowListener(new OnShowHideListener<Integer>() {
            @Override
            public void onShow(Integer height) {
                shownHeight[0] = height;
            }

            @Override
            public void onHide(Integer height) {
            }
        });

        controls.showController();
        // The 100 ms idle lets layout and the posted show callback run before the height is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        // The bottom bar is taken as the parent of the pause button; it must be laid out with a
        // positive height that matches what the listener got.
        View bar = (View) controls.findViewById(R.id.vp_pause).getParent();
        assertTrue(bar.getHeight() > 0);
        assertEquals(bar.getHeight(), shownHeight[0]);
    }
}
