package com.miui.video.localvideoplayer.subtitle.runnable;

import android.content.Context;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.corelocalvideo.manager.PlayHistoryManager;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.localvideoplayer.player.IMediaPlayer;
import com.miui.video.localvideoplayer.player.OnAddTimedTextListener;
import com.miui.video.localvideoplayer.player.VideoPlayTrackManager;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;
import com.miui.video.localvideoplayer.subtitle.SubtitleUtil;
import com.miui.video.localvideoplayer.subtitle.interfaces.ISubtitleTrackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding a subtitle file: a copy in the app's subtitle folder goes to the player and the file is listed
 * as an extra track,
 * and extra tracks that belong to videos of other folders are dropped on the way; on the next play the saved
 * subtitle choice is restored even when the saved file is no longer taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class AddSubtitleTest {

    /** A player that takes every subtitle file, as the VLC player answers once it has read one. */
    private static IMediaPlayer acceptingPlayer() {
        return (IMediaPlayer) Proxy.newProxyInstance(IMediaPlayer.class.getClassLoader(), new Class<?>[]{IMediaPlayer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("addTimedTextSource")) {
                        ((OnAddTimedTextListener) args[2]).onAddTimedText(true);
                    } else if (method.getName().equals("getTrackInfo")) {
                        return new ITrackInfo[0];
                    }
                    if (method.getName().equals("toString")) {
                        return "accepting player";
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return Boolean.FALSE;
                    } else if (type == int.class) {
                        return 0;
                    } else if (type == float.class) {
                        return 0f;
                    }
                    return null;
                });
    }

    private static SubtitleTrack track(String path) {
        SubtitleTrack track = new SubtitleTrack();
        track.setPath(path);
        return track;
    }

    @Test
    public void tracksOfOtherFoldersAreDroppedWhenAFileIsAdded() throws Exception {
        Context app = CommonTestEnv.start();
        File videoDir = new File(app.getFilesDir(), "movies");
        videoDir.mkdirs();
        File srt = new File(videoDir, "film.srt");
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHi\n\n".getBytes(StandardCharsets.UTF_8));

        File video = new File(videoDir, "film.mp4");
        Files.write(video.toPath(), new byte[16]);
        // subtitles kept for a video of another folder
        File otherDir = new File(app.getFilesDir(), "other");
        otherDir.mkdirs();
        File a = new File(otherDir, "a.srt");
        File b = new File(otherDir, "b.srt");
        Files.write(a.toPath(), new byte[1]);
        Files.write(b.toPath(), new byte[1]);

        VideoPlayTrackManager manager = new VideoPlayTrackManager(acceptingPlayer());
        manager.initSub(app, video.getAbsolutePath());
        manager.getExtraSubtitleTracks().add(track(a.getAbsolutePath()));
        manager.getExtraSubtitleTracks().add(track(b.getAbsolutePath()));

        final boolean[] result = new boolean[1];
        new AddSubtitle(manager, srt.getAbsolutePath(), success -> result[0] = success).run();

        assertTrue("the player's answer reaches the listener", result[0]);
        List<SubtitleTrack> extra = manager.getExtraSubtitleTracks();
        assertEquals(1, extra.size());
        assertEquals(srt.getAbsolutePath(), extra.get(0).getPath());
        // the app's subtitle folder is fixed once per process (the files folder of the first test to load it)
        assertTrue("the player is given the app's own copy",
                new File(SubtitleUtil.TEMP_SUBTITLE_DIR, "movies/film.srt").isFile());
    }

    @Test
    public void savedTrackIsRestoredWhenTheSavedSubtitleFileIsRefused() throws Exception {
        Context app = CommonTestEnv.start();
        File video = new File(app.getFilesDir(), "show.mp4");
        Files.write(video.toPath(), new byte[16]);
        File srt = new File(app.getFilesDir(), "show.srt");
        Files.write(srt.toPath(), "not a subtitle\n".getBytes(StandardCharsets.UTF_8));
        // the last play added show.srt, then chose the video's own subtitle track
        VideoEntity history = new VideoEntity();
        history.setPath(video.getAbsolutePath());
        history.setExtraSubtitlePath(srt.getAbsolutePath());
        history.setCurrentSubtitlePath("0");
        PlayHistoryManager.getInstance(app).savePlayPosition(history);

        // a video with one subtitle track of its own, played by a player that refuses the file
        ITrackInfo embedded = (ITrackInfo) Proxy.newProxyInstance(ITrackInfo.class.getClassLoader(),
                new Class<?>[]{ITrackInfo.class}, (proxy, method, args) -> method.getName().equals("getTrackType")
                        ? ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT : method.getName().equals("getLanguage") ? "eng" : null);
        IMediaPlayer player = (IMediaPlayer) Proxy.newProxyInstance(IMediaPlayer.class.getClassLoader(),
                new Class<?>[]{IMediaPlayer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addTimedTextSource")) {
                        ((OnAddTimedTextListener) args[2]).onAddTimedText(false);
                    } else if (method.getName().equals("getTrackInfo")) {
                        return new ITrackInfo[]{embedded};
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
                });
        VideoPlayTrackManager manager = new VideoPlayTrackManager(player);
        manager.setOnSubtitleTrackListener((ISubtitleTrackListener) Proxy.newProxyInstance(
                ISubtitleTrackListener.class.getClassLoader(), new Class<?>[]{ISubtitleTrackListener.class},
                (proxy, method, args) -> null));
        manager.initSub(app, video.getAbsolutePath());
        for (int i = 0; i < 100 && manager.getSelectedSubtitleTrack() < 0; i++) {
            Thread.sleep(50);
        }
        assertEquals("the video's own track is chosen again", 0, manager.getSelectedSubtitleTrack());
    }
}
