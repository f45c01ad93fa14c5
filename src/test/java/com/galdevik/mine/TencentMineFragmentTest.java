/*
 * Robolectric tests of the Mine screen and its history row. Each test seeds play history (and
 * sometimes a favourite) through TencentDataUtils, builds the screen or a lone UIMineListItem, and
 * lets database loads reach the main thread through AppShellTests.settle or a queued AsyncTask
 * executor. It then reads the visible texts in layout order, or clicks views and checks which
 * activity the host started next. The last test controls exactly when the background load runs, so
 * the row can be emptied before the load finishes.
 */
package com.galdevik.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galdevik.activity.TencentAboutActivity;
import com.galdevik.activity.TencentLongVideoDetailActivity;
import com.galdevik.activity.TencentUserActivity;
import com.galdevik.utils.AppShellTests;
import com.galdevik.utils.TencentDataUtils;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.model.MediaData;
import com.tencent.qqlivexiaomi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TencentMineFragmentTest {

    /**
     * Builds a history entry whose saved offset is half its duration; the title "Show " plus eid
     * is the text the assertions search for.
     */
    private static PlayHistoryEntry played(String eid, String vid, long at) {
        PlayHistoryEntry entry = new PlayHistoryEntry();
        entry.setEid(eid);
        entry.setVid(vid);
        entry.setTitle("Show " + eid);
        entry.setOffset(600000);
        entry.setDuration(1200000);
        entry.setLast_play_time(at);
        return entry;
    }

    @Test
    public void mineShowsThePluginsHistoryAndFavouritesAndOpensTheirScreens() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The two entries differ in last play time, e2 at 2000 being newer, so the strip's
        // newest-first order can be checked below.
        TencentDataUtils.insertPlayHistory(context, played("e1", "v1", 1000L));
        TencentDataUtils.insertPlayHistory(context, played("e2", "v2", 2000L));
        MediaData.Media media = new MediaData.Media();
        media.id = "e1";
        media.title = "Show e1";
        TencentDataUtils.insertFavourite(context, media);

        TencentUserActivity mine = Robolectric.buildActivity(TencentUserActivity.class).setup().get();
        // Loops idling the main looper for 1.5 s so that history and favourite counts loaded on
        // background threads get posted into the list.
        AppShellTests.settle(1500);

        View list = mine.findViewById(R.id.my_video_list);
        // Only visible TextViews are collected, depth first, so list indices follow the on-screen
        // order and a label's count is the next entry.
        List<String> texts = AppShellTests.texts(list);
        // rows: history with its count and poster strip (newest first), favourites with its count, settings
        assertTrue(texts.toString(), texts.contains("Play history"));
        assertEquals(texts.toString(), "2", texts.get(texts.indexOf("Play history") + 1));
        // Newest first: e2 (played at 2000) must come before e1 (played at 1000).
        assertTrue(texts.toString(), texts.indexOf("Show e2") < texts.indexOf("Show e1"));
        assertEquals(texts.toString(), "1", texts.get(texts.indexOf("My favourites") + 1));
        assertEquals(texts.toString(), "About us", texts.get(texts.indexOf("Settings") + 1));

        // a poster opens its detail
        View poster = mine.findViewById(R.id.v_poster_image);
        // findViewById returns the first poster in the strip, so the test checks only the entity
        // prefix, not which show opened.
        poster.performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(TencentLongVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the entry's eid with "entity/" in front, for example "entity/e2".
        assertTrue(detail.getStringExtra("video_id").startsWith("entity/e"));

        // the settings row opens About
        ArrayList<View> rows = new ArrayList<>();
        list.findViewsWithText(rows, "Settings", View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText yields the TextView itself; the click is handled by the enclosing
        // UIMineItem, so the loop climbs parents until it reaches one.
        View row = rows.get(0);
        while (!(row instanceof UIMineItem)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals(TencentAboutActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Tagging the item TAG_PLAY_HIS makes UIMineListItem load play history into it rather than
     * treat it as another row kind.
     */
    private static MyVideoItem historyRow() {
        MyVideoItem item = new MyVideoItem();
        item.tag = TencentMineFragment.TAG_PLAY_HIS;
        return item;
    }

    @Test
    public void theHistoryStripShowsAShowPlayedSinceItWasFilled() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        TencentDataUtils.insertPlayHistory(context, played("e1", "v1", 1000L));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The row is hosted in a plain Activity so that it can be tested without the Mine screen
        // around it.
        UIMineListItem row = new UIMineListItem(activity);
        activity.setContentView(row);
        MyVideoItem history = historyRow();
        row.setItem(history);
        AppShellTests.settle(500);

        // The second entry is inserted after the first fill; setting the same item again must load
        // fresh history rather than keep the earlier list.
        TencentDataUtils.insertPlayHistory(context, played("e2", "v2", 2000L));
        row.setItem(history);
        AppShellTests.settle(500);
        List<String> texts = AppShellTests.texts(row);
        assertTrue(texts.toString(), texts.contains("Show e2"));
    }

    @Test
    public void historyLoadedForARowEmptiedMeanwhileStillFillsItsItem() {
        TencentDataUtils.insertPlayHistory(RuntimeEnvironment.getApplication(), played("e1", "v1", 1000L));
        List<Runnable> queued = new ArrayList<>();
        // AsyncTask work is queued instead of run, so the test decides when the background load
        // happens.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        UIMineListItem row = new UIMineListItem(RuntimeEnvironment.getApplication());
        MyVideoItem history = historyRow();
        row.setItem(history);
        // The row is cleared before the queued load runs.
        row.setItem(null);
        // Runs the background load; idling the main looper then delivers its result.
        queued.get(0).run();
        shadowOf(getMainLooper()).idle();
        // The result still lands on the item that was set when the load began, even though the row
        // no longer shows it.
        assertEquals(1, history.entryWrapList.size());
    }
}
