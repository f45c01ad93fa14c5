/*
 * Drives the long-video detail activity end to end under Robolectric against a test server, then
 * checks playback, the paid-episode tip and its purchase dialog, the corner ad, the logged play
 * task, favourites, and switches copied on close. Two helpers open the detail either from a link
 * through the intent activity or directly with video and episode ids, then wait through
 * AppShellTests.settle before any assertion. Some tests change process-wide state, such as a
 * system property or System.out, and restore it in finally blocks.
 */
package com.galdevik.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.galdevik.utils.AppShellTests;
import com.galdevik.utils.TencentDataUtils;
import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.data.Settings;
import com.miui.video.core.CoreTestServer;
import com.miui.video.core.feature.bss.view.UIPreVideoTipView;
import com.miui.video.core.feature.usergrowth.UserGrowthUtils;
import com.miui.videoplayer.ads.views.CornerAdView;
import com.miui.videoplayer.engine.innerplayer.DetailInnerPlayer;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.tencent.qqlivexiaomi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TencentLongVideoDetailActivityTest {

    /**
     * Opens the link in the intent activity, takes the activity it starts next and builds the
     * detail from that intent, following the route an external link takes. It waits with
     * settle(4000) and returns the controller so callers can drive the lifecycle further.
     */
    private ActivityController<TencentLongVideoDetailActivity> openByLink(String link) throws Exception {
        AppShellTests.pointAppAtStandInServer();
        TencentIntentActivity trampoline = Robolectric.buildActivity(TencentIntentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent next = shadowOf(trampoline).getNextStartedActivity();
        ActivityController<TencentLongVideoDetailActivity> detail =
                Robolectric.buildActivity(TencentLongVideoDetailActivity.class, next).setup();
        AppShellTests.settle(4000);
        return detail;
    }

    /**
     * Opens the detail directly with video_id "entity/tq1001" and the chosen episode id, skipping
     * the link route.
     */
    private TencentLongVideoDetailActivity openEpisode(String episodeId) throws Exception {
        AppShellTests.pointAppAtStandInServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TencentLongVideoDetailActivity.class)
                .putExtra("video_id", "entity/tq1001").putExtra("episode_id", episodeId);
        TencentLongVideoDetailActivity detail = Robolectric.buildActivity(TencentLongVideoDetailActivity.class, intent).setup().get();
        AppShellTests.settle(4000);
        return detail;
    }

    /**
     * Depth-first search of the view tree that checks the root first and then children in index
     * order. It returns the first view of the given type, or null when there is none.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void payableEpisodeWithBillingUnpaidStopsAtTheTipWhoseTapOpensThePurchaseDialog() throws Exception {
        // the test's own signed-in account; the boss server's assets stay empty (unpaid)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        // GET_ACCOUNTS is granted first so the app can read the added account and see a signed-in
        // user.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("standin-user", "com.xiaomi"));
        TencentLongVideoDetailActivity detail = openEpisode("tq1001-2");

        // The player is read from the private field mPlayer, so renaming that field breaks these
        // tests.
        DetailInnerPlayer player = ReflectionHelpers.getField(detail, "mPlayer");
        assertFalse(player.isVideoPlaying());
        UIPreVideoTipView tip = findView(detail.findViewById(R.id.v_player_container), UIPreVideoTipView.class);
        assertEquals(View.VISIBLE, tip.getVisibility());

        // ShadowDialog.getLatestDialog still returns the dialog after it is dismissed, so its
        // product list can be found.
        tip.findViewById(R.id.v_pre_play_tip).performClick();
        AppShellTests.settle(1000);
        // the boss sign-in is not there, so the dialog closes again once it has asked for it
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.v_purchase_product_list));
    }

    @Test
    public void payableEpisodeThatTheCpPlaysPlaysItsPreviewThenStopsAtTheTip() throws Exception {
        // a data folder without the TVK stand-in's VIP list: the CP lets its preview play
        System.setProperty("standin.data", "target/no-vip-list");
        // The property is cleared in finally so later tests read the default data folder.
        try {
            TencentLongVideoDetailActivity detail = openEpisode("tq1001-2");
            DetailInnerPlayer player = ReflectionHelpers.getField(detail, "mPlayer");
            // The preview starts playing. Idling the main looper for 60 seconds runs past the
            // preview, after which playback stops and the tip shows.
            assertTrue(player.isVideoPlaying());

            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertFalse(player.isVideoPlaying());
            UIPreVideoTipView tip = findView(detail.findViewById(R.id.v_player_container), UIPreVideoTipView.class);
            assertEquals(View.VISIBLE, tip.getVisibility());
        } finally {
            System.clearProperty("standin.data");
        }
    }

    @Test
    public void aDetailWithoutAnEpisodeListShowsThePage() throws Exception {
        // Uses CommonTestEnv and CoreTestServer instead of AppShellTests, and try-with-resources
        // closes the server.
        Context app = CommonTestEnv.start();
        try (CoreTestServer server = new CoreTestServer()) {
            server.point(app);
            // The reply for entity/tq2002 has a head row but no episode list, and the page must
            // still render its title.
            server.reply("GET entity/tq2002", "{\"result\":1,\"meta\":{\"id\":\"tq2002\",\"title\":\"A Film\","
                    + "\"cps\":[{\"cp\":\"qq\",\"name\":\"Tencent Video\"}]},"
                    + "\"card_list\":[{\"row_list\":[{\"row_type\":\"video_detail_head\"}]}]}");
            Intent intent = new Intent(app, TencentLongVideoDetailActivity.class).putExtra("video_id", "entity/tq2002");
            TencentLongVideoDetailActivity detail = Robolectric.buildActivity(TencentLongVideoDetailActivity.class, intent).setup().get();
            // Waits until the title text appears, then asserts again with the full text list as
            // the failure message.
            CoreTestServer.settle(() -> CoreTestServer.texts(detail).contains("A Film"));
            assertTrue(CoreTestServer.texts(detail).toString(), CoreTestServer.texts(detail).contains("A Film"));
        }
    }

    @Test
    public void onlineEpisodeShowsTheCornerAdOfTheStandInData() throws Exception {
        TencentLongVideoDetailActivity detail = openEpisode("tq1001-1");

        CornerAdView corner = findView(detail.findViewById(R.id.v_player_container), CornerAdView.class);
        assertEquals(View.VISIBLE, corner.getVisibility());
        // A visible corner view is not enough: the ad it currently shows must carry the expected
        // id.
        assertEquals("standin-corner-ad", corner.getCurrentAd().getId());
    }

    @Test
    public void startingAnEpisodeSendsThePlayTask() throws Exception {
        // Play info is cleared first so this run starts with no last play recorded.
        UserGrowthUtils.getInstance().cleanLastPlayInfo();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The check reads the printed request URL, so System.out is captured, and it is restored
        // in finally even if opening fails.
        System.setOut(new PrintStream(log, true));
        try {
            openEpisode("tq1001-1");
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("score_task?task_type=play&entity=tq1001-1"));
    }

    @Test
    public void detailLinkOpensTheDetailAndPlaysEpisodeOneOnTheTencentPlayer() throws Exception {
        TencentLongVideoDetailActivity detail = openByLink("tencentvideo://video/detail?id=tq1001").get();

        DetailInnerPlayer player = ReflectionHelpers.getField(detail, "mPlayer");
        OnlineUri playing = (OnlineUri) player.getUri();
        // The link names only the series, so the detail must pick episode 1 of group tq1001 and
        // start playing it.
        assertEquals(1, playing.getCi());
        assertEquals("tq1001", playing.getGroupMediaId());
        assertTrue(player.isVideoPlaying());
    }

    @Test
    public void favouriteToggledOnTheDetailShowsInMinesCount() throws Exception {
        TencentLongVideoDetailActivity detail = openByLink("tencentvideo://video/detail?id=tq1001").get();
        // The favourite must be stored where TencentDataUtils finds it, and counted on the user
        // page, where the count is the entry that follows the "My favourites" label.
        detail.onDetailActionCollectClick(true);
        AppShellTests.settle(500);
        assertTrue(TencentDataUtils.queryFavouriteByEid(detail, "tq1001"));

        TencentUserActivity mine = Robolectric.buildActivity(TencentUserActivity.class).setup().get();
        AppShellTests.settle(1000);
        List<String> texts = AppShellTests.texts(mine.findViewById(R.id.my_video_list));
        assertEquals(texts.toString(), "1", texts.get(texts.indexOf("My favourites") + 1));

        // Unfavouriting brings the count back to 0, which also leaves no favourite behind for
        // other tests.
        detail.onDetailActionCollectClick(false);
        AppShellTests.settle(500);
        assertEquals(0, TencentDataUtils.getFavouriteCount(detail));
    }

    @Test
    public void playerSwitchesAreCopiedToThePluginStoreWhenTheDetailCloses() throws Exception {
        ActivityController<TencentLongVideoDetailActivity> controller = openByLink("tencentvideo://video/detail?id=tq1001");
        TencentLongVideoDetailActivity detail = controller.get();
        // Both switches change while the detail is open. Closing it through pause, stop and
        // destroy is what copies them, and they are stored as "0" and "1" strings.
        Settings.setSkipPlayTimeEnable(detail, false);
        Settings.setAllowPlayByCellular(detail, true);
        controller.pause().stop().destroy();
        AppShellTests.settle(500);

        assertEquals("0", TencentDataUtils.querySkipPlayTimeValue(detail, "skip_play_time"));
        assertEquals("1", TencentDataUtils.querySkipPlayTimeValue(detail, "play_by_cell_network"));
    }
}
