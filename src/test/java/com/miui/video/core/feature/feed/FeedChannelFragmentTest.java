/*
 * Checks the home feed at two levels against a local test server. The first test opens
 * FeedChannelActivity on a channel link and waits until the tabs from the channel request and the
 * first tab's cards show. The other tests drive FeedData directly, using a ChannelEntity and a
 * listener that records each UI refresh action. They wait on those action names to know when a
 * load has finished, then check paging, the suppression of a repeat request while one is in
 * flight, recovery after a failed load, and the choice of tab.
 */
package com.miui.video.core.feature.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.core.CoreTestServer;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.framework.impl.IActivityListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.miui.video.core.CoreTestServer.settle;
import static com.miui.video.core.CoreTestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The home feed as the app shows it: the channel page asks the server for its tabs, shows them,
 * then loads the first tab's cards; FeedData's paging and in-flight rules below it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedChannelFragmentTest {

    /**
     * Two tabs, Picks and Movies, each pointing at its own feed path; only the first is expected
     * to load.
     */
    private static final String CHANNELS = "{\"result\":1,\"msg\":\"ok\",\"tab_list\":["
            + "{\"id\":\"choice\",\"name\":\"Picks\",\"target\":\"mv://Feed?url=feed/picks\"},"
            + "{\"id\":\"movie\",\"name\":\"Movies\",\"target\":\"mv://Feed?url=feed/movie\"}]}";

    /** One feed page: a card (a row of type list_item_wide) per title. */
    private static String feed(String next, String... titles) {
        // Builds one page of cards. For feed("feed/picks2", "A") the result is
        // {"result":1,"msg":"ok","next":"feed/picks2","card_list":[{"row_list":[<row A>]}]}. A
        // null next leaves the next key out, which marks the last page.
        StringBuilder rows = new StringBuilder();
        for (String t : titles) {
            // Puts a comma between rows only, never before the first one.
            if (rows.length() > 0) rows.append(',');
            rows.append("{\"row_type\":\"list_item_wide\",\"item_list\":[{\"title\":\"").append(t)
                    .append("\",\"target\":\"mv://Feed?url=x\"}]}");
        }
        return "{\"result\":1,\"msg\":\"ok\"" + (next == null ? "" : ",\"next\":\"" + next + "\"")
                + ",\"card_list\":[{\"row_list\":[" + rows + "]}]}";
    }

    private CoreTestServer mServer;
    private Context mApp;

    @Before
    public void setUp() throws Exception {
        mApp = CommonTestEnv.start();
        mServer = new CoreTestServer();
        mServer.point(mApp);
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    @Test
    public void channelPageShowsTheServerTabsAndTheFirstTabsCards() throws Exception {
        // reply returns the server, so answers chain; feed/movie gets no answer because only the
        // first tab should load.
        mServer.reply("GET channel/qq", CHANNELS)
                .reply("POST feed/picks", feed(null, "First card", "Second card"));
        // The url parameter names the path of the channel request, here GET channel/qq.
        Intent intent = new Intent(mApp, FeedChannelActivity.class)
                .putExtra("link", "mv://Channel?url=channel/qq&title=Home");
        Activity activity = Robolectric.buildActivity(FeedChannelActivity.class, intent).setup().get();
        settle(() -> texts(activity).contains("First card"));

        List<String> shown = texts(activity);
        assertTrue(shown.toString(), shown.contains("Picks"));
        assertTrue(shown.toString(), shown.contains("Movies"));
        assertTrue(shown.toString(), shown.contains("First card"));
        assertTrue(shown.toString(), shown.contains("Second card"));
        // The tabs are asked for once, and not again when the first tab loads.
        assertEquals(1, mServer.count("GET channel/qq"));
    }

    @Test
    public void nextPageIsAppendedAndARepeatWhileInFlightSendsNothing() throws Exception {
        mServer.reply("POST feed/picks", feed("feed/picks2", "A"))
                .reply("POST feed/picks2", feed(null, "B"));
        List<String> actions = new ArrayList<>();
        FeedData data = new FeedData(mApp, listener(actions), new Intent().putExtra("link", "mv://Channel?url=channel/qq"));
        ChannelEntity channel = new ChannelEntity();
        channel.setLink("mv://Feed?url=feed/picks");
        channel.setList(new ArrayList<>());

        // The second call comes while the first request is still out and must send nothing, so one
        // POST is counted below.
        data.runFeedList(channel);
        data.runFeedList(channel);
        settle(() -> actions.contains("com.miui.video.KEY_FEED_LIST"));
        assertEquals(1, mServer.count("POST feed/picks"));
        // The next path from the answer is kept on the channel for load-more.
        assertEquals("feed/picks2", channel.getNext());

        // Loads feed/picks2 and appends its row after A, so the list holds A then B and the page
        // count reads 1.
        data.runFeedListMore(channel);
        settle(() -> actions.contains("com.miui.video.KEY_FEED_LIST_MORE"));
        assertEquals(2, channel.getList().size());
        assertEquals("A", channel.getList().get(0).getList().get(0).getTitle());
        assertEquals("B", channel.getList().get(1).getList().get(0).getTitle());
        assertEquals(1, channel.getPage());
    }

    @Test
    public void aFailedLoadLetsTheChannelAskAgain() throws Exception {
        List<String> actions = new ArrayList<>();
        FeedData data = new FeedData(mApp, listener(actions), new Intent().putExtra("link", "mv://Channel?url=channel/qq"));
        ChannelEntity channel = new ChannelEntity();
        // No answer is registered for this path, so the first load fails.
        channel.setLink("mv://Feed?url=feed/gone");
        channel.setList(new ArrayList<>());

        data.runFeedList(channel);
        settle(() -> actions.contains("com.miui.video.KEY_FEED_LIST"));
        // A failed load still ends with KEY_FEED_LIST and marks the channel ready with no rows. A
        // second runFeedList must still send a request, making two in all.
        assertTrue(channel.isDataReady());
        assertTrue(channel.getList().isEmpty());

        mServer.reply("POST feed/gone", feed(null, "Back"));
        data.runFeedList(channel);
        settle(() -> !channel.getList().isEmpty());
        assertEquals(2, mServer.count("POST feed/gone"));
        assertEquals("Back", channel.getList().get(0).getList().get(0).getTitle());
    }

    @Test
    public void anOutOfRangeSelectedTabFallsBackToTheFirst() throws Exception {
        // Adds select_index 7 to CHANNELS, past the two tabs, so the current index is expected to
        // fall back to 0.
        mServer.reply("GET channel/qq", CHANNELS.replace("\"msg\":\"ok\",", "\"msg\":\"ok\",\"select_index\":7,"));
        List<String> actions = new ArrayList<>();
        FeedData data = new FeedData(mApp, listener(actions), new Intent().putExtra("link", "mv://Channel?url=channel/qq"));
        data.runChannelList();
        settle(() -> actions.contains("com.miui.video.KEY_CHANNEL_LIST"));
        assertNotNull(data.getChannelListEntity());
        assertEquals(2, data.getChannelListEntity().getList().size());
        assertEquals(0, data.getChannelListEntity().getCurrentIndex());
        assertFalse(data.isChannelListEmpty());
    }

    /** FeedData keeps its listener weakly: the test holds it. */
    private IActivityListener mListener;

    /**
     * Records each onUIRefresh action in actions; runAction and onThemeChanged do nothing, and the
     * tests wait on action names such as KEY_FEED_LIST.
     */
    private IActivityListener listener(List<String> actions) {
        return mListener = new IActivityListener() {
            @Override
            public void runAction(String action, int what, Object obj) {
            }

            @Override
            public void onUIRefresh(String action, int what, Object obj) {
                actions.add(action);
            }

            @Override
            public void onThemeChanged() {
            }
        };
    }
}
