/*
 * Checks the favourites table behind DataBaseORM on a fresh application from
 * CommonTestEnv.start(), with no account signed in, so each entry is stored under the id
 * UserManager derives for the device. Entries are saved, resaved by eid, listed, counted, looked
 * up and deleted through the ORM singleton. A hand-built version 10 database is then opened
 * through DataBaseHelper so that its upgrade path runs.
 */
package com.miui.video.common.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.account.UserManager;
import com.miui.video.common.data.table.FavouriteEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The favourites store: without a signed-in account, favourites live in the device's bucket.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseORMTest {

    private Context app;
    private DataBaseORM orm;

    @Before
    public void setUp() throws Exception {
        app = CommonTestEnv.start();
        // Taken after start(), which cleared DataBaseORM's singleton, so this instance is bound to
        // this test's application and database.
        orm = DataBaseORM.getInstance(app);
    }

    /**
     * Stamps each entry with the same user-or-device id the tests pass to the per-user queries, so
     * those queries find it.
     */
    private FavouriteEntry favourite(String eid, String title, long saveTime) {
        FavouriteEntry entry = new FavouriteEntry();
        entry.setUser_id(UserManager.getInstance().getUserIdOrDeviceIdMd5(app));
        entry.setEid(eid);
        entry.setTitle(title);
        entry.setCategory("tv");
        entry.setSave_time(saveTime);
        return entry;
    }

    @Test
    public void savedFavouriteIsListedUntilDeleted() {
        String user = UserManager.getInstance().getUserIdOrDeviceIdMd5(app);
        orm.saveFavourite(favourite("e1", "First", 1000));
        orm.saveFavourite(favourite("e2", "Second", 2000));
        // saving the same eid again updates it
        orm.saveFavourite(favourite("e1", "First again", 3000));

        List<FavouriteEntry> all = orm.queryAllFavourite();
        assertEquals(2, all.size());
        // Listing is oldest save_time first: e2 at 2000 comes before e1, whose resave moved it
        // from 1000 to 3000.
        assertEquals("e2", all.get(0).getEid());
        assertEquals("e1", all.get(1).getEid());
        assertEquals(2, orm.getFavoritesCount(user));
        assertEquals("First again", orm.queryFavouriteByEid(user, "e1").getTitle());

        orm.deleteFavouriteByEid(user, "e1", true);
        assertNull(orm.queryFavouriteByEid(user, "e1"));
        assertEquals(1, orm.queryAllFavourite().size());
    }

    @Test
    public void favouritesSavedAMonthApartAreListedInSaveOrder() {
        long day = 24L * 60 * 60 * 1000;
        orm.saveFavourite(favourite("old", "Old", 1000));
        // 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE (2,147,483,647), so this pair
        // checks the ordering with a save time beyond the int range.
        orm.saveFavourite(favourite("new", "New", 1000 + 30 * day));

        List<FavouriteEntry> all = orm.queryAllFavourite();
        assertEquals("old", all.get(0).getEid());
        assertEquals("new", all.get(1).getEid());
    }

    @Test
    public void aVersion10DatabaseIsFullyUpgradedWhenItOpens() {
        SQLiteDatabase old = app.openOrCreateDatabase("old.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE download (download_id TEXT, download_url TEXT, download_path TEXT)");
        old.execSQL("CREATE TABLE local_album (res_id TEXT, value TEXT, action TEXT, date_int INTEGER, uploaded INTEGER)");
        old.execSQL("INSERT INTO local_album VALUES ('V1', 'broken', 'favor', 1000, 0)");
        old.execSQL("INSERT INTO local_album VALUES ('V2', '{\"title\":\"Kept\"}', 'favor', 2000, 0)");
        // Stamping version 10 makes the helper below treat the file as an older schema and upgrade
        // it from 10 to DATABASE_VERSION when it opens.
        old.setVersion(10);
        old.close();

        SQLiteDatabase db = new DataBaseHelper(app, "old.db", null, DataBaseHelper.DATABASE_VERSION).getWritableDatabase();
        Cursor favourites = db.query("favourite", new String[]{"title"}, null, null, null, null, null);
        // Of the two old local_album rows, V2's value is JSON with a title and V1's is not; the
        // first favourite row must carry V2's title.
        assertTrue(favourites.moveToFirst());
        assertEquals("Kept", favourites.getString(0));
        favourites.close();
        // The upgrade must also have created the huoshan_userinfo table, looked up by name in
        // sqlite_master.
        Cursor tables = db.query("sqlite_master", null, "name=?", new String[]{"huoshan_userinfo"}, null, null, null);
        assertEquals(1, tables.getCount());
        tables.close();
        db.close();
    }
}
