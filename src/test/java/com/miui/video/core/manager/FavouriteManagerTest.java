/*
 * Tests FavouriteManager against a test server in three account states: no account, a device
 * account without a server session, and a signed-in session. setUp clears the manager's static
 * mInstance by reflection, so each test gets a singleton built on the new app context, and
 * tearDown logs out so a session never carries into the next test. Tests save media built by
 * media(), look entries up by eid with find(), and call settle() to pump the main looper until an
 * asynchronous upload, delete or sync has landed.
 */
package com.miui.video.core.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.account.UserManager;
import com.miui.video.common.data.table.FavouriteEntry;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.CoreTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites: kept on the device without an account, uploaded first with one, and merged with
 * the cloud list when synced.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteManagerTest {

    private Context mApp;
    private CoreTestServer mServer;
    private FavouriteManager mManager;

    @Before
    public void setUp() throws Exception {
        mApp = CommonTestEnv.start();
        mServer = new CoreTestServer();
        mServer.point(mApp);
        // Without this reset, getInstance would hand back the manager built for an earlier test's
        // context and server.
        Field instance = FavouriteManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        mManager = FavouriteManager.getInstance(mApp);
    }

    @After
    public void tearDown() {
        // Logging out here keeps the session set by signIn() from leaking into the next test.
        UserManager.getInstance().logout();
        mServer.close();
    }

    /**
     * Builds a minimal media item with the given id and title; the category is always "movie".
     */
    private static MediaData.Media media(String id, String title) {
        MediaData.Media media = new MediaData.Media();
        media.id = id;
        media.title = title;
        media.category = "movie";
        return media;
    }

    /**
     * Returns the first entry whose eid equals the given one, or null if none does. Calling equals
     * on the argument keeps an entry with a null eid from throwing.
     */
    private static FavouriteEntry find(List<FavouriteEntry> list, String eid) {
        for (FavouriteEntry e : list) {
            if (eid.equals(e.getEid())) return e;
        }
        return null;
    }

    @Test
    public void aFavouriteAddedWithoutAnAccountIsListed() {
        mManager.saveFavourite(media("e1", "Night train"));

        FavouriteEntry saved = find(mManager.queryAllFavourite(), "e1");
        assertNotNull(saved);
        assertEquals("Night train", saved.getTitle());
        // An uploaded flag of 0 means the entry is only on the device, and the empty hit list
        // shows nothing was sent to the server.
        assertEquals(0, saved.getUploaded());
        assertEquals(0, mServer.hits.size());
    }

    /** The device's system account, then the app's server session for it. */
    private void signIn() {
        // GET_ACCOUNTS is granted so the shadow account added next can be read through
        // AccountManager.
        shadowOf((android.app.Application) mApp).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("user1", "com.xiaomi"));
        // The login reply is registered before loginSuccess, so a login request made while the
        // session is set up gets an answer.
        mServer.reply("GET login", "{\"result\":1,\"data\":{\"app_token\":\"session\",\"uid\":\"user1\"}}");
        UserManager.getInstance().loginSuccess("1", "token", "session", "user1");
    }

    @Test
    public void signedInTheFavouriteIsKeptOnlyOnceTheServerTookIt() throws Exception {
        signIn();
        // The first upload is answered with result 1, so the entry should be kept with its
        // uploaded flag at 1.
        mServer.reply("POST bookmarks", "{\"result\":1}");
        mManager.saveFavourite(media("e2", "Taken"));
        settle(() -> find(mManager.queryAllFavourite(), "e2") != null);
        assertEquals(1, find(mManager.queryAllFavourite(), "e2").getUploaded());
        assertTrue(mServer.last("POST bookmarks").body.contains("e2"));

        // Result 0 means the server refused the bookmark, and the entry is then expected not to be
        // kept.
        mServer.reply("POST bookmarks", "{\"result\":0}");
        mManager.saveFavourite(media("e3", "Refused"));
        // Waiting for "e3" to be absent would pass at once, since it starts absent, so the wait is
        // on the second POST instead.
        settle(() -> mServer.count("POST bookmarks") == 2);
        assertEquals(null, find(mManager.queryAllFavourite(), "e3"));
    }

    @Test
    public void withAnAccountButNoServerSessionYetTheFavouriteIsKeptToUploadLater() throws Exception {
        // A device account is added but loginSuccess is never called, so there is no server
        // session.
        shadowOf((android.app.Application) mApp).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(mApp)).addAccount(new Account("user1", "com.xiaomi"));
        mManager.saveFavourite(media("e4", "Kept"));

        FavouriteEntry saved = find(mManager.queryAllFavourite(), "e4");
        assertNotNull(saved);
        assertEquals(0, saved.getUploaded());

        // Deleting happens asynchronously, so the test waits until the entry disappears from the
        // query.
        mManager.deleteFavouriteByEid("e4");
        settle(() -> find(mManager.queryAllFavourite(), "e4") == null);
        assertEquals(null, find(mManager.queryAllFavourite(), "e4"));
    }

    @Test
    public void syncKeepsTheCloudListAndDropsWhatTheCloudNoLongerHas() throws Exception {
        signIn();
        mServer.reply("POST bookmarks", "{\"result\":1}");
        mManager.saveFavourite(media("old", "Removed elsewhere"));
        settle(() -> find(mManager.queryAllFavourite(), "old") != null);

        // The cloud list holds only "cloud". The locally uploaded "old" should therefore be
        // dropped by the sync.
        mServer.reply("GET bookmarks", "{\"result\":1,\"data\":[{\"eid\":\"cloud\",\"title\":\"From the cloud\",\"category\":\"movie\"}]}");
        List<List<FavouriteEntry>> synced = new ArrayList<>();
        // synced::add records each list the callback receives; exactly one call is expected.
        mManager.syncFavouriteFromCloud(synced::add);
        settle(() -> !synced.isEmpty());

        assertEquals(1, synced.size());
        assertNotNull(find(synced.get(0), "cloud"));
        assertEquals(null, find(synced.get(0), "old"));
        assertEquals("From the cloud", find(mManager.queryAllFavourite(), "cloud").getTitle());
    }

    /**
     * A condition that settle() polls until it returns true.
     */
    interface Done {
        boolean done();
    }

    /**
     * Idles the main looper, checks the condition, and sleeps 50 ms between tries, for up to ten
     * seconds. The do-while form runs at least one idle even if the deadline has passed. The final
     * idle runs anything posted by the last step. A timeout does not fail here; the assertions
     * that follow do.
     */
    private static void settle(Done done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(getMainLooper()).idle();
            if (done.done()) break;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(getMainLooper()).idle();
    }
}
