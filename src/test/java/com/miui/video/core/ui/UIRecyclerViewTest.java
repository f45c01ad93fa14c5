/*
 * Hands a page of three rows, each with a factory-chosen layout type and no cards, to a
 * UIRecyclerView. It checks that getItem returns the very same row objects by position, and null
 * for positions past either end.
 */
package com.miui.video.core.ui;

import android.app.Activity;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.PageEntity;
import com.miui.video.core.factory.UICoreFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The feed list container: rows handed to it are the rows it answers for, by position.
 */
@RunWith(RobolectricTestRunner.class)
public class UIRecyclerViewTest {

    @Test
    public void getItemAnswersForEveryShownRowAndNothingBeyond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIRecyclerView feed = new UIRecyclerView(activity);
        List<FeedRowEntity> rows = new ArrayList<>();
        for (String layout : new String[]{"text_title", "even_wide", "list_item_wide"}) {
            FeedRowEntity row = new FeedRowEntity();
            // The factory maps each layout name to the layout type the list uses to pick a card.
            row.setLayoutType(new UICoreFactory().getUILayoutType(layout));
            rows.add(row);
        }
        PageEntity<FeedRowEntity> page = new PageEntity<>();
        page.setList(rows);
        // ACTION_SET_VALUE with the page loads its rows as the list's contents.
        feed.onUIRefresh("ACTION_SET_VALUE", 0, page);

        assertSame(rows.get(0), feed.getItem(0));
        assertSame(rows.get(1), feed.getItem(1));
        assertSame(rows.get(2), feed.getItem(2));
        // Index 3 is one past the last row and -1 is before the first; both yield null rather than
        // throwing.
        assertNull(feed.getItem(3));
        assertNull(feed.getItem(-1));
    }
}
