/*
 * A ContentProvider that maps its one uri onto the "offline" table. Each call checks the uri, runs
 * the matching SQLiteDatabase call on DataBaseHelper's writable database and, when rows changed,
 * notifies observers of that uri so cursors from query reload. applyBatch wraps the inherited
 * batch loop in a transaction, since each operation comes back into this provider's insert, update
 * or delete.
 */
package com.miui.video.common.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The download-task store behind DataBaseORM.OFFLINE_URI (content://APPLICATION_ID.mobile2/offline):
 * the "offline" table of DataBaseHelper's database.
 */
public class OfflineProvider extends ContentProvider {

    private static final String TABLE_OFFLINE = "offline";

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each call fetches the database through getDatabase.
        return true;
    }

    private SQLiteDatabase getDatabase() {
        return DataBaseHelper.getInstance(getContext().getApplicationContext()).getWritableDatabase();
    }

    private static void checkUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Only a path of exactly the one segment "offline" passes; a row uri such as
        // .../offline/5, as insert returns, has two segments and is rejected.
        if (segments.size() != 1 || !TABLE_OFFLINE.equals(segments.get(0))) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        Cursor cursor = getDatabase().query(TABLE_OFFLINE, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Ties the cursor to the uri, so the notifyChange calls in insert, update and delete make
        // its observers requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/offline";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        long id = getDatabase().insert(TABLE_OFFLINE, null, values);
        // SQLiteDatabase.insert returns -1 when the row could not be written; the caller then gets
        // null and no change is announced.
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = getDatabase().delete(TABLE_OFFLINE, selection, selectionArgs);
        // Observers are told only when at least one row went away; a selection that matches
        // nothing stays silent.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        int count = getDatabase().update(TABLE_OFFLINE, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * All operations of a batch are applied in one transaction: all or none.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            // Reached only when every operation returned; if one throws, endTransaction in finally
            // rolls all of them back.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
