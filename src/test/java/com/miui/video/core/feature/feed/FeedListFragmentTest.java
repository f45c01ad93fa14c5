/*
 * Opens a one-tab channel page against a local test server and checks that messages sent through
 * the app's link handling reach the card list. openChannel builds the page and waits until the
 * first card's title shows. One test refreshes a card by its ajax key and expects the new title in
 * place of the old one. The other opens a card's feedback dialog, checks its labels, sends one
 * reason and expects the card to be gone.
 */
package com.miui.video.core.feature.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.core.CUtils;
import com.miui.video.core.CoreTestServer;
import com.miui.video.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.miui.video.core.CoreTestServer.settle;
import static com.miui.video.core.CoreTestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A page of a channel (FeedListFragment inside FeedChannelFragment) taking the app-wide UI
 * messages: a card's live refresh and a card removed by negative feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedListFragmentTest {

    private static final String CHANNELS = "{\"result\":1,\"msg\":\"ok\",\"tab_list\":["
            + "{\"id\":\"choice\",\"name\":\"Picks\",\"target\":\"mv://Feed?url=feed/picks\"}]}";

    private CoreTestServer mServer;
    private Context mApp;

    @Before
    public void setUp() throws Exception {
        mApp = CommonTestEnv.start();
        mServer = new CoreTestServer();
        mServer.point(mApp);
        // Every test opens the same channel, so its tabs are answered here.
        mServer.reply("GET channel/qq", CHANNELS);
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    /**
     * Returns only once firstTitle is visible, which means the tabs and the first page have both
     * loaded.
     */
    private Activity openChannel(String firstTitle) throws Exception {
        Intent intent = new Intent(mApp, FeedChannelActivity.class)
                .putExtra("link", "mv://Channel?url=channel/qq&title=Home");
        Activity activity = Robolectric.buildActivity(FeedChannelActivity.class, intent).setup().get();
        settle(() -> texts(activity).contains(firstTitle));
        return activity;
    }

    @Test
    public void aCardsLiveRefreshShowsItsNewTextOnTheChannelPage() throws Exception {
        // The card carries the ajax key regatta; the ajax answer has an item with the same key and
        // a new title.
        mServer.reply("POST feed/picks", "{\"result\":1,\"card_list\":[{\"row_list\":[{\"row_type\":\"list_item_wide\","
                + "\"item_list\":[{\"title\":\"Regatta at 8 pm\",\"ajax_key\":\"mv://AjaxKey?map_key=regatta\","
                + "\"target\":\"mv://Feed?url=x\"}]}]}]}")
                .reply("GET ajax", "{\"result\":1,\"data\":[{\"title\":\"Regatta live now\","
                        + "\"ajax_key\":\"mv://AjaxKey?map_key=regatta\",\"target\":\"mv://Feed?url=x\"}]}");
        Activity activity = openChannel("Regatta at 8 pm");

        // Opening an AjaxKey link makes one ajax request, and the answer's title is expected to
        // replace the card's title.
        CUtils.getInstance().openLink(activity, "mv://AjaxKey?map_key=regatta", null, null, null, 0);
        settle(() -> texts(activity).contains("Regatta live now"));

        assertEquals(1, mServer.count("GET ajax"));
        assertTrue(texts(activity).toString(), texts(activity).contains("Regatta live now"));
        assertFalse(texts(activity).contains("Regatta at 8 pm"));
    }

    @Test
    public void negativeFeedbackOffersTheServersLabelsAndTakesTheCardOffTheChannelPage() throws Exception {
        // The feedback field holds the labels separated by ';', which the dialog shows as two
        // entries.
        mServer.reply("POST feed/picks", "{\"result\":1,\"card_list\":[{\"row_list\":[{\"row_type\":\"fast_video_v2\","
                + "\"item_list\":[{\"id\":\"sv3\",\"title\":\"Harbour seals\",\"target\":\"mv://Feed?url=x\","
                + "\"feedback\":\"Not interested;Seen it already\"}]}]}]}")
                .reply("POST feedback", "{\"result\":1}");
        Activity activity = openChannel("Harbour seals");

        activity.findViewById(R.id.v_more).performClick();
        // The dialog opened by the card's more button is the latest dialog Robolectric has
        // recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> labels = new ArrayList<>();
        collect(dialog.findViewById(R.id.feedback_view), labels);
        assertEquals("[Not interested, Seen it already]", labels.toString());

        ((ViewGroup) dialog.findViewById(R.id.feedback_view)).getChildAt(1).performClick();
        // Sends only the second label, so the body must list just that reason and the card must
        // leave the page.
        dialog.findViewById(R.id.btn_send_feedback).performClick();
        settle(() -> mServer.count("POST feedback") == 1 && !texts(activity).contains("Harbour seals"));

        assertTrue(mServer.last("POST feedback").body, mServer.last("POST feedback").body.contains("\"reasons\":[\"Seen it already\"]"));
        assertFalse(texts(activity).contains("Harbour seals"));
    }

    /** The texts of the TextViews under a view, in order. */
    private static void collect(View view, List<String> out) {
        // Collects texts depth first; once a TextView's text is taken, that view is not searched
        // further.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
