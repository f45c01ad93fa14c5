/*
 * Converts play history, favourites and offline downloads to and from Android database rows. Each
 * reader copies the current row of a Cursor, or for favourites a ContentValues, into a new entity
 * through its setters. Each writer builds a ContentValues keyed by the same column names, so the
 * literal names in a reader, its writer and the table must stay in step. Readers never move the
 * cursor, so callers position it first, and writers dereference the entity without a null check.
 */
package com.miui.video.common.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.miui.video.common.data.table.FavouriteEntry;
import com.miui.video.common.data.table.OfflineEntity;
import com.miui.video.common.data.table.PlayHistoryEntry;

public class ORMUtils {
    /**
     * Reads the row the cursor currently points at, and a null cursor yields null rather than an
     * empty entry. getColumnIndex gives -1 for a name the query did not select, so the cursor's
     * projection must include all eighteen columns read here.
     */
    public static PlayHistoryEntry getPlayHistoryEntry(Cursor cursor) {
        PlayHistoryEntry entry = null;
        if (cursor != null) {
            entry = new PlayHistoryEntry();
            entry.setEid(cursor.getString(cursor.getColumnIndex("eid")));
            entry.setVid(cursor.getString(cursor.getColumnIndex("vid")));
            entry.setVideo_uri(cursor.getString(cursor.getColumnIndex("video_uri")));
            entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            entry.setSub_title(cursor.getString(cursor.getColumnIndex("sub_title")));
            entry.setSub_value(cursor.getInt(cursor.getColumnIndex("sub_value")));
            entry.setUpdate_num(cursor.getInt(cursor.getColumnIndex("update_num")));
            entry.setTotal_num(cursor.getInt(cursor.getColumnIndex("total_num")));
            entry.setUpdate_date(cursor.getString(cursor.getColumnIndex("update_date")));
            entry.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            entry.setResolution(cursor.getString(cursor.getColumnIndex("resolution")));
            entry.setCp(cursor.getString(cursor.getColumnIndex("cp")));
            entry.setRef(cursor.getString(cursor.getColumnIndex("ref")));
            entry.setPoster(cursor.getString(cursor.getColumnIndex("poster")));
            // offset, duration and play_count go through getInt and last_play_time through
            // getLong, so only last_play_time can carry a value wider than 32 bits.
            entry.setOffset(cursor.getInt(cursor.getColumnIndex("offset")));
            entry.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            entry.setLast_play_time(cursor.getLong(cursor.getColumnIndex("last_play_time")));
            entry.setPlay_count(cursor.getInt(cursor.getColumnIndex("play_count")));
        }
        return entry;
    }

    /**
     * Writes the same eighteen column names that getPlayHistoryEntry reads, so values built here
     * can be stored and read back by it. The entry must be non-null.
     */
    public static ContentValues getContentValues(PlayHistoryEntry entry) {
        ContentValues values = new ContentValues();
        values.put("eid", entry.getEid());
        values.put("vid", entry.getVid());
        values.put("video_uri", entry.getVideo_uri());
        values.put("title", entry.getTitle());
        values.put("sub_title", entry.getSub_title());
        values.put("sub_value", entry.getSub_value());
        values.put("update_num", entry.getUpdate_num());
        values.put("total_num", entry.getTotal_num());
        values.put("update_date", entry.getUpdate_date());
        values.put("category", entry.getCategory());
        values.put("resolution", entry.getResolution());
        values.put("cp", entry.getCp());
        values.put("ref", entry.getRef());
        values.put("poster", entry.getPoster());
        values.put("offset", entry.getOffset());
        values.put("duration", entry.getDuration());
        values.put("last_play_time", entry.getLast_play_time());
        values.put("play_count", entry.getPlay_count());
        return values;
    }

