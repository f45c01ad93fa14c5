/*
 * Checks the gallery's player on a slow-motion clip. A 1024-byte placeholder file is registered
 * with Robolectric's media player and metadata shadows as a 10 s clip of 2400 frames, and the
 * activity is opened on its file uri. Only create() has run when the current-time view is polled,
 * so the clip's metadata must be read before the first layout and the view hidden. After the
 * activity is started, resumed and made visible, the decor view must report fewer than ten global
 * layouts in two seconds of looper time.
 */
package com.miui.video.localvideoplayer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.framework.FrameworkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery's player as the Gallery opens it, for a slow-motion clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class GalleryPlayerActivityTest {

    @Test
    public void aSlowMotionClipReadBeforeTheFirstLayoutSettlesItsLayout() throws Exception {
        Application app = (Application) CommonTestEnv.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS);
        // The bytes are zeros: only the file's path matters, since its duration and metadata come
        // from the shadows keyed by that path.
        File clip = new File(app.getFilesDir(), "VID_slow.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[1024]);
        }
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        // MediaInfo(10000, 0): a duration of 10000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(10000, 0));
        // 2400 frames in 10 s: 240 fps
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, "2400");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");

        ActivityController<GalleryPlayerActivity> controller = Robolectric.buildActivity(GalleryPlayerActivity.class,
                new Intent(app, GalleryPlayerActivity.class).setData(Uri.fromFile(clip))).create();
        View time = controller.get().findViewById(com.miui.video.corelocalvideo.R.id.time_current);
        // At most 100 rounds of a 50 ms real sleep plus an idle, about 5 s, ending as soon as the
        // view is GONE. The sleep gives any work off the main thread real time, and idle runs what
        // it posted.
        for (int i = 0; i < 100 && time.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("a slow-motion clip shows the range bar instead of the current time", View.GONE, time.getVisibility());

        controller.start().resume().visible();
        // A one-element array, so the listener lambda can count the layouts.
        int[] layouts = {0};
        View decor = controller.get().getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Fewer than 10 layouts in 2 s passes; a layout pass that keeps triggering another would
        // exceed it.
        assertTrue("the screen keeps laying itself out: " + layouts[0] + " layouts in 2 s", layouts[0] < 10);
    }
}
