/*
 * Drives the follow-authors channel inside a Robolectric activity against canned server replies.
 * setUp starts the test app environment and points a fresh CoreTestServer at it, and tearDown
 * closes that server after each test. The test registers replies for the channel list and the
 * author feed, then opens FeedChannelActivity with a channel link. It pumps the main looper until
 * the second author's name appears or ten seconds pass. Finally it checks that both authors are
 * among the activity's texts and that the author feed was requested.
 */
package com.miui.video.core.feature.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.core.CoreTestServer;
import com.miui.video.core.feature.feed.FeedChannelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.miui.video.core.CoreTestServer.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The follow-authors tab (channel "follow.choice.r"): signed out, it lists the authors one can
 * follow, by category, as the server gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeChannelFragmentTest {

    private CoreTestServer mServer;
    private Context mApp;

    @Before
    public void setUp() throws Exception {
        // The server is created and pointed at the app here, before any activity is built, so
        // requests made while the activity sets up are answered by this server's replies.
        mApp = CommonTestEnv.start();
        mServer = new CoreTestServer();
        mServer.point(mApp);
    }

    @After
    public void tearDown() {
        // Closing the server after every test means the next setUp starts with no replies and no
        // recorded hits.
        mServer.close();
    }

    @Test
    public void signedOutTheTabListsTheAuthorsToFollow() throws Exception {
        // Replies are keyed by method and path and chained on the server. The channel list holds
        // one tab, and the author feed holds a title-line row followed by two author rows whose
        // names the test later looks for.
        mServer.reply("GET channel/follow", "{\"result\":1,\"tab_list\":[{\"id\":\"follow.choice.r\",\"name\":\"Following\","
                + "\"target\":\"mv://Feed?url=feed/follow\"}]}")
                .reply("GET feed/op-author", "{\"result\":1,\"card_list\":[{\"row_list\":["
                        + "{\"row_type\":\"ui_title_line\",\"title\":\"Cooking\",\"item_list\":[{\"title\":\"Cooking\"}]},"
                        + "{\"row_type\":\"ui_icon_title_desc_v3\",\"item_list\":[{\"id\":\"a1\",\"title\":\"Ann's Kitchen\",\"sub_title\":\"120 videos\"}]},"
                        + "{\"row_type\":\"ui_icon_title_desc_v3\",\"item_list\":[{\"id\":\"a2\",\"title\":\"Bread Daily\",\"sub_title\":\"48 videos\"}]}"
                        + "]}]}");
        // The "link" extra carries the channel route that FeedChannelActivity opens.
        Intent intent = new Intent(mApp, FeedChannelActivity.class).putExtra("link", "mv://Channel?url=channel/follow");
        Activity activity = Robolectric.buildActivity(FeedChannelActivity.class, intent).setup().get();
        // Ten-second deadline for the poll below. Each pass idles the main looper so posted UI
        // work runs, then sleeps 50 ms so work on other threads can finish. The loop ends as soon
        // as "Bread Daily" is shown, the last of the two authors.
        long end = System.currentTimeMillis() + 10000;
        while (!texts(activity).contains("Bread Daily") && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }

        List<String> shown = texts(activity);
        // The failure message carries the shown texts and the recorded requests, so a failure
        // shows which calls were made.
        assertTrue(shown.toString() + hits(), shown.contains("Ann's Kitchen"));
        assertTrue(shown.toString(), shown.contains("Bread Daily"));
        // At least one request is required, not exactly one, because the page may ask for the feed
        // more than once.
        assertTrue(mServer.count("GET feed/op-author") >= 1);
    }

    /**
     * Joins every recorded hit as " METHOD path?query" into one string for failure messages; with
     * no hits it returns an empty string.
     */
    private String hits() {
        StringBuilder sb = new StringBuilder();
        for (CoreTestServer.Hit h : mServer.hits) sb.append(' ').append(h.method).append(' ').append(h.path).append('?').append(h.query);
        return sb.toString();
    }
}
