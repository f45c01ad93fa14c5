/*
 * Migrates offline-download records from two older SQLite databases into the "offline" table of
 * the database passed to updateOldOfflineTable. openDownloadDB reads every row of the "download"
 * table in idata.db and builds one new OfflineEntity per row in the static map, keyed by sub_id.
 * openOfflineDB then reads the old "offline" table of offline.db into the static list.
 * updateOldOfflineTable copies headers, cp, quality, local dir, vendor id, video type and title
 * from each old offline row onto the map entry whose key equals its res_id, and then inserts every
 * map entry. The download scan must run first, because only entities already in the map can take
 * old offline fields or be inserted; the two status mappers translate codes between the old
 * download table and the new offline table.
 */
package com.miui.video.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miui.video.common.data.table.DisplayItem;
import com.miui.video.common.data.table.OfflineEntity;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.model.MediaData;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All working state lives in the two static collections below, shared by every call; no method
 * here removes entries from them.
 */
public class OfflineDBUpdateHelper {
    private static final String TAG = OfflineDBUpdateHelper.class.getSimpleName();

    /**
     * Source of the download table; if the caller's db is this same file, it is read through the
     * caller's connection instead of a second one.
     */
    private static final String DOWNLOAD_DB_NAME = "idata.db";
    private static final String DOWNLOAD_TABLE_NAME = "download";
    /**
     * Opened read-only and only if its file exists; the table name below is also the table written
     * in the caller's db.
     */
    private static final String OFFLINE_DB_NAME = "offline.db";
    private static final String OFFLINE_TABLE_NAME = "offline";

    /**
     * Filled by openDownloadDB, one entity per download row keyed by sub_id, which also becomes
     * the entity's vid; a later row with the same sub_id replaces the earlier one. Entities are
     * changed in place by the merge and then inserted.
     */
    private static final Map<String/*vid*/, OfflineEntity/*new table*/> maps = new HashMap<>();
    /**
     * Rows of the old offline table in cursor order; they only lend fields to matching map entries
     * and are never inserted on their own.
     */
    private static final ArrayList<OldOfflineEntity> oldOfflineEntities = new ArrayList<>();

