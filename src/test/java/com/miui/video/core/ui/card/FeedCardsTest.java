/*
 * Shows one feed card per test, the way the home feed does. show() puts a UIRecyclerView into a
 * fresh activity, loads the rows and forces a 1080×4000 measure and layout so view holders are
 * created and bound. holder() fetches the holder at a position and checks its class, and text()
 * reads a TextView under a view. assertOpened() idles the main looper and checks that the next
 * started activity is FeedActivity with the expected link. show() sets mActivity and mList, so it
 * must run before holder() or assertOpened().
 */
package com.miui.video.core.ui.card;

import android.app.Activity;
import android.content.Intent;
import android.os.HandlerThread;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.PageEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.feature.feed.FeedActivity;
import com.miui.video.core.ui.UIRecyclerView;
import com.miui.video.framework.utils.MiuiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One card of each group, as the home feed shows it: server rows go into the feed list, the factory picks
 * the card by the row's layout name, the card shows the row's text, and a tap opens the row's link through
 * the app's router.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {

    /**
     * Set by show() for each test.
     */
    private Activity mActivity;
    private RecyclerView mList;

    @Test
    public void posterGridShowsBothPostersAndOpensTheTappedOne() {
        // The two cards go to the left and right posters.
        show(row("even_wide", card("Left show", "mv://Feed?id=left"), card("Right show", "mv://Feed?id=right")));
        UIEvenWide grid = holder(0, UIEvenWide.class);
        View right = grid.itemView.findViewById(R.id.v_img_right);
        assertEquals("Right show", text(right, R.id.v_title));
        assertEquals("Left show", text(grid.itemView.findViewById(R.id.v_img_left), R.id.v_title));

        // Tapping the right poster has to open the right card's link, not the left one's.
        right.performClick();
        assertOpened("mv://Feed?id=right");
    }

    @Test
    public void carouselPagesThroughTheRowAndOpensTheShownPage() {
        show(row("carousel", card("First", "mv://Feed?id=first"), card("Second", "mv://Feed?id=second")));
        UIAutoScrollBanner carousel = holder(0, UIAutoScrollBanner.class);
        android.support.v4.view.ViewPager pager = carousel.itemView.findViewById(R.id.v_viewpager);
        // The pager's adapter reports more pages than the row's two cards.
        assertTrue(pager.getAdapter().getCount() > 2);
        View page = null;
        // Scans the pager's attached page views for the first one holding a top image; that
        // image's tag is the card it shows.
        for (int i = 0; i < pager.getChildCount() && page == null; i++) {
            page = pager.getChildAt(i).findViewById(R.id.ui_tiny_image_top);
        }
        assertNotNull("no page shown", page);
        TinyCardEntity shown = (TinyCardEntity) page.getTag();
        // Which card's page is attached first is not fixed, so either title is accepted.
        assertTrue(shown.getTitle(), "First".equals(shown.getTitle()) || "Second".equals(shown.getTitle()));

        page.performClick();
        assertOpened(shown.getTarget());
    }

    @Test
    public void autoBannerRefilledWithMoreEntriesPagesThroughThemAll() {
        show(row("banner_auto", card("Only", "mv://Feed?id=only")));
        UIBannerAuto banner = holder(0, UIBannerAuto.class);
        // Refilling the card with three cards replaces its single card.
        banner.onUIRefresh("ACTION_SET_VALUE", 0, row("banner_auto", card("A", "mv://Feed?id=a"),
                card("B", "mv://Feed?id=b"), card("C", "mv://Feed?id=c")));
        shadowOf(getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = banner.itemView.findViewById(R.id.ui_viewpager);
        // The adapter count is twice the number of cards: 3 cards give 6.
        assertEquals(6, pager.getAdapter().getCount());
    }

    @Test
    public void listRowShowsTheFirstEntryAndOpensIt() {
        show(row("list_item_wide", card("Wide row", "mv://Feed?id=wide")));
        UIListWide item = holder(0, UIListWide.class);
        assertEquals("Wide row", text(item.itemView, R.id.v_title));

        item.itemView.performClick();
        assertOpened("mv://Feed?id=wide");
    }

    @Test
    public void aTapOnARowWithABusinessClickLinkIsTrackedOnce() {
        // Makes ShadowLog record DEBUG logs under the "Analytics" tag, so the click log can be
        // counted.
        ShadowLog.setLoggable("Analytics", Log.DEBUG);
        TinyCardEntity wide = card("Wide row", "mv://Feed?id=wide");
        // The extra link is attached to the card as a target addition.
        wide.setTargetAddition(new ArrayList<>(Arrays.asList("mv://LogSolvovan?event=Click")));
        show(row("list_item_wide", wide));
        holder(0, UIListWide.class).itemView.performClick();
        assertOpened("mv://Feed?id=wide");

        // the click statistics are handled on the event dispatcher's own thread
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Idles the looper of the thread named "UIEventDispatcher-video", so its queued work
            // runs before the count below.
            if ("UIEventDispatcher-video".equals(t.getName())) shadowOf(((HandlerThread) t).getLooper()).idle();
        }
        // Exactly one logged message containing "type=click" must result from the single tap.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.contains("type=click")).count());
    }

    @Test
    public void titleBarShowsTheRowLabelAndItsArrowOpensTheLink() {
        // The card's title is empty; the label comes from the row's base label, and the arrow
        // opens the card's link.
        FeedRowEntity row = row("text_title", card("", "mv://Feed?id=more"));
        row.setBaseLabel("Hot dramas");
        show(row);
        UICardTitleBar bar = holder(0, UICardTitleBar.class);
        assertEquals("Hot dramas", text(bar.itemView, R.id.v_title));

        bar.itemView.findViewById(R.id.v_arrow).performClick();
        assertOpened("mv://Feed?id=more");
    }

    @Test
    public void shortVideoShowsItsTitleAndOpensVideoAndComments() {
        TinyCardEntity video = card("Funny cat", "mv://Feed?id=video");
        video.setTargetComment("mv://Feed?id=comments");
        show(row("fast_video_v2", video));
        UIFastVideoV2 fast = holder(0, UIFastVideoV2.class);
        assertEquals("Funny cat", text(fast.itemView, R.id.v_video_title));

        // The card's click area opens the video, and its comment button opens the comment link.
        fast.itemView.findViewById(R.id.v_click).performClick();
        assertOpened("mv://Feed?id=video");
        fast.itemView.findViewById(R.id.v_to_comment).performClick();
        assertOpened("mv://Feed?id=comments");

        // a row whose first entry is null keeps the previous binding working
        fast.onUIRefresh("ACTION_SET_VALUE", 0, row("fast_video_v2", (TinyCardEntity) null));
        // After the refresh with a null entry, the comment button still opens the earlier comment
        // link.
        fast.itemView.findViewById(R.id.v_to_comment).performClick();
        assertOpened("mv://Feed?id=comments");
    }

    @Test
    public void liveProgrammeRowOpensItsLinkWithoutAScreenListener() {
        TinyCardEntity programme = card("Evening news", "mv://Feed?id=news");
        // Times are in seconds. The window runs from 600 s before now to 600 s after, so the
        // programme is on now and the button shows the play label.
        long now = System.currentTimeMillis() / 1000;
        programme.setStartTime(now - 600);
        programme.setEndTime(now + 600);
        show(row("list_item_flat", programme));
        UICardTitleTimeButton item = holder(0, UICardTitleTimeButton.class);
        assertEquals("Evening news", text(item.itemView, R.id.v_title));
        assertEquals(mActivity.getString(R.string.v_livetv_play), text(item.itemView, R.id.v_btn));

        // the row is the view's tag; a tap opens it without a listener set by the screen
        item.itemView.findViewById(R.id.v_layout).performClick();
        assertOpened("mv://Feed?id=news");
    }

    @Test
    public void searchHistoryListsTheKeysAndItsClearBarEmptiesIt() {
        FeedRowEntity row = row("search_key");
        // The search-history show type makes the card read its keys from the row's image list.
        row.setShowType(UICardSearchKey.TYPE_SEARCH_HISTORY);
        row.setImageList(new ArrayList<>(Arrays.asList("kung fu", "cartoon")));
        show(row);
        UICardSearchKey keys = holder(0, UICardSearchKey.class);
        ViewGroup list = keys.itemView.findViewById(R.id.v_layout);
        // two keys and the clear bar under them
        assertEquals(3, list.getChildCount());
        // The child at index 1 is the second key, "cartoon".
        assertEquals("cartoon", text(list.getChildAt(1), R.id.v_title));
        assertEquals(mActivity.getString(R.string.v_search_history_clear), text(list.getChildAt(2), R.id.v_title));

        // Tapping the clear bar's title removes every child and empties the row's own key list.
        list.getChildAt(2).findViewById(R.id.v_title).performClick();
        assertEquals(0, list.getChildCount());
        assertTrue(row.getImageList().isEmpty());
    }

    @Test
    public void tagListSendsTheTappedTagsPositionCountedFromOne() {
        show(row("string_list_target", card("Action", "mv://Feed?id=action"), card("Comedy", "mv://Feed?id=comedy"),
                card("Drama", "mv://Feed?id=drama")));
        UICardStringListTarget tags = holder(0, UICardStringListTarget.class);
        ((ViewGroup) tags.itemView.findViewById(R.id.ui_tag_list)).getChildAt(2).performClick();
        // Idling lets the started activity be recorded.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("mv://Feed?id=drama", started.getStringExtra("link"));
        // The second part, 3, is the tapped tag at index 2 counted from one.
        assertEquals("7,3", started.getStringExtra("tmp_extras"));
    }

    @Test
    public void appDownloadBannerFollowsTheStatusOfItsPackage() {
        // The card's package name is carried in the link's query string.
        TinyCardEntity game = card("", "mv://Feed?id=game&package_name=com.example.game");
        game.setSubTitle("Play the game");
        show(row("ui_banner_snackbar", game));
        UIBannerDownStates2 banner = holder(0, UIBannerDownStates2.class);
        assertEquals("Play the game", text(banner.itemView, R.id.v_title));

        // pushed by the download task, from any thread, for every card in the list
        banner.onUIRefresh("com.miui.video.packagestatus", -1, new String[]{"com.example.other", "APP_DOWNLOAD_PAUSE"});
        // The update for "com.example.other" comes first and is expected to leave this banner
        // alone; only the pause for its own package changes the text to resume.
        banner.onUIRefresh("com.miui.video.packagestatus", -1, new String[]{"com.example.game", "APP_DOWNLOAD_PAUSE"});
        shadowOf(getMainLooper()).idle();
        assertEquals(mActivity.getString(R.string.resumedownload), text(banner.itemView, R.id.download_states_txt));
        // An install success for the card's own package switches the text to open.
        banner.onUIRefresh("com.miui.video.packagestatus", -1, new String[]{"com.example.game", "APP_INSTALL_SUCCESS"});
        shadowOf(getMainLooper()).idle();
        assertEquals(mActivity.getString(R.string.opennow), text(banner.itemView, R.id.download_states_txt));
    }

    @Test
    public void appRowKeepsItsPausedDownloadWhenAnotherPackageReportsProgress() {
        // Overrides the platform version property for this test; the finally block clears
        // MiuiUtils' cached value so later tests read the property again.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V11");
        try {
            show(row("list_item_wide_v3", card("Game", "mv://Feed?id=game&package_name=com.example.game")));
            UIListWideV3 item = holder(0, UIListWideV3.class);
            // Its own package is paused, then another package reports running; the resume label
            // has to survive the second update.
            item.onUIRefresh("com.miui.video.packagestatus", -1, new String[]{"com.example.game", "APP_DOWNLOAD_PAUSE"});
            item.onUIRefresh("com.miui.video.packagestatus", -1, new String[]{"com.example.other", "APP_DOWNLOAD_RUNING"});
            shadowOf(getMainLooper()).idle();
            assertEquals(mActivity.getString(R.string.resume_download), text(item.itemView, R.id.v_download_state));

            // the tap resumes the download instead of opening the link
            item.itemView.performClick();
            // After idling, no activity has been started, so the tap did not open the link.
            shadowOf(getMainLooper()).idle();
            assertNull(shadowOf(mActivity).getNextStartedActivity());
        } finally {
            // Resetting the cached static to "" drops the version value taken from the overridden
            // property.
            ReflectionHelpers.setStaticField(MiuiUtils.class, "mMIUIVersion", "");
        }
    }

    @Test
    public void fullScreenCarouselWithANullEntryPagesOnIt() {
        // The second entry is null, so the row holds one real card and one null.
        show(row("carousel_full", card("First", "mv://Feed?id=first"), null));
        UIAutoScrollFullBanner carousel = holder(0, UIAutoScrollFullBanner.class);
        // onUIShow is called before paging to put the carousel in its shown state.
        carousel.onUIShow();
        android.support.v4.view.ViewPager pager = carousel.itemView.findViewById(R.id.v_viewpager);
        // Moves one page ahead without animation.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        shadowOf(getMainLooper()).idle();
        // The current item is expected to be odd after the move.
        assertEquals(1, pager.getCurrentItem() % 2);
    }

    @Test
    public void smallVideoWithoutALikeCountShowsZero() {
        show(row("huoshan_card", card("Dance", "mv://Feed?id=dance")));
        UISmallVideoRow videos = holder(0, UISmallVideoRow.class);
        // The card has no like count set, and the like-count text shows "0".
        assertEquals("0", text(videos.itemView.findViewById(R.id.v_img_left), R.id.praise_num));
    }

    // ---- the feed as FeedListFragment drives it

    private void show(FeedRowEntity... rows) {
        // Each call builds a fresh activity, so started intents and views from an earlier show()
        // are not seen.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UIRecyclerView feed = new UIRecyclerView(mActivity);
        mActivity.setContentView(feed, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        PageEntity<FeedRowEntity> page = new PageEntity<>();
        page.setList(new ArrayList<>(Arrays.asList(rows)));
        // The list is loaded the same way a feed page is, with ACTION_SET_VALUE at position 0.
        feed.onUIRefresh("ACTION_SET_VALUE", 0, page);
        shadowOf(getMainLooper()).idle();
        mList = feed.getRecyclerView();
        // Exact measure specs and an explicit layout make the RecyclerView create and bind its
        // children; the 4000 px height leaves room for every row.
        mList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 1080, 4000);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Copies the cards into a mutable ArrayList. A single (TinyCardEntity) null argument gives a
     * list holding one null entry.
     */
    private static FeedRowEntity row(String layout, TinyCardEntity... cards) {
        FeedRowEntity row = new FeedRowEntity();
        row.setLayoutType(new UICoreFactory().getUILayoutType(layout));
        row.setList(new ArrayList<>(Arrays.asList(cards)));
        return row;
    }

    /**
     * Builds a card with only a title and a link; the tests set any other fields themselves.
     */
    private static TinyCardEntity card(String title, String link) {
        TinyCardEntity card = new TinyCardEntity();
        card.setTitle(title);
        card.setTarget(link);
        return card;
    }

    private <T> T holder(int position, Class<T> type) {
        // Returns null when no holder is bound at the position; the assertion then reports the
        // missing card.
        RecyclerView.ViewHolder holder = mList.findViewHolderForAdapterPosition(position);
        assertNotNull("no card at " + position, holder);
        assertTrue(holder.getClass().getName(), type.isInstance(holder));
        return type.cast(holder);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void assertOpened(String link) {
        // The idle runs the posted start. getNextStartedActivity consumes the intent, so
        // back-to-back calls check back-to-back taps.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertNotNull("nothing opened for " + link, started);
        // Every link a card opens is expected to go to FeedActivity, with the link in the "link"
        // extra.
        assertEquals(FeedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("link"));
    }
}
