/*
 * Tests DetailInnerPlayer against a local HTTP server on the loopback interface that answers /play
 * and /login, with Robolectric's ShadowMediaPlayer giving every data source a DURATION-long media.
 * setUp starts the common test env and the server, points the app at the server, restarts the
 * account, sets a Wi-Fi network and builds a resumed activity whose content is the FrameLayout the
 * player is given. Each test builds a player with newPlayer and plays an episode, then moves
 * playback on by idling the main looper for virtual time: idling 30 s is expected to leave a 30000
 * ms position. History rows can arrive after the call that saves them, so waitFor polls in real
 * time while running the looper's due tasks. playQueries is shared by the server's handler thread
 * and the test thread.
 */
package com.miui.videoplayer.engine.innerplayer;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.FrameLayout;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.manager.PlayHistoryManager;
import com.miui.video.common.model.MediaData;
import com.miui.video.framework.FrameworkApplication;
import com.miui.videoplayer.common.NoWifiAlertManager;
import com.miui.videoplayer.main.IVideoPlayListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail page's player: an episode's play source comes from the server's play API, the
 * video plays in the page's frame, its position goes to the play history and comes back as the
 * resume offset, and it follows the activity's pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class DetailInnerPlayerTest {
    /**
     * Media length in ms reported for every data source (600000 is ten minutes); the
     * end-of-episode test idles this long to run past it.
     */
    private static final int DURATION = 600000;

    private HttpServer server;
    /**
     * A copy-on-write list because the server's handler thread adds to it while the test thread
     * reads it.
     */
    private final List<String> playQueries = new CopyOnWriteArrayList<>();
    private Context app;
    private ActivityController<Activity> controller;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        app = CommonTestEnv.start();
        // Port 0 lets the system pick a free port; base() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/play", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            playQueries.add(query);
            // Keeps only the id parameter's value, e.g. "id=ep2&cp=qq&..." becomes "ep2"; the \b
            // stops a "vid=" parameter from matching, and a query without id comes back unchanged.
            String id = query.replaceAll(".*\\bid=([^&]*).*", "$1");
            // Two play sources, "other" first and "qq" second; the test expects the player to take
            // the entry of its own cp, so the url it plays is v/<id>.mp4, not the first one
            // listed.
            String body = "{\"result\":1,\"id\":\"" + id + "\",\"vid\":\"media1\",\"play_info\":["
                    + "{\"cp\":\"other\",\"app_info\":{\"url\":\"" + base() + "other/" + id + ".mp4\"}},"
                    + "{\"cp\":\"qq\",\"app_info\":{\"url\":\"" + base() + "v/" + id + ".mp4\"}}]}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is that of the encoded bytes, which is what the body stream carries.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // A fixed sign-in answer with result 1 and an app_token; unlike /play it sets no
        // Content-Type header.
        server.createContext("/login", exchange -> {
            byte[] bytes = "{\"result\":1,\"data\":{\"app_token\":\"S1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Must follow start() and create(): base() needs the bound port.
        CommonTestEnv.useServer(app, base());
        CommonTestEnv.restartAccount();
        // MediaInfo(duration, preparationDelay): DURATION long and prepared with no delay, so play
        // starts as soon as the source is known.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Wi-Fi by default, so no mobile-network prompt stops playback; only
        // onAMobileNetworkItAsksBeforePlaying switches to mobile.
        useNetwork(ConnectivityManager.TYPE_WIFI);
        // setup() takes the activity through create to resume, so the later controller.pause() and
        // resume() act on a resumed screen.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop(0);
        ShadowMediaPlayer.resetStaticState();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Makes a connected network of the given type the active one; the type name is set to match
     * the type, so code that reads getTypeName sees WIFI or MOBILE too.
     */
    private void useNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * media1, cp qq, three episodes ep1 to ep3 numbered 1 to 3; an episode number outside 1..3
     * matches none of them.
     */
    private static MediaData.Media media() {
        MediaData.Media media = new MediaData.Media();
        media.id = "media1";
        media.title = "Show";
        media.category = "tv";
        media.episode_number = 3;
        media.cps = new ArrayList<>();
        MediaData.CP cp = new MediaData.CP();
        cp.cp = "qq";
        media.cps.add(cp);
        media.episodes = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            MediaData.Episode episode = new MediaData.Episode();
            episode.id = "ep" + i;
            episode.episode = i;
            episode.name = "Show " + i;
            media.episodes.add(episode);
        }
        return media;
    }

    private DetailInnerPlayer newPlayer() {
        DetailInnerPlayer player = new DetailInnerPlayer(activity, container);
        player.setMediaDetail(media(), "qq", new HashMap<String, String>(), 0);
        return player;
    }

    /**
     * Polls for up to 10 s of real time; each round runs the main looper's due tasks without
     * moving its clock, then sleeps 10 ms so server and database threads can progress, and fails
     * with the given description on timeout.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits for a history row under vid, then queries it once more to return it.
     */
    private PlayHistoryEntry savedEntry(String vid) throws InterruptedException {
        PlayHistoryManager history = PlayHistoryManager.getInstance(app);
        waitFor("history of " + vid, () -> history.queryPlayHistoryByVid(vid) != null);
        return history.queryPlayHistoryByVid(vid);
    }

    /**
     * -1 when there is no row, a value no saved offset takes, so the waits on it keep polling
     * until the row exists.
     */
    private int savedOffset(String vid) {
        PlayHistoryEntry entry = PlayHistoryManager.getInstance(app).queryPlayHistoryByVid(vid);
        return entry != null ? entry.getOffset() : -1;
    }

    @Test
    public void playsEpisodeTwoOfTheCpAndSavesItsPositionToHistory() throws Exception {
        DetailInnerPlayer player = newPlayer();
        player.playEpisode(2);
        waitFor("playing", player::isVideoPlaying);

        // Exactly one play request: the player asks the server once per episode.
        assertEquals(1, playQueries.size());
        // The query opens with the episode's id, ep2 (not the media id), then the cp.
        assertTrue(playQueries.get(0), playQueries.get(0).startsWith("id=ep2&cp=qq"));
        assertEquals("qq", player.getCurrentCp());
        // The play uri carries the episode number, 2, as its ci.
        assertEquals(2, player.getUri().getCi());
        assertEquals(base() + "v/ep2.mp4", player.getUri().getUri().toString());

        // Moves the looper's clock 30 s on; the shadow player's position follows it to 30000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        player.savePlayStatus(false);

        PlayHistoryEntry entry = savedEntry("ep2");
        // History is keyed by the episode id (ep2) while eid holds the media id and sub_value the
        // episode number.
        assertEquals("media1", entry.getEid());
        assertEquals(2, entry.getSub_value());
        assertEquals("Show", entry.getTitle());
        assertEquals("qq", entry.getCp());
        assertEquals(DURATION, entry.getDuration());
        assertEquals(30000, entry.getOffset());
        assertFalse(entry.isPlayComplete());
    }

    @Test
    public void anEpisodeStartsAgainWhereItsHistoryLeftOff() throws Exception {
        DetailInnerPlayer first = newPlayer();
        first.playEpisode(2);
        waitFor("playing", first::isVideoPlaying);
        // 45 s of play; onActivityDestroy is expected to save it, which savedEntry then waits for.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(45));
        first.onActivityDestroy();
        savedEntry("ep2");

        DetailInnerPlayer second = newPlayer();
        second.playEpisode(2);
        waitFor("playing", second::isVideoPlaying);
        // At least 45000 because the second player resumes at the saved offset and may move on
        // while waitFor idles the looper.
        assertTrue(second.getPlayer().getCurrentPosition() >= 45000);
    }

    @Test
    public void followsTheActivityPauseAndResume() throws Exception {
        DetailInnerPlayer player = newPlayer();
        player.playEpisode(1);
        waitFor("playing", player::isVideoPlaying);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));

        controller.pause();
        // Pausing the activity stops playback at once and saves the 10000 ms reached after idling
        // 10 s.
        assertFalse(player.isVideoPlaying());
        assertEquals(10000, savedEntry("ep1").getOffset());

        controller.resume();
        // Asserted with no waiting: resume restarts playback within the lifecycle call.
        assertTrue(player.isVideoPlaying());
    }

    @Test
    public void theEndOfAnEpisodeIsSavedAsWatchedAndAsksForTheNextOne() throws Exception {
        DetailInnerPlayer player = newPlayer();
        List<Integer> next = new ArrayList<>();
        // Records each episode number the player asks for next.
        player.setAutoPlayListener(next::add);
        player.playEpisode(2);
        waitFor("playing", player::isVideoPlaying);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        player.savePlayStatus(false);
        // Waits until 30000 is stored, so the later wait for 0 can only pass by an overwrite at
        // the end, not by a first write.
        waitFor("saved position", () -> savedOffset("ep2") == 30000);

        // A further full DURATION: 30000 + 600000 ms runs past the 600000 ms end, so completion
        // fires.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(DURATION));

        assertEquals(1, next.size());
        // Episode 3, the one after episode 2.
        assertEquals(3, (int) next.get(0));
        // At the end the offset is reset to 0, which is how a watched episode is stored.
        waitFor("watched", () -> savedOffset("ep2") == 0);
    }

    @Test
    public void anEpisodeMissingFromTheMediaIsNotRequested() throws Exception {
        DetailInnerPlayer player = newPlayer();
        // 7 is outside the media's episodes 1..3.
        player.playEpisode(7);
        // Runs any work the call posted, so the assertions below see its outcome.
        shadowOf(getMainLooper()).idle();

        assertTrue(playQueries.isEmpty());
        assertNull(player.getUri());
        assertFalse(player.isVideoPlaying());
    }

    @Test
    public void onAMobileNetworkItAsksBeforePlaying() throws Exception {
        // Set before the player exists, so it sees a mobile network from its first check.
        useNetwork(ConnectivityManager.TYPE_MOBILE);
        List<Integer> states = new ArrayList<>();
        DetailInnerPlayer player = newPlayer();
        // Collects each state passed to onPlayStateChanged; the other callbacks are ignored.
        player.setVideoPlayListener(new IVideoPlayListener() {
            @Override
            public void onControllerViewVisibilityChanged(boolean isVisible) {
            }

            @Override
            public void onPlayStateChanged(int state, android.net.Uri uri, long extra) {
                states.add(state);
            }

            @Override
            public void onStateChanged(int state, int arg1, String message) {
            }
        });
        player.playEpisode(1);
        // Waits for the play source rather than for playback, which stays stopped until the user
        // agrees.
        waitFor("play source", () -> player.getUri() != null);

        assertFalse(player.isVideoPlaying());
        // No play state is reported before the user's consent.
        assertTrue(states.isEmpty());
        // No acceptance is recorded yet for this uri.
        assertFalse(NoWifiAlertManager.userAcceptedMobile(app, player.getUri()));
        Button playAnyway = findButton(container);
        assertNotNull(playAnyway);

        // The click is expected to start playback, record the acceptance for this uri and take the
        // prompt's views out of the container.
        playAnyway.performClick();
        waitFor("playing", player::isVideoPlaying);
        assertTrue(NoWifiAlertManager.userAcceptedMobile(app, player.getUri()));
        assertNull(findButton(container));
    }

    /**
     * Depth-first search in child order for the first Button under the group; null when there is
     * none. Visibility is not checked, so the null at the end shows the prompt's views were
     * removed, not only hidden.
     */
    private static Button findButton(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof Button) {
                return (Button) child;
            }
            if (child instanceof android.view.ViewGroup) {
                Button found = findButton((android.view.ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
