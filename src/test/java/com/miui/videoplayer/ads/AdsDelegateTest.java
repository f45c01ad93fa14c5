/*
 * Checks how AdsDelegate fetches the front and corner ads of an online episode from a local HTTP
 * server. The server records each request path and query, answers login paths with a token and all
 * other paths with a list built from the mutable ads field, and replies with the mutable status
 * code. Setup points the app at this server and restarts the account before each test. Front ads
 * are requested on a single worker thread with a timeout, and the corner ads are then read on the
 * test thread.
 */
package com.miui.videoplayer.ads;

import android.content.Context;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.framework.FrameworkApplication;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.engine.model.ServerPlayInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The player's front and corner ads of an online episode, asked from the server off the main
 * thread as the player does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class AdsDelegateTest {
    private HttpServer server;
    /**
     * Server handler threads append while the test thread reads, hence a copy-on-write list.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Volatile because tests change it on their own thread while the server's handler thread reads
     * it.
     */
    private volatile int status = 200;
    /**
     * Three entries, one each of the pre_play, corner and pause types; only ad1 sets a duration.
     */
    private volatile String ads = "{\"id\":\"ad1\",\"emc_type\":\"pre_play\",\"display_type\":{\"name\":\"image\"},\"image_url\":\"http://127.0.0.1/ad1.png\",\"duration\":5},"
            + "{\"id\":\"ad2\",\"emc_type\":\"corner\",\"display_type\":{\"name\":\"image\"},\"image_url\":\"http://127.0.0.1/ad2.png\"},"
            + "{\"id\":\"ad3\",\"emc_type\":\"pause\",\"display_type\":{\"name\":\"image\"},\"image_url\":\"http://127.0.0.1/ad3.png\"}";
    private Context app;
    /**
     * One worker thread means each front-ad call runs off the test thread, one at a time; tearDown
     * stops it.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        app = CommonTestEnv.start();
        // Loopback on port 0 lets the system choose a free port, read back below to build the
        // server URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
            String body = exchange.getRequestURI().getPath().endsWith("/login")
                    ? "{\"result\":1,\"data\":{\"app_token\":\"S1\"}}"
                    : "{\"result\":1,\"data\":[" + ads + "]}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The body length is sent with the headers, so the response is sent with a fixed
            // length and not chunked.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        CommonTestEnv.online(app);
        CommonTestEnv.useServer(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        CommonTestEnv.restartAccount();
    }

    @After
    public void tearDown() {
        server.stop(0);
        worker.shutdownNow();
    }

    private static OnlineUri episode() {
        ServerPlayInfo info = new ServerPlayInfo();
        info.vid = "media1";
        info.id = "ep2";
        info.cp = "qq";
        info.fetch_preroll = 1;
        Map<String, String> extras = new HashMap<>();
        extras.put("ref", "detail");
        // The episode carries vid media1, id ep2, cp qq, a front-ad fetch flag of 1 and the extra
        // ref=detail, all of which appear in the checked query.
        return new OnlineUri(info, 2, "Show 2", 1, 0, extras);
    }

    private <T> T offMainThread(Callable<T> call) throws Exception {
        // Waits at most ten seconds; a slower answer throws a TimeoutException and fails the test.
        return worker.submit(call).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void frontAdsOfTheEpisodeComeFromTheServerAndTheCornerAdsWithThem() throws Exception {
        AdsDelegate delegate = new AdsDelegate(app);
        OnlineUri uri = episode();

        AdBean front = offMainThread(() -> delegate.getFrontAd(uri));

        assertEquals(1, front.size());
        assertEquals("ad1", front.next().getId());
        assertEquals("qq", front.current().getCp());
        // The last recorded query is taken as the front-ad request, the one most recently sent.
        String query = queries.get(queries.size() - 1);
        // The query must begin with the pre_play path, vid=media1 and viid=ep2, and contain ref,
        // cp, flag and the offline flag in the order shown.
        assertTrue(query, query.startsWith("/emc/pre_play?vid=media1&viid=ep2"));
        assertTrue(query, query.contains("&ref=detail&cp=qq&flag=1&offline=false"));

        // Called directly on the test thread; of the three entries only ad2 is a corner ad, so one
        // ad is expected.
        AdBean corner = delegate.getCornerAd(uri);
        assertEquals(1, corner.size());
        assertEquals("ad2", corner.next().getId());
    }

    /** A front ad that names no display type is still given, with no default duration. */
    @Test
    public void aFrontAdWithoutDisplayTypeIsGiven() throws Exception {
        // This entry has no display_type and no duration.
        ads = "{\"id\":\"ad4\",\"emc_type\":\"pre_play\",\"image_url\":\"http://127.0.0.1/ad4.png\"}";
        AdsDelegate delegate = new AdsDelegate(app);
        OnlineUri uri = episode();

        AdBean front = offMainThread(() -> delegate.getFrontAd(uri));

        assertEquals("ad4", front.next().getId());
        // With no duration in the answer the ad's duration is expected to be 0.
        assertEquals(0, front.current().getDuration());
    }

    @Test
    public void aFailedRequestGivesNoAds() throws Exception {
        // Every path, login included, now answers 500, so both calls are expected to return null
        // rather than an empty ad set.
        status = 500;
        AdsDelegate delegate = new AdsDelegate(app);
        OnlineUri uri = episode();

        assertNull(offMainThread(() -> delegate.getFrontAd(uri)));
        assertNull(delegate.getCornerAd(uri));
    }
}
