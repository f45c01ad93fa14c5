/*
 * Keeps local data for play history, favourites, offline download tasks and settings behind one
 * shared instance. History, favourite and settings rows are read and written directly on the
 * helper's writable SQLite database. Download tasks go through the content provider at
 * OFFLINE_URI, so that table is reached only by resolver queries, updates, deletes and batch
 * operations. Several writes are first mirrored into MinusOneDBManager before the local change is
 * made. Many methods catch and print their own exceptions and return a neutral value such as null,
 * an empty list, 0 or -1, so callers must check results instead of expecting exceptions.
 */
package com.miui.video.common.data;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.miui.video.common.account.UserManager;
import com.miui.video.common.data.table.FavouriteEntry;
import com.miui.video.common.data.table.OfflineEntity;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.net.NetParaUtils;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Used as a singleton obtained through getInstance; the static authority and URI fields below are
 * filled in only by its constructor.
 */
public class DataBaseORM {

    private static final String TAG = "DataBaseORM";
    /**
     * Authority of the app's own provider. It is assigned in the constructor, so it and the URIs
     * below stay null until getInstance has run once.
     */
    public static String AUTHORITY;
    public static String AUTHORITY_BROWSER;
    /**
     * Provider URI for the offline task table. Every download-task method in this class reads or
     * writes through it rather than through the local SQLiteDatabase.
     */
    public static Uri OFFLINE_URI;//下载任务
    /**
     * Target of saveHistoryToBrowser; rows are inserted here only after the matching provider
     * component has been resolved.
     */
    public static Uri BROWSER_HISTORY_URI;//浏览器历史

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DataBaseORM mInstance;

    private Context mContext;

    private DataBaseORM(Context con) {
        // Holds the application context, so a short-lived context passed by the first caller is
        // not kept alive by the singleton.
        mContext = con.getApplicationContext();
        AUTHORITY = AppConfig.APPLICATION_ID + ".mobile2";
        AUTHORITY_BROWSER = "com.miui.browser.video";
        OFFLINE_URI = Uri.parse("content://" + AUTHORITY + "/offline");
        BROWSER_HISTORY_URI = Uri.parse("content://" + AUTHORITY_BROWSER + "/history");
    }

    /**
     * Only the first call builds the instance; the context given in later calls is ignored. The
     * second null check inside the lock stops two threads from both constructing.
     */
    public static DataBaseORM getInstance(Context con) {
        if (mInstance == null) {
            synchronized (DataBaseORM.class) {
                if (mInstance == null) {
                    mInstance = new DataBaseORM(con);
                }
            }
        }
        return mInstance;
    }

    /**
     * Fetched again on every call; no database reference is cached in this class.
     */
    private SQLiteDatabase getSQLiteDatabase() {
        return DataBaseHelper.getInstance(mContext).getWritableDatabase();
    }

