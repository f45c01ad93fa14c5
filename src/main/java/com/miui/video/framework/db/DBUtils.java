package com.miui.video.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.log.LogUtils;

import java.util.List;

/**
 * Base of the app's SQLite database (name and version from FrameworkConfig) and of queries on
 * content Uris. Subclasses create and upgrade their tables and describe each statement with a
 * TableEntity.
 */
public abstract class DBUtils {
    private static final String TAG = "DBUtils";
    protected static DBUtils mInstance;
    private SQLiteOpenHelper mHelper;

    public interface IQueryListener<T> {
        T onQueryFinished(Cursor cursor, int count);
    }

    public interface ITransactionListener<E> {
        void onTransaction(TableEntity table, E entity, int position);
    }

    protected abstract void onDataBaseCreate(SQLiteDatabase db);

    protected abstract void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract void onDataBaseDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

    private Context getContext() {
        return FrameworkConfig.getInstance().getAppContext();
    }

    private synchronized SQLiteDatabase getDatabase() {
        if (null == mHelper) {
            FrameworkConfig config = FrameworkConfig.getInstance();
            mHelper = new SQLiteOpenHelper(getContext(), config.getDatabaseName(), null, config.getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    onDataBaseCreate(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onDataBaseUpgrade(db, oldVersion, newVersion);
                }

                @Override
                public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onDataBaseDowngrade(db, oldVersion, newVersion);
                }
            };
        }
        return mHelper.getWritableDatabase();
    }

    /** True when an upgrade from oldVersion to newVersion passes the version. */
    protected boolean checkUpgradeVersion(int version, int oldVersion, int newVersion) {
        return oldVersion < version && version <= newVersion;
    }

    /** True when a downgrade from oldVersion to newVersion goes below the version. */
    protected boolean checkDowngradeVersion(int version, int oldVersion, int newVersion) {
        return newVersion < version && version <= oldVersion;
    }

    protected void runExecSQL(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T read(Cursor cursor, TableEntity table) {
        if (null == cursor) {
            return null;
        }
        try {
            IQueryListener<T> listener = (IQueryListener<T>) table.getQueryListener();
            return null == listener ? null : listener.onQueryFinished(cursor, cursor.getCount());
        } finally {
            cursor.close();
        }
    }

    public synchronized <T> T query(TableEntity table) {
        try {
            Cursor cursor = getDatabase().query(table.getTableName(), table.getColumns(), table.getWhereClause(),
                    table.getWhereArgs(), null, null, table.getOrderBy());
            return read(cursor, table);
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
            return null;
        }
    }

    /** The number of rows the table's where clause selects, 0 on an error. */
    public synchronized int queryCount(TableEntity table) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(table.getTableName(), new String[]{TableEntity.COLUMN_ID}, table.getWhereClause(),
                    table.getWhereArgs(), null, null, null);
            return cursor.getCount();
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
            return 0;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Updates the rows the where clause selects; when there is no where clause, or it selects no
     * row, the values are inserted (replacing a row with the same _id). Returns the row id of an
     * insert or the number of updated rows, -1 on an error.
     */
    public synchronized long insertOrUpdate(TableEntity table) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = table.getValues();
            if (null != table.getWhereClause()) {
                int count = db.update(table.getTableName(), values, table.getWhereClause(), table.getWhereArgs());
                if (count > 0) {
                    return count;
                }
            }
            return db.insertWithOnConflict(table.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
            return -1;
        }
    }

    /** Deletes the rows the where clause selects; returns their number, -1 on an error. */
    public synchronized long delete(TableEntity table) {
        try {
            return getDatabase().delete(table.getTableName(), table.getWhereClause(), table.getWhereArgs());
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
            return -1;
        }
    }

    /** Runs the listener for each entity inside one transaction. */
    public synchronized <E> void runTransactionEach(TableEntity table, List<E> list, ITransactionListener<E> listener) {
        if (null == list || null == listener) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                listener.onTransaction(table, list.get(i), i);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /** Queries the table's content Uri. */
    public <T> T queryUri(TableEntity table) {
        try {
            Cursor cursor = getContext().getContentResolver().query(table.getUri(), table.getColumns(),
                    table.getWhereClause(), table.getWhereArgs(), table.getOrderBy());
            return read(cursor, table);
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
            return null;
        }
    }

    /** Deletes from the table's content Uri; returns the number of rows, -1 on an error. */
    public long deleteUri(TableEntity table) {
        try {
            return getContext().getContentResolver().delete(table.getUri(), table.getWhereClause(), table.getWhereArgs());
        } catch (Exception e) {
            LogUtils.catchException(TAG, e);
            return -1;
        }
    }

    protected String getCursorString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    protected long getCursorLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    protected int getCursorInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }
}