    /**
     * Cursor reader for favourites covering fifteen columns, including user_id. score comes
     * through getFloat, and play_count, unlike in play history, is read as a string. A null cursor
     * gives null.
     */
    public static FavouriteEntry getFavouriteEntry(Cursor cursor) {
        FavouriteEntry entry = null;
        if (cursor != null) {
            entry = new FavouriteEntry();
            entry.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
            entry.setEid(cursor.getString(cursor.getColumnIndex("eid")));
            entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            entry.setSub_title(cursor.getString(cursor.getColumnIndex("sub_title")));
            entry.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            entry.setPoster(cursor.getString(cursor.getColumnIndex("poster")));
            entry.setUpdate_num(cursor.getInt(cursor.getColumnIndex("update_num")));
            entry.setTotal_num(cursor.getInt(cursor.getColumnIndex("total_num")));
            entry.setUpdate_date(cursor.getString(cursor.getColumnIndex("update_date")));
            entry.setScore(cursor.getFloat(cursor.getColumnIndex("score")));
            entry.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
            entry.setSave_time(cursor.getLong(cursor.getColumnIndex("save_time")));
            entry.setDuration_text(cursor.getString(cursor.getColumnIndex("duration_text")));
            entry.setPlay_count(cursor.getString(cursor.getColumnIndex("play_count")));
            entry.setTarget(cursor.getString(cursor.getColumnIndex("target")));
        }
        return entry;
    }

    /**
     * Builds a favourite from ContentValues instead of a cursor. It copies fourteen keys and
     * leaves out user_id, so values made by getContentValues(FavouriteEntry) lose the user id on
     * the way back. The numeric getters such as getAsInteger convert a stored string like "3" to 3
     * and return null when the key is absent.
     */
    public static FavouriteEntry getFavouriteEntry(ContentValues values) {
        FavouriteEntry entry = null;
        if (values != null) {
            entry = new FavouriteEntry();
            entry.setEid(values.getAsString("eid"));
            entry.setTitle(values.getAsString("title"));
            entry.setSub_title(values.getAsString("sub_title"));
            entry.setCategory(values.getAsString("category"));
            entry.setPoster(values.getAsString("poster"));
            entry.setUpdate_num(values.getAsInteger("update_num"));
            entry.setTotal_num(values.getAsInteger("total_num"));
            entry.setUpdate_date(values.getAsString("update_date"));
            entry.setScore(values.getAsFloat("score"));
            entry.setUploaded(values.getAsInteger("uploaded"));
            entry.setSave_time(values.getAsLong("save_time"));
            entry.setDuration_text(values.getAsString("duration_text"));
            entry.setPlay_count(values.getAsString("play_count"));
            entry.setTarget(values.getAsString("target"));
        }
        return entry;
    }

    /**
     * Writes all fifteen favourite columns, including user_id. The entry must be non-null.
     */
    public static ContentValues getContentValues(FavouriteEntry entry) {
        ContentValues values = new ContentValues();
        values.put("user_id", entry.getUser_id());
        values.put("eid", entry.getEid());
        values.put("title", entry.getTitle());
        values.put("sub_title", entry.getSub_title());
        values.put("category", entry.getCategory());
        values.put("poster", entry.getPoster());
        values.put("update_num", entry.getUpdate_num());
        values.put("total_num", entry.getTotal_num());
        values.put("update_date", entry.getUpdate_date());
        values.put("score", entry.getScore());
        values.put("uploaded", entry.getUploaded());
        values.put("save_time", entry.getSave_time());
        values.put("duration_text", entry.getDuration_text());
        values.put("play_count", entry.getPlay_count());
        values.put("target", entry.getTarget());
        return values;
    }

