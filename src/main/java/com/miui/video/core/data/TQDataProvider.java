/*
 * Keeps play history, favourites and settings in three tables of one SQLite database, reached
 * through content URIs. Every operation maps its URI to a table through the matcher, and an
 * unknown URI fails with IllegalArgumentException. Inserts into history and favourites replace any
 * row that has the same unique key, while settings rows are always added. Each successful write
 * notifies observers of the URI. Query cursors watch that same URI, so lists built on them refresh
 * after a change.
 */
package com.miui.video.core.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Store of the Tencent plugin: play history, favourites and settings, in a database of its own
 * (apart from DataBaseORM's). History keeps one row per vid and favourites one row per eid: a new
 * insert for the same key replaces the old row. Columns are the ones ORMUtils reads and writes.
 */
public class TQDataProvider extends ContentProvider {
    public static final String AUTHORITY = "com.tencent.qqlivexiaomi.tq.authority";

    private static final String TABLE_HISTORY = "history";
    private static final String TABLE_FAVOURITE = "favourite";
    private static final String TABLE_SETTINGS = "settings";

    public static final Uri HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_HISTORY);
    public static final Uri FAVOURITE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVOURITE);
    public static final Uri SETTINGS_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_SETTINGS);

    private static final int CODE_HISTORY = 1;
    private static final int CODE_FAVOURITE = 2;
    private static final int CODE_SETTINGS = 3;
    /**
     * Only the three bare table URIs are registered. A URI with an id appended, such as the one
     * insert returns, matches nothing and is rejected by getTable.
     */
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sMatcher.addURI(AUTHORITY, TABLE_HISTORY, CODE_HISTORY);
        sMatcher.addURI(AUTHORITY, TABLE_FAVOURITE, CODE_FAVOURITE);
        sMatcher.addURI(AUTHORITY, TABLE_SETTINGS, CODE_SETTINGS);
    }

    private DatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        // Only the helper is built here; SQLiteOpenHelper opens or creates the database file on
        // the first read or write call.
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    private static String getTable(Uri uri) {
        switch (sMatcher.match(uri)) {
            case CODE_HISTORY:
                return TABLE_HISTORY;
            case CODE_FAVOURITE:
                return TABLE_FAVOURITE;
            case CODE_SETTINGS:
                return TABLE_SETTINGS;
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to this URI so that the notifyChange calls in insert, delete and update
        // reach its observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // For history this gives "vnd.android.cursor.dir/vnd." followed by the authority and
        // ".history"; all three tables report directory types.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + getTable(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTable(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // History and favourites use REPLACE: a row whose vid (history) or eid (favourite) already
        // exists is deleted and the new row is inserted, so it gets a fresh _id unless the values
        // carry one. Settings has no unique column besides _id, so a plain insert always adds a
        // row.
        long id = TABLE_SETTINGS.equals(table) ? db.insert(table, null, values)
                : db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Both insert calls return -1 on failure; in that case null is returned and no observer is
        // told.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        // Observers are notified only when rows actually changed, so a delete or update that
        // matches nothing triggers no refresh.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "tq_data.db";
        private static final int DATABASE_VERSION = 1;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet. The UNIQUE constraints on vid
            // and eid are what make the REPLACE inserts keep one row per key.
            db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " eid TEXT, vid TEXT UNIQUE, video_uri TEXT, title TEXT, sub_title TEXT, sub_value INTEGER,"
                    + " update_num INTEGER, total_num INTEGER, update_date TEXT, category TEXT, resolution TEXT,"
                    + " cp TEXT, ref TEXT, poster TEXT, offset INTEGER, duration INTEGER, last_play_time INTEGER,"
                    + " play_count INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_FAVOURITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " user_id TEXT, eid TEXT UNIQUE, title TEXT, sub_title TEXT, category TEXT, poster TEXT,"
                    + " update_num INTEGER, total_num INTEGER, update_date TEXT, score REAL, uploaded INTEGER,"
                    + " save_time INTEGER, duration_text TEXT, play_count TEXT, target TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " name TEXT, application TEXT, value TEXT, date_time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
