package com.galdevik.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galdevik.utils.AppShellTests;
import com.galdevik.utils.TencentDataUtils;
import com.miui.video.common.data.Settings;
import com.miui.videoplayer.engine.innerplayer.DetailInnerPlayer;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.tencent.qqlivexiaomi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TencentLongVideoDetailActivityTest {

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

    @Test
    public void detailLinkOpensTheDetailAndPlaysEpisodeOneOnTheTencentPlayer() throws Exception {
        TencentLongVideoDetailActivity detail = openByLink("tencentvideo://video/detail?id=tq1001").get();

        DetailInnerPlayer player = ReflectionHelpers.getField(detail, "mPlayer");
        OnlineUri playing = (OnlineUri) player.getUri();
        assertEquals(1, playing.getCi());
        assertEquals("tq1001", playing.getGroupMediaId());
        assertTrue(player.isVideoPlaying());
    }

    @Test
    public void favouriteToggledOnTheDetailShowsInMinesCount() throws Exception {
        TencentLongVideoDetailActivity detail = openByLink("tencentvideo://video/detail?id=tq1001").get();
        detail.onDetailActionCollectClick(true);
        AppShellTests.settle(500);
        assertTrue(TencentDataUtils.queryFavouriteByEid(detail, "tq1001"));

        TencentUserActivity mine = Robolectric.buildActivity(TencentUserActivity.class).setup().get();
        AppShellTests.settle(1000);
        List<String> texts = AppShellTests.texts(mine.findViewById(R.id.my_video_list));
        assertEquals(texts.toString(), "1", texts.get(texts.indexOf("My favourites") + 1));

        detail.onDetailActionCollectClick(false);
        AppShellTests.settle(500);
        assertEquals(0, TencentDataUtils.getFavouriteCount(detail));
    }

    @Test
    public void playerSwitchesAreCopiedToThePluginStoreWhenTheDetailCloses() throws Exception {
        ActivityController<TencentLongVideoDetailActivity> controller = openByLink("tencentvideo://video/detail?id=tq1001");
        TencentLongVideoDetailActivity detail = controller.get();
        Settings.setSkipPlayTimeEnable(detail, false);
        Settings.setAllowPlayByCellular(detail, true);
        controller.pause().stop().destroy();
        AppShellTests.settle(500);

        assertEquals("0", TencentDataUtils.querySkipPlayTimeValue(detail, "skip_play_time"));
        assertEquals("1", TencentDataUtils.querySkipPlayTimeValue(detail, "play_by_cell_network"));
    }
}