    /**
     * Every failure is caught and only logged, so the caller gets no signal; an exception in the
     * insert loop stops the remaining inserts, while rows already inserted stay. The passed db is
     * not closed here.
     */
    public static void updateOldOfflineTable(Context context, SQLiteDatabase db) {
        try {
            // Must come first: the merge below only updates entries this scan puts into the map.
            // Its own errors are caught inside, so the next step still runs.
            openDownloadDB(context, db);
            // Also catches its own errors, so the merge and inserts run on whatever rows were read
            // before a failure.
            openOfflineDB(context);

            // The old row's res_id is matched against the map key, which is the download table's
            // sub_id. An old row with no matching key is dropped. If two old rows share a res_id,
            // the later one in list order wins, since its setters run last.
            for (OldOfflineEntity entity : oldOfflineEntities) {
                if (maps.containsKey(entity.getRes_id())) {
                    // get returns the stored entity itself, so the setters below change the object
                    // that is later inserted.
                    OfflineEntity offlineEntity = maps.get(entity.getRes_id());
                    // Only these fields come from the old offline row. Byte counts, status and
                    // dates stay as read from the download table. The title keeps only the text
                    // before the first space, so "Movie Ep2" becomes "Movie". A null title leaves
                    // the title as read from the download table.
                    offlineEntity.setHeaders(entity.getHeaders())
                            .setCp(entity.getCp())
                            .setQuality(String.valueOf(entity.getQuality()))
                            .setLocalDir(entity.getLocal_dir())
                            .setVendorDownloadId(entity.getDownload_id())
                            .setVideoType(entity.getVideo_type());
                    if (entity.getTitle() != null) {
                        offlineEntity.setTitle(entity.getTitle().split(" ")[0]);
                    }
                }
            }

            // HashMap iteration order is unspecified, so rows are not inserted in the download
            // table's order.
            for (OfflineEntity entity : maps.values()) {
                // The vid rewrite below runs only when the produced values contain a "vid" key.
                ContentValues values = ORMUtils.getContentValueByEntity(entity);
                if(values.containsKey("vid")) {
                    String vidString = values.getAsString("vid");
                    String eidString = values.getAsString("eid");
                    // A vid without "@" gets the eid appended: vid "123" with eid "45" is stored
                    // as "123@45"; a vid already holding "@" is kept. A null eid gives "123@null"
                    // by string concatenation, and a null vid makes contains throw, which the
                    // outer catch turns into the end of all inserting.
                    if(!vidString.contains("@")) {
                        values.put("vid", vidString+"@"+eidString);
                    }
                }
                // insert reports a failure by returning -1 rather than throwing, so a rejected row
                // is skipped silently and the loop goes on.
                db.insert(OFFLINE_TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            Log.d(TAG, "updateOldOfflineTable: e = " + e.getMessage());
        }
    }

    private static void openOfflineDB(Context context) {
        // The path is fixed to the app's databases directory under /data/data, built from the
        // package name.
        String path = "/data/data/" + context.getPackageName() + "/databases/" + OFFLINE_DB_NAME;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            File file = new File(path);
            // A missing file, or a directory at that path, adds nothing and is only logged; the
            // merge then leaves the download entities as they are.
            if (file.exists() && !file.isDirectory()) {
                // Opened read-only, so this step never changes offline.db.
                database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                if (database != null) {
                    cursor = database.query(OFFLINE_TABLE_NAME, null, null, null, null, null, null);
                    if (cursor != null) {
                        // Columns are looked up by name on each row; if one is absent
                        // getColumnIndex gives -1, the read throws, and the catch keeps the rows
                        // already added while the rest are lost.
                        while(cursor.moveToNext()) {
                            String download_id = cursor.getString(cursor.getColumnIndex("download_id"));
                            String uri = cursor.getString(cursor.getColumnIndex("uri"));
                            String local_dir = cursor.getString(cursor.getColumnIndex("local_dir"));
                            String title = cursor.getString(cursor.getColumnIndex("title"));
                            String description = cursor.getString(cursor.getColumnIndex("description"));
                            String res_id = cursor.getString(cursor.getColumnIndex("res_id"));
                            String cp = cursor.getString(cursor.getColumnIndex("cp"));
                            // Kept as an int here and turned into a String only when copied onto
                            // the new entity, so 2 becomes "2".
                            int quality = cursor.getInt(cursor.getColumnIndex("quality"));
                            long curr_bytes = cursor.getLong(cursor.getColumnIndex("curr_bytes"));
                            long total_bytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
                            long curr_time = cursor.getLong(cursor.getColumnIndex("curr_time"));
                            int video_type = cursor.getInt(cursor.getColumnIndex("video_type"));
                            int status = cursor.getInt(cursor.getColumnIndex("status"));
                            String headers = cursor.getString(cursor.getColumnIndex("headers"));
                            long create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
                            long update_time = cursor.getLong(cursor.getColumnIndex("update_time"));

                            OldOfflineEntity oldOfflineEntity = new OldOfflineEntity();
                            oldOfflineEntity.setTitle(title)
                                    .setHeaders(headers)
                                    .setCp(cp)
                                    .setCreate_time(create_time)
                                    .setCurr_bytes(curr_bytes)
                                    .setTotal_bytes(total_bytes)
                                    .setCurr_time(curr_time)
                                    .setVideo_type(video_type)
                                    .setStatus(status)
                                    .setUpdate_time(update_time)
                                    .setRes_id(res_id)
                                    .setLocal_dir(local_dir)
                                    .setQuality(quality)
                                    .setDesctiption(description)
                                    .setUri(uri)
                                    .setDownload_id(download_id);
                            // Added in cursor order, which decides which duplicate res_id wins in
                            // the merge.
                            oldOfflineEntities.add(oldOfflineEntity);
                        }
                    }
                }
            } else {
                Log.d(TAG, "openOfflineDB: file not exit!");
            }
        } catch (Exception e) {
            Log.d(TAG, "openOfflineDB: Exception e = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    private static void openDownloadDB(Context context, SQLiteDatabase db) {
        // only databases opened here are closed here; the caller's db stays open
        SQLiteDatabase idataDb = null;
        Cursor cursor = null;
        try {
            // Same fixed databases-directory layout as openOfflineDB.
            String path = "/data/data/" + context.getPackageName() + "/databases/" + DOWNLOAD_DB_NAME;
            // When the caller's db is idata.db itself, it is queried directly instead of opening a
            // second connection to the same file, and idataDb stays null.
            if (TxtUtils.equals(db.getPath(), path)) {
                cursor = db.query(DOWNLOAD_TABLE_NAME, null, null, null, null, null, null);
            } else {
                // If idata.db is missing, openDatabase throws and the catch leaves the map empty,
                // so the migration inserts nothing.
                idataDb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                if (idataDb != null) {
                    cursor = idataDb.query(DOWNLOAD_TABLE_NAME, null, null, null, null, null, null);
                }
            }

            if (cursor != null) {
                while(cursor.moveToNext()) {
                    String res_id = cursor.getString(cursor.getColumnIndex("res_id"));
                    String download_id = cursor.getString(cursor.getColumnIndex("download_id"));
                    String download_url = cursor.getString(cursor.getColumnIndex("download_url"));
                    String vendor_download_id = cursor.getString(cursor.getColumnIndex("vendor_download_id"));
                    String vendor_name = cursor.getString(cursor.getColumnIndex("vendor_name"));
                    String sub_id = cursor.getString(cursor.getColumnIndex("sub_id"));
                    String sub_value = cursor.getString(cursor.getColumnIndex("sub_value"));
                    // Gson returns null for a null sub_value and throws for unparsable JSON; such a
                    // row is skipped and the scan goes on.
                    DisplayItem.Media.Episode episode = null;
                    try {
                        episode = GlobalGson.get().fromJson(sub_value, DisplayItem.Media.Episode.class);
                    } catch (Exception e) {
                        Log.d(TAG, "openDownloadDB: sub_value e = " + e.getMessage());
                    }
                    // The row is skipped before anything reaches the map, so a download without a
                    // readable episode is not migrated.
                    if (episode == null) {
                        continue;
                    }
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    // Unlike sub_value, a parse error here is not caught locally: it reaches the
                    // outer catch and ends the whole scan, keeping only the entities already
                    // mapped. A null value gives a null displayItem, which the checks below
                    // handle.
                    DisplayItem displayItem = GlobalGson.get().fromJson(value, DisplayItem.class);
                    int download_status = cursor.getInt(cursor.getColumnIndex("download_status"));
                    String download_path = cursor.getString(cursor.getColumnIndex("download_path"));
                    long totalsizebytes = cursor.getLong(cursor.getColumnIndex("totalsizebytes"));
                    long downloadbytes = cursor.getLong(cursor.getColumnIndex("downloadbytes"));
                    long date_int = cursor.getLong(cursor.getColumnIndex("date_int"));
                    String date_time = cursor.getString(cursor.getColumnIndex("date_time"));

                    // Rebuilds the episode as MediaData.Episode with id, date, episode number and
                    // name, plus ref from the display item's settings; its JSON is stored as the
                    // entity's subValue.
                    MediaData.Episode newEpisode = new MediaData.Episode();
                    newEpisode.id = episode.id;
                    newEpisode.date = episode.date;
                    newEpisode.episode = episode.episode;
                    newEpisode.name = episode.name;
                    // ref is copied only when settings holds a non-empty "ref"; otherwise
                    // newEpisode.ref keeps its default.
                    if(value != null && displayItem != null && displayItem.settings != null
                            && !TxtUtils.isEmpty(displayItem.settings.get("ref"))) {
                        newEpisode.ref = displayItem.settings.get("ref");
                    }

                    OfflineEntity entity = new OfflineEntity();
                    // Without media in the display item, poster and title stay unset here; the
                    // title can still come from a matching old offline row.
                    if(value != null && displayItem != null && displayItem.media != null) {
                        entity.setPoster(displayItem.media.poster);
                        entity.setTitle(displayItem.media.name);
                    }
                    // res_id becomes eid and sub_id becomes vid; the pair is later joined as
                    // vid@eid when inserting.
                    entity.setEid(res_id)
                            .setVid(sub_id)
                            .setSubTitle(episode.name)
                            .setDownloadUrl(download_url)
                            .setVendorDownloadId(vendor_download_id)
                            .setVendorName(vendor_name)
                            .setDownloadFlag(FormatUtils.parseLong(download_id, 0L))
                            .setSubValue(GlobalGson.get().toJson(newEpisode, MediaData.Episode.class))
                            .setDownloadStatus(mapDownloadStatus2NewOfflineStatus(download_status))
                            .setLocalPath(download_path)
                            .setTotalBytes(totalsizebytes)
                            .setCurrentBytes(downloadbytes)
                            .setDateInt(date_int)
                            .setDateTime(date_time);

                    // HashMap accepts a null key, so a row with a null sub_id is kept under null;
                    // a repeated sub_id overwrites the earlier entity.
                    maps.put(sub_id, entity);
                }
            }
        } catch (Exception e) {
            // Entities mapped before the failure stay in the map and are still merged and inserted
            // by the caller.
            Log.d(TAG, "openDownloadDB: e = " + e.getMessage());
        } finally {
            // The cursor is closed whether the scan finished or broke off.
            if (cursor != null) {
                cursor.close();
            }
            if (idataDb != null) {
                idataDb.close();
            }
        }
    }

    /**
     * Holder for one row of the old offline table; every setter returns this, so openOfflineDB can
     * fill a row in a single chained expression.
     */
    private static class OldOfflineEntity {
        String download_id;
        String uri;//下载地址
        String local_dir;//本地目录

        String title;//标题
        String desctiption;//描述
        String tag;

        String res_id;//资源ID
        String cp;
        int quality;
        String scanned;
        long curr_bytes;//当前字节大小
        long total_bytes;//总字节大小
        String curr_seg;
        String total_seg;
        long curr_time;//当前时长
        String duration;//总时长

        int video_type;//视频类型
        int status;//状态
        String headers;
        long create_time;
        long update_time;

        public String getDownload_id() {
            return download_id;
        }

        public OldOfflineEntity setDownload_id(String download_id) {
            this.download_id = download_id;
            return this;
        }

        public String getUri() {
            return uri;
        }

        public OldOfflineEntity setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public String getLocal_dir() {
            return local_dir;
        }

        public OldOfflineEntity setLocal_dir(String local_dir) {
            this.local_dir = local_dir;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public OldOfflineEntity setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getDesctiption() {
            return desctiption;
        }

        public OldOfflineEntity setDesctiption(String desctiption) {
            this.desctiption = desctiption;
            return this;
        }

        public String getTag() {
            return tag;
        }

        public OldOfflineEntity setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public String getRes_id() {
            return res_id;
        }

        public OldOfflineEntity setRes_id(String res_id) {
            this.res_id = res_id;
            return this;
        }

        public String getCp() {
            return cp;
        }

        public OldOfflineEntity setCp(String cp) {
            this.cp = cp;
            return this;
        }

        public int getQuality() {
            return quality;
        }

        public OldOfflineEntity setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public String getScanned() {
            return scanned;
        }

        public OldOfflineEntity setScanned(String scanned) {
            this.scanned = scanned;
            return this;
        }

        public long getCurr_bytes() {
            return curr_bytes;
        }

        public OldOfflineEntity setCurr_bytes(long curr_bytes) {
            this.curr_bytes = curr_bytes;
            return this;
        }

        public long getTotal_bytes() {
            return total_bytes;
        }

        public OldOfflineEntity setTotal_bytes(long total_bytes) {
            this.total_bytes = total_bytes;
            return this;
        }

        public String getCurr_seg() {
            return curr_seg;
        }

        public OldOfflineEntity setCurr_seg(String curr_seg) {
            this.curr_seg = curr_seg;
            return this;
        }

        public String getTotal_seg() {
            return total_seg;
        }

        public OldOfflineEntity setTotal_seg(String total_seg) {
            this.total_seg = total_seg;
            return this;
        }

        public long getCurr_time() {
            return curr_time;
        }

        public OldOfflineEntity setCurr_time(long curr_time) {
            this.curr_time = curr_time;
            return this;
        }

        public String getDuration() {
            return duration;
        }

        public OldOfflineEntity setDuration(String duration) {
            this.duration = duration;
            return this;
        }

        public int getVideo_type() {
            return video_type;
        }

        public OldOfflineEntity setVideo_type(int video_type) {
            this.video_type = video_type;
            return this;
        }

        public int getStatus() {
            return status;
        }

        public OldOfflineEntity setStatus(int status) {
            this.status = status;
            return this;
        }

        public String getHeaders() {
            return headers;
        }

        public OldOfflineEntity setHeaders(String headers) {
            this.headers = headers;
            return this;
        }

        public long getCreate_time() {
            return create_time;
        }

        public OldOfflineEntity setCreate_time(long create_time) {
            this.create_time = create_time;
            return this;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public OldOfflineEntity setUpdate_time(long update_time) {
            this.update_time = update_time;
            return this;
        }

        @Override
        public String toString() {
            return "OfflineEntity{" +
                    "download_id='" + download_id + '\'' +
                    ", uri='" + uri + '\'' +
                    ", local_dir='" + local_dir + '\'' +
                    ", title='" + title + '\'' +
                    ", desctiption='" + desctiption + '\'' +
                    ", tag='" + tag + '\'' +
                    ", res_id='" + res_id + '\'' +
                    ", cp='" + cp + '\'' +
                    ", quality=" + quality +
                    ", scanned='" + scanned + '\'' +
                    ", curr_bytes=" + curr_bytes +
                    ", total_bytes=" + total_bytes +
                    ", curr_seg='" + curr_seg + '\'' +
                    ", total_seg='" + total_seg + '\'' +
                    ", curr_time=" + curr_time +
                    ", duration='" + duration + '\'' +
                    ", video_type=" + video_type +
                    ", status=" + status +
                    ", headers='" + headers + '\'' +
                    ", create_time=" + create_time +
                    ", update_time=" + update_time +
                    '}';
        }
    }

    // maps a status of the old download table to a status of the new offline table, -1 if unknown
    private static int mapDownloadStatus2NewOfflineStatus(int downloadStatus) {
        // The default holds for any old code that matches none of the cases.
        int offlineStatus = OfflineConstants.STATUS_UNKNOW;
        // Only six old codes have a case here; every other value leaves the default in place.
        switch (downloadStatus) {
            case OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_RUNNING:
                offlineStatus = OfflineConstants.STATUS_RUNNING;
                break;
            case OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_FINISHED:
                offlineStatus = OfflineConstants.STATUS_SUCCESS;
                break;
            case OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_WAITING:
                offlineStatus = OfflineConstants.STATUS_PENDING;
                break;
            case OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_NONSPACE:
                offlineStatus = OfflineConstants.STATUS_INSUFFICIENT_SPACE;
                break;
            case OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_PAUSE:
                offlineStatus = OfflineConstants.STATUS_PAUSE;
                break;
            case OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_FAILED:
                offlineStatus = OfflineConstants.STATUS_FAIL;
                break;
        }
        return offlineStatus;
    }

    // maps a status of the new offline table back to a status of the old download table, -1 if unknown
    public static int mapNewOfflineStatus2OldDownloadStatus(int offlineStatus) {
        // -1 is written as a literal here, while the forward mapper starts from STATUS_UNKNOW.
        int downloadStatus = -1;
        // Fourteen new statuses have a case, more than the forward direction covers; several map
        // to OldOfflineStatus constants named STATUS_* rather than DOWNLOAD_STATUS_*.
        switch (offlineStatus) {
            case OfflineConstants.STATUS_PENDING:
                downloadStatus = OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_WAITING;
                break;
            case OfflineConstants.STATUS_RUNNING:
                downloadStatus = OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_RUNNING;
                break;
            case OfflineConstants.STATUS_PAUSE:
                downloadStatus = OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_PAUSE;
                break;
            case OfflineConstants.STATUS_WAITING_WIFI:
                downloadStatus = OfflineConstants.OldOfflineStatus.STATUS_WAITING_WIFI;
                break;
            case OfflineConstants.STATUS_WAITING_RETRY:
                downloadStatus = OfflineConstants.OldOfflineStatus.STATUS_WAITING_RETRY;
                break;
            case OfflineConstants.STATUS_INSUFFICIENT_SPACE:
                downloadStatus = OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_NONSPACE;
                break;
            case OfflineConstants.STATUS_SUCCESS:
                downloadStatus = OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_FINISHED;
                break;
            case OfflineConstants.STATUS_FAIL:
                downloadStatus = OfflineConstants.OldOfflineStatus.DOWNLOAD_STATUS_FAILED;
                break;
            case OfflineConstants.STATUS_CANCELED:
                downloadStatus = OfflineConstants.OldOfflineStatus.STATUS_CANCELED;
                break;
            case OfflineConstants.STATUS_FAIL_LIMIT_VIP:
                downloadStatus = OfflineConstants.OldOfflineStatus.STATUS_FAIL_LIMIT_VIP;
                break;
            case OfflineConstants.STATUS_COPYRIGHT_RESTRICT:
                downloadStatus = OfflineConstants.OldOfflineStatus.STATUS_COPYRIGHT_RESTRICT;
                break;
            case OfflineConstants.STATUS_WAITING_ON_DATA:
                downloadStatus = OfflineConstants.OldOfflineStatus.STATUS_WAITING_ON_DATA;
                break;
            case OfflineConstants.STATUS_STARTING:
                downloadStatus = OfflineConstants.OldOfflineStatus.STATUS_STARTING;
                break;
            case OfflineConstants.STATUS_STORAGE_UNMOUNTED:
                downloadStatus = OfflineConstants.OldOfflineStatus.STATUS_STORAGE_UNMOUNTED;
                break;
        }
        return downloadStatus;
    }
}
