/*
 * Stores play history, favourites and hidden-video marks in SQLite, and lists device videos
 * through the MediaStore content provider. A private builder returns a fresh TableEntity for each
 * table. That description feeds the CREATE statements, the columns read by queries, and the where
 * clauses used for updates and deletes. Query listeners turn each cursor row into a VideoEntity,
 * and the insert methods build ContentValues written with insertOrUpdate, matching history rows by
 * path and favour rows by url. getInstance must run before any other call, because the constructor
 * registers the database name and version.
 */
package com.miui.video.corelocalvideo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.video.corelocalvideo.config.SubtitleOffsetEntity;
import com.miui.video.corelocalvideo.entity.FavourEntity;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.db.DBUtils;
import com.miui.video.framework.db.TableEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.CipherUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over solvovan.db, holding the history, favour and video-hide tables. Local videos come
 * from the MediaStore provider instead of a table here.
 */
public class CLVDatabase extends DBUtils {

    public static final String DATABASE_NAME = "solvovan.db";

    public static final int DATABASE_VERSION_20170616 = 20170616;
    public static final int DATABASE_VERSION_20180614 = 20180614;
    /**
     * Existing databases gain new columns through onDataBaseUpgrade, not onDataBaseCreate. A
     * schema change therefore needs a new version constant here and a matching upgrade step.
     */
    public static final int DATABASE_VERSION = DATABASE_VERSION_20180614;

    private static final String _ID = "_id";

    private static final String TABLE_LOCAL = "local";
    private static final String TABLE_VIDEOHIDE = "videohide";
    private static final String TABLE_HISTORY = "history";
    private static final String TABLE_FAVOUR = "favour";
    private static final String TABLE_TEST = "test";
    //====video hide====
    private static final String MEDIAID = "mediaId";
    private static final String MD5_PATH = "md5_path";
    private static final String PATH = "path";
    //====history favour====
    private static final String TITLE = "title";
    private static final String IMGURL = "imgUrl";
    private static final String URL = "url";
    private static final String PLAYPROGRESS = "playProgress";


    //====history====
    private static final String UPDATETIME = "updateTime";
    private static final String DURATION = "duration";
    private static final String SIZE = "size";
    private static final String CURRENT_AUDIO_TRACK = "currentAudioTrack";
    private static final String ONLINE_SUBTITLE_LOCAL_PATH = "onlineSubLocalPath";
    private static final String ONLINE_SUBTITLE_HASH = "onlineSubHash";
    private static final String CURRENT_SUBTITLE_PATH = "currentSubtitlePath";
    private static final String EXTRA_SUBTITLE_PATH = "extraSubtitlePath";
    private static final String EXTRA_SUBTITLE_OFFSETS = "extraSubtitleOffset";
    //====favour====
    private static final String FAVOUR_TIME = "favourTime";

    /**
     * DBUtils opens the database FrameworkConfig names, so solvovan.db and its version go there
     * before the first query.
     */
    private CLVDatabase() {
        FrameworkConfig.getInstance().initDatabsae(DATABASE_NAME, DATABASE_VERSION);
    }

    /**
     * Double-checked locking. The unsynchronised check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * one. mInstance is inherited, not declared in this class, hence the cast.
     */
    public static CLVDatabase getInstance() {
        if (mInstance == null) {
            synchronized (CLVDatabase.class) {
                if (mInstance == null) {
                    mInstance = new CLVDatabase();
                }
            }
        }
        return (CLVDatabase) mInstance;
    }

    @Override
    protected void onDataBaseCreate(SQLiteDatabase db) {
        // New databases get all three tables with their current columns, including videohide's
        // path column, so they need no upgrade step.
        runExecSQL(db, getHistoryTable().getCreateTableSql());
        runExecSQL(db, getFavourTable().getCreateTableSql());
        runExecSQL(db, getVideoHideTable().getCreateTableSql());
    }

