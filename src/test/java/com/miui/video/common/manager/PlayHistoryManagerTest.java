/*
 * Checks PlayHistoryManager saving and reading one video's play position, on a fresh application
 * where start() cleared its singleton. Every play() entry has the same eid and vid, so each save
 * targets one history entry, read back through the manager's queries and through DataBaseORM.
 */
package com.miui.video.common.manager;

import android.content.Context;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.data.DataBaseORM;
import com.miui.video.common.data.table.PlayHistoryEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryManagerTest {

    private Context app;

    @Before
    public void setUp() {
        app = CommonTestEnv.start();
    }

    private static PlayHistoryEntry play(int offset, int duration) {
        PlayHistoryEntry entry = new PlayHistoryEntry();
        entry.setEid("e1");
        entry.setVid("v1");
        entry.setTitle("Episode 1");
        entry.setOffset(offset);
        entry.setDuration(duration);
        return entry;
    }

    @Test
    public void savedPlayIsReadBackWithItsOffset() {
        PlayHistoryManager manager = PlayHistoryManager.getInstance(app);
        manager.savePlayPosition(play(30000, 600000));

        PlayHistoryEntry saved = manager.queryPlayHistoryByVid("v1");
        assertNotNull(saved);
        assertEquals(30000, saved.getOffset());
        assertEquals("Episode 1", saved.getTitle());
        assertEquals(30000, manager.queryHistoryOffsetByVid("v1"));
        // Reading the same offset through DataBaseORM shows the manager wrote the position to the
        // database, not only to memory.
        assertEquals(30000, DataBaseORM.getInstance(app).queryHistoryByVid("v1").getOffset());

        // a later play of the same video moves the stored offset
        manager.savePlayPosition(play(120000, 600000));
        assertEquals(120000, manager.queryPlayHistoryByVid("v1").getOffset());
        assertEquals(120000, manager.queryHistoryOffsetByVid("v1"));
    }

    @Test
    public void playStoppedInItsLastSecondsStartsOverNextTime() {
        PlayHistoryManager manager = PlayHistoryManager.getInstance(app);
        // This first save leaves a non-zero offset, so the 0 read later comes from the second
        // save.
        manager.savePlayPosition(play(30000, 600000));
        // 5 s before the end of a 10 min video counts as watched
        manager.savePlayPosition(play(595000, 600000));

        // 595000 of 600000 ms leaves 5000 ms to play, and the stored offset becomes 0 rather than
        // 595000.
        assertEquals(0, manager.queryPlayHistoryByVid("v1").getOffset());
        assertEquals(0, manager.queryHistoryOffsetByVid("v1"));
    }
}
