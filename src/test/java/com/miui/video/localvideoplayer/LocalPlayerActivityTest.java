/*
 * Drives the local player activity through Robolectric with placeholder files. setUp starts the
 * app environment and grants four permissions. videoFile writes a 1024-byte file and registers it
 * with ShadowMediaPlayer as a 60 s clip. open builds the activity and hands every SurfaceView
 * inside the SolvoVanView a fake surface, so playback can begin. Tests then act through the video
 * view, the controller overlay and dialogs, and all but the banned-type test end with close, which
 * pauses, stops and destroys with an idle after each step. Polling loops of up to 100 rounds of 50
 * ms wait for results that arrive later than one idle.
 */
package com.miui.video.localvideoplayer;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.corelocalvideo.manager.PlayHistoryManager;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.localvideoplayer.controller.ControllerView;
import com.miui.video.localvideoplayer.controller.FullScreenVideoController;
import com.miui.video.localvideoplayer.controller.widget.GestureBrightness;
import com.miui.video.localvideoplayer.settings.FragmentLauncherUtils;
import com.miui.video.localvideoplayer.settings.player.PlayerSettingView;
import com.miui.video.localvideoplayer.settings.player.PlayerSettings;
import com.miui.video.localvideoplayer.settings.subtitle.OnlineSubtitleView;
import com.miui.video.localvideoplayer.subtitle.SubtitleUtil;
import com.miui.video.localvideoplayer.subtitle.view.SubtitleView;
import com.miui.video.localvideoplayer.videoview.SolvoVanView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local player screen as the app's own intent opens it: a local file is played through the VLC
 * player (Android's player behind it), paused, sought, its position kept in the play history when the
 * screen goes away, and the next opening starts from there; a subtitle file and a player setting chosen
 * in the dialogs are taken and kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class LocalPlayerActivityTest {
    /**
     * Length in ms of every clip videoFile registers; the first test asserts getDuration returns
     * it.
     */
    private static final int DURATION = 60000;

    private Application app;

    @Before
    public void setUp() {
        app = (Application) CommonTestEnv.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void tearDown() {
        // Clears the media info registered with addMediaInfo, so clips from one test are not known
        // to the next.
        ShadowMediaPlayer.resetStaticState();
    }

    private File videoFile(String name) throws Exception {
        // The file lives in the app's files dir; its content is zeros, since the media info comes
        // from the shadow.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        // The info is keyed by the absolute path, so the player must open this same path for it to
        // apply. MediaInfo(DURATION, 0) means 60 s with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the screen the way the system does, one lifecycle step per turn of the main loop. */
    private static void close(ActivityController<LocalPlayerActivity> controller) {
        // Idling between the steps lets what each step posts run before the next one starts. This
        // includes the play-history write the first test checks after closing.
        controller.pause();
        idle();
        controller.stop();
        idle();
        controller.destroy();
        idle();
    }

    /**
     * Depth-first search that checks the root itself first, then its children in order, and
     * returns the first match or null. For example, find(subtitleView, TextView.class) yields the
     * first TextView below the SubtitleView.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the player for the file and lets the system hand it its video surface. */
    private SolvoVanView open(ActivityController<LocalPlayerActivity> controller) {
        // setup() takes the activity through create, start, resume and visible; the idle then runs
        // what those steps posted.
        controller.setup();
        idle();
        SolvoVanView videoView = find(controller.get().getWindow().getDecorView(), SolvoVanView.class);
        assertNotNull("the player shows a video view", videoView);
        // Each SurfaceView child's fake holder is passed to its registered callbacks: first
        // surfaceCreated, then surfaceChanged with format 0 and a 1920 by 1080 size. This is the
        // order the system uses when it hands a surface over.
        for (int i = 0; i < videoView.getChildCount(); i++) {
            if (videoView.getChildAt(i) instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder =
                        ((ShadowSurfaceView) Shadow.extract(videoView.getChildAt(i))).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, 0, 1920, 1080);
                }
            }
        }
        idle();
        return videoView;
    }

    @Test
    public void playsPausesSeeksAndResumesFromHistory() throws Exception {
        File file = videoFile("holiday.mp4");
        String url = Uri.fromFile(file).toString();
        Intent intent = LocalPlayerActivity.createIntent(app, url);
        // Only the first opening carries play_title; the second opening uses the bare intent.
        intent.putExtra("play_title", "holiday");

        ActivityController<LocalPlayerActivity> first = Robolectric.buildActivity(LocalPlayerActivity.class, intent);
        SolvoVanView videoView = open(first);
        // With a preparation delay of 0, the clip is prepared by the time open() returns.
        assertTrue("playback starts once prepared", videoView.isPlaying());
        assertEquals(DURATION, videoView.getDuration());

        videoView.pause();
        idle();
        assertFalse(videoView.isPlaying());
        // Seeking while paused keeps the position at exactly 30000, because nothing plays between
        // the seek and the read.
        videoView.seekTo(30000);
        idle();
        assertEquals(30000, videoView.getCurrentPosition());

        close(first);
        PlayHistoryManager history = PlayHistoryManager.getInstance(app);
        // The history entry is written once the screen has gone away; the loop polls for up to
        // about 5 s until it reads 30000.
        for (int i = 0; i < 100 && history.getHistoryPositionByPath(url) != 30000; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("the position is kept in the play history", 30000, history.getHistoryPositionByPath(url));

        ActivityController<LocalPlayerActivity> second = Robolectric.buildActivity(LocalPlayerActivity.class,
                LocalPlayerActivity.createIntent(app, url));
        SolvoVanView resumed = open(second);
        assertTrue(resumed.isPlaying());
        int position = resumed.getCurrentPosition();
        // The window [30000, 31000) allows up to a second of playback between resuming and reading
        // the position.
        assertTrue("the next opening starts where it stopped, not at " + position, position >= 30000 && position < 31000);
        close(second);
    }

    @Test
    public void addsASubtitleFileAndChoosesItsTrack() throws Exception {
        File file = videoFile("lecture.mp4");
        File srt = new File(app.getFilesDir(), "lecture.srt");
        try (FileOutputStream out = new FileOutputStream(srt)) {
            // One valid SRT cue showing Hello from 1 s to 3 s.
            out.write("1\n00:00:01,000 --> 00:00:03,000\nHello\n\n".getBytes("UTF-8"));
        }
        ActivityController<LocalPlayerActivity> controller = Robolectric.buildActivity(LocalPlayerActivity.class,
                LocalPlayerActivity.createIntent(app, Uri.fromFile(file).toString()));
        SolvoVanView videoView = open(controller);

        // what the subtitle dialog's file browser does with the chosen file
        videoView.addAndChangeSubtitleTrack(srt.getAbsolutePath());
        // A selected track below 0 means none is chosen yet; the loop waits until the added file
        // becomes the selected track.
        for (int i = 0; i < 100 && videoView.getSelectedSubtitleTrack() < 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, videoView.getAllSubtitleTracks().size());
        // Index 0, because the added file is the only subtitle track.
        assertEquals("the added subtitle is the chosen track", 0, videoView.getSelectedSubtitleTrack());
        assertEquals(srt.getAbsolutePath(), videoView.getAllSubtitleTracks().get(0).getPath());
        close(controller);
    }

    @Test
    public void playerSettingChosenInTheDialogIsKeptForTheNextPlay() throws Exception {
        File file = videoFile("match.mp4");
        ActivityController<LocalPlayerActivity> controller = Robolectric.buildActivity(LocalPlayerActivity.class,
                LocalPlayerActivity.createIntent(app, Uri.fromFile(file).toString()));
        open(controller);
        View decor = controller.get().getWindow().getDecorView();
        FullScreenVideoController overlay = find(decor, FullScreenVideoController.class);
        // onTap is called directly instead of through a touch; the controls must be showing before
        // the settings button is clicked.
        overlay.onTap();
        assertTrue("a tap shows the controls", overlay.isShowing());
        decor.findViewById(com.miui.video.corelocalvideo.R.id.v_settings_new).performClick();
        idle();

        // The settings dialog is reached through the FragmentLauncherUtils singleton, not through
        // ShadowDialog.
        View dialog = FragmentLauncherUtils.getInstance().getDialog().getWindow().getDecorView();
        PlayerSettingView settings = find(dialog, PlayerSettingView.class);
        assertNotNull("the player settings dialog is shown", settings);
        settings.findViewById(com.miui.video.corelocalvideo.R.id.v_switch_fullscreen).performClick();
        // The new value is read from the PlayerSettings singleton right after the click, before
        // the screen closes.
        assertTrue(SingletonManager.get(PlayerSettings.class).isForceFullScreen());
        close(controller);

        // a fresh start of the app reads the stored settings
        SingletonManager.clean();
        assertTrue(SingletonManager.get(PlayerSettings.class).isForceFullScreen());
    }

    @Test
    public void bannedTypeIsNotPlayed() throws Exception {
        // The .rmvb extension is expected to be refused. The activity must finish and toast
        // vp_media_type_unsported, so no surface is handed over and there is no close.
        File file = videoFile("old.rmvb");
        ActivityController<LocalPlayerActivity> controller = Robolectric.buildActivity(LocalPlayerActivity.class,
                LocalPlayerActivity.createIntent(app, Uri.fromFile(file).toString()));
        controller.setup();
        idle();
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(com.miui.video.corelocalvideo.R.string.vp_media_type_unsported), ShadowToast.getTextOfLatestToast());
        // Passes whether the player never built a video view or built one that is not playing.
        assertTrue(find(controller.get().getWindow().getDecorView(), SolvoVanView.class) == null
                || !find(controller.get().getWindow().getDecorView(), SolvoVanView.class).isPlaying());
    }

    @Test
    public void aPlaylistShowsNextOnItsFirstClipAndNextPlaysTheSecond() throws Exception {
        String first = Uri.fromFile(videoFile("part1.mp4")).toString();
        String second = Uri.fromFile(videoFile("part2.mp4")).toString();
        Intent intent = LocalPlayerActivity.createIntent(app, first);
        // url_list holds both clips in order; the first one equals the data uri.
        intent.putStringArrayListExtra("url_list", new ArrayList<>(Arrays.asList(first, second)));
        ActivityController<LocalPlayerActivity> controller = Robolectric.buildActivity(LocalPlayerActivity.class, intent);
        open(controller);
        View decor = controller.get().getWindow().getDecorView();
        View next = decor.findViewById(com.miui.video.corelocalvideo.R.id.next);
        // The next button is visible because part1 is the first of two clips.
        assertEquals("a next video exists", View.VISIBLE, next.getVisibility());

        next.performClick();
        idle();
        // No play_title extra is given, so the title is expected to be the file name with its
        // extension.
        assertEquals("part2.mp4", ((TextView) decor.findViewById(com.miui.video.corelocalvideo.R.id.vp_top_title)).getText().toString());
        // part2 is the last of two clips, so the same next button must now be hidden.
        assertEquals("the last clip has no next", View.GONE, next.getVisibility());

        // the running player is handed another playlist, opened at its first clip
        String other = Uri.fromFile(videoFile("episode1.mp4")).toString();
        Intent again = LocalPlayerActivity.createIntent(app, other);
        again.putStringArrayListExtra("url_list", new ArrayList<>(Arrays.asList(other,
                Uri.fromFile(videoFile("episode2.mp4")).toString())));
        // newIntent reaches the running activity. The same next view must become visible again,
        // because episode1 is the first of two clips in the new list.
        controller.newIntent(again);
        idle();
        assertEquals("a next video exists in the new list", View.VISIBLE, next.getVisibility());
        close(controller);
    }

    @Test
    public void aPlaylistWithoutADataUriPlaysItsFirstClip() throws Exception {
        String first = Uri.fromFile(videoFile("part1.mp4")).toString();
        String second = Uri.fromFile(videoFile("part2.mp4")).toString();
        // setData(null) removes the uri, so the clip to play can only come from url_list.
        Intent intent = LocalPlayerActivity.createIntent(app, first).setData(null);
        intent.putStringArrayListExtra("url_list", new ArrayList<>(Arrays.asList(first, second)));
        ActivityController<LocalPlayerActivity> controller = Robolectric.buildActivity(LocalPlayerActivity.class, intent);
        // The activity must not finish for lack of data, and the first entry of url_list must
        // play.
        SolvoVanView videoView = open(controller);
        assertFalse(controller.get().isFinishing());
        assertTrue("the first clip plays", videoView.isPlaying());
        close(controller);
    }

    private File subtitleFile(String name, String content) throws Exception {
        File srt = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(srt)) {
            out.write(content.getBytes("UTF-8"));
        }
        return srt;
    }

    private static void waitForTracks(SolvoVanView videoView, int count) throws Exception {
        // Polls for up to about 5 s until at least count tracks exist; it asserts nothing itself,
        // so callers check the count afterwards.
        for (int i = 0; i < 100 && videoView.getAllSubtitleTracks().size() < count; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void addedSubtitleFilesAreKeptAndEachLineShowsForItsWholeCue() throws Exception {
        File file = videoFile("talk.mp4");
        // Both files hold one cue from 1 s to 4 s with different text. talk.en.srt is added second
        // and so becomes the chosen track.
        File first = subtitleFile("talk.srt", "1\n00:00:01,000 --> 00:00:04,000\nHello there\n\n");
        File second = subtitleFile("talk.en.srt", "1\n00:00:01,000 --> 00:00:04,000\nHello\n\n");
        ActivityController<LocalPlayerActivity> controller = Robolectric.buildActivity(LocalPlayerActivity.class,
                LocalPlayerActivity.createIntent(app, Uri.fromFile(file).toString()));
        SolvoVanView videoView = open(controller);

        videoView.addAndChangeSubtitleTrack(first.getAbsolutePath());
        waitForTracks(videoView, 1);
        videoView.addAndChangeSubtitleTrack(second.getAbsolutePath());
        waitForTracks(videoView, 2);
        assertEquals("the second file does not drop the first", 2, videoView.getAllSubtitleTracks().size());
        assertTrue("copied into the video folder's own subtitle folder",
                new File(SubtitleUtil.TEMP_SUBTITLE_DIR + file.getParentFile().getName() + "/talk.en.srt").isFile());

        // the second file is the chosen track; at 2.5 s its line, due from 1 s to 4 s, is still shown
        TextView line = find(find(controller.get().getWindow().getDecorView(), SubtitleView.class), TextView.class);
        // Idles for the time left until 2.5 s of playback. For example, at a position of 300 ms it
        // idles for 2200 ms, which is inside the cue from 1 s to 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500 - videoView.getCurrentPosition()));
        assertEquals("Hello", line.getText().toString());
        assertEquals(View.VISIBLE, line.getVisibility());
        // 2000 ms more brings playback to about 4.5 s, past the cue's end at 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("gone once its cue is over", View.GONE, line.getVisibility());
        close(controller);
    }

    @Test
    public void aBrokenSubtitleFileIsReportedAndNotAdded() throws Exception {
        File file = videoFile("film.mp4");
        // The content has no index or timing line, so it cannot be parsed as SRT.
        File broken = subtitleFile("film.srt", "this is not a subtitle\n");
        ActivityController<LocalPlayerActivity> controller = Robolectric.buildActivity(LocalPlayerActivity.class,
                LocalPlayerActivity.createIntent(app, Uri.fromFile(file).toString()));
        SolvoVanView videoView = open(controller);
        String failed = app.getString(com.miui.video.corelocalvideo.R.string.subtitle_add_subtitle_failed);

        videoView.addAndChangeSubtitleTrack(broken.getAbsolutePath());
        // Polls for up to about 5 s until the latest toast shows the subtitle_add_subtitle_failed
        // text.
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The failed file must not leave a track behind.
        assertEquals(0, videoView.getAllSubtitleTracks().size());
        close(controller);
    }

    /** Plays the file, shows the controls and taps the subtitle button. */
    private ActivityController<LocalPlayerActivity> openSubtitleDialog(File file) {
        ActivityController<LocalPlayerActivity> controller = Robolectric.buildActivity(LocalPlayerActivity.class,
                LocalPlayerActivity.createIntent(app, Uri.fromFile(file).toString()));
        open(controller);
        View decor = controller.get().getWindow().getDecorView();
        // The tap shows the controls, so the subtitle button can be clicked.
        find(decor, FullScreenVideoController.class).onTap();
        decor.findViewById(com.miui.video.corelocalvideo.R.id.v_subtitle).performClick();
        idle();
        return controller;
    }

    @Test
    public void cancelOnTheOnlineSubtitlePageClosesIt() throws Exception {
        // the user has accepted the app's privacy prompt
        com.miui.video.common.data.Settings.setAlertLocalCta(app, false);
        File file = videoFile("trip.mp4");
        ActivityController<LocalPlayerActivity> controller = openSubtitleDialog(file);
        // The latest dialog here is the subtitle dialog; clicking its online subtitle button opens
        // another dialog, which becomes the latest one.
        ShadowDialog.getLatestDialog().findViewById(com.miui.video.corelocalvideo.R.id.v_get_online_subtitle).performClick();
        idle();

        Dialog online = ShadowDialog.getLatestDialog();
        assertNotNull("the online subtitle page is shown", find(online.getWindow().getDecorView(), OnlineSubtitleView.class));
        online.findViewById(com.miui.video.corelocalvideo.R.id.v_cancel).performClick();
        idle();
        // The page's own dialog must be closed after Cancel, not just hidden behind another
        // dialog.
        assertFalse("Cancel closes the page", online.isShowing());
        close(controller);
    }

    @Test
    public void upFromAnEmptyFolderShowsTheStorageListWithoutTheEmptyHint() throws Exception {
        File empty = new File(Environment.getExternalStorageDirectory(), "Empty");
        // mkdirs returns false when the folder already exists, so the assertion also requires that
        // Empty was not there before.
        assertTrue(empty.mkdirs());
        File file = videoFile("walk.mp4");
        ActivityController<LocalPlayerActivity> controller = openSubtitleDialog(file);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.miui.video.corelocalvideo.R.id.v_subtitle_seek).performClick();
        idle();

        ListView list = dialog.findViewById(com.miui.video.corelocalvideo.R.id.v_subseek_lv);
        // getView with a null convertView builds a new row for each entry. The click goes to the
        // title of the row built for "Empty", through that row's listener.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(com.miui.video.corelocalvideo.R.id.item_title);
            if ("Empty".contentEquals(title.getText())) {
                title.performClick();
            }
        }
        idle();
        View hint = dialog.findViewById(com.miui.video.corelocalvideo.R.id.v_non_files);
        // Inside the empty folder, the empty-folder hint must be visible.
        assertEquals("the empty folder says so", View.VISIBLE, hint.getVisibility());

        dialog.findViewById(com.miui.video.corelocalvideo.R.id.v_subseek_folder_up).performClick();
        idle();
        // After going up, the storage list has entries, so the hint left over from the empty
        // folder must be hidden again.
        assertTrue(list.getAdapter().getCount() > 0);
        assertEquals("the storage list is not called empty", View.GONE, hint.getVisibility());
        close(controller);
    }

    @Test
    public void theBrightnessOverlayStaysUpWhileTheFingerKeepsMoving() throws Exception {
        ActivityController<LocalPlayerActivity> controller = Robolectric.buildActivity(LocalPlayerActivity.class,
                LocalPlayerActivity.createIntent(app, Uri.fromFile(videoFile("dusk.mp4")).toString()));
        open(controller);
        View decor = controller.get().getWindow().getDecorView();
        ControllerView view = find(decor, ControllerView.class);
        GestureBrightness brightness = find(decor, GestureBrightness.class);
        long down = SystemClock.uptimeMillis();
        // A quarter of the width puts the finger in the left half; half the height puts it at the
        // vertical middle.
        float x = view.getWidth() / 4f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // a slow drag up the left half for three seconds
        for (int i = 1; i <= 12; i++) {
            // Each move is 20 px higher than the last. 12 moves with 250 ms between them span 3000
            // ms, and the overlay must still show after every step.
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertTrue("still shown after " + 250 * i + " ms", brightness.isShowing());
        }
        close(controller);
    }
}