    /**
     * Mirrors the entry into MinusOneDBManager, then does an upsert keyed by vid, then forwards it
     * to the browser when its ref asks for that. Any exception along the way is printed and
     * swallowed, so a browser failure can leave the local row already written.
     */
    public void saveHistory(PlayHistoryEntry historyEntry) {
        try {
            LogUtils.d(TAG, "offset：" + historyEntry.getOffset());
            MinusOneDBManager.getInstance(mContext).saveHistory(historyEntry);
            // Existence is checked by vid, so saving the same vid twice updates the existing row
            // instead of adding a second one.
            if (existInHistoryTable(historyEntry)) {
                updatePlayHistory(historyEntry);
            } else {
                insertPlayHistory(historyEntry);
            }

            String ref = historyEntry.getRef();
            // Only refs that begin with "mibrowser" are forwarded; for example "mibrowser_home" is
            // sent on, while an empty or other ref is not.
            if (!TextUtils.isEmpty(ref) && ref.startsWith("mibrowser")) {
                saveHistoryToBrowser(historyEntry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects the entry's fields as strings in a Bundle, copies only the non-empty ones into
     * ContentValues, and inserts them into the browser history provider. Nothing is sent when the
     * resolved title is empty. A missing provider surfaces as NameNotFoundException, which
     * saveHistory catches.
     */
    private void saveHistoryToBrowser(PlayHistoryEntry historyEntry) throws PackageManager.NameNotFoundException {
        Bundle data = new Bundle();
        // The same bare id from getVideoID is used both in this url and in res_id below.
        String url = String.format("solvovan://video/detail?id=%s&amp;ref=mibrowser#Intent", getVideoID(historyEntry.getEid()));
        data.putString("url", url);
        String title = historyEntry.getTitle();
        String subtitle = historyEntry.getSub_title();
        // Splits on runs of spaces after trimming. "Show  12" gives two parts, so title becomes
        // "Show" and subtitle "12". "A B C" gives three parts, so the original title and subtitle
        // are kept.
        String[] titles = title.trim().split(" +");
        if (titles != null && titles.length == 2) {
            title = titles[0];
            subtitle = titles[1];
        }
        // An empty title suppresses the whole browser insert, not just the title field.
        if (!TextUtils.isEmpty(title)) {
            data.putString("title", title);
            if (!TextUtils.isEmpty(subtitle)) {
                data.putString("subtitle", subtitle);
            }
            data.putString("poster_url", historyEntry.getPoster());
            data.putString("res_id", getVideoID(historyEntry.getEid()));
            String sub_id = String.valueOf(historyEntry.getVid());
            // sub_id is taken from the entry's vid rather than a separate sub-id field.
            if (!TextUtils.isEmpty(sub_id)) {

                data.putString("sub_id", sub_id);
            }

            data.putString("res_latest", String.valueOf(historyEntry.getUpdate_num()));
            data.putString("res_total", String.valueOf(historyEntry.getTotal_num()));
            // Playback position and duration are sent only together and only when duration is
            // positive, so entries with a zero duration carry no progress.
            if (historyEntry.getDuration() > 0) {
                data.putString("currenttime", String.valueOf(historyEntry.getOffset()));
                data.putString("duration", String.valueOf(historyEntry.getDuration()));
            }
            ContentValues ct = new ContentValues();
            // Keys whose value is null or empty are dropped, so the provider receives only
            // populated columns.
            for (String key : data.keySet()) {
                if (!TextUtils.isEmpty(data.getString(key))) {
                    ct.put(key, data.getString(key));
                }
            }
            // Throws NameNotFoundException when the browser's video provider is absent
            mContext.getPackageManager().getProviderInfo(
                    new ComponentName("com.android.browser", "com.android.browser.provider.VideoProvider"),
                    PackageManager.GET_META_DATA);
            // Reached only when the provider lookup above did not throw.
            mContext.getContentResolver().insert(BROWSER_HISTORY_URI, ct);
        }
    }

    /**
     * Returns the text after the first '/'. For "tv/123" the result is "123"; for "a/b/c" it is
     * "b/c". With no '/' indexOf gives -1, the start becomes 0 and the whole id is returned.
     */
    private String getVideoID(String id) {
        return id.substring(id.indexOf('/', 0) + 1);
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive value is
     * logged as success. Exceptions are printed and not rethrown.
     */
    private void insertPlayHistory(PlayHistoryEntry historyEntry) {
        try {
            long insertResult = getSQLiteDatabase().insert("history", null, ORMUtils.getContentValues(historyEntry));
            if (insertResult > 0) {
                //插入成功
                LogUtils.closedFunctionLog(TAG, "insertPlayHistory success");
            } else {
                //插入失败
                LogUtils.closedFunctionLog(TAG, "insertPlayHistory failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites every history row with the same vid using all columns from the entry. The result
     * is only logged; callers get no status back.
     */
    private void updatePlayHistory(PlayHistoryEntry historyEntry) {
        try {
            String whereClause = "vid =?";
            int updateNum = getSQLiteDatabase().update("history", ORMUtils.getContentValues(historyEntry), whereClause, new String[]{historyEntry.getVid()});
            if (updateNum > 0) {
                //更新成功
                LogUtils.closedFunctionLog(TAG, "updatePlayHistory success");
            } else {
                //更新失败
                LogUtils.closedFunctionLog(TAG, "updatePlayHistory failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the mirrored entry first, then every local history row with this eid. One eid can
     * match several rows, each with its own vid.
     */
    public void deletePlayHistoryByEid(String eid) {
        MinusOneDBManager.getInstance(mContext).deleteHistory(eid);
        try {
            String where = "eid =?";
            String[] whereArg = {eid};
            int deleteRows = getSQLiteDatabase().delete("history", where, whereArg);
            if (deleteRows > 0) {
                //删除成功
                LogUtils.closedFunctionLog(TAG, "deletePlayHistoryByVid success");
            } else {
                //删除失败
                LogUtils.closedFunctionLog(TAG, "deletePlayHistoryByVid failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are sorted newest first and only the first is read. Returns null when no row matches or
     * the query fails.
     */
    public PlayHistoryEntry queryLastHistoryByEid(String eid) {
        Cursor cursor = null;
        PlayHistoryEntry playHistoryEntry = null;
        try {
            String selection = "eid =? ";
            String[] args = {eid};
            //按最近播放时间倒序,取该eid下最近的一条
            cursor = getSQLiteDatabase().query("history", null, selection, args,
                    null, null, "last_play_time DESC");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    playHistoryEntry = ORMUtils.getPlayHistoryEntry(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playHistoryEntry;
    }

    /**
     * No sort order is given, so if several rows shared a vid the one returned would be
     * unspecified. saveHistory keeps one row per vid, so normally at most one exists.
     */
    public PlayHistoryEntry queryHistoryByVid(String vid) {
        Cursor cursor = null;
        PlayHistoryEntry playHistoryEntry = null;
        try {
            //根据vid在历史记录中查找
            String selection = "vid =? ";
            String[] args = {vid};
            cursor = getSQLiteDatabase().query("history", null, selection, args, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    playHistoryEntry = ORMUtils.getPlayHistoryEntry(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playHistoryEntry;
    }

    /**
     * Returns history oldest first. Rows whose ref is NULL also fail the != comparisons in SQL and
     * are left out. The list is empty when nothing matches and null only if an exception occurs
     * before it is created.
     */
    public ArrayList<PlayHistoryEntry> queryOrderPlayTimeAllHistory() {
        Cursor cursor = null;
        ArrayList<PlayHistoryEntry> historyEntryList = null;
        try {
            String selection = "ref !=? and ref !=?";
            String[] args = {"com.miui.gallery", "com.android.fileexplorer"};
                /*
                去掉相册和文件管理器跳转过来播放的本地视频
                 */
            cursor = getSQLiteDatabase().query("history", null, selection, args,
                    null, null, "last_play_time ASC");
            historyEntryList = new ArrayList<PlayHistoryEntry>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    historyEntryList.add(ORMUtils.getPlayHistoryEntry(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyEntryList;
    }

    /**
     * Same filter as queryOrderPlayTimeAllHistory but newest first; the two differ only in sort
     * direction.
     */
    public ArrayList<PlayHistoryEntry> queryOrderPlayTimeAllHistoryByDesc() {
        Cursor cursor = null;
        ArrayList<PlayHistoryEntry> historyEntryList = null;
        try {
            String selection = "ref !=? and ref !=?";
            String[] args = {"com.miui.gallery", "com.android.fileexplorer"};
                /*
                去掉相册和文件管理器跳转过来播放的本地视频
                 */
            cursor = getSQLiteDatabase().query("history", null, selection, args,
                    null, null, "last_play_time DESC");
            historyEntryList = new ArrayList<PlayHistoryEntry>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    historyEntryList.add(ORMUtils.getPlayHistoryEntry(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyEntryList;
    }

    /**
     * Returns one row per eid, with the groups ordered by the most recent play time within each
     * group, so the eid played last comes first.
     */
    public ArrayList<PlayHistoryEntry> queryOrderPlayTimeAllDistinctHistoryByDesc() {
        Cursor cursor = null;
        ArrayList<PlayHistoryEntry> historyEntryList = null;
        try {
            String selection = "ref !=? and ref !=?";
            String[] args = {"com.miui.gallery", "com.android.fileexplorer"};
                /*
                去掉相册和文件管理器跳转过来播放的本地视频
                 */
            cursor = getSQLiteDatabase().query(true, "history", null, selection, args,
                    "eid", null, "max (last_play_time) DESC", null);
            historyEntryList = new ArrayList<PlayHistoryEntry>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    historyEntryList.add(ORMUtils.getPlayHistoryEntry(cursor));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyEntryList;
    }

    /**
     * Returns false both when no row exists and when the query throws, so on error saveHistory
     * falls back to an insert.
     */
    private boolean existInHistoryTable(PlayHistoryEntry historyEntry) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            String selection = "vid = ?";
            String[] args = {historyEntry.getVid()};
            cursor = getSQLiteDatabase().query("history", null, selection, args, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    exist = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * Favourites are stored per user_id: entries of the logged-in account and entries of the
     * local device (device md5 id) are kept in the same table.
     */
    public void saveFavourite(FavouriteEntry favouriteEntry) {
        // The mirror is updated before the local table. The local step is an upsert keyed by the
        // pair (user_id, eid).
        MinusOneDBManager.getInstance(mContext).saveFavorite(favouriteEntry);
        if (existInFavouriteTable(favouriteEntry)) {
            updateFavourite(favouriteEntry);
            // When an account is logged in, the device-id copy of the same eid is removed so the
            // item stays only under the entry's own user_id. Passing false leaves the mirrored
            // entry that was just saved.
            if (UserManager.getInstance().getAccount(mContext) != null) {
                deleteFavouriteByEid(NetParaUtils.getDeviceMd5Id(mContext), favouriteEntry.getEid(), false);
            }
        } else {
            insertFavourite(favouriteEntry);
            // Same cleanup as on the update path, so a newly inserted favourite also removes any
            // device-id copy while logged in.
            if (UserManager.getInstance().getAccount(mContext) != null) {
                deleteFavouriteByEid(NetParaUtils.getDeviceMd5Id(mContext), favouriteEntry.getEid(), false);
            }
        }
    }

    /**
     * True when any row matches both user_id and eid; false on no match or on error, which makes
     * saveFavourite insert.
     */
    private boolean existInFavouriteTable(FavouriteEntry favouriteEntry) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            String selection = "user_id=? and eid = ?";
            String[] args = {favouriteEntry.getUser_id(), favouriteEntry.getEid()};
            cursor = getSQLiteDatabase().query("favourite", null, selection, args, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    exist = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exist;
    }

    /**
     * Rewrites every column from the entry on the row matching (user_id, eid). The outcome is only
     * logged.
     */
    private void updateFavourite(FavouriteEntry favouriteEntry) {
        try {
            String whereClause = "user_id=? and eid = ?";
            int updateNum = getSQLiteDatabase().update("favourite", ORMUtils.getContentValues(favouriteEntry), whereClause, new String[]{favouriteEntry.getUser_id(), favouriteEntry.getEid()});
            if (updateNum > 0) {
                //更新成功
                LogUtils.closedFunctionLog(TAG, "updateFavourite success");
            } else {
                //更新失败
                LogUtils.closedFunctionLog(TAG, "updateFavourite failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive row id counts as success; -1 or an exception is only logged or printed.
     */
    private void insertFavourite(FavouriteEntry favouriteEntry) {
        try {
            long insertResult = getSQLiteDatabase().insert("favourite", null, ORMUtils.getContentValues(favouriteEntry));
            if (insertResult > 0) {
                //插入成功
                LogUtils.closedFunctionLog(TAG, "insertFavourite success");
            } else {
                //插入失败
                LogUtils.closedFunctionLog(TAG, "insertFavourite failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts by loading and converting every matching row; the sort order has no effect on the
     * count. Returns 0 when the query fails before the list is created.
     */
    public int getFavoritesCount(String user_id) {
        Cursor cursor = null;
        ArrayList<FavouriteEntry> favouriteEntries = null;
        try {
            String selection = "user_id=?";
            String[] args = {user_id};
            cursor = getSQLiteDatabase().query("favourite", null, selection, args, null, null, "save_time DESC");
            favouriteEntries = new ArrayList<FavouriteEntry>();
            while (cursor != null && cursor.moveToNext()) {
                favouriteEntries.add(ORMUtils.getFavouriteEntry(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favouriteEntries == null ? 0 : favouriteEntries.size();
    }

    /**
     * Merges the logged-in account's favourites with those stored under the device id, then sorts
     * them together. The list is created at the start of the try, so it is returned empty rather
     * than null when nothing is found.
     */
    public ArrayList<FavouriteEntry> queryAllFavourite() {
        ArrayList<FavouriteEntry> favouriteEntries = null;
        try {

            //==========获取登录账号的星标========
            favouriteEntries = new ArrayList<FavouriteEntry>();
            // Account rows are added only when an account exists; the id used comes from
            // getUserIdOrDeviceIdMd5.
            if (UserManager.getInstance().getAccount(mContext) != null) {
                ArrayList<FavouriteEntry> list = queryAllFavourite(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext));
                if (list != null && list.size() > 0) {
                    favouriteEntries.addAll(list);
                }
            }
            //==========获取登录账号的星标========

            //==========获取本地设备星标========
            ArrayList<FavouriteEntry> list = queryAllFavourite(NetParaUtils.getDeviceMd5Id(mContext));
            if (list != null && list.size() > 0) {
                favouriteEntries.addAll(list);
            }
            //==========获取本地设备星标========
            Collections.sort(favouriteEntries, new Comparator<FavouriteEntry>() {
                @Override
                public int compare(FavouriteEntry o1, FavouriteEntry o2) {
                    return Long.compare(o1.getSave_time(), o2.getSave_time());
                }
            });

            LogUtils.d(TAG, "queryAllFavourite size:" + favouriteEntries.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favouriteEntries;
    }

    /**
     * Returns one user's favourites newest first. Null is returned only when the query throws
     * before the list is created; no match gives an empty list.
     */
    public ArrayList<FavouriteEntry> queryAllFavourite(String user_id) {
        Cursor cursor = null;
        ArrayList<FavouriteEntry> favouriteEntries = null;
        try {
            String selection = "user_id=?";
            String[] args = {user_id};
            cursor = getSQLiteDatabase().query("favourite", null, selection, args, null, null, "save_time DESC");
            favouriteEntries = new ArrayList<FavouriteEntry>();
            while (cursor != null && cursor.moveToNext()) {
                favouriteEntries.add(ORMUtils.getFavouriteEntry(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favouriteEntries;
    }

    /**
     * Same account-plus-device merge and oldest-first sort as queryAllFavourite, restricted to
     * rows whose category equals the argument.
     */
    public ArrayList<FavouriteEntry> queryAllFavouriteWithCategory(String category) {
        ArrayList<FavouriteEntry> favouriteEntries = null;
        try {

            favouriteEntries = new ArrayList<FavouriteEntry>();
            if (UserManager.getInstance().getAccount(mContext) != null) {
                ArrayList<FavouriteEntry> list = queryAllFavouriteWithCategory(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext), category);
                if (list != null && list.size() > 0) {
                    favouriteEntries.addAll(list);
                }
            }
            ArrayList<FavouriteEntry> list = queryAllFavouriteWithCategory(NetParaUtils.getDeviceMd5Id(mContext), category);
            if (list != null && list.size() > 0) {
                favouriteEntries.addAll(list);
            }
            Collections.sort(favouriteEntries, new Comparator<FavouriteEntry>() {
                @Override
                public int compare(FavouriteEntry o1, FavouriteEntry o2) {
                    return Long.compare(o1.getSave_time(), o2.getSave_time());
                }
            });
            LogUtils.d(TAG, "queryAllFavourite size:" + favouriteEntries.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favouriteEntries;
    }

    /**
     * Filters by both user_id and exact category, newest first, with a limit on how many rows are
     * read.
     */
    public ArrayList<FavouriteEntry> queryAllFavouriteWithCategory(String user_id, String category) {
        Cursor cursor = null;
        ArrayList<FavouriteEntry> favouriteEntries = null;
        try {
            String selection = "user_id=?" + " and " + "category =?";
            String[] args = {user_id, category};
            // 该接口不支持分页,返回条数有上限
            cursor = getSQLiteDatabase().query("favourite", null, selection, args, null, null, "save_time DESC");
            favouriteEntries = new ArrayList<FavouriteEntry>();
            // moveToNext runs before the size check, and the size is checked before each add. At
            // size 500 one more row is still added, so at most 501 entries are returned and the
            // rest stay unread.
            while (cursor != null && cursor.moveToNext() && favouriteEntries.size() <= 500) {
                favouriteEntries.add(ORMUtils.getFavouriteEntry(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favouriteEntries;
    }


    /**
     * Same merge and oldest-first sort as the category variant, but keeps rows whose category
     * differs from the argument.
     */
    public ArrayList<FavouriteEntry> queryAllFavouriteWithoutCategory(String category) {
        ArrayList<FavouriteEntry> favouriteEntries = null;
        try {

            favouriteEntries = new ArrayList<FavouriteEntry>();
            if (UserManager.getInstance().getAccount(mContext) != null) {
                ArrayList<FavouriteEntry> list = queryAllFavouriteWithoutCategory(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext), category);
                if (list != null && list.size() > 0) {
                    favouriteEntries.addAll(list);
                }
            }
            ArrayList<FavouriteEntry> list = queryAllFavouriteWithoutCategory(NetParaUtils.getDeviceMd5Id(mContext), category);
            if (list != null && list.size() > 0) {
                favouriteEntries.addAll(list);
            }
            Collections.sort(favouriteEntries, new Comparator<FavouriteEntry>() {
                @Override
                public int compare(FavouriteEntry o1, FavouriteEntry o2) {
                    return Long.compare(o1.getSave_time(), o2.getSave_time());
                }
            });
            LogUtils.d(TAG, "queryAllFavourite size:" + favouriteEntries.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favouriteEntries;
    }


    public ArrayList<FavouriteEntry> queryAllFavouriteWithoutCategory(String user_id, String category) {
        Cursor cursor = null;
        ArrayList<FavouriteEntry> favouriteEntries = null;
        try {
            // Rows with a NULL category fail the != test in SQL and are not returned. The same
            // 501-entry limit applies in the loop below.
            String selection = "user_id=?" + " and " + "category !=?";
            String[] args = {user_id, category};
            cursor = getSQLiteDatabase().query("favourite", null, selection, args, null, null, "save_time DESC");
            favouriteEntries = new ArrayList<FavouriteEntry>();
            while (cursor != null && cursor.moveToNext() && favouriteEntries.size() <= 500) {
                favouriteEntries.add(ORMUtils.getFavouriteEntry(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favouriteEntries;
    }


    /**
     * Has no try block of its own, so an exception from UserManager or NetParaUtils reaches the
     * caller. The result is account rows then device rows, each newest first, with no combined
     * sort.
     */
    public ArrayList<FavouriteEntry> queryAllNotUploadedFavourites() {
        ArrayList<FavouriteEntry> favouriteEntries = new ArrayList<FavouriteEntry>();
        if (UserManager.getInstance().getAccount(mContext) != null) {
            ArrayList<FavouriteEntry> list = queryAllNotUploadedFavourites(UserManager.getInstance().getUserIdOrDeviceIdMd5(mContext));
            if (list != null && list.size() > 0) {
                favouriteEntries.addAll(list);
            }
        }

        ArrayList<FavouriteEntry> list = queryAllNotUploadedFavourites(NetParaUtils.getDeviceMd5Id(mContext));
        if (list != null && list.size() > 0) {
            favouriteEntries.addAll(list);
        }
        return favouriteEntries;
    }

    /**
     * Selects uploaded rows for one user whose category is not "mini"; the uploaded flag is
     * matched against the string "1".
     */
    public ArrayList<FavouriteEntry> queryAllUploadedLongFavourites(String user_id) {
        Cursor cursor = null;
        ArrayList<FavouriteEntry> favouriteEntries = null;
        try {
            String selection = "user_id=? and uploaded = ?" + " and " + "category !=?";
            String[] args = {user_id, "1", "mini"};
            cursor = getSQLiteDatabase().query("favourite", null, selection, args, null, null, "save_time DESC");
            favouriteEntries = new ArrayList<FavouriteEntry>();
            while (cursor != null && cursor.moveToNext()) {
                favouriteEntries.add(ORMUtils.getFavouriteEntry(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favouriteEntries;
    }

    /**
     * Counterpart of queryAllUploadedLongFavourites that keeps only category "mini".
     */
    public ArrayList<FavouriteEntry> queryAllUploadedShortFavourites(String user_id) {
        Cursor cursor = null;
        ArrayList<FavouriteEntry> favouriteEntries = null;
        try {
            String selection = "user_id=? and uploaded = ?" + " and " + "category =?";
            String[] args = {user_id, "1", "mini"};
            cursor = getSQLiteDatabase().query("favourite", null, selection, args, null, null, "save_time DESC");
            favouriteEntries = new ArrayList<FavouriteEntry>();
            while (cursor != null && cursor.moveToNext()) {
                favouriteEntries.add(ORMUtils.getFavouriteEntry(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favouriteEntries;
    }

    /**
     * Rows with uploaded equal to "0" for one user, newest first. Null only when the query throws
     * before the list is created.
     */
    private ArrayList<FavouriteEntry> queryAllNotUploadedFavourites(String user_id) {
        Cursor cursor = null;
        ArrayList<FavouriteEntry> favouriteEntries = null;
        try {
            String selection = "user_id=? and uploaded = ?";
            String[] args = {user_id, "0"};
            cursor = getSQLiteDatabase().query("favourite", null, selection, args, null, null, "save_time DESC");
            favouriteEntries = new ArrayList<FavouriteEntry>();
            while (cursor != null && cursor.moveToNext()) {
                favouriteEntries.add(ORMUtils.getFavouriteEntry(cursor));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favouriteEntries;
    }

    /**
     * isDeleteMinusOneData decides whether the mirrored favourite is removed as well.
     * saveFavourite passes false because it has just written that mirror entry. The local delete
     * always runs, and its count is only logged.
     */
    public void deleteFavouriteByEid(String user_id, String eid, boolean isDeleteMinusOneData) {
        if (isDeleteMinusOneData) {
            MinusOneDBManager.getInstance(mContext).deleteFavorite(eid);
        }
        try {
            String whereClause = "user_id=? and eid = ?";
            int deleteNum = getSQLiteDatabase().delete("favourite", whereClause, new String[]{user_id, eid});
            if (deleteNum > 0) {
                //删除成功
                LogUtils.closedFunctionLog(TAG, "deleteFavouriteByEid success");
            } else {
                //删除失败
                LogUtils.closedFunctionLog(TAG, "deleteFavouriteByEid failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the open cursor without reading it; the caller must close it. Null is returned when
     * the query fails.
     */
    public Cursor queryFavouriteCursorByEid(String user_id, String eid) {
        Cursor cursor = null;
        try {
            String selection = "user_id=? and eid = ?";
            String[] args = {user_id, eid};
            cursor = getSQLiteDatabase().query("favourite", null, selection, args, null, null, null);
            if (cursor == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Reads the first matching row only; null when nothing matches or on error.
     */
    public FavouriteEntry queryFavouriteByEid(String user_id, String eid) {
        Cursor cursor = null;
        FavouriteEntry favouriteEntry = null;
        try {
            String selection = "user_id=? and eid = ?";
            String[] args = {user_id, eid};
            cursor = getSQLiteDatabase().query("favourite", null, selection, args, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    favouriteEntry = ORMUtils.getFavouriteEntry(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favouriteEntry;
    }

    /**********************************************************************************************
     *********************************** for download task***************************************
     **********************************************************************************************/

    public int addDownload(OfflineEntity bean) {
        // Optional text fields are put only when non-empty. On the update path, absent keys leave
        // existing columns unchanged instead of blanking them.
        ContentValues cv = new ContentValues();
        if (!TextUtils.isEmpty(bean.getEid()))
            cv.put("eid", bean.getEid());
        if (!TextUtils.isEmpty(bean.getVid()))
            cv.put("vid", bean.getVid());
        if (!TextUtils.isEmpty(bean.getTitle()))
            cv.put("title", bean.getTitle());
        if (!TextUtils.isEmpty(bean.getSubTitle()))
            cv.put("sub_title", bean.getSubTitle());
        if (!TextUtils.isEmpty(bean.getSubValue()))
            cv.put("sub_value", bean.getSubValue());
        if (!TextUtils.isEmpty(bean.getPoster()))
            cv.put("poster", bean.getPoster());
        if (!TextUtils.isEmpty(bean.getAction()))
            cv.put("action", bean.getAction());

        // Both timestamps are refreshed on every call, whether the task is inserted or updated.
        cv.put("date_time", FormatUtils.formatDate(FormatUtils.DATE_10));
        cv.put("date_int", System.currentTimeMillis());

        // A zero flag is not written, so on update the stored flag is kept.
        if (bean.getDownloadFlag() != 0)
            cv.put("download_flag", bean.getDownloadFlag());
        // download_url is always written, as "" when empty, so it is never left null on insert.
        cv.put("download_url", TextUtils.isEmpty(bean.getDownloadUrl()) ? "" : bean.getDownloadUrl());
        if (!TextUtils.isEmpty(bean.getCreateTime()))
            cv.put("create_time", bean.getCreateTime());

        // RESTORE flags are stored as already successful. PENDING keeps the bean's own status
        // unless it is STATUS_UNKNOW, in which case STATUS_PENDING is used.
        if (bean.getDownloadFlag() == OfflineConstants.DOWN_ID_RESTORE) {
            cv.put("download_status", OfflineConstants.STATUS_SUCCESS);
        } else if (bean.getDownloadFlag() == OfflineConstants.DOWN_ID_PENDING) {
            if (bean.getDownloadStatus() != OfflineConstants.STATUS_UNKNOW)
                cv.put("download_status", bean.getDownloadStatus());
            else cv.put("download_status", OfflineConstants.STATUS_PENDING);
        }
        // A second, separate check: INNER_VENDOR tasks are forced to pending, and DEX_VENDOR tasks
        // record the vendor name in cp, or "" when there is none.
        if (bean.getDownloadFlag() == OfflineConstants.DOWN_ID_INNER_VENDOR)
            cv.put("download_status", OfflineConstants.STATUS_PENDING);
        else if (bean.getDownloadFlag() == OfflineConstants.DOWN_ID_DEX_VENDOR) {
            cv.put("cp", TextUtils.isEmpty(bean.getVendorName()) ? "" : bean.getVendorName());
        }

        // These columns are put unconditionally, even when null, so an update overwrites them with
        // whatever the bean holds.
        cv.put("local_path", bean.getLocalPath());
        cv.put("local_dir", bean.getLocalDir());

        cv.put("vendor_name", bean.getVendorName());
        cv.put("vendor_download_id", bean.getVendorDownloadId());
        cv.put("quality", bean.getQuality());
        cv.put("failed_cps", bean.getFailedCps());
        cv.put("current_bytes", bean.getCurrentBytes());
        if (!TextUtils.isEmpty(bean.getCategory()))
            cv.put("category", bean.getCategory());

        //有存在相同vid的任务，更新之,否则就插入新的任务
        if (existDownload(bean.getVid())) {
            if (bean.getDownloadFlag() != OfflineConstants.DOWN_ID_RESTORE) {
                return updateDownload(cv);
            }
            // A restore of a task that already exists is ignored, so stored progress is not
            // replaced by restored data.
            return -1;
        } else {
            Uri uri = null;
            uri = mContext.getContentResolver().insert(OFFLINE_URI, cv);
            if (uri != null) return 1;
            else return 0;
        }
    }

    /**
     * Asks the provider only for _id to test existence. Returns false on error, which makes
     * addDownload attempt an insert.
     */
    private boolean existDownload(String vid) {
        String where = "vid =?";
        boolean isExist = false;
        try {
            Cursor cursor = mContext.getContentResolver().query(OFFLINE_URI, new String[]{"_id"}, where, new String[]{vid}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isExist = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * The vid to match is read back from the same ContentValues. Returns the provider's row count,
     * or -1 if the update throws.
     */
    private int updateDownload(ContentValues cv) {
        try {
            String where = "vid = ?";
            int retNum = mContext.getContentResolver().update(OFFLINE_URI, cv, where, new String[]{cv.getAsString("vid")});
            return retNum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    //查询下一个待处理的任务,跳过ids中的任务
    public OfflineEntity queryNextPendingTask(ArrayList<String> ids) {
        // Picks pending-flag tasks whose status is neither FAIL nor PAUSE, oldest create_time
        // first.
        String where = "download_flag =? and download_status !=? and download_status !=?";
        Cursor cursor = null;
        OfflineEntity bean = null;
        try {
            cursor = mContext.getContentResolver().query(OFFLINE_URI, null, where,
                    new String[]{String.valueOf(OfflineConstants.DOWN_ID_PENDING),
                            String.valueOf(OfflineConstants.STATUS_FAIL),
                            String.valueOf(OfflineConstants.STATUS_PAUSE)}, " create_time asc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String vid = cursor.getString(cursor.getColumnIndex("vid"));
                    // ids must be non-null. Listed vids are skipped; with ids ["v1"] and rows v1
                    // then v2, v2 is returned. If every row is listed, the result is null.
                    if (!ids.contains(vid)) {
                        bean = ORMUtils.getDownloadTaskBean(cursor);
                        break;
                    } else {
                        if (cursor.isLast()) {
                            break;
                        }
                    }
                }
                cursor.close();
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Returns 0 when there is no matching row or the query fails, so 0 also means "no task".
     */
    public long queryDownloadFlagByVid(String vid) {
        Cursor cursor = null;
        String where = "vid=?";
        long download_flag = 0;
        try {
            cursor = mContext.getContentResolver().query(OFFLINE_URI, new String[]{"download_flag"},
                    where, new String[]{vid}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    download_flag = cursor.getLong(cursor.getColumnIndex("download_flag"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return download_flag;
    }

    //按vid查询download_flag为-200的任务
    public OfflineEntity queryPendingTaskByVid(String vid) {
        Cursor cursor = null;
        OfflineEntity bean = null;
        try {
            String where = "download_flag =? and vid=?";
            cursor = mContext.getContentResolver().query(OFFLINE_URI, null, where,
                    new String[]{String.valueOf(OfflineConstants.DOWN_ID_PENDING), vid}, null);
            if (cursor != null) {
                // Only the first match is converted; no sort is given, so with duplicates the row
                // chosen is unspecified.
                if (cursor.moveToFirst())
                    bean = ORMUtils.getDownloadTaskBean(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    //只按vid查询,不管下载状态
    public OfflineEntity queryTaskByVid(String vid) {
        Cursor cursor = null;
        OfflineEntity bean = null;
        try {
            String where = "vid=?";
            cursor = mContext.getContentResolver().query(OFFLINE_URI, null, where,
                    new String[]{vid}, null);
            if (cursor != null) {
                // Matches by vid alone, regardless of flag or status.
                if (cursor.moveToFirst())
                    bean = ORMUtils.getDownloadTaskBean(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * Lists tasks with the given flag, oldest create_time first, through the shared list helper.
     */
    public ArrayList<OfflineEntity> queryTaskByDownloadFlag(int downloadFlag) {
        String where = "download_flag = ?";
        String[] selection = new String[]{String.valueOf(downloadFlag)};
        String sortOrder = " create_time asc";
        return getOfflineEntityList(where, selection, sortOrder);
    }

    /**
     * Chooses the row key: vid when present; otherwise the pair vendor_name plus
     * vendor_download_id; with neither, -1 and nothing is written. The given ContentValues is
     * modified by update.
     */
    public int updateByContentValues(ContentValues cv) {
        //vendor_name  vendor_download_id 这里不能直接 put,可能不存在
        String vendorName = cv.getAsString("vendor_name");
        String vid = cv.getAsString("vid");
        String vendorDownloadId = cv.getAsString("vendor_download_id");
        if (!TextUtils.isEmpty(vid)) {
            String where = "vid=?";
            return update(cv, where, new String[]{vid});
        } else if (!TextUtils.isEmpty(vendorDownloadId) && !TextUtils.isEmpty(vendorName)) {
            String where = "vendor_name=? and vendor_download_id =? ";
            return update(cv, where, new String[]{vendorName, vendorDownloadId});
        } else {
            return -1;
        }
    }

    /**
     * Adds date_int and date_time to the caller's values in place, mirrors the values into
     * MinusOneDBManager, then updates the provider. Exceptions are not caught here and reach the
     * caller.
     */
    private int update(ContentValues values, String where, String[] selectionArgs) {
        values.put("date_int", System.currentTimeMillis());
        values.put("date_time", FormatUtils.formatDate(FormatUtils.DATE_10));
        MinusOneDBManager.getInstance(mContext).updateMinusOne(values);
        return mContext.getContentResolver().update(OFFLINE_URI, values, where, selectionArgs);
    }

    /**
     * Returns 0 without a write when the id is empty; otherwise the number of rows updated through
     * update.
     */
    public int updateStatusByDownloadId(String downloadId, int status) {
        if (!TextUtils.isEmpty(downloadId)) {
            String where = "vendor_download_id =?";
            ContentValues cv = new ContentValues();
            cv.put("download_status", status);
            return update(cv, where, new String[]{downloadId});
        }
        return 0;
    }

    /**
     * Same as updateStatusByDownloadId but keyed by vid.
     */
    public int updateStatusByVid(String vid, int status) {
        if (!TextUtils.isEmpty(vid)) {
            String where = "vid =?";
            ContentValues cv = new ContentValues();
            cv.put("download_status", status);
            return update(cv, where, new String[]{vid});
        }
        return 0;
    }

    /**
     * Only rows that are currently STATUS_SUCCESS change, so tasks of this eid in other states
     * keep their status.
     */
    public int updateStatusByEid(String eid, int status) {
        if (!TextUtils.isEmpty(eid)) {
            String where = "eid =? and download_status =?";
            ContentValues cv = new ContentValues();
            cv.put("download_status", status);
            return update(cv, where, new String[]{eid, String.valueOf(OfflineConstants.STATUS_SUCCESS)});
        }
        return 0;
    }

    /**
     * Renames a vendor download id within one vendor. Returns -1 when either id is empty.
     */
    public int updateVendorDownloadId(String oldId, String newId, String vendorName) {
        if (!TextUtils.isEmpty(oldId) && !TextUtils.isEmpty(newId)) {
            String where = "vendor_download_id=?" + " and " + "vendor_name=?";
            ContentValues cv = new ContentValues();
            cv.put("vendor_download_id", newId);
            return update(cv, where, new String[]{oldId, vendorName});
        }
        return -1;
    }

    /**
     * where must contain exactly one placeholder, which receives status. An empty where or a
     * status of -1 returns all tasks instead. Newest date_int first; the caller must close the
     * cursor, and null is returned on error.
     */
    public Cursor getAllTasksCursorByStatus(String where, int status) {
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(where) || status == -1) {
                cursor = mContext.getContentResolver().query(OFFLINE_URI, null, null, null, "date_int desc");
            } else
                cursor = mContext.getContentResolver().query(OFFLINE_URI, null, where, new String[]{String.valueOf(status)}, "date_int desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * The values start empty; update adds the two timestamps, so the only effect is to refresh the
     * pending task's date fields. Returns the row count.
     */
    public int touchPendingTask(String vid) {
        ContentValues cv = new ContentValues();
        String where = "vid=?" + " and " + "download_flag=?";
        return update(cv, where, new String[]{vid, String.valueOf(OfflineConstants.DOWN_ID_PENDING)});
    }

    /**
     * Removes the mirrored task first, then deletes by vid through the provider and returns the
     * count. Exceptions are not caught.
     */
    public int deleteTaskByVid(String vid) {
        MinusOneDBManager.getInstance(mContext).deleteOffline(vid);
        String where = "vid =?";
        int count = mContext.getContentResolver().delete(OFFLINE_URI, where, new String[]{vid});
        return count;
    }

    /**
     * Each pair gives a column name and a value, producing one delete per pair. A null or empty
     * list does nothing.
     */
    public void deleteTaskByPairs(List<Pair<String, String>> deleteLists) {
        if (deleteLists != null && deleteLists.size() > 0) {
            ArrayList<ContentProviderOperation> opsList = new ArrayList<>();
            ContentProviderOperation cpo;
            for (Pair<String, String> pair : deleteLists) {
                String column = pair.first;
                cpo = ContentProviderOperation.newDelete(OFFLINE_URI)
                        .withSelection(column + " =?", new String[]{pair.second}).build();
                opsList.add(cpo);
            }
            try {
                // All deletes are sent in a single applyBatch call on AUTHORITY; provider and
                // operation failures are printed only.
                mContext.getContentResolver().applyBatch(AUTHORITY, opsList);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one update per vid and sends them in one batch. Unlike update, it writes no
     * timestamps and does not touch MinusOneDBManager.
     */
    public void updateTaskStatusByVid(List<String> vIds, int status) {
        ArrayList<ContentProviderOperation> opsList = new ArrayList<>();
        ContentProviderOperation cpo;
        for (String vid : vIds) {
            cpo = ContentProviderOperation.newUpdate(OFFLINE_URI)
                    .withSelection("vid =?", new String[]{vid})
                    .withValue("download_status", status)
                    .build();
            opsList.add(cpo);
        }
        try {
            mContext.getContentResolver().applyBatch(AUTHORITY, opsList);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an open cursor for the caller to close; null on error.
     */
    public Cursor queryCursorByVendorNameAndVendorId(String vendorName, String vendorDownloadId) {
        Cursor cursor = null;
        try {
            String where = "vendor_name =? and vendor_download_id =?";
            cursor = mContext.getContentResolver().query(OFFLINE_URI, null, where, new String[]{vendorName, vendorDownloadId}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Deletes every task whose status is STATUS_CANCELED; errors are printed only.
     */
    public void clearCanceledTask() {
        try {
            String where = "download_status =?";
            mContext.getContentResolver().delete(OFFLINE_URI, where, new String[]{String.valueOf(OfflineConstants.STATUS_CANCELED)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tasks with the given status, newest date_int first.
     */
    public ArrayList<OfflineEntity> queryTaskByStatus(int status) {
        String selection = "download_status =?";
        String[] value = new String[]{String.valueOf(status)};
        String order = " date_int desc";
        return getOfflineEntityList(selection, value, order);
    }

    /**
     * Same lookup key as updateByContentValues' second case, returned as a list newest first.
     */
    public ArrayList<OfflineEntity> queryTaskByVendorDownloadId(String vendorName, String vendorDownloadId) {
        String selection = "vendor_name =? and vendor_download_id =?";
        String[] value = new String[]{vendorName, vendorDownloadId};
        String order = " date_int desc";
        return getOfflineEntityList(selection, value, order);
    }

    //查询可参与调度运行的任务
    public ArrayList<OfflineEntity> queryCanRunTask() {
        // Seven statuses are ORed, one placeholder each; the array below must stay in the same
        // count.
        String where = "download_status =? or download_status =? or download_status =?"
                + " or download_status =? or download_status =? or "
                + "download_status =? or download_status =?";
        String[] selection = new String[]{String.valueOf(OfflineConstants.STATUS_PENDING),
                String.valueOf(OfflineConstants.STATUS_RUNNING),
                String.valueOf(OfflineConstants.STATUS_WAITING_ON_DATA),
                String.valueOf(OfflineConstants.STATUS_INSUFFICIENT_SPACE),
                String.valueOf(OfflineConstants.STATUS_STARTING),
                String.valueOf(OfflineConstants.STATUS_STORAGE_UNMOUNTED),
                String.valueOf(OfflineConstants.STATUS_WAITING_WIFI)
        };
        String sortOrder = " date_int desc";
        ArrayList<OfflineEntity> beanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(OFFLINE_URI, null, where, selection, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    OfflineEntity bean = ORMUtils.getDownloadTaskBean(cursor);
                    if (bean != null)
                        beanList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beanList;
    }

    /**
     * Synchronized on the instance, so only list queries made through this helper are serialized
     * against each other. Rows that convert to null are skipped, and the cursor is closed in
     * finally even on error.
     */
    private synchronized ArrayList<OfflineEntity> getOfflineEntityList(String selection, String[] value, String order) {
        ArrayList<OfflineEntity> beanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(OFFLINE_URI, null, selection, value, order);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    OfflineEntity bean = ORMUtils.getDownloadTaskBean(cursor);
                    if (bean != null) beanList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return beanList;
    }

    /**
     * Every task for one vendor, newest first.
     */
    public ArrayList<OfflineEntity> queryTaskByVendorName(String vendorName) {
        String where = "vendor_name =? ";
        String[] args = new String[]{vendorName};
        String order = " date_int desc";
        ArrayList<OfflineEntity> beanList = getOfflineEntityList(where, args, order);
        return beanList;
    }


    /**
     * Completed tasks of one eid, newest first.
     */
    public ArrayList<OfflineEntity> queryAllCompleteTaskByEid(String eid) {
        String selection = "eid =? and download_status =?";
        String[] value = new String[]{eid, String.valueOf(OfflineConstants.STATUS_SUCCESS)};
        String order = " date_int desc";
        return getOfflineEntityList(selection, value, order);
    }

    /**
     * Returns the newest completed task with this vid, or null. The finally block closes the
     * cursor even on the early return from inside the try.
     */
    public OfflineEntity queryVideoInfoByMediaId(String mediaId) {
        Cursor c = null;
        try {
            String where = "vid =? and download_status =?";
            String order = " date_int desc";

            c = mContext.getContentResolver().query(OFFLINE_URI, null, where,
                    new String[]{mediaId, String.valueOf(OfflineConstants.STATUS_SUCCESS)}, order);

            if (c != null) {
                if (c.moveToFirst()) {
                    OfflineEntity entityBean = ORMUtils.getDownloadTaskBean(c);
                    return entityBean;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return null;
    }

    /**
     * The caller supplies the raw selection and its arguments; order is fixed to newest date_int
     * first.
     */
    public ArrayList<OfflineEntity> queryTasksByExpression(String selection, String[] value) {
        String order = " date_int desc";
        ArrayList<OfflineEntity> beanList = getOfflineEntityList(selection, value, order);
        return beanList;
    }

    /**
     * Cursor form of queryTasksByExpression; the caller must close it, and null is returned on
     * error.
     */
    public Cursor queryTaskCursorByExpression(String selection, String[] value) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(OFFLINE_URI, null, selection, value, " date_int desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Deletes every row of the settings table.
     */
    public void clearSetting() {
        try {
            getSQLiteDatabase().delete("settings", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new row id, -1 when SQLiteDatabase.insert reports failure, or 0 if an exception
     * is thrown.
     */
    public long insertSetting(ContentValues contentValues) {
        long insertResult = 0;
        try {
            insertResult = getSQLiteDatabase().insert("settings", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertResult;
    }

    /**
     * A thin pass-through to a query on the settings table; the caller owns and must close the
     * cursor, which is null on error.
     */
    public Cursor querySetting(String[] columns, String selection, String[] selectionArgs, String groupBy,
                               String having, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = getSQLiteDatabase().query("settings", columns, selection, selectionArgs,
                    groupBy, having, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }


    /**
     * Returns the number of rows updated, or 0 if the update throws.
     */
    public long updateSetting(ContentValues ct, String conditions, String[] strings) {
        long updateNum = 0;
        try {
            updateNum = getSQLiteDatabase().update("settings", ct, conditions, strings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateNum;
    }
}
