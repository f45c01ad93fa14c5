/*
 * Describes one SQLite table or content Uri and collects the parts of one statement on it. Columns
 * are added as name and SQL type pairs through chained calls. getColumns builds the projection and
 * getCreateTableSql the schema, and both put _id first for a named table. The where clause and its
 * args, the descending order, the content values and the query listener are plain holders: chained
 * setters fill them and the code that runs the statement reads them.
 */
package com.miui.video.framework.db;

import android.content.ContentValues;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * One table (or content Uri) and the parts of one statement on it: columns, where clause with
 * arguments, order, values to write and the listener that reads a query's cursor.
 */
public class TableEntity {
    /**
     * The primary key column: it is always declared as an autoincrement INTEGER, and is skipped if
     * it was also added by hand.
     */
    public static final String COLUMN_ID = "_id";
    private String mTableName;
    private Uri mUri;
    /**
     * mColumns and mColumnTypes are parallel lists, so index i of one matches index i of the
     * other; only addColumn keeps them in step.
     */
    private final List<String> mColumns = new ArrayList<>();
    private final List<String> mColumnTypes = new ArrayList<>();
    private String mWhereClause;
    private String[] mWhereArgs;
    private String mOrderBy;
    private ContentValues mValues;
    private DBUtils.IQueryListener<?> mQueryListener;

    public TableEntity(String tableName) {
        mTableName = tableName;
    }

    public TableEntity(Uri uri) {
        mUri = uri;
    }

    public String getTableName() {
        return mTableName;
    }

    public Uri getUri() {
        return mUri;
    }

    public TableEntity addIntegerColumns(String column) {
        return addColumn(column, "INTEGER");
    }

    public TableEntity addTextColumns(String column) {
        return addColumn(column, "TEXT");
    }

    private TableEntity addColumn(String column, String type) {
        mColumns.add(column);
        mColumnTypes.add(type);
        return this;
    }

    /** The columns to read, with _id first for a table. */
    public String[] getColumns() {
        List<String> columns = new ArrayList<>();
        // Only a named table gets _id put in front; an entity built from a Uri returns just the
        // added columns. For example, added columns title and count give [_id, title, count].
        if (null != mTableName && !mColumns.contains(COLUMN_ID)) {
            columns.add(COLUMN_ID);
        }
        columns.addAll(mColumns);
        return columns.toArray(new String[0]);
    }

    /** CREATE TABLE with an autoincrement _id and the added columns. */
    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mTableName)
                .append(" (").append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < mColumns.size(); i++) {
            // An _id added by hand is skipped so the key is not declared twice. For example, table
            // h with title TEXT gives CREATE TABLE IF NOT EXISTS h (_id INTEGER PRIMARY KEY
            // AUTOINCREMENT, title TEXT).
            if (!COLUMN_ID.equals(mColumns.get(i))) {
                sql.append(", ").append(mColumns.get(i)).append(' ').append(mColumnTypes.get(i));
            }
        }
        return sql.append(')').toString();
    }

    public TableEntity setWhereClause(String whereClause) {
        // Passes null args, which also clears any args set before.
        return setWhereClause(whereClause, null);
    }

    public TableEntity setWhereClause(String whereClause, String[] whereArgs) {
        mWhereClause = whereClause;
        mWhereArgs = whereArgs;
        return this;
    }

    public String getWhereClause() {
        return mWhereClause;
    }

    public String[] getWhereArgs() {
        return mWhereArgs;
    }

    public TableEntity setOrderByDesc(String column) {
        // Replaces any earlier order; a null column gives "null DESC".
        mOrderBy = column + " DESC";
        return this;
    }

    public String getOrderBy() {
        return mOrderBy;
    }

    public TableEntity setValues(ContentValues values) {
        mValues = values;
        return this;
    }

    public ContentValues getValues() {
        return mValues;
    }

    public TableEntity setQueryListener(DBUtils.IQueryListener<?> listener) {
        mQueryListener = listener;
        return this;
    }

    public DBUtils.IQueryListener<?> getQueryListener() {
        return mQueryListener;
    }
}
