/*
 * Opens the app's SQLite file idata.db through one shared helper, creates its settings, offline,
 * history, favourite and huoshan_userinfo tables, and carries older files forward. On upgrade,
 * onUpgrade picks numbered steps from the stored version. Step 11 builds the new tables and fills
 * history and favourite from the local_album table and a play_history SharedPreferences file; step
 * 12 then copies history rows into HistorySPHelper. The steps share the db handle that
 * SQLiteOpenHelper passes in and the Context kept in mContext. On downgrade, the tables named in
 * dropTables are dropped and rebuilt empty.
 */
package com.miui.video.common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.data.table.DisplayItem;
import com.miui.video.common.data.table.FavouriteEntry;
import com.miui.video.common.data.table.OldPlayHistoryEntry;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.manager.HistorySPHelper;
import com.miui.video.framework.utils.CipherUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * As a SQLiteOpenHelper subclass, its onCreate, onUpgrade and onDowngrade are called by the
 * framework when the database is opened, not when the helper is constructed.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseHelper";
    public static final String DATABASE_NAME = "idata.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A file at 14 that
     * reaches 15 runs none of the numbered steps in onUpgrade, only the huoshan_userinfo create at
     * its end.
     */
    public static final int DATABASE_VERSION = 15;

    public static final String TABLE_SETTINGS = "settings";
    public static final String TABLE_OFFLINE = "offline";
    public static final String TABLE_HISTORY = "history";
    /**
     * No create statement here builds a search table; this name is used only by dropTables.
     */
    public static final String TABLE_SEARCH = "search";
    public static final String TABLE_FAVOURITE = "favourite";
    public static final String TABLE_HUOSHAN_USER_INFO = "huoshan_userinfo";
    /**
     * Each CREATE uses IF NOT EXISTS, so running it against a file that already has the table
     * leaves the table and its columns unchanged. onUpgrade and its catch rely on this when they
     * repeat these statements.
     */
    private static final String CREATE_SETTING_TABLE_SQL = "CREATE TABLE IF NOT EXISTS settings ( _id                 INTEGER PRIMARY KEY AUTOINCREMENT, name                TEXT, value               TEXT, application         TEXT, date_time           TEXT);";
    private static final String CREATE_OFFLINE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS offline ( _id                 INTEGER PRIMARY KEY AUTOINCREMENT, eid                 TEXT, title               TEXT, vid                 TEXT, sub_title           TEXT, sub_value           TEXT, poster              TEXT, cp                  TEXT, date_time           TEXT, date_int            INTEGER DEFAULT 0, current_bytes       LONG DEFAULT 0, total_bytes         LONG DEFAULT 0, local_dir           TEXT, local_path          TEXT, quality             INTEGER DEFAULT 0, create_time         INTEGER DEFAULT 0, download_status     INTEGER DEFAULT 0, download_url        TEXT, vendor_name         TEXT, vendor_download_id  TEXT, headers             TEXT, video_type          INTEGER DEFAULT -1, action              TEXT, failed_cps          TEXT, category            TEXT, download_flag       TEXT);";
    private static final String CREATE_HISTORY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS history ( _id                 INTEGER PRIMARY KEY AUTOINCREMENT, eid                 TEXT, vid                 TEXT, video_uri           TEXT, title               TEXT, sub_title           TEXT, sub_value           INTEGER DEFAULT 0, update_num          INTEGER DEFAULT 0, total_num           INTEGER DEFAULT 0, update_date         TEXT, category            TEXT, resolution          TEXT, cp                  TEXT, ref                 TEXT, poster              TEXT, offset              INTEGER DEFAULT 0, duration            INTEGER DEFAULT 0, last_play_time      LONG DEFAULT 0, play_count          INTEGER DEFAULT 0)";
    /**
     * Already includes duration_text, play_count and target, the same columns that
     * upgradeToVersion13 adds by ALTER.
     */
    private static final String CREATE_FAVOURITE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS favourite ( _id                 INTEGER PRIMARY KEY AUTOINCREMENT, user_id             TEXT, eid                 TEXT, title               TEXT, sub_title           TEXT, category            TEXT, poster              TEXT, duration_text       TEXT, play_count          TEXT, target              TEXT, update_num          INTEGER DEFAULT 0, total_num           INTEGER DEFAULT 0, update_date         TEXT, score               FLOAT DEFAULT 0, uploaded            INTEGER DEFAULT 0, save_time           LONG DEFAULT 0)";
    private static final String CREATE_HUOSHAN_USER_INFO_SQL = "CREATE TABLE IF NOT EXISTS huoshan_userinfo ( _id                 INTEGER PRIMARY KEY AUTOINCREMENT, oauth_token TEXT, token TEXT, user_id LONG, app_id INTEGER, user_name TEXT, screen_name TEXT, mobile TEXT, email TEXT, avatar_url TEXT, description TEXT, create_time LONG)";
    /**
     * volatile so that the double-checked read in getInstance sees a fully constructed helper when
     * it was built on another thread.
     */
    private static volatile DataBaseHelper mInstance = null;
    /**
     * Used by the migrations for SharedPreferences, HistorySPHelper, OfflineDBUpdateHelper and
     * UserManager lookups.
     */
    private Context mContext;

    /**
     * Builds the helper on the first call only. Later calls return the same instance and ignore
     * their argument, so the Context passed by the first caller is the one kept.
     */
    public static DataBaseHelper getInstance(Context con) {
        if (mInstance == null) {
            synchronized (DataBaseHelper.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two helpers.
                if (mInstance == null) {
                    mInstance = new DataBaseHelper(con);
                }
            }
        }
        return mInstance;
    }

    private DataBaseHelper(Context context) {
        // Passes no cursor factory and the fixed name and version; the file itself is opened later
        // by SQLiteOpenHelper, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Lets a caller choose another file name, factory and version; an instance made here is
     * separate from the shared one returned by getInstance.
     */
    public DataBaseHelper(Context context, String name
            , SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All five statements share one try, so if one fails the ones after it are skipped. The
        // failure is only printed, and onCreate still returns normally.
        try {
            db.execSQL(CREATE_SETTING_TABLE_SQL);
            db.execSQL(CREATE_OFFLINE_TABLE_SQL);
            db.execSQL(CREATE_HISTORY_TABLE_SQL);
            db.execSQL(CREATE_FAVOURITE_TABLE_SQL);
            db.execSQL(CREATE_HUOSHAN_USER_INFO_SQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Source table for the history and favourite migrations. Rows are told apart by their action
     * column, and res_id, value, date_int and uploaded hold the data that is copied.
     */
    private static final String OLD_LOCAL_ALBUM = "local_album";

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.d(TAG, "onUpgrade: oldVersion = " + oldVersion + "  ,newVersion = " + newVersion);
        // The upgrade steps run on the calling thread, inside the upgrade transaction, before
        // onUpgrade returns.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The steps are cumulative and run in order. A file at version 8 runs 9
                    // through 12, as 11 already creates the columns that 13 and 14 add, while a
                    // file at 12 runs only 13 and 14. Later steps rely on
                    // earlier ones; for example, 12 reads the history table that 11 creates.
                    if (oldVersion < 9) {
                        upgradeToVersion9(db);
                    }

                    if (oldVersion < 10) {
                        upgradeToVersion10(db);
                    }

                    if (oldVersion < 11) {
                        upgradeToVersion11(db);
                    }
                    if (oldVersion < 12) {
                        upgradeToVersion12(db);
                    }
                    if (oldVersion >= 11 && oldVersion < 13) {
                        upgradeToVersion13(db);
                    }
                    if (oldVersion >= 11 && oldVersion < 14) {
                        upgradeToVersion14(db);
                    }
                    // Runs on each upgrade that reaches this line; IF NOT EXISTS makes it a no-op
                    // when the table is already there.
                    db.execSQL(CREATE_HUOSHAN_USER_INFO_SQL);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If any step throws, the later steps and the huoshan_userinfo create are
                    // skipped, and only the three tables from step 11 are made to exist. A failure
                    // in these statements escapes onUpgrade.
                    db.execSQL(CREATE_OFFLINE_TABLE_SQL);
                    db.execSQL(CREATE_HISTORY_TABLE_SQL);
                    db.execSQL(CREATE_FAVOURITE_TABLE_SQL);


                }
            }
        };
        runnable.run();

    }

    private void upgradeToVersion9(SQLiteDatabase db) {
        // Step 9 alters a download table that none of this class's create statements build. If
        // that table is absent, the ALTER throws and onUpgrade goes to its catch, which skips
        // steps 10 to 14.
        db.execSQL("ALTER TABLE download ADD COLUMN  vendor_download_id     TEXT;");
        db.execSQL("ALTER TABLE download ADD COLUMN  vendor_name            TEXT;");
        // Fills both new columns for all existing rows: vendor_name becomes 'system', and
        // vendor_download_id takes each row's own download_id.
        db.execSQL("UPDATE download SET vendor_name='system', vendor_download_id=download_id;");
    }

    private void upgradeToVersion10(SQLiteDatabase db) {
        // Copies download_url into download_path only for rows whose download_id is the text
        // '-100'; all other rows are left untouched.
        db.execSQL("UPDATE download SET download_path=download_url WHERE download_id='-100'");
    }

    private void upgradeToVersion11(SQLiteDatabase db) {
        Log.d(TAG, "upgradeToVersion11: ");
        // The new tables are created before the copy steps because updateHistoryTable and
        // updateFavouriteTable insert into them.
        db.execSQL(CREATE_OFFLINE_TABLE_SQL);
        db.execSQL(CREATE_HISTORY_TABLE_SQL);
        db.execSQL(CREATE_FAVOURITE_TABLE_SQL);
        // History runs before favourite. Each of these helpers catches its own exceptions, so a
        // failure in one does not stop the next call.
        updateHistoryTable(db);
        updateFavouriteTable(db);
        dropOldTables(db);
        // Offline data is migrated last by OfflineDBUpdateHelper, which receives the same db and
        // Context.
        OfflineDBUpdateHelper.updateOldOfflineTable(mContext, db);
    }

    private void upgradeToVersion12(SQLiteDatabase db) {
        Log.d(TAG, "upgradeToVersion12: ");
        HistorySPHelper historySPHelper = new HistorySPHelper(mContext);
        // Reads all history rows with no filter or order and passes each one to
        // HistorySPHelper.saveHistory; the rows remain in the table.
        Cursor cursor = db.query(TABLE_HISTORY, null, null, null, null, null, null);
        if (cursor != null) {
            try {
                // An exception on one row ends the loop, so later rows are not copied; finally
                // still closes the cursor.
                while (cursor.moveToNext()) {
                    PlayHistoryEntry playHistoryEntry = ORMUtils.getPlayHistoryEntry(cursor);
                    historySPHelper.saveHistory(playHistoryEntry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    private void upgradeToVersion13(SQLiteDatabase db){
        // SQLite rejects ADD COLUMN for a column that already exists. That is why onUpgrade skips
        // this step for files below 11, whose favourite table step 11 builds with these columns
        // already in it.
        db.execSQL("ALTER TABLE favourite ADD COLUMN  duration_text     TEXT;");
        db.execSQL("ALTER TABLE favourite ADD COLUMN  play_count     TEXT;");
        db.execSQL("ALTER TABLE favourite ADD COLUMN  target     TEXT;");
    }

    private void upgradeToVersion14(SQLiteDatabase db){
        // category is already part of CREATE_OFFLINE_TABLE_SQL, so files below 11, which get that
        // create in step 11, skip this step.
        db.execSQL("ALTER TABLE offline ADD COLUMN  category     TEXT;");
    }

    /**
     * 把旧表和SharedPreferences中的历史记录迁移到新的历史表中
     */
    private void updateHistoryTable(SQLiteDatabase db) {
        // The old table is migrated first so that copyHistoryFromSP can find a row with the same
        // vid and update it instead of adding a second one.
        updateHistoryTableByOldTable(db);
        copyHistoryFromSP(db);
    }

    /**
     * 在SharedPreferences中保存的历史记录
     */
    private void copyHistoryFromSP(SQLiteDatabase db) {
        try {
            // Each key in this preferences file is a video URL, and each value is JSON text that
            // is parsed as OldPlayHistoryEntry.
            SharedPreferences historySP = mContext.getSharedPreferences("play_history", Context.MODE_PRIVATE);
            Map<String, ?> allHistory = historySP.getAll();
            // An absent or empty map skips both the copy and the clear.
            if (allHistory != null && allHistory.size() > 0) {

                Set<? extends Map.Entry<String, ?>> entrySet = allHistory.entrySet();
                for (Map.Entry<String, ?> entryMap : entrySet) {
                    String url = entryMap.getKey();
                    //用绝对路径作为唯一ID 兼容数据
                    if (url.startsWith("file:///storage") || url.startsWith("content:///storage")){
                        url = url.substring(url.indexOf("/storage"),url.length());
                    }

                    PlayHistoryEntry historyEntry = null;
                    // Looks up a history row whose vid equals the normalized key; only the first
                    // match is read.
                    Cursor cursor = db.query(TABLE_HISTORY, null, "vid=?", new String[]{url}, null, null, null);
                    try {
                    if (cursor != null && cursor.moveToNext()) {
                        historyEntry = ORMUtils.getPlayHistoryEntry(cursor);
                    }
                    OldPlayHistoryEntry oldHisEntry;
                    if (historyEntry == null) {
                        historyEntry = new PlayHistoryEntry();
                        // With no matching row, a new entry gets eid and vid both set to the key,
                        // plus uri, position, quality as text and timestamp from the JSON. If the
                        // JSON parses to null, nothing is inserted.
                        oldHisEntry = GlobalGson.get().fromJson(entryMap.getValue().toString(), OldPlayHistoryEntry.class);
                        if (oldHisEntry != null) {
                            historyEntry.setEid(url);
                            historyEntry.setVid(url);
                            historyEntry.setVideo_uri(oldHisEntry.getUri());
                            historyEntry.setOffset(oldHisEntry.getPosition());
                            historyEntry.setResolution(String.valueOf(oldHisEntry.getQuality()));
                            historyEntry.setLast_play_time(oldHisEntry.getTimeStamp());
                            historyEntry.setRef("com.miui.gallery");
                            // db.insert returns -1 on failure, so newId > 0 means a row was
                            // stored.
                            long newId = db.insert(TABLE_HISTORY, null, ORMUtils.getContentValues(historyEntry));
                            if (newId > 0) {
                                Log.d(TAG, "copyHistoryFromSP:insert success historyEntry:" + historyEntry);
                            } else {
                                Log.d(TAG, "copyHistoryFromSP:insert failed a");
                            }
                        }
                    } else {
                        oldHisEntry = GlobalGson.get().fromJson(entryMap.getValue().toString(), OldPlayHistoryEntry.class);
                        if (oldHisEntry != null) {
                            String eid = historyEntry.getEid();
                            // vid is captured before the rewrite below so that the update's WHERE
                            // clause still matches the stored row.
                            String vid = historyEntry.getVid();
                            // For example, vid '123' with eid 'V9' is saved as '123@V9'. A null
                            // eid throws here, and the catch below skips that entry.
                            if (eid.startsWith("V")
                                    || eid.startsWith("Y")
                                    || eid.startsWith("P")
                                    ) {
                                //这里重新记录vid的 格式，方便获取历史记录
                                historyEntry.setVid(historyEntry.getVid() + '@' + eid);
                            }
                            // Only uri, offset and resolution are refreshed for an existing row;
                            // its last_play_time and ref keep their stored values.
                            historyEntry.setVideo_uri(oldHisEntry.getUri());
                            historyEntry.setOffset(oldHisEntry.getPosition());
                            historyEntry.setResolution(String.valueOf(oldHisEntry.getQuality()));
                            // Every row that shares the old vid is rewritten with the same values;
                            // count is the number of rows changed.
                            long count = db.update(TABLE_HISTORY, ORMUtils.getContentValues(historyEntry), "vid=?", new String[]{vid});
                            if (count > 0) {
                                Log.d(TAG, "copyHistoryFromSP:update success historyEntry:" + historyEntry);
                            } else {
                                Log.d(TAG, "copyHistoryFromSP:update failed a");
                            }
                        }

                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                }
                // The prefs are cleared only after every entry has been handled; a failing entry is
                // skipped. An exception outside the loop skips the clear, so the entries remain.
                historySP.edit().clear().commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 使用旧表更新历史记录
     */
    private void updateHistoryTableByOldTable(SQLiteDatabase db) {
        // The whole method sits in one try. If local_album is missing, the query throws and no
        // history is copied, but the upgrade does not fail.
        try {
            Log.d(TAG, "updateHistoryTableByOldTable: start");
            Cursor cursor = db.query(OLD_LOCAL_ALBUM, null, "action = ?", new String[]{"play_history"}, null, null, null);
            String eid;
            String value;
            long date_int;
            PlayHistoryEntry historyEntry;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        eid = cursor.getString(cursor.getColumnIndex("res_id"));
                        Log.d(TAG, "updateHistoryTableByOldTable: eid:" + eid);
                        value = cursor.getString(cursor.getColumnIndex("value"));
                        date_int = cursor.getLong(cursor.getColumnIndex("date_int"));
                        // Rows with an empty res_id or value are skipped; continue inside the try
                        // moves on to the next row.
                        if (TextUtils.isEmpty(eid) || TextUtils.isEmpty(value)) {
                            continue;
                        }

                        historyEntry = new PlayHistoryEntry();
                        DisplayItem displayItem = GlobalGson.get().fromJson(value, DisplayItem.class);
                        if (displayItem != null) {
                            // eids starting with V, Y or P take their data from the media block.
                            // Any other eid takes it from target.url instead. Rows that lack the
                            // block they need are skipped.
                            if (eid.startsWith("V")
                                    || eid.startsWith("Y")
                                    || eid.startsWith("P")) {
                                //直接获取 media 字段
                                if (displayItem.media == null) continue;

                                historyEntry.setEid(displayItem.media.id);
                                // vid is set only when settings is present. Without it, vid stays
                                // unset and the episode match below is skipped by its empty check.
                                if (displayItem.settings != null)historyEntry.setVid(displayItem.settings.getPlay_id());
                                historyEntry.setTitle(displayItem.media.name);
                                historyEntry.setCategory(displayItem.media.category);
                                // Rows without images.poster are kept without a poster.
                                if (displayItem.images != null && displayItem.images.poster != null) {
                                    historyEntry.setPoster(displayItem.images.poster.url);
                                }
                                historyEntry.setTotal_num(displayItem.media.episode_number);
                                if (displayItem.media.items != null && displayItem.media.items.size() > 0) {
                                    // For category "variety" the update number and date come from
                                    // the first episode in items, otherwise from the last; with 3
                                    // items that is index 0 versus index 2. A null category counts
                                    // as not "variety".
                                    if (TextUtils.equals(historyEntry.getCategory(), "variety")) {
                                        historyEntry.setUpdate_num(displayItem.media.items.get(0).episode);
                                        historyEntry.setUpdate_date(displayItem.media.items.get(0).date);
                                    } else {
                                        historyEntry.setUpdate_num(displayItem.media.items.get(displayItem.media.items.size() - 1).episode);
                                        historyEntry.setUpdate_date(displayItem.media.items.get(displayItem.media.items.size() - 1).date);
                                    }
                                    // Sets sub_value by matching vid to an episode id. With vid
                                    // 'e2' and items with ids 'e1' and 'e2' for episodes 1 and 2,
                                    // sub_value becomes 2; with no match it is not set.
                                    for (DisplayItem.Media.Episode episode : displayItem.media.items) {
                                        if (!TextUtils.isEmpty(historyEntry.getVid()) && !TextUtils.isEmpty(episode.id)) {
                                            if (historyEntry.getVid().equals(episode.id)) {
                                                historyEntry.setSub_value(episode.episode);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {

                                historyEntry.setTitle(displayItem.title);
                                if (displayItem.target != null && !TextUtils.isEmpty(displayItem.target.url)) {
                                    // For rows without a media block, target.url serves as eid,
                                    // vid and poster alike, and target.entity becomes the
                                    // category.
                                    historyEntry.setEid(displayItem.target.url);
                                    historyEntry.setVid(displayItem.target.url);
                                    historyEntry.setCategory(displayItem.target.entity);
                                    historyEntry.setPoster(displayItem.target.url);
                                } else {
                                    continue;
                                }
                            }
                        } else {
                            continue;
                        }

                        //公用字段
                        historyEntry.setLast_play_time(date_int);
                        // The local_album date_int becomes last_play_time. Every row migrated here
                        // gets the same fixed ref, which differs from the one set in
                        // copyHistoryFromSP.
                        historyEntry.setRef("solvovan");
                        long newId = db.insert(TABLE_HISTORY, null, ORMUtils.getContentValues(historyEntry));
                        if (newId > 0) {
                            Log.d(TAG, "updateHistoryTableByOldTable: success:" + historyEntry.toString());
                        } else {
                            Log.d(TAG, "updateHistoryTableByOldTable: failed a");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The cursor is closed after the loop. The per-row catch keeps one bad row from
                // ending the loop early.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies local_album rows whose action is 'favor' into favourite. Each row has its own try, so
     * a failing row is dropped and the rest still migrate.
     */
    private void updateFavouriteTable(SQLiteDatabase db) {
        try {
            Log.d(TAG, "updateFavouriteTable: start");
            // Favourite rows come from the same table as history and are told apart by action
            // 'favor'.
            Cursor cursor = db.query(OLD_LOCAL_ALBUM, null, "action = ?", new String[]{"favor"}, null, null, null);
            FavouriteEntry favouriteEntry;
            String eid;
            String value;
            long date_int;
            int uploaded;
            if (cursor != null) {
                int count = 0;
                while (cursor.moveToNext()) {
                    try {
                    eid = cursor.getString(cursor.getColumnIndex("res_id"));
                    count ++;
                    Log.d(TAG, count+"updateFavouriteTable: eid:" + eid);
                    value = cursor.getString(cursor.getColumnIndex("value"));
                    date_int = cursor.getLong(cursor.getColumnIndex("date_int"));
                    // uploaded and date_int are carried over unchanged into uploaded and
                    // save_time.
                    uploaded = cursor.getInt(cursor.getColumnIndex("uploaded"));
                    if (TextUtils.isEmpty(eid) || TextUtils.isEmpty(value)) {
                        continue;
                    }

                    favouriteEntry = new FavouriteEntry();
                    DisplayItem displayItem = GlobalGson.get().fromJson(value, DisplayItem.class);
                    // A value that parses to null yields no insert and no log line.
                    if (displayItem != null) {
                        //用户id
                        favouriteEntry.setUser_id(getDeviceIdOrUserId(mContext,db));
                        favouriteEntry.setEid(eid);
                        favouriteEntry.setTitle(displayItem.title);
                        favouriteEntry.setSub_title(displayItem.sub_title);
                        Log.d(TAG, count + "displayItem.images != null :" + (displayItem.images != null));
                        if(displayItem.images != null && displayItem.images.poster != null){
                            Log.d(TAG, count + " res_id:" + eid + " poster:" + displayItem.images.poster.url);
                            favouriteEntry.setPoster(displayItem.images.poster.url);
                        }
                        // An eid starting with T is labelled 'live' and keeps that label even when
                        // media has a category of its own. For any other eid, category comes from
                        // media or stays unset.
                        if(eid.startsWith("T") ){//直播
                            favouriteEntry.setCategory("live");
                        }
                        if(displayItem.media != null){
                            if (!eid.startsWith("T") ) {
                                favouriteEntry.setCategory(displayItem.media.category);
                            }
                            favouriteEntry.setScore(displayItem.media.score);
                            favouriteEntry.setTotal_num(displayItem.media.episode_number);
                            if (displayItem.media.items != null && displayItem.media.items.size() > 0) {

                                // The variety check reads the category just set, so a T row,
                                // labelled 'live', takes the last item: with items for episodes 1,
                                // 2 and 3 it stores 3.
                                if (TextUtils.equals(favouriteEntry.getCategory(), "variety")) {
                                    favouriteEntry.setUpdate_num(displayItem.media.items.get(0).episode);
                                    favouriteEntry.setUpdate_date(displayItem.media.items.get(0).date);
                                } else {
                                    favouriteEntry.setUpdate_num(displayItem.media.items.get(displayItem.media.items.size() - 1).episode);
                                    favouriteEntry.setUpdate_date(displayItem.media.items.get(displayItem.media.items.size() - 1).date);
                                }

                            }
                        }

                        //uploaded、date_int 公用字段
                        favouriteEntry.setUploaded(uploaded);
                        favouriteEntry.setSave_time(date_int);
                        long newId = db.insert(TABLE_FAVOURITE, null, ORMUtils.getContentValues(favouriteEntry));
                        if (newId > 0) {
                            Log.d(TAG, "updateFavouriteTable: success:" + favouriteEntry.toString());
                        } else {
                            Log.d(TAG, "updateFavouriteTable: failed");
                        }

                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }
            Log.d(TAG, "updateFavouriteTable: end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the signed-in account name. When there is no account, or its name is empty, it
     * returns the MD5 of the last_valid_device_id setting. Any exception gives an empty string.
     */
    private String getDeviceIdOrUserId(Context context,SQLiteDatabase db){
        String userId = "";
        String deviceId = "";
        try {
            // Only the first matching settings row is read; with no such row, deviceId stays empty
            // before it is hashed.
            Cursor cursor = db.query(
                    TABLE_SETTINGS,
                    VideoDataORM.settingsProject,
                    "name=?",
                    new String[]{"last_valid_device_id"},
                    null, null, null
            );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    deviceId = cursor.getString(cursor.getColumnIndex("value"));
                }
                cursor.close();
            }

            //已登录时返回账号名，否则返回设备id的MD5
            if (UserManager.getAccount(context) == null){
                userId = CipherUtils.MD5(deviceId);
            }else {
                userId = UserManager.getAccount(context).name;
                if (TextUtils.isEmpty(userId)) {
                    userId = CipherUtils.MD5(deviceId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Resetting here drops any partly built id, so the caller gets either a complete id or
            // an empty one.
            userId = "";
        }

        return userId;
    }

    /**
     * Drops the five named tables but not huoshan_userinfo. All the drops share one try, so a
     * failing drop skips the ones after it.
     */
    private void dropTables(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_OFFLINE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dropOldTables(SQLiteDatabase db){
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //if database is newer, drop all tables first
        try {
            // Any downgrade drops these tables and rebuilds them empty through onCreate, so their
            // rows are lost. huoshan_userinfo is not dropped, and its IF NOT EXISTS create leaves
            // it unchanged.
            dropTables(db);
        } catch (Exception e) {
        }
        //then create tables.
        //if fail, drop all tables then create tables once more.
        try {
            onCreate(db);
        } catch (Exception e) {
            dropTables(db);
            onCreate(db);
        }
    }
}
