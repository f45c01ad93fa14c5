/*
 * Drives the online subtitle view against a local XML-RPC subtitle server and checks what it shows
 * and stores. Setup fakes a Wi-Fi connection, serves two subtitle files, points the subtitle URL
 * setting at the server and makes a folder for videos. Each test builds a view with a presenter
 * that names the video, then waits on the main looper for the asynchronous work to show up in the
 * views. One test covers search by name, download, the saved play history and the path handed to
 * the presenter. The other stops the server first and expects the error page.
 */
package com.miui.video.localvideoplayer.settings.subtitle;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.manager.PlayHistoryManager;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.localvideoplayer.presenter.BasePresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.subtitles.SubtitleXmlRpcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online subtitle search against the XML-RPC stand-in server on loopback: a video with no match
 * by hash offers a search by name, the found subtitle is listed, downloaded next to the video, kept
 * in the play history and handed to the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class GetOnlineSubtitleViewTest {
    /**
     * One SRT cue from second 1 to second 2; the same text is served and is expected back byte for
     * byte in the downloaded file.
     */
    private static final String SUBTITLE = "1\n00:00:01,000 --> 00:00:02,000\nHi\n\n";

    private Context app;
    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another test's server.
     */
    private SubtitleXmlRpcServer server;
    private File videoDir;

    @Before
    public void setUp() throws Exception {
        app = CommonTestEnv.start();
        // the phone is on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // newInstance takes no type name, so the name is set by reflection to make the shadow
        // network report itself as Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        File served = new File(app.getCacheDir(), "served");
        served.mkdirs();
        // Only the first file name starts with the video's base name; the second gives the name
        // search something that must not match.
        Files.write(new File(served, "Holiday.2019.eng.srt").toPath(), SUBTITLE.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(served, "Other.Film.srt").toPath(), SUBTITLE.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port; getUrl then returns the address actually bound,
        // which the setting below hands to the view.
        server = new SubtitleXmlRpcServer(served, 0);
        server.start();
        VideoDataORM.addSetting(app, "opensubtitles_url", server.getUrl());
        videoDir = new File(app.getFilesDir(), "videos");
        videoDir.mkdirs();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls up to 200 times with a 25 ms sleep, about five seconds, idling the main looper each
     * round so callbacks posted from background threads run; the closing assert fails the test if
     * the condition never became true.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void searchesByNameDownloadsAndHandsTheSubtitleOn() throws Exception {
        final File video = new File(videoDir, "Holiday.2019.mp4");
        // 200 KiB of zeros gives the video a body to hash that matches no served subtitle.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[200 * 1024]);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous presenter record the path it is handed, since a
        // lambda or inner class cannot assign a local.
        final String[] handedOn = new String[1];
        BasePresenter presenter = new BasePresenter(activity) {
            @Override
            public String getVideoPath() {
                return video.getAbsolutePath();
            }

            @Override
            public void addAndChangeSubtitleTrack(String path) {
                handedOn[0] = path;
            }
        };
        GetOnlineSubtitleView view = new GetOnlineSubtitleView(activity);
        view.setPresenter(presenter);

        // nothing matches the file itself: the search by name is offered with the file's name
        final View searchBox = view.findViewById(R.id.v_search_txt_container);
        waitFor(() -> searchBox.getVisibility() == View.VISIBLE);
        EditText edit = view.findViewById(R.id.v_subtitle_edit);
        // The hint is the file name without its extension: Holiday.2019.mp4 gives Holiday.2019.
        assertEquals("Holiday.2019", edit.getHint().toString());

        view.findViewById(R.id.v_search_subtitle_by_text).performClick();
        final ListView list = view.findViewById(R.id.v_content);
        // One row is expected because only Holiday.2019.eng.srt matches the name; Other.Film.srt
        // must be left out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Holiday.2019.eng.srt", ((TextView) row.findViewById(R.id.v_name)).getText().toString());

        // Choosing a row must enable the OK button before it is clicked.
        row.performClick();
        Button ok = view.findViewById(R.id.v_ok);
        assertTrue(ok.isEnabled());
        ok.performClick();
        waitFor(() -> handedOn[0] != null);

        File saved = new File(handedOn[0]);
        // The saved name is "mi." + video base name + "_online:" + subtitle name, in the video's
        // own folder: Holiday.2019 and Holiday.2019.eng.srt give
        // mi.Holiday.2019_online:Holiday.2019.eng.srt.
        assertEquals(new File(videoDir, "mi.Holiday.2019_online:Holiday.2019.eng.srt"), saved);
        assertEquals(SUBTITLE, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // The play history entry for the video must point at the same downloaded file.
        assertEquals(saved.getAbsolutePath(),
                PlayHistoryManager.getInstance(app).getVideoEntityByPath(video.getAbsolutePath()).getOnlineSubtitlePath());
    }

    @Test
    public void unreachableServiceShowsTheFailurePage() throws Exception {
        // The server is stopped before the view is built, so the view's first request already
        // finds nothing listening.
        server.stop();
        final File video = new File(videoDir, "Clip.mp4");
        Files.write(video.toPath(), new byte[4096]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GetOnlineSubtitleView view = new GetOnlineSubtitleView(activity);
        // Only the video path is overridden; nothing is expected to reach the player.
        view.setPresenter(new BasePresenter(activity) {
            @Override
            public String getVideoPath() {
                return video.getAbsolutePath();
            }
        });
        final View error = view.findViewById(R.id.v_online_subtitle_search_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // On failure the result list and the search box both stay hidden, leaving only the error
        // page.
        assertEquals(View.GONE, view.findViewById(R.id.v_content).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.v_search_txt_container).getVisibility());
    }
}