    @Override
    protected void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Adds the path column when checkUpgradeVersion accepts this old/new pair for the 20180614
        // step. An existing videohide table then has the same columns onDataBaseCreate gives a new
        // database.
        if (checkUpgradeVersion(DATABASE_VERSION_20180614, oldVersion, newVersion)) {
            runExecSQL(db, "ALTER TABLE " + TABLE_VIDEOHIDE + " ADD " + PATH + " TEXT");
        }

    }

    @Override
    protected void onDataBaseDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (checkDowngradeVersion(DATABASE_VERSION_20180614, oldVersion, newVersion)) {
        }
    }

    /**
     * **********************************************************************
     * *
     * video local
     * *
     * **********************************************************************
     */
    private TableEntity getLocalVideoTable() {
        // Built from a content URI instead of a table name, so this description is used with
        // queryUri and deleteUri against the MediaStore provider, not the app's own database file.
        return new TableEntity(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).addIntegerColumns(MediaStore.Video.Media._ID)
                .addTextColumns(MediaStore.Video.Media.DISPLAY_NAME)
                .addIntegerColumns(MediaStore.Video.Media.SIZE)
                .addIntegerColumns(MediaStore.Video.Media.DATE_ADDED)
                .addTextColumns(MediaStore.Video.Media.DATA)
                .addTextColumns(MediaStore.Video.Media.TITLE)
                .addIntegerColumns(MediaStore.Video.Media.DURATION);
    }

    private TableEntity getLocalVideoThumbnailsTable() {
        return new TableEntity(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI).addIntegerColumns(MediaStore.Video.Thumbnails.VIDEO_ID);
    }

    private IQueryListener<List<VideoEntity>> eLocalVideo = new IQueryListener<List<VideoEntity>>() {
        @Override
        public List<VideoEntity> onQueryFinished(Cursor cursor, int count) {
            List<VideoEntity> list = new ArrayList<>();
            // Builds one VideoEntity per MediaStore row. The title prefers the file name taken
            // from DATA and falls back to the provider's TITLE only when that yields an empty
            // title.
            while (cursor.moveToNext()) {
                VideoEntity vote = new VideoEntity();
                vote.setMediaId(getCursorLong(cursor, MediaStore.Video.Media._ID));
                vote.setUri(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, vote.getMediaId() + ""));
                vote.setPath(getCursorString(cursor, MediaStore.Video.Media.DATA));
                if (!TxtUtils.isEmpty(vote.getPath())) {
                    vote.setTitle(FileUtils.getFileName(vote.getPath()));
                }
                if (TextUtils.isEmpty(vote.getTitle())) {
                    vote.setTitle(getCursorString(cursor, MediaStore.Video.Media.TITLE));
                }
                vote.setBaseLabel(vote.getTitle());
                vote.setSize(getCursorLong(cursor, MediaStore.Video.Media.SIZE));
                if (!TxtUtils.isEmpty(vote.getPath())) {
                    File file = new File(vote.getPath());
                    // The file's own modification time is preferred. If the path is empty or the
                    // file is missing, updateTime keeps the entity's starting value, and the check
                    // below falls back to DATE_ADDED whenever that value is not positive.
                    if (file.exists()) {
                        vote.setUpdateTime(file.lastModified());
                    }
                }
                if (vote.getUpdateTime() <= 0) {
                    vote.setUpdateTime(getCursorLong(cursor, MediaStore.Video.Media.DATE_ADDED));
                }
                // This MD5 of the path is the key that history and hidden-video rows store in
                // their md5_path column.
                vote.setMd5Path(CipherUtils.MD5(vote.getPath()));
                // imgUrl is set to the video file path itself, not a separate thumbnail URI.
                vote.setImgUrl(vote.getPath());
                vote.setDuration(getCursorLong(cursor, MediaStore.Video.Media.DURATION));

                vote.setTarget(CLVEntitys.createLinkHostUrlParam(CLVCodes.LINK_VIDEOPLAYER, vote.getPath()));
                list.add(vote);
                LogUtils.closedFunctionLog("DBUtils", "moveToNext size=" + list.size() + vote);
            }
            return list;
        }
    };

    public List<VideoEntity> queryLocalVideoTable() {
        List<VideoEntity> list = queryUri(getLocalVideoTable().setQueryListener(eLocalVideo));
        // No MediaStore cursor gives an empty list, so init still goes on to the file scan.
        return list != null ? list : new ArrayList<VideoEntity>();
    }

    public long deleteLocalVideoTable(long id) {
        // The numeric id is joined straight into the where clause, so this removes the provider
        // row whose _id equals it.
        return deleteUri(getLocalVideoTable().setWhereClause(MediaStore.Video.Media._ID + "=" + id));
    }

    /**
     * **********************************************************************
     * *
     * video hide
     * *
     * **********************************************************************
     */
    private TableEntity getVideoHideTable() {
        return new TableEntity(TABLE_VIDEOHIDE).addIntegerColumns(MEDIAID)
                .addTextColumns(MD5_PATH)
                .addTextColumns(PATH);
    }

    public List<VideoEntity> queryVideoHideTable() {
        queryCount(getVideoHideTable());
        return query(getVideoHideTable().setQueryListener(eVideoHide));
    }

    private IQueryListener<List<VideoEntity>> eVideoHide = new IQueryListener<List<VideoEntity>>() {
        @Override
        public List<VideoEntity> onQueryFinished(Cursor cursor, int count) {
            List<VideoEntity> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                VideoEntity vote = new VideoEntity();
                // hideId comes from this table's own _id and is kept separate from mediaId, which
                // holds the MediaStore id.
                vote.setHideId(getCursorLong(cursor, _ID));
                vote.setMediaId(getCursorLong(cursor, MEDIAID));
                vote.setMd5Path(getCursorString(cursor, MD5_PATH));
                vote.setPath(getCursorString(cursor, PATH));
                list.add(vote);
                LogUtils.closedFunctionLog("DBUtils", "moveToNext size=" + list.size() + vote);
            }
            return list;
        }
    };

    public void insertVideoHideTable(List<VideoEntity> list) {
        runTransactionEach(getVideoHideTable(), list, new ITransactionListener<VideoEntity>() {
            @Override
            public void onTransaction(TableEntity table, VideoEntity entity, int position) {
                if (entity != null) {
                    ContentValues values = new ContentValues();
                    // A negative hideId leaves _id out of the values, while a zero or positive one
                    // is written explicitly. Null list entries are skipped, and all rows go
                    // through the one runTransactionEach call.
                    if (entity.getHideId() >= 0) {
                        values.put(_ID, entity.getHideId());
                    }
                    values.put(MEDIAID, entity.getMediaId());
                    values.put(MD5_PATH, entity.getMd5Path());
                    values.put(PATH, entity.getPath());
                    insertOrUpdate(table.setValues(values));

                }
            }
        });
    }

    public void deleteVideoHideTable(List<VideoEntity> list) {
        // A null or empty list does nothing. Otherwise each entity issues its own delete by
        // md5_path with a bound argument, outside any transaction.
        if (list != null && list.size() != 0) {
            for (VideoEntity vote : list) {
                delete(getVideoHideTable().setWhereClause(MD5_PATH + "=?", new String[]{vote.getMd5Path()}));
            }
        }
    }

    /**
     * **********************************************************************
     * *
     * history
     * *
     * **********************************************************************
     */

    private TableEntity getHistoryTable() {
        // These column names are the ones eHistory reads and insertHistory writes, so a rename or
        // a new column must change all three places.
        return new TableEntity(TABLE_HISTORY).addTextColumns(TITLE)
                .addTextColumns(IMGURL)
                .addTextColumns(PATH)
                .addTextColumns(MD5_PATH)
                .addIntegerColumns(SIZE)
                .addIntegerColumns(DURATION)
                .addIntegerColumns(PLAYPROGRESS)
                .addIntegerColumns(UPDATETIME)
                .addIntegerColumns(CURRENT_AUDIO_TRACK)
                .addTextColumns(EXTRA_SUBTITLE_PATH)
                .addTextColumns(EXTRA_SUBTITLE_OFFSETS)
                .addTextColumns(ONLINE_SUBTITLE_LOCAL_PATH)
                .addTextColumns(ONLINE_SUBTITLE_HASH)
                .addTextColumns(CURRENT_SUBTITLE_PATH);
    }

    private IQueryListener<List<VideoEntity>> eHistory = new IQueryListener<List<VideoEntity>>() {
        @Override
        public List<VideoEntity> onQueryFinished(Cursor cursor, int count) {
            List<VideoEntity> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                VideoEntity vote = new VideoEntity();
                vote.setId(getCursorLong(cursor, _ID));
                vote.setTitle(getCursorString(cursor, TITLE));
                vote.setImgUrl(getCursorString(cursor, IMGURL));
                vote.setPath(getCursorString(cursor, PATH));
                vote.setMd5Path(getCursorString(cursor, MD5_PATH));
                vote.setSize(getCursorLong(cursor, SIZE));
                vote.setDuration(getCursorLong(cursor, DURATION));
                vote.setPlayProgress(getCursorInt(cursor, PLAYPROGRESS));
                vote.setUpdateTime(getCursorLong(cursor, UPDATETIME));
                vote.setCurrentAudioTrack(getCursorInt(cursor, CURRENT_AUDIO_TRACK));
                vote.setOnlineSubtitlePath(getCursorString(cursor, ONLINE_SUBTITLE_LOCAL_PATH));
                vote.setOnlineSubtitleHash(getCursorString(cursor, ONLINE_SUBTITLE_HASH));
                vote.setCurrentSubtitlePath(getCursorString(cursor, CURRENT_SUBTITLE_PATH));
                vote.setExtraSubtitlePath(getCursorString(cursor, EXTRA_SUBTITLE_PATH));
                vote.setTarget(CLVEntitys.createLinkHostUrlParam(CLVCodes.LINK_VIDEOPLAYER, vote.getPath()));
                // Subtitle offsets are stored as one JSON array string. The TypeToken gives Gson
                // the generic List<SubtitleOffsetEntity> type, and an empty column leaves the
                // entity's offsets unset.
                String cursorString = getCursorString(cursor, EXTRA_SUBTITLE_OFFSETS);
                if (!TextUtils.isEmpty(cursorString)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<SubtitleOffsetEntity>>() {
                    }.getType();
                    List<SubtitleOffsetEntity> offsets = gson.fromJson(cursorString, type);
                    vote.setSubtitleOffsetEntities(offsets);
                }
                list.add(vote);
                LogUtils.closedFunctionLog("DBUtils", "moveToNext size=" + list.size() + vote);
            }
            return list;
        }
    };

    public List<VideoEntity> queryHistoryList() {
        // Returns newest first by updateTime, which insertHistory stamps with the current time on
        // each save.
        return query(getHistoryTable().setOrderByDesc(UPDATETIME)
                .setQueryListener(eHistory));
    }

    public List<VideoEntity> queryHistoryByMd5Path(String path) {
        // The argument is compared against md5_path, so callers must pass the MD5 digest of a
        // path, not the path itself.
        return query(getHistoryTable().setWhereClause(MD5_PATH + " =?", new String[]{path})
                .setOrderByDesc(UPDATETIME)
                .setQueryListener(eHistory));
    }


    public long insertHistory(VideoEntity vote) {
        if (EntityUtils.isNull(vote)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        // As with hidden videos, a negative id leaves _id out of the values and a non-negative id
        // is written as given.
        if (vote.getId() >= 0) {
            values.put(_ID, vote.getId());
        }
        values.put(TITLE, vote.getTitle());
        values.put(IMGURL, vote.getImgUrl());
        values.put(PATH, vote.getPath());
        // When the entity has no digest, one is computed from the path, matching the md5 keys
        // produced by the MediaStore listing.
        if (TxtUtils.isEmpty(vote.getMd5Path())) {
            values.put(MD5_PATH, CipherUtils.MD5(vote.getPath()));
        } else {
            values.put(MD5_PATH, vote.getMd5Path());
        }
        values.put(SIZE, vote.getSize());
        values.put(DURATION, vote.getDuration());
        values.put(PLAYPROGRESS, vote.getPlayProgress());
        // updateTime is always the moment of saving rather than the entity's own value, which ties
        // the descending history order to the last save.
        values.put(UPDATETIME, System.currentTimeMillis());
        values.put(CURRENT_AUDIO_TRACK, vote.getCurrentAudioTrack());
        values.put(ONLINE_SUBTITLE_LOCAL_PATH, vote.getOnlineSubtitlePath());
        values.put(ONLINE_SUBTITLE_HASH, vote.getOnlineSubtitleHash());
        values.put(CURRENT_SUBTITLE_PATH, vote.getCurrentSubtitlePath());
        values.put(EXTRA_SUBTITLE_PATH, vote.getExtraSubtitlePath());
        List<SubtitleOffsetEntity> subtitleOffsetEntities = vote.getSubtitleOffsetEntities();
        // Offsets are written only for a non-empty list; otherwise the column is absent from the
        // values.
        if (subtitleOffsetEntities != null && subtitleOffsetEntities.size() > 0) {
            Gson gson = new Gson();
            String json = gson.toJson(subtitleOffsetEntities);
            values.put(EXTRA_SUBTITLE_OFFSETS, json);
        }
        // quotes in the path are doubled so the SQL literal stays intact
        String path = vote.getPath();
        // Rows are matched on the raw path. For example, /sdcard/it's.mp4 becomes the clause
        // path='/sdcard/it''s.mp4', so saving the same file again targets the same row.
        return insertOrUpdate(getHistoryTable()
                .setWhereClause(PATH + "='" + (path == null ? null : path.replace("'", "''")) + "'")
                .setValues(values));
    }
    public long deleteHistory(String md5Path) {
        // The digest is passed as a bound argument, so it needs no quoting in the clause.
        return delete(getHistoryTable().setWhereClause(MD5_PATH + " = ?", new String[]{md5Path}));
    }
    public void deleteHistory(List<VideoEntity> list) {
        // Deletes each listed entity's history row by md5_path inside runTransactionEach, skipping
        // null entries.
        runTransactionEach(getHistoryTable(), list, new ITransactionListener<VideoEntity>() {
            @Override
            public void onTransaction(TableEntity table, VideoEntity entity, int position) {
                if (entity != null) {
                    delete(table.setWhereClause(MD5_PATH + "='" + entity.getMd5Path() + "'"));
                }
            }
        });
    }


    /**
     * **********************************************************************
     * *
     * favour
     * *
     * **********************************************************************
     */

    private TableEntity getFavourTable() {
        return new TableEntity(TABLE_FAVOUR).addTextColumns(TITLE)
                .addTextColumns(IMGURL)
                .addTextColumns(URL)
                .addIntegerColumns(FAVOUR_TIME);
    }

    /**
     * favourTime is taken from the entity as given, unlike history, which stamps the save time.
     * Rows are matched on url with the same quote doubling, and a null entity returns -1 without
     * touching the table.
     */
    public long insertFavour(FavourEntity vote) {
        if (EntityUtils.isNull(vote)) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(TITLE, vote.getTitle());
        values.put(IMGURL, vote.getImgUrl());
        values.put(URL, vote.getUrl());
        values.put(FAVOUR_TIME, vote.getFavourTime());
        // quotes in the url are doubled so the SQL literal stays intact
        String url = vote.getUrl();
        return insertOrUpdate(getFavourTable()
                .setWhereClause(URL + "='" + (url == null ? null : url.replace("'", "''")) + "'")
                .setValues(values));
    }


}
