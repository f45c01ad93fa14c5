/*
 * Robolectric tests of TencentDataUtils storage against the application context. They cover named
 * switch values, play history saved per episode, clamping of saved positions near the end, and
 * favourites kept once per entity. Each test writes through the helpers and then reads back
 * through the matching queries or counts.
 */
package com.galdevik.utils;

import android.content.Context;

import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.model.MediaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TencentDataUtilsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Every entry gets a duration of 2400000 ms; only the eid, vid, episode, offset and play time
     * vary.
     */
    private PlayHistoryEntry history(String eid, String vid, int episode, int offset, long playedAt) {
        PlayHistoryEntry entry = new PlayHistoryEntry();
        entry.setEid(eid);
        entry.setVid(vid);
        entry.setSub_value(episode);
        entry.setOffset(offset);
        entry.setDuration(2400000);
        entry.setLast_play_time(playedAt);
        entry.setTitle("title " + vid);
        return entry;
    }

    @Test
    public void eachSwitchIsStoredUnderItsOwnNameAndUpdatedInPlace() {
        // A switch that was never written reads as "-1".
        assertEquals("-1", TencentDataUtils.querySkipPlayTimeValue(mContext, "skip_play_time"));
        TencentDataUtils.updateSkipPlayTimeValue(mContext, "skip_play_time", "1");
        // A second name gets its own value; it does not overwrite skip_play_time.
        TencentDataUtils.updateSkipPlayTimeValue(mContext, "play_by_cell_network", "1");
        assertEquals("1", TencentDataUtils.querySkipPlayTimeValue(mContext, "skip_play_time"));
        assertEquals("1", TencentDataUtils.querySkipPlayTimeValue(mContext, "play_by_cell_network"));

        TencentDataUtils.updateSkipPlayTimeValue(mContext, "play_by_cell_network", "0");
        // Writing an existing name replaces its value, and the other switch stays at "1".
        assertEquals("0", TencentDataUtils.querySkipPlayTimeValue(mContext, "play_by_cell_network"));
        assertEquals("1", TencentDataUtils.querySkipPlayTimeValue(mContext, "skip_play_time"));
    }

    @Test
    public void historyKeepsTheLatestSaveOfEachEpisodeAndTheLastWatchedEpisode() {
        TencentDataUtils.insertPlayHistory(mContext, history("e1", "v1", 1, 60000, 1000L));
        TencentDataUtils.insertPlayHistory(mContext, history("e1", "v2", 2, 30000, 2000L));
        // v1 is saved twice, and the later save (offset 90000, at 3000) replaces the earlier one.
        TencentDataUtils.insertPlayHistory(mContext, history("e1", "v1", 1, 90000, 3000L));

        assertEquals(90000, TencentDataUtils.getPlayOffsetByVid(mContext, "v1"));
        assertEquals(30000, TencentDataUtils.getPlayOffsetByVid(mContext, "v2"));
        // An unknown vid gives offset 0.
        assertEquals(0, TencentDataUtils.getPlayOffsetByVid(mContext, "unknown"));
        // Episode 1 (v1) was the one played last, at 3000, so it is the last watched episode of
        // e1.
        assertEquals(1, TencentDataUtils.queryLastPlayHistoryIndexByEid(mContext, "e1"));
        // The count is per entity: two episodes of e1 count as 1.
        assertEquals(1, TencentDataUtils.getHistoryCount(mContext));

        ArrayList<PlayHistoryEntry> all = TencentDataUtils.queryOrderPlayTimeAllHistory(mContext);
        assertEquals(2, all.size());
        // Sorted by ascending play time: v2 (2000) comes before v1 (3000).
        assertEquals("v2", all.get(0).getVid());
        assertEquals("v1", all.get(1).getVid());
    }

    @Test
    public void savedPositionRestartsNearTheEnd() {
        // How close to the end counts depends on the duration: 8 s short of 600000 resets to 0 and
        // 20 s short keeps the position, while 0.5 s short of 120000 resets and 2 s short keeps
        // it.
        assertEquals(0, TencentDataUtils.calmpSavePositon(592000, 600000));
        assertEquals(580000, TencentDataUtils.calmpSavePositon(580000, 600000));
        assertEquals(0, TencentDataUtils.calmpSavePositon(119500, 120000));
        assertEquals(118000, TencentDataUtils.calmpSavePositon(118000, 120000));
        // With a duration of 0 the position is returned unchanged.
        assertEquals(5000, TencentDataUtils.calmpSavePositon(5000, 0));
    }

    @Test
    public void favouritesAreKeptOncePerEntity() {
        MediaData.Media media = new MediaData.Media();
        media.id = "e7";
        media.title = "Title";
        media.episodes = new ArrayList<>();
        TencentDataUtils.insertFavourite(mContext, media);
        // Inserting the same entity twice still leaves one favourite.
        TencentDataUtils.insertFavourite(mContext, media);
        assertTrue(TencentDataUtils.queryFavouriteByEid(mContext, "e7"));
        assertEquals(1, TencentDataUtils.getFavouriteCount(mContext));

        // Deleting by eid clears both the lookup and the count.
        TencentDataUtils.deleteFavouriteByEid(mContext, "e7");
        assertFalse(TencentDataUtils.queryFavouriteByEid(mContext, "e7"));
        assertEquals(0, TencentDataUtils.getFavouriteCount(mContext));
    }
}
