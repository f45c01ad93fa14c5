package com.miui.video.common.data;

import android.content.Context;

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
        orm = DataBaseORM.getInstance(app);
    }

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
        assertEquals("e2", all.get(0).getEid());
        assertEquals("e1", all.get(1).getEid());
        assertEquals(2, orm.getFavoritesCount(user));
        assertEquals("First again", orm.queryFavouriteByEid(user, "e1").getTitle());

        orm.deleteFavouriteByEid(user, "e1", true);
        assertNull(orm.queryFavouriteByEid(user, "e1"));
        assertEquals(1, orm.queryAllFavourite().size());
    }
}
