/*
 * Signs in with a device account and a login answer, opens the follow channel, and works the
 * author list against a local test server. Following an author sends that author's id, and the
 * entry to followed authors' videos must then show with a count of one. Clicking the entry
 * requests the author feed again with _alf=1 and swaps the author list for the video feed. settle
 * and texts from CoreTestServer wait for and read what the page shows.
 */
package com.miui.video.core.feature.subscribe;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.account.UserManager;
import com.miui.video.core.CoreTestServer;
import com.miui.video.core.R;
import com.miui.video.core.feature.feed.FeedChannelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.miui.video.core.CoreTestServer.settle;
import static com.miui.video.core.CoreTestServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The follow tab's author list, signed in: following an author shows the entry to the followed
 * authors' videos, and the entry opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeAuthorListFragmentTest {

    private CoreTestServer mServer;
    private Context mApp;

    @Before
    public void setUp() throws Exception {
        mApp = CommonTestEnv.start();
        mServer = new CoreTestServer();
        mServer.point(mApp);
        // The page reads the device accounts, which needs GET_ACCOUNTS granted and one account
        // added.
        shadowOf((Application) mApp).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("user1", "com.xiaomi"));
        mServer.reply("GET login", "{\"result\":1,\"data\":{\"app_token\":\"session\",\"uid\":\"user1\"}}");
        UserManager.getInstance().loginSuccess("1", "token", "session", "user1");
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    @Test
    public void followingAnAuthorShowsTheEntryToTheFollowedAuthorsVideos() throws Exception {
        // author_count answers 0 follows; the op-author feed gives a Cooking title line and one
        // author, a2, named Bread Daily.
        mServer.reply("GET channel/follow", "{\"result\":1,\"tab_list\":[{\"id\":\"follow.choice.r\",\"name\":\"Following\","
                + "\"target\":\"mv://Feed?url=feed/follow\"}]}")
                .reply("GET ucenter/author_count", "{\"result\":1,\"total\":0}")
                .reply("POST ucenter/do_follow", "{\"result\":1}")
                .reply("GET feed/op-author", "{\"result\":1,\"card_list\":[{\"row_list\":["
                        + "{\"row_type\":\"ui_title_line\",\"title\":\"Cooking\",\"item_list\":[{\"title\":\"Cooking\"}]},"
                        + "{\"row_type\":\"ui_icon_title_desc_v3\",\"item_list\":[{\"id\":\"a2\",\"title\":\"Bread Daily\",\"sub_title\":\"48 videos\"}]}"
                        + "]}]}");
        Intent intent = new Intent(mApp, FeedChannelActivity.class).putExtra("link", "mv://Channel?url=channel/follow");
        Activity activity = Robolectric.buildActivity(FeedChannelActivity.class, intent).setup().get();
        settle(() -> texts(activity).contains("Bread Daily"));

        // Finds the row holding Bread Daily so that its own follow button can be clicked.
        View author = row(activity.findViewById(R.id.ui_recycler_view_author_list), "Bread Daily");
        author.findViewById(R.id.layout_right_button).performClick();
        TextView entry = activity.findViewById(R.id.tv_show_subscribed_author_video);
        settle(() -> entry.isShown());

        assertTrue(mServer.last("POST ucenter/do_follow").body.contains("a2"));
        assertTrue(entry.isShown());
        // The count reads 1 after one follow, even though author_count answered 0.
        assertEquals("Videos of the 1 author you follow", entry.getText().toString());

        entry.performClick();
        // The entry asks for the author feed again with _alf=1 in its query.
        settle(() -> mServer.last("GET feed/op-author").query.contains("_alf=1"));
        assertTrue(mServer.last("GET feed/op-author").query.contains("_alf=1"));
        settle(() -> activity.findViewById(R.id.ui_recycler_view_feed).isShown());
        assertTrue(activity.findViewById(R.id.ui_recycler_view_feed).isShown());
        // After the click the feed list shows and the author list is hidden.
        assertFalse(activity.findViewById(R.id.ui_recycler_view_author_list).isShown());
    }

    /** The list row that shows the title. */
    private static View row(View list, String title) {
        // Finds views whose text matches title and takes the first; found.get(0) throws if nothing
        // matches. It then climbs parents until the view is a direct child of the RecyclerView,
        // which is the row.
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
