package com.miui.video.core.net;

import android.content.Context;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.core.feature.detail.entity.DetailEntity;
import com.miui.video.core.utils.RecommendUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The home feed's pages and a long-video detail come back from the stand-in server through the app's own
 * client (NetConfig, with its interceptor and the server_url setting) and its parsers (PFeedList, PVideoDetail),
 * with the data folder src/test/resources/standin.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreApiTest {

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        Context app = CommonTestEnv.start();
        CommonTestEnv.online(app);
        mServer = StandInServer.start(new File("src/test/resources/standin"));
        CommonTestEnv.useServer(app, mServer.urlFor("video.example/api/a3/"));
        dropBuiltApi();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        dropBuiltApi();
    }

    @Test
    public void feedPagesAndDetailComeFromTheServer() throws Exception {
        ChannelEntity first = CoreApi.get().getFeedFromUrl("feed/home", new RecommendUtils.RecommendSession()).execute().body();
        assertEquals(1, first.getResult());
        assertEquals("[First Light]", titles(first.getList()));
        assertEquals("feed/home?page=2", first.getNext());

        ChannelEntity second = CoreApi.get().getFeedFromUrl(first.getNext(), new RecommendUtils.RecommendSession()).execute().body();
        assertEquals("[Second Wind]", titles(second.getList()));

        DetailEntity detail = CoreApi.get().getDetailFromUrl("entity/t1").execute().body();
        assertEquals("First Light", detail.getMedia().title);
        List<String> episodes = new ArrayList<>();
        for (MediaData.Episode episode : detail.getMedia().episodes) episodes.add(episode.episode + " " + episode.name);
        assertEquals("[1 Dawn, 2 Noon, 3 Dusk]", episodes.toString());
    }

    private static String titles(List<FeedRowEntity> rows) {
        List<String> titles = new ArrayList<>();
        for (FeedRowEntity row : rows) titles.add(row.getList().get(0).getTitle());
        return titles.toString();
    }

    /** CoreApi keeps the service it built for the base URL of its time; the next get() builds a new one. */
    private static void dropBuiltApi() throws Exception {
        Field api = CoreApi.class.getDeclaredField("sApi");
        api.setAccessible(true);
        api.set(null, null);
    }
}