    /**
     * Cursor reader for offline download tasks covering twenty-five columns. It returns null for a
     * null cursor and leaves the cursor where it is.
     */
    public static OfflineEntity getDownloadTaskBean(Cursor cursor) {
        OfflineEntity bean = null;
        if (null != cursor) {
            bean = new OfflineEntity();
            bean.setEid(cursor.getString(cursor.getColumnIndex("eid")));
            bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            bean.setVid(cursor.getString(cursor.getColumnIndex("vid")));
            bean.setSubTitle(cursor.getString(cursor.getColumnIndex("sub_title")));
            // sub_value is read as a string here, while the play-history reader takes the same
            // column name as an int.
            bean.setSubValue(cursor.getString(cursor.getColumnIndex("sub_value")));
            bean.setPoster(cursor.getString(cursor.getColumnIndex("poster")));
            bean.setCp(cursor.getString(cursor.getColumnIndex("cp")));
            bean.setDateTime(cursor.getString(cursor.getColumnIndex("date_time")));
            bean.setDateInt(cursor.getLong(cursor.getColumnIndex("date_int")));
            bean.setCurrentBytes(cursor.getLong(cursor.getColumnIndex("current_bytes")));
            bean.setTotalBytes(cursor.getLong(cursor.getColumnIndex("total_bytes")));
            bean.setLocalDir(cursor.getString(cursor.getColumnIndex("local_dir")));
            bean.setLocalPath(cursor.getString(cursor.getColumnIndex("local_path")));
            // quality is read as an int and stored on the entity as its decimal string, so a
            // column value of 2 becomes "2".
            bean.setQuality(String.valueOf(cursor.getInt(cursor.getColumnIndex("quality"))));
            bean.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            bean.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
            bean.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
            bean.setVendorName(cursor.getString(cursor.getColumnIndex("vendor_name")));
            bean.setVendorDownloadId(cursor.getString(cursor.getColumnIndex("vendor_download_id")));
            bean.setHeaders(cursor.getString(cursor.getColumnIndex("headers")));
            bean.setVideoType(cursor.getInt(cursor.getColumnIndex("video_type")));
            bean.setAction(cursor.getString(cursor.getColumnIndex("action")));
            bean.setFailedCps(cursor.getString(cursor.getColumnIndex("failed_cps")));
            bean.setDownloadFlag(cursor.getInt(cursor.getColumnIndex("download_flag")));
            bean.setCategory(cursor.getString(cursor.getColumnIndex("category")));
        }
        return bean;
    }


    /**
     * Writes the same twenty-five columns that getDownloadTaskBean reads. The entity must be
     * non-null, and it is changed in place when its cp is empty.
     */
    public static ContentValues getContentValueByEntity(OfflineEntity entity) {
        ContentValues values = new ContentValues();
        values.put("eid", entity.getEid());
        values.put("title", entity.getTitle());
        values.put("vid", entity.getVid());
        values.put("sub_title", entity.getSubTitle());
        values.put("sub_value", entity.getSubValue());
        values.put("poster", entity.getPoster());
        // TextUtils.isEmpty treats both null and "" as empty. In either case the vendor name is
        // copied into the entity's own cp field, so the caller's object keeps that value after
        // this returns. For example, cp "" with vendor name "inner" stores cp "inner".
        if (TextUtils.isEmpty(entity.getCp())) {
            entity.setCp(entity.getVendorName());
        }
        values.put("cp", entity.getCp());
        values.put("date_time", entity.getDateTime());
        values.put("date_int", entity.getDateInt());
        values.put("download_url", entity.getDownloadUrl());
        values.put("current_bytes", entity.getCurrentBytes());
        values.put("total_bytes", entity.getTotalBytes());
        // quality is put as the entity holds it but is read back through getInt. It must hold
        // digits for the round trip to keep its value.
        values.put("quality", entity.getQuality());
        values.put("local_dir", entity.getLocalDir());
        values.put("local_path", entity.getLocalPath());
        values.put("create_time", entity.getCreateTime());
        values.put("download_status", entity.getDownloadStatus());
        values.put("vendor_name", entity.getVendorName());
        values.put("vendor_download_id", entity.getVendorDownloadId());
        // Long.valueOf selects the Long overload of put, while getDownloadTaskBean reads the
        // column back with getInt.
        values.put("download_flag", Long.valueOf(entity.getDownloadFlag()));
        values.put("headers", entity.getHeaders());
        values.put("video_type", entity.getVideoType());
        values.put("failed_cps", entity.getFailedCps());
        values.put("action", entity.getAction());
        values.put("category", entity.getCategory());
        return values;
    }
}
