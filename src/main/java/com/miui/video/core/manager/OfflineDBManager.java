/*
 * Wraps the DataBaseORM singleton to store, look up, update and delete offline download tasks,
 * with each method fetching DataBaseORM.getInstance through the stored application context. Most
 * update methods pack the task identifiers and the new column values into one ContentValues and
 * pass it to updateByContentValues. Read paths return OfflineEntity lists, single entities or raw
 * cursors. The cursor variants leave closing to the caller, while the title and local-path lookups
 * close their own cursor. Completed tasks of one group can also be turned into OnlineEpisode
 * objects for offline playback.
 */
package com.miui.video.core.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.miui.video.common.data.DataBaseORM;
import com.miui.video.common.data.table.OfflineEntity;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.videoplayer.engine.model.OnlineEpisode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线缓存数据库管理器
 */
public class OfflineDBManager {

    private static final String TAG = OfflineDBManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static OfflineDBManager mInstance;

    private final Context mContext;

    private OfflineDBManager(Context context) {
        // Only the application context is kept, so an Activity passed in is not retained by the
        // singleton.
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context decides mContext, and contexts passed on later calls are ignored.
     * The second null check inside the lock stops two threads that both pass the first check from
     * each building an instance.
     */
    public static OfflineDBManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (OfflineDBManager.class) {
                if (mInstance == null) {
                    mInstance = new OfflineDBManager(context);
                }
            }
        }
        return mInstance;
    }

    public int addDownloadTask(OfflineEntity bean) {
        return DataBaseORM.getInstance(mContext).addDownload(bean);
    }

    public OfflineEntity getNextPendingTask(ArrayList<String> vidList) {
        return DataBaseORM.getInstance(mContext).queryNextPendingTask(vidList);
    }

    public long getDownloadFlagByVid(String vid) {
        return DataBaseORM.getInstance(mContext).queryDownloadFlagByVid(vid);
    }

    /**
     * Builds playable episodes from the completed tasks of group groupId, and returns null rather
     * than an empty list when there are none. The value passed to setCi and the date come from the
     * sub_value JSON. Name, ids, local file and download ids come straight from entity columns.
     */
    public List<OnlineEpisode> getOnlineEpisodeByEid(String groupId) {
        List<OfflineEntity> offlineEntityList = OfflineDBManager.getInstance(mContext).getAllCompleteTaskByEid(groupId);
        List<OnlineEpisode> episodeList = null;
        if (offlineEntityList != null && offlineEntityList.size() >= 1) {
            episodeList = new ArrayList<OnlineEpisode>();
            for (OfflineEntity bean : offlineEntityList) {
                OnlineEpisode episode = new OnlineEpisode();
                MediaData.Episode subValue = null;
                // The sub_value JSON is parsed only for tasks with a non-empty vid; otherwise the
                // episode number and date stay unset.
                if (!TextUtils.isEmpty(bean.getVid())) {
                    subValue = GlobalGson.get().fromJson(bean.getSubValue(), MediaData.Episode.class);
                }
                if (subValue != null) {
                    episode.setCi(subValue.episode);
                    episode.setDate(subValue.date);
                }
                episode.setName(bean.getSubTitle());
                episode.setId(bean.getVid());
                episode.setGroupMediaId(bean.getEid());
                episode.setOfflineFlag(true);
                episode.setOfflineFileName(bean.getLocalPath());
                episode.setOfflineDownloadId(bean.getVendorDownloadId());
                episode.setOfflineTaskVidJson(bean.getDownloadUrl());
                // If the poster column is not valid JSON, the stack trace is printed and the
                // poster image stays unset, but the episode is still added.
                try {
                    episode.setPosterImage(new JSONObject(bean.getPoster()).optString("media_poster"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The vendor name is used as the plugin id, and cp is the fallback only when the
                // vendor name is null or empty. For example, vendor "" and cp "abc" give plugin id
                // "abc".
                if (TextUtils.isEmpty(bean.getVendorName())) {
                    episode.setPluginId(bean.getCp());
                } else {
                    episode.setPluginId(bean.getVendorName());
                }
                // The cps list always holds exactly one entry, this task's cp.
                List<String> cpList = new ArrayList<String>();
                cpList.add(bean.getCp());
                episode.setCps(cpList);
                episodeList.add(episode);

            }
        }
        return episodeList;
    }

    public OfflineEntity getTaskByVid(String vid) {
        return DataBaseORM.getInstance(mContext).queryTaskByVid(vid);
    }

    public List<OfflineEntity> getAllCompleteTaskByEid(String eid) {
        return DataBaseORM.getInstance(mContext).queryAllCompleteTaskByEid(eid);
    }

    /**
     * Selects tasks by download flag -400. Vendor tasks use -300, the same value
     * getAllRunningVendorTasks filters on.
     */
    public ArrayList<OfflineEntity> getAllInnerTasks() {
        return DataBaseORM.getInstance(mContext).queryTaskByDownloadFlag(-400);
    }

    public ArrayList<OfflineEntity> getAllVendorTasks() {
        return DataBaseORM.getInstance(mContext).queryTaskByDownloadFlag(-300);
    }

    public ArrayList<OfflineEntity> getAllVendorTasksByVendorName(String vendor) {
        return DataBaseORM.getInstance(mContext).queryTaskByVendorName(vendor);
    }


    public int updateByContentValues(ContentValues values) {
        return DataBaseORM.getInstance(mContext).updateByContentValues(values);
    }

    /**
     * A null or empty id returns 0 without touching the database; updateStatusByVid and
     * updateStatusByEid follow the same rule.
     */
    public int updateStatusByVendorDownloadId(String vendorDownloadId, int status) {
        if (TextUtils.isEmpty(vendorDownloadId)) {
            return 0;
        }
        return DataBaseORM.getInstance(mContext).updateStatusByDownloadId(vendorDownloadId, status);
    }

    public int updateStatusByVid(String vid, int status) {
        if (TextUtils.isEmpty(vid)) {
            return 0;
        }
        return DataBaseORM.getInstance(mContext).updateStatusByVid(vid, status);
    }

    public int updateStatusByEid(String eid, int status) {
        if (TextUtils.isEmpty(eid)) {
            return 0;
        }
        return DataBaseORM.getInstance(mContext).updateStatusByEid(eid, status);
    }

    /**
     * Returns nothing, so callers cannot tell how many rows changed.
     */
    public void updateVendorDownloadId(String downloadUrl, String downloadId, String vendorName) {
        DataBaseORM.getInstance(mContext).updateVendorDownloadId(downloadUrl, downloadId, vendorName);


    }

    /**
     * The download id comes first and the vendor name second, the reverse of the other
     * vendor-keyed methods such as updateDownloadStatus(String, String, int).
     */
    public int updateStatusByVendorNameAndVendorDownloadId(String vendorDownloadId, String vendor, int status) {
        ContentValues values = new ContentValues();
        values.put("vendor_name", vendor);
        values.put("vendor_download_id", vendorDownloadId);
        values.put("download_status", status);
        return updateByContentValues(values);
    }


    /**
     * Passes no selection string and a status of -1; how that pair is read is up to
     * getAllTasksCursorByStatus. The returned cursor must be closed by the caller.
     */
    public Cursor getAllTasksCursor() {

        String selection = null;
        int status = -1;

        return DataBaseORM.getInstance(mContext).getAllTasksCursorByStatus(selection, status);
    }

    /**
     * Uses the same status 6 as getAllCompletedTasksCursor but with != instead of =. The caller
     * closes the cursor.
     */
    public Cursor getAllUnCompletedTasksCursor() {

        String selection = "download_status !=?";
        int status = 6;
        return DataBaseORM.getInstance(mContext).getAllTasksCursorByStatus(selection, status);
    }

    public Cursor getAllCompletedTasksCursor() {

        String selection = "download_status =?";
        int status = 6;
        return DataBaseORM.getInstance(mContext).getAllTasksCursorByStatus(selection, status);
    }

    /**
     * Accepts null; the cursor is neither moved nor closed.
     */
    public int getCursorCount(Cursor cursor) {

        if (cursor == null) {
            return 0;
        }
        return cursor.getCount();
    }

    public int touchPendingDownloadTask(String vid) {
        return DataBaseORM.getInstance(mContext).touchPendingTask(vid);
    }


    public int deleteTaskByVid(String vid) {
        return DataBaseORM.getInstance(mContext).deleteTaskByVid(vid);
    }

    /**
     * Each pair names a column and a value to delete by, as deleteTaskByEid builds them.
     */
    private void deleteTasksByList(List<Pair<String, String>> deleteList) {
        DataBaseORM.getInstance(mContext).deleteTaskByPairs(deleteList);
    }

    public void updateTaskStatusByVidList(List<String> vIds, int status) {
        DataBaseORM.getInstance(mContext).updateTaskStatusByVid(vIds, status);
    }

    /**
     * A null or empty list does nothing. Otherwise each group id becomes an ("eid", id) pair, and
     * all of them go to a single deleteTaskByPairs call.
     */
    public void deleteTaskByEid(List<String> eIds) {
        if (eIds != null && eIds.size() > 0) {
            List<Pair<String, String>> deleteList = new ArrayList<>();
            for (String eId : eIds) {
                deleteList.add(new Pair<>("eid", eId));
            }
            deleteTasksByList(deleteList);
        }
    }

    /**
     * vendor_name and vendor_download_id travel in the same ContentValues as the byte counts;
     * updateByContentValues decides which columns select the row.
     */
    public int updateDownloadProgress(String vendorName, String vendorDownloadId, long currentBytes, long totalBytes) {
        ContentValues values = new ContentValues();
        values.put("vendor_name", vendorName);
        values.put("vendor_download_id", vendorDownloadId);
        values.put("current_bytes", currentBytes);
        values.put("total_bytes", totalBytes);
        return updateByContentValues(values);
    }


    /**
     * 根据vendorDownloadId和vendorName获取本地文件路径
     */
    public String getLocalPathByVendorNameAndVendorId(String vendorName, String vendorDownloadId) {
        // Only the first matching row is read, and a null cursor or no match yields null. If
        // local_path is absent, getColumnIndexOrThrow throws IllegalArgumentException, which
        // propagates after the finally block closes the cursor.
        Cursor cursor = getTaskByVendorNameAndVendorId(vendorName, vendorDownloadId);
        String localPath = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                localPath = cursor.getString(cursor.getColumnIndexOrThrow("local_path"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localPath;
    }

    public int updateDownloadUri(String vendorName, String vendorDownloadId, String localUri, String cp) {
        ContentValues values = new ContentValues();
        values.put("vendor_name", vendorName);
        values.put("vendor_download_id", vendorDownloadId);
        // The local URI is written into the download_url column.
        values.put("download_url", localUri);
        values.put("cp", cp);
        return updateByContentValues(values);
    }

    public int updateDownloadPath(String vendorName, String vendorDownloadId, String localDir, String localPath) {
        ContentValues values = new ContentValues();
        values.put("vendor_name", vendorName);
        values.put("vendor_download_id", vendorDownloadId);
        values.put("local_dir", localDir);
        values.put("local_path", localPath);
        return updateByContentValues(values);
    }

    /**
     * 更新下载状态
     *
     * @return 返回受影响的行数
     */
    public int updateDownloadStatus(String vendorName, String vendorDownloadId, int downloadStatus) {
        ContentValues values = new ContentValues();
        values.put("vendor_name", vendorName);
        values.put("vendor_download_id", vendorDownloadId);
        values.put("download_status", downloadStatus);
        return updateByContentValues(values);
    }

    /**
     * 根据vid 更新下载状态
     */
    public int updateDownloadStatus(String vid, int downloadStatus) {
        ContentValues values = new ContentValues();
        values.put("vid", vid);
        values.put("download_status", downloadStatus);
        return updateByContentValues(values);
    }

    private Cursor getTaskByVendorNameAndVendorId(String vendorName, String vendorId) {

        return DataBaseORM.getInstance(mContext).queryCursorByVendorNameAndVendorId(vendorName, vendorId);
    }

    /**
     * The title falls back in three steps: the sub_title column, then name from the sub_value
     * episode JSON, then the media title plus the formatted episode number. For example, title
     * "Show", a null sub_title, an empty episode name and episode 3 give "Show " followed by
     * episode_name_format applied to "3".
     */
    public String getTaskTitleByVendorNameAndVendorDownloadId(String vendorName, String vendorDownloadId) {
        Cursor cursor = null;
        String title = null;
        try {
            cursor = getTaskByVendorNameAndVendorId(vendorName, vendorDownloadId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String mediaTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    title = cursor.getString(cursor.getColumnIndexOrThrow("sub_title"));
                    if (title == null) {
                        String subValue = cursor.getString(cursor.getColumnIndex("sub_value"));
                        MediaData.Episode episode = GlobalGson.get().fromJson(subValue, MediaData.Episode.class);
                        title = episode.name;
                        if (TextUtils.isEmpty(title)) {
                            title = String.valueOf(mediaTitle) + " " + String.format(mContext.getString(R.string.episode_name_format), String.valueOf(episode.episode));
                        }
                    }
                }

            }

        } catch (Exception e) {
            // Any failure here, such as sub_value parsing to null or a missing column, is only
            // logged. The method then returns whatever title held at that point, possibly null.
            Log.d(TAG, "getTaskTitleByVendorNameAndVendorDownloadId: e = " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return title;
    }

    public void clearCanceledTasks() {
        DataBaseORM.getInstance(mContext).clearCanceledTask();
    }

    public List<OfflineEntity> getAllCanceledTask() {
        return getTaskByStatus(8);
    }

    /**
     * Shared by the status getters, which pass 0 for pending, 1 for running, 4 for wait-retry and
     * 8 for canceled, as their names use them.
     */
    private ArrayList<OfflineEntity> getTaskByStatus(int status) {
        return DataBaseORM.getInstance(mContext).queryTaskByStatus(status);
    }

    /**
     * Filters getCanRunTask down to download flag -300. Returns null when that list is null or
     * empty, but an empty list when tasks exist and none carries the flag.
     */
    public ArrayList<OfflineEntity> getAllRunningVendorTasks() {
        ArrayList<OfflineEntity> list = getCanRunTask();
        ArrayList<OfflineEntity> vendorList = null;
        if (list != null && list.size() > 0) {
            vendorList = new ArrayList<OfflineEntity>();
            for (OfflineEntity bean : list) {
                if (bean.getDownloadFlag() == -300L) {
                    vendorList.add(bean);
                }
            }

        }
        return vendorList;
    }

    public ArrayList<OfflineEntity> getAllRunningTasks() {
        return getTaskByStatus(1);
    }


    public int updateDownloadVideoType(String vendorName, String vendorDownloadId, int videoType) {
        ContentValues values = new ContentValues();
        values.put("vendor_name", vendorName);
        values.put("vendor_download_id", vendorDownloadId);
        values.put("video_type", videoType);
        return updateByContentValues(values);
    }

    public ArrayList<OfflineEntity> getAllPendingTask() {
        return getTaskByStatus(0);
    }

    public ArrayList<OfflineEntity> getWaitRetryTask() {
        return getTaskByStatus(4);
    }

    public ArrayList<OfflineEntity> getCanRunTask() {
        return DataBaseORM.getInstance(mContext).queryCanRunTask();

    }

    /**
     * Returns only the first match, or null when there is none.
     */
    public OfflineEntity getTaskByVenderDownloadId(String vendorName, String vendorDownloadId) {
        ArrayList<OfflineEntity> list = DataBaseORM.getInstance(mContext).queryTaskByVendorDownloadId(vendorName, vendorDownloadId);
        return list != null && list.size() > 0 ? list.get(0) : null;
    }


    public ArrayList<OfflineEntity> getTasksByEId(String eId) {
        String selection = "eid = ?";
        ArrayList<OfflineEntity> data = DataBaseORM.getInstance(mContext).queryTasksByExpression(selection, new String[]{eId});
        // An empty result is turned into null, so callers only need to check for null.
        if (data == null || data.size() <= 0) {
            return null;
        } else {
            return data;
        }
    }

    /**
     * The cursor is returned open and the caller must close it, as with getTasksCursorByVId.
     */
    public Cursor getTasksCursorByEId(String eId) {

        String selection = "eid = ?";
        return DataBaseORM.getInstance(mContext).queryTaskCursorByExpression(selection, new String[]{eId});
    }

    public Cursor getTasksCursorByVId(String vId) {

        String selection = "vid = ?";
        return DataBaseORM.getInstance(mContext).queryTaskCursorByExpression(selection, new String[]{vId});
    }

    /**
     * Writes the failed cp list and the download flag in one update, with vid carried in the same
     * values.
     */
    public int updateFailedCpsByVid(String vid, String failedCPs, long downloadFlag) {
        ContentValues values = new ContentValues();
        values.put("vid", vid);
        values.put("failed_cps", failedCPs);
        values.put("download_flag", downloadFlag);
        return updateByContentValues(values);
    }

    /**
     * The int flag is stored as given. getDownloadFlagByVid reads flags back as long, and
     * getAllRunningVendorTasks compares them with -300L.
     */
    public int updateDownloadFlagByVid(String vid, int downloadFlag) {

        ContentValues values = new ContentValues();
        values.put("vid", vid);
        values.put("download_flag", downloadFlag);
        return updateByContentValues(values);
    }


}
