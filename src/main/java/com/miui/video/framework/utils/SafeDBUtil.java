package com.miui.video.framework.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miui.video.framework.log.LogUtils;

/**
 * Content queries that never throw and always close their cursor.
 */
public class SafeDBUtil {
    private static final String TAG = "SafeDBUtil";

    public interface QueryHandler<T> {
        T handle(Cursor cursor);
    }

    /** The handler's result for the query's cursor, or null when the query fails. */
    public static <T> T safeQuery(Context context, Uri uri, String[] projection, String selection,
                                  String[] selectionArgs, String sortOrder, QueryHandler<T> handler) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            return handler.handle(cursor);
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
}
