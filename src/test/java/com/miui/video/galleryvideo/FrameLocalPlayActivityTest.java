/*
 * Resets the local video environment, grants the storage, phone and accounts permissions, and
 * places a stub video at DCIM/Camera/VID_1.mp4. Each page is opened through an ActivityController,
 * from an intent carrying that file as a Uri plus the mode, title and action bar extras. settle
 * pumps the main looper while background work runs, and texts reads the visible strings to judge
 * which screen appeared. Media bytes come from ShadowMediaExtractor tracks registered against a
 * file path, so saves have content to write. The download test serves the track from a local
 * CoreTestServer.
 */
package com.miui.video.galleryvideo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.core.CoreTestServer;
import com.miui.video.corelocalvideo.R;
import com.miui.video.galleryvideo.adapter.GalleryMusicAdapter;
import com.miui.video.galleryvideo.bean.GalleryMusicBean;
import com.miui.video.galleryvideo.gallery.GalleryConstants;
import com.miui.video.galleryvideo.utils.GalleryMusicUtil;

import com.miui.video.localvideo.LocalVideoScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.miui.video.localvideo.LocalVideoScreens.settle;
import static com.miui.video.localvideo.LocalVideoScreens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery's video page as the Gallery starts it: the video as data, the mode extra choosing
 * the player, the slow-motion editor or the music editor.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameLocalPlayActivityTest {

    /**
     * The stub video from setUp, against whose path the tests register media tracks.
     */
    private File mVideo;

    @Before
    public void setUp() throws Exception {
        LocalVideoScreens.start();
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before any page is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
        mVideo = LocalVideoScreens.video("DCIM/Camera/VID_1.mp4");
    }

    /**
     * Holds the controller from the latest open call, so a test can send newIntent to that same
     * activity.
     */
    private ActivityController<FrameLocalPlayActivity> mController;

    private static Intent intent(File video, int mode, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), FrameLocalPlayActivity.class)
                .setData(Uri.fromFile(video))
                .putExtra("mode", mode)
                .putExtra("title", title)
                .putExtra("action_bar_visible", true);
    }

    /**
     * Each call builds a new activity and replaces mController; the first test opens three pages
     * in turn this way.
     */
    private Activity open(int mode) throws Exception {
        mController = Robolectric.buildActivity(FrameLocalPlayActivity.class, intent(mVideo, mode, "Seaside")).setup();
        settle();
        return mController.get();
    }

    @Test
    public void theModeExtraOpensThePlayerTheSlowMotionEditorOrTheMusicEditor() throws Exception {
        List<String> shown = texts(open(GalleryConstants.MODE_PLAY));
        assertTrue(shown.toString(), shown.contains("Seaside"));
        // The player shows the title from the extra and a time of 0:00.
        assertTrue(shown.toString(), shown.contains("0:00"));

        shown = texts(open(GalleryConstants.MODE_SLOW_EDIT));
        assertTrue(shown.toString(), shown.contains("Slow motion"));
        // The slow-motion editor does not show the title.
        assertFalse(shown.toString(), shown.contains("Seaside"));

        // Offline the music editor offers no music, the default match and a local file.
        shown = texts(open(GalleryConstants.MODE_MUSIC_EDIT));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("None", "Default", "Local music")));
    }

    @Test
    public void anotherVideoSentToTheOpenPageReplacesTheOneShown() throws Exception {
        Activity activity = open(GalleryConstants.MODE_PLAY);
        // newIntent goes to the already open activity, so the texts read next come from that same
        // activity.
        mController.newIntent(intent(LocalVideoScreens.video("DCIM/Camera/VID_2.mp4"), GalleryConstants.MODE_PLAY, "Harbour"));
        settle();
        List<String> shown = texts(activity);
        assertTrue(shown.toString(), shown.contains("Harbour"));
        assertFalse(shown.toString(), shown.contains("Seaside"));
    }

    @Test
    public void thePreselectedDefaultMusicIsSavedIntoTheVideo() throws Exception {
        // Eight bytes stand for the video track; the saved file is expected to be these 8 bytes
        // plus the music file's bytes.
        byte[] picture = {1, 2, 3, 4, 5, 6, 7, 8};
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mVideo.getAbsolutePath()),
                MediaFormat.createVideoFormat("video/avc", 320, 240), picture);
        Activity activity = open(GalleryConstants.MODE_MUSIC_EDIT);
        // the default music is the gallery's own first track, copied from the app onto the phone
        File music = new File(Environment.getExternalStorageDirectory(), "MIUI/.music/1.1_a.aac");
        // Waits up to 10 s for the default music to appear on storage before reading it.
        settle(music::isFile);
        assertTrue("the app ships its default music", music.isFile());
        byte[] sound = Files.readAllBytes(music.toPath());
        // Registers the music file's own bytes as its audio track, so the saved video can be
        // compared byte for byte.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 22050, 1), sound);

        activity.findViewById(R.id.btn_ok).performClick();
        File saved = new File(mVideo.getParentFile(), "VID_1_music.mp4");
        // Waits until the saved file reaches the combined length, for example 8 + N bytes for an
        // N-byte music file.
        settle(() -> saved.length() >= picture.length + sound.length);
        byte[] written = Files.readAllBytes(saved.toPath());
        assertEquals("the saved video holds the picture and the music", picture.length + sound.length, written.length);
        // The video bytes come first, and the rest of the file equals the music exactly.
        assertArrayEquals(sound, Arrays.copyOfRange(written, picture.length, written.length));
    }

    @Test
    public void aSlowMotionSaveReportsItsFileOnlyOnceTheFileIsThere() throws Exception {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mVideo.getAbsolutePath()),
                MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[]{1, 2, 3, 4});
        FrameLocalPlayActivity activity = (FrameLocalPlayActivity) open(GalleryConstants.MODE_SLOW_EDIT);
        // the gallery's task thread is still busy with other work while the save runs and after it
        CountDownLatch busy = new CountDownLatch(1);
        // The first posted task blocks the gallery task thread for up to 10 s. The second task
        // waits a full second on a latch nobody counts down, so the thread is still busy after the
        // save. The result must still name a file that exists.
        GalleryLifeCycle.postAsyncTask(activity.hashCode(), () -> awaitQuietly(busy, 10));
        activity.findViewById(R.id.btn_ok).performClick();
        GalleryLifeCycle.postAsyncTask(activity.hashCode(), () -> awaitQuietly(new CountDownLatch(1), 1));
        busy.countDown();
        // A non-null gallery result means the page has reported its saved file.
        settle(() -> activity.getGalleryResult() != null);
        assertTrue(new File(activity.getGalleryResult().getData().getPath()).isFile());
    }

    /**
     * Waits at most the given seconds and swallows an interruption, so it can be posted as a plain
     * Runnable; on a latch never counted down it waits the full time.
     */
    private static void awaitQuietly(CountDownLatch latch, long seconds) {
        try {
            latch.await(seconds, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    @Test
    public void aTrackDownloadEndingAfterThePageIsGoneDoesNotCrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // try-with-resources closes the server even when an assertion fails.
        try (CoreTestServer server = new CoreTestServer()) {
            server.point(app);
            // Points the music cloud setting at the test server.
            VideoDataORM.addSettingSync(app, "music_cloud_url", server.url());
            // The download request answers with JSON whose data.url leads to 7.mp3 on the same
            // server, which returns "tune".
            server.reply("GET gallery/public/resource/download", "{\"data\":{\"url\":\"" + server.url() + "7.mp3\"}}");
            server.reply("GET 7.mp3", "tune");
            GalleryMusicAdapter adapter = new GalleryMusicAdapter(app);
            adapter.updateData(Collections.singletonList(new Gson().fromJson("{\"id\":\"7\",\"sha1Base16\":\"ab\"}",
                    GalleryMusicBean.DataBean.GalleryResourceInfoListBean.class)));
            RecyclerView.ViewHolder track = adapter.createViewHolder(new FrameLayout(app), 0);
            ((RecyclerView.Adapter) adapter).bindViewHolder(track, 2);
            // the user taps the track, then leaves the page while it downloads
            track.itemView.findViewById(R.id.music_image_layout).performClick();
            // The adapter is destroyed right after the tap, while the download can still be
            // running.
            adapter.destroy();
            File music = new File(GalleryMusicUtil.getMusicAbsolutePath("7"));
            settle(music::isFile);
            // The sleep and idle let callbacks that arrive after destroy run on the main looper; a
            // crash there fails the test.
            Thread.sleep(200);
            shadowOf(getMainLooper()).idle();
            assertTrue(music.isFile());
        }
    }
}
