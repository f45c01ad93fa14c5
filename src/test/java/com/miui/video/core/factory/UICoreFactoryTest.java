/*
 * Each test builds a fresh UICoreFactory. It maps server type names to layout numbers with
 * getUILayoutType, then turns numbers into cards with getUIRecyclerView, checking the card class
 * that comes back. One test gives the factory a callback that is asked first; whenever it returns
 * null, the factory's own table decides.
 */
package com.miui.video.core.factory;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.video.core.ui.card.UICardEmptyListNoData;
import com.miui.video.core.ui.card.UICardGroupTitle;
import com.miui.video.core.ui.card.UICardTitleLine;
import com.miui.video.core.ui.card.UICardUpdateBar;
import com.miui.video.core.ui.card.UIEvenWideTopic;
import com.miui.video.framework.ui.UIRecyclerBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The factory's own rules: how a server type name becomes a layout number and a number a card.
 */
@RunWith(RobolectricTestRunner.class)
public class UICoreFactoryTest {

    /**
     * A fresh activity and FrameLayout are made before every test. The parent is only passed to
     * card constructors and is never attached.
     */
    private Activity mActivity;
    private ViewGroup mParent;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mParent = new FrameLayout(mActivity);
    }

    @Test
    public void unknownTypeBecomesTheUpdateBarThatAsksForAnUpdate() {
        UICoreFactory factory = new UICoreFactory();
        int type = factory.getUILayoutType("a_card_of_a_newer_app");
        assertEquals(UICoreFactory.LAYOUT_UPDATEBAR, type);
        // A null name falls back to the same update bar as a name the factory does not know.
        assertEquals(UICoreFactory.LAYOUT_UPDATEBAR, factory.getUILayoutType(null));

        UIRecyclerBase card = factory.getUIRecyclerView(mActivity, type, mParent);
        assertTrue(card instanceof UICardUpdateBar);
        // The test gives the card a value before clicking it. The main looper is then idled so
        // that the posted toast is shown before its text is read.
        card.onUIRefresh("ACTION_SET_VALUE", 0, null);
        card.itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Please update the app to see this", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachTypeNameSelectsItsOwnCard() {
        UICoreFactory factory = new UICoreFactory();
        // "group_title" and the associative-word name each select their own card type
        assertEquals(UICoreFactory.LAYOUT_GROUP_TITLE, factory.getUILayoutType("group_title"));
        assertEquals(UICoreFactory.LAYOUT_SEARCH_ASSOCIATIVE_WORD_ITEM,
                factory.getUILayoutType(UICoreFactory.TYPE_SEARCH_ASSOCIATIVE_WORD_ITEM));
        assertTrue(factory.getUIRecyclerView(mActivity, factory.getUILayoutType("group_title"), mParent)
                instanceof UICardGroupTitle);

        // the types the name table returns have their cards
        assertTrue(factory.getUIRecyclerView(mActivity, factory.getUILayoutType("even_wide_topic"), mParent)
                instanceof UIEvenWideTopic);
        assertTrue(factory.getUIRecyclerView(mActivity, factory.getUILayoutType("empty_list_no_data"), mParent)
                instanceof UICardEmptyListNoData);

        // no two names share a number, except the related-videos list, which only the detail page builds
        Map<Integer, String> seen = new HashMap<>();
        // seen maps each layout number to the first name that produced it. put returns the earlier
        // name, or null when the number is new. If "banner" and "banner_big" both gave 5, the
        // second put would return "banner", and the message would read "type 5 of banner_big is
        // also banner".
        for (String name : new String[]{"carousel", "carousel_v2", "even_circle", "text_title", "text_more_link",
                "banner", "banner_big", "even_wide", "even_wide_v2", "single_image", "list_item_wide", "list_item_long",
                "fast_video_v2", "fast_video_v3", "ui_banner_down", "ui_banner_snackbar", "emc_video", "search_key",
                "row_list", "tag_list", "onlinelive_video", "group_title", "search_associative_word_item",
                "huoshan_card", "recommend_list", "side_slip_feed", "ui_title_line"}) {
            int type = factory.getUILayoutType(name);
            String before = seen.put(type, name);
            assertEquals("type " + type + " of " + name + " is also " + before, null, before);
        }
        // This shared number is the one allowed clash. Building LAYOUT_VIDEO_ABOUT_LIST gives a
        // UICardTitleLine.
        assertEquals(factory.getUILayoutType("ui_title_line"), factory.getUILayoutType("video_about_list"));
        assertTrue(factory.getUIRecyclerView(mActivity, UICoreFactory.LAYOUT_VIDEO_ABOUT_LIST, mParent)
                instanceof UICardTitleLine);
    }

    @Test
    public void theCallersCardWinsAndTheTableTakesOverWhenItHasNone() {
        final UIRecyclerBase[] own = new UIRecyclerBase[1];
        // The callback takes context, type, parent and style. It returns its own card only for
        // LAYOUT_UI_TITLE_LINE and returns null for every other type.
        UICoreFactory factory = new UICoreFactory((Context context, int type, ViewGroup parent, int style) -> {
            if (type == UICoreFactory.LAYOUT_UI_TITLE_LINE) {
                own[0] = new UICardGroupTitle(context, parent, style);
                return own[0];
            }
            return null;
        });
        UIRecyclerBase card = factory.getUIRecyclerView(mActivity, UICoreFactory.LAYOUT_UI_TITLE_LINE, mParent);
        assertNotNull(own[0]);
        // assertSame proves that the factory returns the callback's instance itself, not a copy or
        // a card from the table.
        assertSame(own[0], card);
        // The callback returned null for this type, so the table's UICardGroupTitle is used.
        assertTrue(factory.getUIRecyclerView(mActivity, factory.getUILayoutType("group_title"), mParent)
                instanceof UICardGroupTitle);
        // A number that no table entry knows still ends as the update bar when a callback is set.
        assertTrue(factory.getUIRecyclerView(mActivity, 12345, mParent) instanceof UICardUpdateBar);
    }
}
