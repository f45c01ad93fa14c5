/*
 * Runs the local video database against a test app started before each test. queryLocalVideoTable
 * reads from a stub MediaStore provider registered under the MediaStore authority, and its titles
 * follow the file path when the path names a file. History inserts for one path collapse into one
 * row in the on-disk database. An older database file holding a videohide table without a path
 * column is upgraded before hidden videos are written.
 */
package com.miui.video.corelocalvideo;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.localvideo.LocalVideoScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The local video database and the MediaStore query the browser starts from.
 */
@RunWith(RobolectricTestRunner.class)
public class CLVDatabaseTest {

    /**
     * Application context returned by LocalVideoScreens.start(); used to find the database file on
     * disk.
     */
    private Context mApp;

    @Before
    public void setUp() {
        mApp = LocalVideoScreens.start();
    }

    /**
     * A MediaStore that answers with one video row, holding only the columns it was asked for.
     */
    public static class OneVideoMediaStore extends LocalVideoScreens.NoCursorMediaStore {
        /**
         * Static because Robolectric creates the provider instance itself; each test sets the path
         * here before querying.
         */
        static String sPath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor is built from the requested projection, so it has exactly the columns the
            // caller asked for, in that order.
            List<String> asked = Arrays.asList(projection);
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            // _ID and DATA are written unconditionally, so the caller's projection must include
            // both, or indexOf returns -1 and the write throws.
            row[asked.indexOf(MediaStore.Video.Media._ID)] = 7L;
            row[asked.indexOf(MediaStore.Video.Media.DATA)] = sPath;
            // Duration and title are filled only when requested.
            if (asked.contains(MediaStore.Video.Media.DURATION)) {
                row[asked.indexOf(MediaStore.Video.Media.DURATION)] = 95000L;
            }
            if (asked.contains(MediaStore.Video.Media.TITLE)) {
                row[asked.indexOf(MediaStore.Video.Media.TITLE)] = "From the store";
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    @Test
    public void aMediaStoreWithoutCursorGivesAnEmptyLocalList() {
        // A store that returns no cursor yields an empty list, not null.
        LocalVideoScreens.mediaStoreWithoutCursor();
        List<VideoEntity> list = CLVDatabase.getInstance().queryLocalVideoTable();
        assertNotNull(list);
        assertTrue(list.isEmpty());
    }

    @Test
    public void theLocalQueryReadsDurationAndTitleFromTheStore() throws Exception {
        OneVideoMediaStore.sPath = LocalVideoScreens.video("Movies/Clip.mp4").getPath();
        // Registers the provider for MediaStore.AUTHORITY, so the database's content-resolver
        // query for videos reaches query above.
        Robolectric.setupContentProvider(OneVideoMediaStore.class, MediaStore.AUTHORITY);
        List<VideoEntity> list = CLVDatabase.getInstance().queryLocalVideoTable();
        assertEquals(1, list.size());
        // 95000 comes from the DURATION column. The title Clip.mp4 is the file name from DATA,
        // winning over the store's title. The uri is the external video content uri with _ID 7
        // appended.
        assertEquals(95000L, list.get(0).getDuration());
        assertEquals("Clip.mp4", list.get(0).getTitle());
        assertEquals(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7"), list.get(0).getUri());

        // A path that names no file leaves the title to the store.
        OneVideoMediaStore.sPath = "/storage/Movies/";
        assertEquals("From the store", CLVDatabase.getInstance().queryLocalVideoTable().get(0).getTitle());
    }

    @Test
    public void historyIsKeptInSolvovanDbOneRowAPath() {
        VideoEntity entity = new VideoEntity();
        entity.setTitle("a.mp4");
        // The path holds an apostrophe, so the insert and the lookup by path must cope with a
        // quote inside the value.
        entity.setPath("/sdcard/it's/a.mp4");
        entity.setPlayProgress(1000);
        CLVDatabase.getInstance().insertHistory(entity);
        entity.setPlayProgress(5000);
        // A second insert for the same path with new progress. The query then shows one row
        // holding 5000, so the row was updated, not added.
        CLVDatabase.getInstance().insertHistory(entity);

        List<VideoEntity> rows = CLVDatabase.getInstance().queryHistoryList();
        assertEquals(1, rows.size());
        assertEquals(5000, rows.get(0).getPlayProgress());

        File file = mApp.getDatabasePath(CLVDatabase.DATABASE_NAME);
        assertTrue(file.getPath(), file.exists());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            // The file on disk carries the current schema version, showing the helper created it
            // at that version.
            assertEquals(CLVDatabase.DATABASE_VERSION, db.getVersion());
        }
    }

    @Test
    public void anOldDatabaseGetsThePathColumnOfTheHiddenVideos() {
        File file = mApp.getDatabasePath(CLVDatabase.DATABASE_NAME);
        file.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // Creates videohide with no path column and stamps the file with the older version, so
            // opening it through CLVDatabase runs the upgrade.
            db.execSQL("CREATE TABLE videohide (_id INTEGER PRIMARY KEY AUTOINCREMENT, mediaId INTEGER, md5_path TEXT)");
            db.setVersion(CLVDatabase.DATABASE_VERSION_20170616);
        }
        VideoEntity hidden = new VideoEntity();
        hidden.setPath("/sdcard/Movies/secret.mp4");
        hidden.setMd5Path("md5");
        // Reading the path back below works only if the upgrade added the path column before this
        // insert.
        CLVDatabase.getInstance().insertVideoHideTable(Collections.singletonList(hidden));

        List<VideoEntity> rows = CLVDatabase.getInstance().queryVideoHideTable();
        assertEquals(1, rows.size());
        assertEquals("/sdcard/Movies/secret.mp4", rows.get(0).getPath());
    }
}
