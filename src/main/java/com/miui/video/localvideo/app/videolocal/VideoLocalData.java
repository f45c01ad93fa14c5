/*
 * Holds the local video library's in-memory state for the local video screen: a shared list of
 * visible videos, a list of hidden videos, rows grouped by name or camera, and folder groups.
 * Every long job runs as a TaskUtils background task with an action key, and all of them end in
 * the one eTask listener, whose onTaskFinished copies results into the fields and sends a refresh
 * to mListener. Init reads the local video table and reconciles it with files on disk and the hide
 * table. When that finishes, onTaskFinished starts a file-system scan, breadth-first or
 * depth-first with a depth cap, which adds each video it finds straight into the shared list.
 * Hide, unhide and delete change the lists in memory at once, write to the database in the
 * background, and clear the grouped results so they get rebuilt. startData must run first because
 * it creates the lists the other methods read.
 */
package com.miui.video.localvideo.app.videolocal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.common.internal.SingletonManager;
import com.miui.video.corelocalvideo.CLVBaseData;
import com.miui.video.corelocalvideo.CLVDatabase;
import com.miui.video.corelocalvideo.CLVEntitys;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.entity.ListRowEntity;
import com.miui.video.corelocalvideo.entity.RowEntity;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.corelocalvideo.manager.PlayHistoryManager;
import com.miui.video.framework.FrameworkConfig;
import com.miui.video.framework.ext.FolderNode;
import com.miui.video.framework.ext.FolderTree;
import com.miui.video.framework.ext.SimilarCharactersList;
import com.miui.video.framework.ext.SimilarCharactersTree;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.impl.IBackgroundToDo;
import com.miui.video.framework.impl.ICancelListener;
import com.miui.video.framework.impl.IUIListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.ITaskListener;
import com.miui.video.framework.task.TaskUtils;
import com.miui.video.framework.utils.CacheUtils;
import com.miui.video.framework.utils.CipherUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.StorageUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.factory.UIFactory;
import com.miui.video.localvideoplayer.settings.data.SettingsSPManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.videolan.libvlc.MediaMetadataRetriever;

/**
 * The lists created here are CopyOnWriteArrayList. A for-each loop over such a list walks a
 * snapshot, so loops on one thread keep running while a background task adds or removes entries.
 */
public class VideoLocalData extends CLVBaseData implements IVideoLocalAction {
    public static final String TAG = "VideoLocalData";
    /**
     * Computed once when the class loads. runVideoGroup uses it as a path prefix to pull camera
     * videos into one shared row.
     */
    private static final String DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    /**
     * Static, so every instance shares it; 0 means it is not loaded yet. Init loads it from
     * settings under LAST_VIDEO_SCAN_TIME, and it is set to the current time after a scan finishes
     * for VideoLocalActivity. Videos modified after it are marked new.
     */
    private static long mLastScanVideoTime = 0;
    /**
     * Both scans read files in directories up to three levels below the root. In the DFS the root
     * is depth 0, a directory at depth 3 is still listed, and its subdirectories are called with 4
     * and return at once.
     */
    public static final int MAX_SEARCH_DEPTH = 3;
    /**
     * Stays true for the whole init-plus-scan sequence, so a second runInitVideos call during a
     * scan does nothing.
     */
    private boolean mIsIniting = false;
    /**
     * Re-entry guard for runFolderGroup. The background body clears it before returning its
     * result.
     */
    private boolean mIsRunFolderGroup = false;
    /**
     * Re-entry guard for runVideoGroup. It is cleared both at the end of the background body and
     * in onTaskFinished.
     */
    private boolean mIsRunVideoGroup = false;
    /**
     * Sentinel path for the synthetic hidden-videos folder. getFolderEntity skips the File-based
     * title for it, and runFolderGroup stores it as the folder path so getFolderEntityWithPath can
     * find that folder.
     */
    public static final String HIDE_FOLDER_PATH = "###hide_folder_path###";
    /**
     * Holds the result of the last set or get check call. Each setter stores the value it was
     * given, and each getter recomputes the flag from a single collection.
     */
    private boolean isAllChecked;
    /**
     * The folder the user has opened, set from outside through setFolderEntity. Checked hidden
     * videos are read from this folder's list.
     */
    private FolderEntity mFolderEntity;
    private ListRowEntity mVideoGroupEntity;
    private FolderListEntity mFolderGroupEntity;
    /**
     * Reassigned in startData and read from background task threads, hence volatile.
     */
    private volatile LocalVideoListEntity mVideoLocalListEntity;
    private List<VideoEntity> mVideoHideList;
    /**
     * Count of videos added by the latest scan. The next init uses it to preset the refresh batch
     * size before scanning.
     */
    public static int mSearchedVideoCount;
    /**
     * Batch size for progress refreshes during a scan. It starts at 29 and becomes a tenth of the
     * count when a scan finds more than 200; for example, 450 found gives 45.
     */
    private int mUpdateUIIntervalCount = 29;
    /**
     * Duration of the last breadth-first scan in milliseconds; 0 until one has run.
     */
    private long mBFS_SearchTime;
    private long mDFS_SearchTime;
    /**
     * Chooses the scan method. It flips after every scan, so the first two scans time both
     * methods; once both times are non-zero, onTaskFinished picks the faster one.
     */
    private boolean mIsDFS_Search = false;
    /**
     * Set when scanVideoFile queues its task; both search timings are measured from this value.
     */
    private long mSearchStartTime;

    public VideoLocalData(Context context, IActivityListener listener, Intent intent) {
        super(context, listener, intent);
    }

    @Override
    public void startData(Intent intent) {
        // Uses the shared entity from CLVEntitys, so this screen and other users of CLVEntitys
        // work on the same video list. A new empty list is attached only if the entity has none.
        mVideoLocalListEntity = CLVEntitys.getVideoLocalListEntity();
        if (mVideoLocalListEntity.getList() == null) {
            mVideoLocalListEntity.setList(new CopyOnWriteArrayList<VideoEntity>());
        }
        // Each holder is created only when null, so calling startData again keeps the groups and
        // the hidden list built earlier.
        if (mVideoGroupEntity == null) {
            mVideoGroupEntity = new ListRowEntity();
        }
        if (mFolderGroupEntity == null) {
            mFolderGroupEntity = new FolderListEntity();
        }
        if (mVideoHideList == null) {
            mVideoHideList = new CopyOnWriteArrayList<VideoEntity>();
        }
    }

    /**
     * Guarded by mIsIniting. The flag is cleared when the follow-up scan ends or fails, when
     * onTaskFinished decides not to scan, or when the init task fails or returns nothing.
     */
    public void runInitVideos() {
        Log.d(TAG, "runInitVideos: mIsIniting " + mIsIniting);
        if (!mIsIniting) {
            mIsIniting = true;
            // The action key routes the result to the KEY_INIT_VIDEOS branch of
            // eTask.onTaskFinished, and that branch goes on to start the file scan.
            TaskUtils.getInstance().runDoInBackground("com.miui.videoplayer.KEY_INIT_VIDEOS", eTask, null, new IBackgroundToDo() {
                @Override
                public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {
                    VideoListEntity outEntity = null;

                    // If the query returns null, the whole reconciliation is skipped: the hidden
                    // list is not rebuilt, nothing is published, and null is returned.
                    List<VideoEntity> media_Local_list = CLVDatabase.getInstance().queryLocalVideoTable();
                    if (media_Local_list != null) {
                        VideoEntity media_database = null;
                        // Walks from the end so that remove(i) only shifts entries that have
                        // already been visited.
                        for (int i = media_Local_list.size() - 1; i >= 0; i--) {
                            media_database = media_Local_list.get(i);
                            if (TextUtils.isEmpty(media_database.getPath()) || !(new File(media_database.getPath()).exists())) {
                                // Drop entries whose file no longer exists
                                media_Local_list.remove(i);
                            } else if (media_database.getPath().toLowerCase().contains("/miui/video")) {
                                // Skip videos under /miui/video
                                media_Local_list.remove(i);
                            } else {
                                // Remove entries already present in the local list
                                for (int j = mVideoLocalListEntity.getList().size() - 1; j >= 0; j--) {
                                    VideoEntity old_media = null;
                                    // The read by index is guarded. If it throws, old_media stays
                                    // null and the md5 check below skips that slot.
                                    try {
                                        old_media = mVideoLocalListEntity.getList().get(j);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Matching needs both md5 paths to be non-empty. Only the
                                    // in-memory copy is removed, so the database row takes its
                                    // place instead of appearing twice.
                                    if (!TextUtils.isEmpty(media_database.getMd5Path()) && (null != old_media) && !TextUtils.isEmpty(old_media.getMd5Path()) && media_database.getMd5Path().equals(old_media.getMd5Path())) {
                                        mVideoLocalListEntity.remove(old_media);
                                    }
                                }
                            }
                        }
                        // The hidden list is rebuilt from scratch on every init.
                        mVideoHideList.clear();
                        // Each hide-table row is resolved in order: first a database video with
                        // the same md5, then a video already in memory, then the file on disk. A
                        // row that none of these resolves, or whose md5 is empty, is collected for
                        // deletion.
                        List<VideoEntity> list = CLVDatabase.getInstance().queryVideoHideTable();
                        if (EntityUtils.isNotEmpty(list)) {
                            List<VideoEntity> deleteList = new ArrayList<VideoEntity>();
                            for (int i = 0, c = list.size(); i < c; i++) {
                                VideoEntity tmp = list.get(i);
                                if (!TextUtils.isEmpty(tmp.getMd5Path())) {
                                    boolean delete = true;
                                    for (int j = media_Local_list.size() - 1; j >= 0; j--) {
                                        if (tmp.getMd5Path().equals(media_Local_list.get(j).getMd5Path())) {
                                            delete = false;
                                            // remove(j) both takes the video out of the visible
                                            // result and hands that same object to the hidden
                                            // list.
                                            mVideoHideList.add(media_Local_list.remove(j));
                                            break;
                                        }
                                    }
                                    if (delete) {
                                        for (int j = mVideoLocalListEntity.getList().size() - 1; j >= 0; j--) {
                                            VideoEntity temMedia = null;
                                            try {
                                                temMedia = mVideoLocalListEntity.getList().get(j);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if ((null != temMedia) && (tmp.getMd5Path().equals(temMedia.getMd5Path()))) {
                                                delete = false;
                                                // The in-memory video moves out of the visible list,
                                                // so a hidden video never stays visible.
                                                mVideoLocalListEntity.remove(temMedia);
                                                mVideoHideList.add(temMedia);
                                                break;
                                            }
                                        }
                                    }
                                    if (delete && !TextUtils.isEmpty(tmp.getPath()) && new File(tmp.getPath()).exists()) {
                                        delete = false;
                                        // Neither the database nor memory held the video, but its
                                        // file still exists, so a fresh entity is built from the
                                        // file.
                                        mVideoHideList.add(getVideoEntity(tmp.getPath()));
                                    }
                                    if (delete) {
                                        deleteList.add(tmp);
                                    }
                                } else {
                                    deleteList.add(tmp);
                                }
                            }
                            if (deleteList.size() > 0) {
                                // Deletes hide-table rows whose video could not be found anywhere.
                                CLVDatabase.getInstance().deleteVideoHideTable(deleteList);
                            }
                        }
                        // The shared entity gets the rebuilt hidden list and is published before
                        // the background body returns.
                        mVideoLocalListEntity.addHideVideoList(mVideoHideList);
                        CLVEntitys.setVideoLocalListEntity(mVideoLocalListEntity);
                        // Settings are read only while the static value is still 0 or less, so
                        // after the first load, or after a scan sets it, the value in memory wins.
                        if (mLastScanVideoTime <= 0) {
                            mLastScanVideoTime = SettingsSPManager.getInstance().loadLong("LAST_VIDEO_SCAN_TIME", mLastScanVideoTime);
                        }
                        for (VideoEntity videoEntity : media_Local_list) {
                            // New only if modified after the last scan and not dated in the future
                            boolean isNew = (mLastScanVideoTime > 0) && (mLastScanVideoTime < videoEntity.getUpdateTime()) && videoEntity.getUpdateTime() < System.currentTimeMillis();
                            if (isNew) {
                                Log.d(TAG, "getVideoEntity : mLastScanVideoTime  == " + FormatUtils.formatDate(FormatUtils.DATE_40, mLastScanVideoTime));
                                Log.d(TAG, "getVideoEntity : lastModified  == " + FormatUtils.formatDate(FormatUtils.DATE_40, videoEntity.getUpdateTime()));
                            }
                            videoEntity.setNew(isNew);
                        }
                        // Even an empty list is wrapped, so onTaskFinished still takes the init
                        // branch and starts the scan.
                        outEntity = new VideoListEntity();
                        outEntity.setList(media_Local_list);
                    }
                    return outEntity;
                }
            });
        }
    }

    /**
     * Checked visible videos leave the shared list and are published at once. Disk and database
     * removal happens later in the background. Returns false when nothing is checked, and then
     * nothing is changed.
     */
    public boolean runDeleteVideos() {
        VideoListEntity delEntity = new VideoListEntity();
        delEntity.setList(getCheckedVideoList());
        if (EntityUtils.isEmpty(delEntity.getList())) {
            return false;
        }

        mVideoLocalListEntity.removeAll(delEntity.getList());
        CLVEntitys.setVideoLocalListEntity(mVideoLocalListEntity);
        return runDeleteVideos(delEntity);
    }

    /**
     * Works on videos checked in the opened folder (mFolderEntity). They are removed from both
     * hidden collections, and the shared entity is not republished through CLVEntitys here.
     */
    public boolean runDeleteHideVideos() {
        VideoListEntity delEntity = new VideoListEntity();
        delEntity.setList(getCheckedHideVideoList());
        if (EntityUtils.isEmpty(delEntity.getList())) {
            return false;
        }
        mVideoHideList.removeAll(delEntity.getList());
        mVideoLocalListEntity.removeHideVideoList(delEntity.getList());
        return runDeleteVideos(delEntity);
    }

    /**
     * Returns false only for a null entity. Otherwise the background task is queued and true is
     * returned right away, before any file is deleted.
     */
    private boolean runDeleteVideos(VideoListEntity inEntity) {
        if (EntityUtils.isNull(inEntity)) {
            return false;
        }
        TaskUtils.getInstance().runDoInBackground("com.miui.videoplayer.KEY_DELETE_VIDEOS", eTask, inEntity, new IBackgroundToDo() {
            @Override
            public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {
                if (inEntity instanceof VideoListEntity) {
                    VideoListEntity entity = (VideoListEntity) inEntity;
                    if (EntityUtils.isNotEmpty(entity.getList())) {
                        // For each video, the table row is removed by media id, play history is
                        // removed in both history managers by path, and then the file itself is
                        // deleted.
                        for (VideoEntity tmp : entity.getList()) {
                            LogUtils.d(this, "runDeleteVideos", "getPath=" + tmp.getPath());
                            // The returned id is used only in the log line below.
                            long delId = CLVDatabase.getInstance().deleteLocalVideoTable(tmp.getMediaId());
                            LogUtils.d(this, "runDeleteVideos", "delId=" + delId + "   getPath=" + tmp.getPath());
                            PlayHistoryManager.getInstance(mContext).deletPlayHistoryByPath(tmp.getPath());
                            com.miui.video.common.manager.PlayHistoryManager.getInstance(mContext).deletPlayHistoryByEid(tmp.getPath());
                            FileUtils.deleteFile(tmp.getPath());
                        }
                    }
                }
                return null;
            }
        });
        // Clearing runs right after the task is queued. The emptied groups make isVideoGroupEmpty
        // and isFolderGroupEmpty true, so the next grouping call builds fresh groups.
        if (EntityUtils.isNotNull(mVideoGroupEntity)) {
            mVideoGroupEntity.getList().clear();
        }
        if (EntityUtils.isNotNull(mFolderGroupEntity)) {
            mFolderGroupEntity.getList().clear();
        }
        return true;
    }

    /**
     * Moves checked visible videos into both hidden collections in memory, then records them in
     * the hide table in the background. Returns false when nothing is checked.
     */
    public boolean runHideVideos() {
        VideoListEntity inEntity = new VideoListEntity();
        inEntity.setList(getCheckedVideoList());
        if (EntityUtils.isEmpty(inEntity.getList())) {
            return false;
        }
        mVideoLocalListEntity.removeAll(inEntity.getList());
        mVideoHideList.addAll(inEntity.getList());
        mVideoLocalListEntity.addHideVideoList(inEntity.getList());
        TaskUtils.getInstance().runDoInBackground("com.miui.videoplayer.KEY_HIDE_VIDEOS", eTask, inEntity, new IBackgroundToDo() {
            @Override
            public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {
                if (inEntity instanceof VideoListEntity) {
                    VideoListEntity entity = (VideoListEntity) inEntity;
                    CLVDatabase.getInstance().insertVideoHideTable(entity.getList());
                }
                return null;
            }
        });
        if (EntityUtils.isNotNull(mVideoGroupEntity)) {
            mVideoGroupEntity.getList().clear();
        }
        if (EntityUtils.isNotNull(mFolderGroupEntity)) {
            mFolderGroupEntity.getList().clear();
        }
        return true;
    }

    /**
     * Reverses a hide for the videos checked in the opened folder. The videos go back into the
     * visible list before they leave the hidden collections, and the hide-table rows are deleted
     * in the background.
     */
    public boolean runUnHideVideos() {
        VideoListEntity inEntity = new VideoListEntity();
        inEntity.setList(getCheckedHideVideoList());
        if (EntityUtils.isEmpty(inEntity.getList())) {
            return false;
        }
        mVideoLocalListEntity.addAll(inEntity.getList());
        mVideoHideList.removeAll(inEntity.getList());
        mVideoLocalListEntity.removeHideVideoList(inEntity.getList());
        TaskUtils.getInstance().runDoInBackground("com.miui.videoplayer.KEY_UNHIDE_VIDEOS", eTask, inEntity, new IBackgroundToDo() {
            @Override
            public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {
                if (inEntity instanceof VideoListEntity) {
                    VideoListEntity entity = (VideoListEntity) inEntity;
                    CLVDatabase.getInstance().deleteVideoHideTable(entity.getList());
                }
                return null;
            }
        });
        if (EntityUtils.isNotNull(mVideoGroupEntity)) {
            mVideoGroupEntity.getList().clear();
        }
        if (EntityUtils.isNotNull(mFolderGroupEntity)) {
            mFolderGroupEntity.getList().clear();
        }
        return true;
    }

    /**
     * Returns the first checked video in list order, or null when none is checked.
     */
    public VideoEntity runSendVideo() {
        for (VideoEntity videoEntity : mVideoLocalListEntity.getList()) {
            if (videoEntity.isChecked()) {
                return videoEntity;
            }
        }
        return null;
    }

    /**
     * Videos under the DCIM path share one "My Camera" row, and every other video gets its own
     * one-item row labelled with its file name. The camera row is inserted at index 0 after
     * sorting, so it always comes first.
     */
    public void runVideoGroup() {
        if (!mIsRunVideoGroup) {
            mIsRunVideoGroup = true;
            Log.d(TAG, " VideoLocalData runVideoGroup runDoInBackground(KEY_VIDEO_GROUP ");
            TaskUtils.getInstance().runDoInBackground("com.miui.videoplayer.KEY_VIDEO_GROUP", eTask, null, new IBackgroundToDo() {
                @Override
                public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {
                    ListRowEntity outEntity = new ListRowEntity();
                    RowEntity dcimEntity = null;
                    for (VideoEntity video : mVideoLocalListEntity.getList()) {
                        // Filled by the same loop: the camera row's update time ends up as that of
                        // the last camera video visited.
                        if (video.getPath().startsWith(DCIM_PATH)) {
                            if (dcimEntity == null) {
                                dcimEntity = new RowEntity();
                                dcimEntity.setLayoutType(UIFactory.LAYOUT_VIDEO_GROUP);
                                dcimEntity.setBaseLabel("My Camera");
                                dcimEntity.setList(new ArrayList<VideoEntity>());
                            }
                            dcimEntity.getList().add(video);
                            dcimEntity.setUpdateTime(video.getUpdateTime());
                        } else {
                            RowEntity rowEntity = new RowEntity();
                            rowEntity.setLayoutType(UIFactory.LAYOUT_VIDEO_GROUP);
                            rowEntity.setBaseLabel(FileUtils.getFileName(video.getPath()));
                            rowEntity.setList(new ArrayList<VideoEntity>());
                            rowEntity.getList().add(video);
                            rowEntity.setUpdateTime(video.getUpdateTime());
                            // Only the one-item rows carry the video's new flag; the camera row's
                            // new flag is never set.
                            rowEntity.setNew(video.isNew());
                            outEntity.add(rowEntity);
                        }
                    }
                    // Rows use RowEntity's natural order. A sort failure is logged and the rows
                    // are still returned.
                    if (outEntity.getList().size() > 0) {
                        try {
                            Collections.sort(outEntity.getList());
                        } catch (Exception e) {
                            Log.e(TAG, " Collections.sort Exception: " + e);
                        }
                    }
                    if (dcimEntity != null && dcimEntity.getList().size() > 0) {
                        try {
                            Collections.sort(dcimEntity.getList());
                        } catch (Exception e) {
                            Log.e(TAG, " Collections.sort Exception: " + e);
                        }
                        outEntity.getList().add(0, dcimEntity);
                    }
                    // Cleared on the background thread before returning; onTaskFinished clears it
                    // again when it stores the rows.
                    mIsRunVideoGroup = false;
                    return outEntity;
                }
            });
        }
    }

    /**
     * Builds one folder entity per node of a FolderTree keyed by each visible video's path, sorts
     * the folders by title ignoring case, and puts a hidden-videos folder first when there are
     * hidden videos.
     */
    public void runFolderGroup() {
        if (mIsRunFolderGroup) {
            Log.d(TAG, " runFolderGroup: mIsRunFolderGroup true return;");
            return;
        }
        mIsRunFolderGroup = true;
        Log.d(TAG, " runFolderGroup runDoInBackground(KEY_FOLDER_GROUP: ");
        TaskUtils.getInstance().runDoInBackground("com.miui.videoplayer.KEY_FOLDER_GROUP", eTask, null, new IBackgroundToDo() {
            @Override
            public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {
                FolderListEntity outEntity;

                // With no visible and no hidden videos, an empty result still reaches
                // onTaskFinished, which then empties the folder groups.
                if (isLocalVideoListEmpty() && mVideoHideList.size() == 0) {
                    mIsRunFolderGroup = false;
                    outEntity = new FolderListEntity();
                } else {
                    // The tree's root label is the v_base_folder string resource.
                    FolderTree<VideoEntity> tree = new FolderTree<VideoEntity>(mContext.getResources().getString(R.string.v_base_folder));
                    if (!isLocalVideoListEmpty()) {
                        // Only ArrayIndexOutOfBoundsException from addData is caught. Videos added
                        // before the failure stay in the tree, and the rest are left out.
                        try {
                            for (VideoEntity tmp : mVideoLocalListEntity.getList()) {
                                tree.addData(tmp.getPath(), tmp);
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            Log.d(TAG, " runFolderGroup: tree.addData Exception " + e.getMessage());
                        }
                    }
                    outEntity = new FolderListEntity();
                    List<FolderNode<VideoEntity>> list = tree.getAllList();
                    FolderNode<VideoEntity> node = null;
                    for (int i = 0, c = list.size(); i < c; i++) {
                        node = list.get(i);
                        if (EntityUtils.isNotNull(node)) {
                            // getFolderEntity also sets each video's owner folder to this new
                            // entity.
                            FolderEntity entity = getFolderEntity(node.getPath(), node.getList());
                            outEntity.getList().add(entity);
                        }
                    }

                    if (EntityUtils.isNotEmpty(outEntity.getList())) {
                        try {
                            Collections.sort(outEntity.getList(), new Comparator<FolderEntity>() {
                                @Override
                                public int compare(FolderEntity o1, FolderEntity o2) {
                                    return o1.getTitle().compareToIgnoreCase(o2.getTitle());
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, " runFolderGroup:Collections.sort Exception " + e.getMessage());
                        }
                    }

                    // Built after the sort and inserted at index 0, so the hidden folder stays
                    // first whatever its title is. showType 1 marks it, and the folder select-all
                    // methods skip it.
                    if (mVideoHideList.size() > 0) {
                        FolderEntity hideEntity = getFolderEntity(HIDE_FOLDER_PATH, mVideoHideList);
                        hideEntity.setShowType(1);
                        hideEntity.setPath(HIDE_FOLDER_PATH);
                        // mContext can be null here, so the app context from SingletonManager is
                        // used instead to load the title string.
                        if (mContext == null) {
                            mContext = SingletonManager.getAppContext();
                        }
                        hideEntity.setTitle(mContext.getResources().getString(R.string.v_hide_folder));
                        outEntity.getList().add(0, hideEntity);
                    }
                    mIsRunFolderGroup = false;
                }
                return outEntity;
            }
        });
    }

    /**
     * Groups the visible videos by similar names, but only when the grouped rows are empty.
     * Otherwise it just asks the listener to redraw under the same action key.
     */
    public void runSearchVideoGroup() {
        if (isVideoGroupEmpty()) {
            // Uses the KEY_VIDEO_GROUP action, so the result lands in mVideoGroupEntity through
            // onTaskFinished, the same as runVideoGroup. mIsRunVideoGroup is not checked or set
            // here.
            TaskUtils.getInstance().runDoInBackground("com.miui.videoplayer.KEY_VIDEO_GROUP", eTask, null, new IBackgroundToDo() {
                @Override
                public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {
                    ListRowEntity outEntity = null;
                    // With no visible videos the result is null, which fails the instanceof check
                    // in onTaskFinished, so the existing rows stay as they are.
                    if (!isLocalVideoListEmpty()) {
                        SimilarCharactersTree<VideoEntity> tree = new SimilarCharactersTree<VideoEntity>();
                        tree.addData(mVideoLocalListEntity.getList());
                        outEntity = new ListRowEntity();
                        // Each SimilarCharactersList from getMoreMatchList becomes one row
                        // labelled with its key.
                        List<SimilarCharactersList<VideoEntity>> list = tree.getMoreMatchList();
                        SimilarCharactersList<VideoEntity> node = null;
                        for (int i = 0, c = list.size(); i < c; i++) {
                            node = list.get(i);
                            if (EntityUtils.isNotNull(node)) {
                                outEntity.getList().add(getRowEntity(node.getKey(), node.getList()));
                            }
                        }
                    }
                    return outEntity;
                }
            });
        } else {
            if (mListener != null) {
                mListener.onUIRefresh("com.miui.videoplayer.KEY_VIDEO_GROUP", 0, null);
            }
        }
    }

    /**
     * Returns a new list each time, in shared-list order. Removing from it does not touch the
     * shared list.
     */
    public List<VideoEntity> getCheckedVideoList() {
        List<VideoEntity> outList = new ArrayList<VideoEntity>();
        for (VideoEntity tmp : mVideoLocalListEntity.getList()) {
            if (tmp.isChecked()) {
                outList.add(tmp);
            }
        }
        return outList;
    }

    /**
     * Reads the folder currently opened in mFolderEntity, not mVideoHideList. With no opened
     * folder, or an empty one, the result is an empty list.
     */
    public List<VideoEntity> getCheckedHideVideoList() {
        List<VideoEntity> outList = new CopyOnWriteArrayList<VideoEntity>();
        if (!isFolderEntityEmpty()) {
            for (VideoEntity tmp : mFolderEntity.getList()) {
                if (tmp.isChecked()) {
                    outList.add(tmp);
                }
            }
        }
        return outList;
    }

    /**
     * The videos are copied into the row's own list, so later changes to the tree's list do not
     * reach the row.
     */
    private RowEntity getRowEntity(String key, List<VideoEntity> list) {
        RowEntity entity = new RowEntity();
        entity.setLayoutType(UIFactory.LAYOUT_VIDEO_GROUP);
        entity.setBaseLabel(key);
        entity.setList(new CopyOnWriteArrayList<VideoEntity>());
        if (EntityUtils.isNotEmpty(list)) {
            for (int i = 0, c = list.size(); i < c; i++) {
                entity.getList().add(list.get(i));
            }
        }
        return entity;
    }

    /**
     * For a real folder path, the title is the last path component, the date is the folder's
     * lastModified, and the path is stored. For an empty path or the hidden sentinel, title and
     * path stay unset and the caller fills them in.
     */
    private FolderEntity getFolderEntity(String folder, List<VideoEntity> list) {
        FolderEntity entity = new FolderEntity();
        entity.setLayoutType(UIFactory.LAYOUT_FOLDER_GROUP);
        if (!TxtUtils.isEmpty(folder) && !HIDE_FOLDER_PATH.equals(folder)) {
            try {
                File file = new File(folder);
                entity.setTitle(file.getName());
                entity.setDatetime(file.lastModified());
                entity.setPath(folder);
            } catch (Exception e) {
                entity.setTitle(mContext.getResources().getString(R.string.v_folder_null));
            }
        }
        entity.setList(new ArrayList<VideoEntity>());
        if (EntityUtils.isNotEmpty(list)) {
            VideoEntity tmp = null;
            for (int i = 0, c = list.size(); i < c; i++) {
                tmp = list.get(i);
                // These are the same VideoEntity objects held elsewhere, so the layout type and
                // owner folder change on the shared videos; a video's owner is the last folder
                // entity built for it.
                tmp.setLayoutType(UIFactory.LAYOUT_VIDEO_GROUP);
                tmp.setOwnerFolder(entity);
                entity.getList().add(tmp);
            }
            try {
                // Sorted by title ignoring case. A failure, for example from a null title, is
                // logged and not rethrown.
                Collections.sort(entity.getList(), new Comparator<VideoEntity>() {
                    @Override
                    public int compare(VideoEntity o1, VideoEntity o2) {
                        return o1.getTitle().compareToIgnoreCase(o2.getTitle());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, " runFolderGroup: Exception " + e.getMessage());
            }
        }
        return entity;
    }

    /**
     * The check methods are synchronized on this instance, so two of them never interleave their
     * updates. The flag is stored even when the list is empty.
     */
    public synchronized void setLocalVideoListChecked(boolean checked) {
        isAllChecked = checked;
        if (!isLocalVideoListEmpty()) {
            for (VideoEntity tmp : mVideoLocalListEntity.getList()) {
                tmp.setChecked(checked);
            }
        }
    }

    public synchronized void setVideoGroupChecked(boolean checked) {
        isAllChecked = checked;
        if (!isVideoGroupEmpty()) {
            // Casts each row to RowEntity, which assumes the group list holds only RowEntity
            // objects.
            for (Object tmp : mVideoGroupEntity.getList()) {
                ((RowEntity) tmp).setChecked(checked);
            }
        }
    }

    /**
     * Recomputes isAllChecked instead of returning it; an empty group counts as all checked.
     * Example: with three rows where the second is unchecked, the loop stops there and the flag is
     * false.
     */
    public synchronized void getVideoGroupChecked() {
        isAllChecked = true;
        if (!isVideoGroupEmpty()) {
            for (Object tmp : mVideoGroupEntity.getList()) {
                if (!((RowEntity) tmp).isChecked()) {
                    isAllChecked = false;
                    break;
                }
            }
        }
    }

    public synchronized void setFolderGroupChecked(boolean checked) {
        isAllChecked = checked;
        if (!isFolderGroupEmpty()) {
            for (FolderEntity tmp : mFolderGroupEntity.getList()) {
                // The hidden folder (showType 1) is never checked by select-all.
                if (1 != tmp.getShowType()) {
                    tmp.setChecked(checked);
                }
            }
        }
    }

    /**
     * The hidden folder is ignored, so a group that holds only the hidden folder counts as all
     * checked.
     */
    public synchronized void getFolderGroupChecked() {
        isAllChecked = true;
        if (!isFolderGroupEmpty()) {
            for (FolderEntity tmp : mFolderGroupEntity.getList()) {
                if (1 == tmp.getShowType()) {
                    continue;
                }
                if (!tmp.isChecked()) {
                    isAllChecked = false;
                    break;
                }
            }
        }
    }

    /**
     * Sets the folder's own flag as well as every video's flag inside it.
     */
    public synchronized void setFolderEntityChecked(boolean checked) {
        isAllChecked = checked;
        if (!isFolderEntityEmpty()) {
            mFolderEntity.setChecked(checked);
            for (VideoEntity tmp : mFolderEntity.getList()) {
                tmp.setChecked(checked);
            }
        }
    }

    /**
     * True when the opened folder is missing or empty; false at the first unchecked video.
     */
    public synchronized void getFolderEntityChecked() {
        isAllChecked = true;
        if (!isFolderEntityEmpty()) {
            for (VideoEntity tmp : mFolderEntity.getList()) {
                if (!tmp.isChecked()) {
                    isAllChecked = false;
                    break;
                }
            }
        }
    }

    /**
     * Tells whether the opened folder is the synthetic hidden-videos folder.
     */
    public boolean isHideFolderType() {
        return EntityUtils.isNotNull(mFolderEntity) && 1 == mFolderEntity.getShowType();
    }

    /**
     * Writes each visible video's path and check state to the log; nothing is changed.
     */
    public void logCheckedVideos() {
        if (!isLocalVideoListEmpty()) {
            for (VideoEntity tmp : mVideoLocalListEntity.getList()) {
                LogUtils.d(this, "logCheckedVideos", "tmp=" + tmp.getPath() + "  isChecked=" + tmp.isChecked());
                tmp.isChecked();
            }
        }
    }

    /**
     * Returns the first folder whose title matches ignoring case, or null for an empty title or
     * when there are no folder groups.
     */
    public FolderEntity getFolderEntityWithTitle(String title) {
        FolderEntity out = null;
        if (!TxtUtils.isEmpty(title)) {
            if (!isFolderGroupEmpty()) {
                for (FolderEntity entity : mFolderGroupEntity.getList()) {
                    if (title.equalsIgnoreCase(entity.getTitle())) {
                        out = entity;
                        break;
                    }
                }
            }
        }
        return out;
    }

    /**
     * Same lookup by path. Passing HIDE_FOLDER_PATH finds the hidden folder, because
     * runFolderGroup stores that sentinel as its path.
     */
    public FolderEntity getFolderEntityWithPath(String path) {
        FolderEntity out = null;
        if (!TxtUtils.isEmpty(path)) {
            if (!isFolderGroupEmpty()) {
                for (FolderEntity entity : mFolderGroupEntity.getList()) {
                    if (path.equalsIgnoreCase(entity.getPath())) {
                        out = entity;
                        break;
                    }
                }
            }
        }
        return out;
    }

    public boolean isAllChecked() {
        return isAllChecked;
    }

    public FolderEntity getFolderEntity() {
        return mFolderEntity;
    }

    public void setFolderEntity(FolderEntity folderEntity) {
        mFolderEntity = folderEntity;
    }

    public ListRowEntity getVideoGroupEntity() {
        return mVideoGroupEntity;
    }

    public FolderListEntity getFolderGroupEntity() {
        return mFolderGroupEntity;
    }

    private boolean isLocalVideoListEmpty() {
        return EntityUtils.isNull(mVideoLocalListEntity) || EntityUtils.isEmpty(mVideoLocalListEntity.getList());
    }

    public int getLocalVideoListCount() {
        // Returns 0 only when the entity itself is null; otherwise it is the size of the shared
        // list.
        return EntityUtils.isNull(mVideoLocalListEntity) ? 0 : mVideoLocalListEntity.getList().size();
    }

    public boolean isVideoGroupEmpty() {
        return EntityUtils.isNull(mVideoGroupEntity) || EntityUtils.isEmpty(mVideoGroupEntity.getList());
    }

    public boolean isFolderGroupEmpty() {
        return EntityUtils.isNull(mFolderGroupEntity) || EntityUtils.isEmpty(mFolderGroupEntity.getList());
    }

    public boolean isFolderEntityEmpty() {
        return EntityUtils.isNull(mFolderEntity) || EntityUtils.isEmpty(mFolderEntity.getList());
    }

    public boolean isIniting() {
        return mIsIniting;
    }

    /**
     * A null root clears mIsIniting directly, since no task will run to clear it.
     * isRecursionSearch chooses the depth-first search; otherwise the breadth-first search runs.
     */
    public void scanVideoFile(final File rootFile, final boolean isRecursionSearch) {
        if (rootFile == null) {
            mIsIniting = false;
            return;
        }
        mSearchStartTime = System.currentTimeMillis();
        Log.d(TAG, "scanVideoFile : rootFile == " + rootFile + "  isRecursionSearch == " + isRecursionSearch);
        TaskUtils.getInstance().runDoInBackground("com.miui.videoplayer.KEY_SCAN_VIDEOS", eTask, null, new IBackgroundToDo() {
            @Override
            public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {
                // The depth-first search fills this list in place, while the breadth-first search
                // returns its own list, which replaces this one.
                List<VideoEntity> mediaList = new CopyOnWriteArrayList<VideoEntity>();
                if (isRecursionSearch) {
                    dFSSearchVideoFileImp(rootFile, 0, mediaList, uiListener);
                } else {
                    mediaList = bFSSearchVideoFileImp(rootFile, uiListener);
                }

                // Only files not already in the shared list get added, so this counts the videos
                // new to this scan.
                int searchedVideoCount = mediaList.size();
                // The elapsed time goes to whichever method the flag named when the scan began.
                // Flipping the flag afterwards makes the next scan try the other method. Example:
                // scan 1 uses BFS and sets only the BFS time, scan 2 uses DFS, and from scan 3 on
                // both times exist and onTaskFinished picks the faster.
                if (mIsDFS_Search) {
                    mDFS_SearchTime = System.currentTimeMillis() - mSearchStartTime;
                    Log.d(TAG, "scanVideoFile SearchTime: mDFS_SearchTime == " + mDFS_SearchTime);
                } else {
                    mBFS_SearchTime = System.currentTimeMillis() - mSearchStartTime;
                    Log.d(TAG, "scanVideoFile SearchTime: mBFS_SearchTime == " + mBFS_SearchTime);
                }
                mIsDFS_Search = !mIsDFS_Search;

                Log.d(TAG, "scanVideoFile onComplete: searchedVideoCount  ==  " + searchedVideoCount);

                mSearchedVideoCount = searchedVideoCount;
                // The list is never null, so onTaskFinished always takes the scan branch and
                // clears mIsIniting.
                return mediaList;
            }
        });
    }

    /**
     * Used by the depth-first search on every file or directory it visits. A null or missing file
     * also counts as filtered.
     */
    public boolean isFiltered(File fileIndex) {
        return fileIndex == null || !fileIndex.exists() || fileIndex.getPath().contains("DCIM/Camera/") || fileIndex.getPath().contains("Android/data/") || fileIndex.getPath().startsWith("Android") || fileIndex.getPath().startsWith("DCIM") || fileIndex.getPath().startsWith("LOST.DIR") || (fileIndex.isFile() && fileIndex.getPath().startsWith("."));
    }

    /**
     * Applied to bare entry names in the listFiles filters. For example, ".nomedia", "DCIM" and
     * "LOST.DIR" are rejected and "Movies" is kept; any name starting with a dot is dropped,
     * whether it is a file or a directory.
     */
    public boolean isFiltered(String fileIndex) {
        return fileIndex.contains("DCIM/Camera/") || fileIndex.contains("Android/data/") || fileIndex.startsWith("Android") || fileIndex.startsWith("DCIM") || fileIndex.startsWith("LOST.DIR") || fileIndex.startsWith(".");
    }

    /**
     * Breadth-first scan that works out depth from the number of path components. Example:
     * "/storage/emulated/0" splits on the separator into 4 parts and
     * "/storage/emulated/0/Movies/a" into 6, a difference of 2.
     */
    public List<VideoEntity> bFSSearchVideoFileImp(File rootFile, final IUIListener uiListener) {
        Log.d(TAG, "bFSSearchVideoFileImp: ");
        CopyOnWriteArrayList<VideoEntity> videoList = new CopyOnWriteArrayList<VideoEntity>();
        if (rootFile == null || !rootFile.exists()) {
            return videoList;
        }
        String rootFilePath = rootFile.getPath();
        if (TextUtils.isEmpty(rootFilePath)) {
            return videoList;
        }
        int rootFileDepth = 1;
        if (rootFilePath.contains(File.separator)) {
            if (rootFilePath.split(File.separator) != null) {
                rootFileDepth = rootFilePath.split(File.separator).length;
            }
        }
        Queue<File> queue = new LinkedList<File>();
        //过滤掉不想要的文件夹
        File[] childFiles = rootFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return !isFiltered(filename);
            }
        });
        // A root that cannot be listed, or an empty one, gives an empty list.
        if (childFiles == null || childFiles.length == 0) {
            return videoList;
        }

        // The root's own children are queued without a depth check; files among them are handled
        // by the non-directory branch below.
        for (File fileIndex : childFiles) {
            queue.offer(fileIndex);
        }

        while (!queue.isEmpty()) {

            File queueHeader = queue.poll();
            if (queueHeader.isDirectory()) {
                String filePath = queueHeader.getPath();
                int recursionDepth = 1;
                if (filePath.contains(File.separator)) {
                    if (filePath.split(File.separator) != null) {
                        recursionDepth = filePath.split(File.separator).length;
                    }
                }
                // Skips any directory more than MAX_SEARCH_DEPTH levels below the root.
                if (recursionDepth - rootFileDepth > MAX_SEARCH_DEPTH) {
                    continue;
                }

                //过滤掉不想要的文件夹
                File[] fileList = queueHeader.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return !isFiltered(filename);
                    }
                });
                if (fileList == null || fileList.length == 0) {
                    continue;
                }
                for (File fileIndex : fileList) {
                    if (fileIndex.isDirectory()) {
                        // A subdirectory is queued only if it stays within the limit. Example: a
                        // directory 3 levels down still has its files read, but its
                        // subdirectories, at level 4, are never queued.
                        if (recursionDepth - rootFileDepth + 1 <= MAX_SEARCH_DEPTH) {
                            queue.offer(fileIndex);
                        }
                    } else if (isAddVideo(fileIndex)) {
                        VideoEntity videoEntity = getVideoEntity(fileIndex.getPath());
                        videoList.add(videoEntity);
                        // Each video joins the shared list as soon as it is found, so a refresh
                        // part way through shows partial results.
                        mVideoLocalListEntity.addSearchedVideo(videoEntity);
                        // A refresh fires when the count is a multiple of the interval and above
                        // it. With 29, the first refresh comes at 58, then at 87, and so on.
                        if (videoList.size() > mUpdateUIIntervalCount && videoList.size() % mUpdateUIIntervalCount == 0) {
                            Log.e(TAG, "bFSSearchVideoFileImp onNext: searchedVideoCount % " + mUpdateUIIntervalCount + " == 0 !!");
                            if (uiListener != null) {
                                uiListener.onUIRefresh("com.miui.videoplayer.KEY_SCAN_VIDEOS", 0, null);
                            }
                        }
                    }
                }
            } else {
                if (isAddVideo(queueHeader)) {
                    VideoEntity videoEntity = getVideoEntity(queueHeader.getPath());
                    videoList.add(videoEntity);
                    mVideoLocalListEntity.addSearchedVideo(videoEntity);
                    if (videoList.size() > mUpdateUIIntervalCount && videoList.size() % mUpdateUIIntervalCount == 0) {
                        Log.e(TAG, "bFSSearchVideoFileImp onNext: searchedVideoCount % " + mUpdateUIIntervalCount + " == 0 !!");
                        if (uiListener != null) {
                            uiListener.onUIRefresh("com.miui.videoplayer.KEY_SCAN_VIDEOS", 0, null);
                        }
                    }
                }
            }
        }

        // Resizes the refresh batch for the next scan from this scan's count, for example 300
        // found gives 30. A count of 200 or fewer leaves it unchanged.
        if (videoList.size() > 200) {
            mUpdateUIIntervalCount = videoList.size() / 10;
        }
        Log.d(TAG, "bFSSearchVideoFileImp over use time == " + (System.currentTimeMillis() - mSearchStartTime));
        return videoList;
    }


    /**
     * Depth-first scan that fills videoList in place and returns the same list. Each path is
     * checked with isFiltered(File) and against the depth limit before it is read.
     */
    public List<VideoEntity> dFSSearchVideoFileImp(File fileParam, int recursionDepth, List<VideoEntity> videoList, final IUIListener uiListener) {
        if (isFiltered(fileParam)) {
            return videoList;
        }
        if (recursionDepth > MAX_SEARCH_DEPTH) {
            return videoList;
        }
        if (fileParam.isDirectory()) {
            //过滤掉不想要的文件夹
            File[] files = fileParam.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return !isFiltered(filename);
                }
            });
            if (files == null || files.length == 0) {
                return videoList;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    // The return value is ignored because the recursive call adds straight into
                    // the shared videoList.
                    dFSSearchVideoFileImp(file, recursionDepth + 1, videoList, uiListener);
                } else {
                    if (isAddVideo(file)) {
                        VideoEntity videoEntity = getVideoEntity(file.getPath());
                        videoList.add(videoEntity);
                        mVideoLocalListEntity.addSearchedVideo(videoEntity);
                        if (videoList.size() > mUpdateUIIntervalCount && videoList.size() % mUpdateUIIntervalCount == 0) {
                            Log.e(TAG, "dFSSearchVideoFileImp onNext: searchedVideoCount % " + mUpdateUIIntervalCount + " == 0 !!");
                            if (uiListener != null) {
                                uiListener.onUIRefresh("com.miui.videoplayer.KEY_SCAN_VIDEOS", 0, null);
                            }
                        }
                    }
                }
            }
        } else {
            // Reached only when the starting path is a file; it is added if isAddVideo accepts it.
            if (isAddVideo(fileParam)) {
                VideoEntity videoEntity = getVideoEntity(fileParam.getPath());
                videoList.add(videoEntity);
                mVideoLocalListEntity.addSearchedVideo(videoEntity);
                if (videoList.size() > mUpdateUIIntervalCount && videoList.size() % mUpdateUIIntervalCount == 0) {
                    Log.e(TAG, "dFSSearchVideoFileImp onNext: searchedVideoCount % " + mUpdateUIIntervalCount + " == 0 !!");
                    if (uiListener != null) {
                        uiListener.onUIRefresh("com.miui.videoplayer.KEY_SCAN_VIDEOS", 0, null);
                    }
                }
            }
        }
        return videoList;
    }

    public void onActivityDestroy() {
        Log.d(TAG, "onActivityDestroy : ");
        // Every callback checks mListener for null, so nothing refreshes after destroy. A pending
        // init also stops there, since a null listener is not a VideoLocalActivity, and mIsIniting
        // is cleared without a scan.
        mListener = null;
    }

    /**
     * Rejects files that are missing, unreadable or not video according to FileUtils.isVideo. It
     * also rejects files the shared entity already holds, so a repeat scan adds only files it has
     * not seen.
     */
    public boolean isAddVideo(File file) {
        if (!file.exists() || !file.canRead() || !FileUtils.isVideo(file)) {
            return false;
        }
        boolean containsVideo = mVideoLocalListEntity.containFile(file);
        if (containsVideo) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for an empty or missing path. Otherwise an entity is always returned, even when
     * metadata reading throws; it then keeps its path, title and md5 and any fields set before the
     * exception.
     */
    public VideoEntity getVideoEntity(String videoId) {
        VideoEntity videoEntity = null;
        if (!TextUtils.isEmpty(videoId) && (new File(videoId).exists())) {
            // The thumbnail path is the app's thumbnail cache directory, plus the file name
            // FileUtils derives from the video path, plus ".jpg".
            String localCache = FileUtils.getThumbCachePath(FrameworkConfig.getInstance().getAppContext());
            String thumbCacheFile = localCache + FileUtils.getVideoFileName(videoId) + ".jpg";
            videoEntity = new VideoEntity();
            MediaMetadataRetriever mmr = null;
            try {
                mmr = new MediaMetadataRetriever();
                HashMap<String, String> map = new HashMap<String, String>();
                mmr.setDataSource(videoId, map);
                // A frame is grabbed only when no cached thumbnail exists, so an existing
                // thumbnail is reused.
                if (!new File(thumbCacheFile).exists()) {
                    Bitmap bitmap = mmr.getFrameAtTime(3 * 1000L, 2);
                    FileUtils.saveToFileImp(thumbCacheFile, bitmap);
                }
                // The string read here is parsed as a long duration below, with 0 used when it
                // does not parse.
                String duration = mmr.extractMetadata(9);
                String title = FileUtils.getFileName(videoId);
                videoEntity.setTitle(title);
                videoEntity.setBaseLabel(title);
                videoEntity.setPath(videoId);
                // The MD5 of the path is the key that init uses to match videos against the
                // database and the hide table.
                videoEntity.setMd5Path(CipherUtils.MD5(videoId));
                File file = new File(videoId);
                long size = file.length();
                videoEntity.setSize(size);
                videoEntity.setImgUrl(thumbCacheFile);
                videoEntity.setDuration(FormatUtils.parseLong(duration, 0L));
                videoEntity.setTarget(CLVEntitys.createLinkHostUrlParam("VideoPlayer", videoId));
                long updateTime = file.lastModified();
                videoEntity.setUpdateTime(updateTime);
                String formatDate = FormatUtils.formatDate(FormatUtils.DATE_31, updateTime);
                // The check only logs dates that format into 1970; the value is kept as it is.
                if (formatDate.contains("1970")) {
                    Log.d(TAG, "eLocalVideo updateTime: " + formatDate + "video.getPath()" + videoId);
                }
                // New only if modified after the last scan
                boolean isNew = (mLastScanVideoTime > 0) && (mLastScanVideoTime < updateTime);
                if (isNew) {
                    Log.d(TAG, "getVideoEntity : lastModified  == " + formatDate);
                }
                videoEntity.setNew(isNew);
                videoEntity.setDeleteAble(false);
            } catch (Exception e) {
                e.printStackTrace();
                String title = FileUtils.getFileName(videoId);
                videoEntity.setTitle(title);
                videoEntity.setBaseLabel(title);
                videoEntity.setPath(videoId);
                videoEntity.setMd5Path(CipherUtils.MD5(videoId));
            } finally {
                if (mmr != null) {
                    // The retriever is released on both the success path and the failure path.
                    mmr.release();
                }
            }
        }
        return videoEntity;
    }

    /**
     * The one listener passed to every task this class starts; it tells the tasks apart by their
     * action key.
     */
    private ITaskListener eTask = new ITaskListener() {
        @Override
        public void onTaskBegin(String action, Object inEntity) {

        }

        @Override
        public void onTaskProgress(String action, int what, Object outEntity) {
            // The scan reports here after each batch of found videos, so the lists grow while it
            // runs.
            if (mListener != null) {
                mListener.onUIRefresh(action, what, outEntity);
            }
        }

        @Override
        public void onTaskFinished(String action, Object inEntity, Object outEntity) {
            // Replaces the shared list's contents with the reconciled database result, adds the
            // entity's cached videos (addCachedVideoList returns how many), and publishes it. A
            // scan then starts only for a VideoLocalActivity listener with an SD card present;
            // every other path clears mIsIniting.
            if ("com.miui.videoplayer.KEY_INIT_VIDEOS".equals(action) && (outEntity instanceof VideoListEntity)) {
                Log.d(TAG, "onTaskFinished: KEY_INIT_VIDEOS");
                mVideoLocalListEntity.clear();
                if (EntityUtils.isNotEmpty(((VideoListEntity) outEntity).getList())) {
                    mVideoLocalListEntity.addAll(((VideoListEntity) outEntity).getList());
                }
                int cachedVideoNum = mVideoLocalListEntity.addCachedVideoList();
                Log.d(TAG, "onTaskFinished: KEY_INIT_VIDEOS mVideoLocalListEntity.addCachedVideoList() cachedVideoNum == " + cachedVideoNum);
                CLVEntitys.setVideoLocalListEntity(mVideoLocalListEntity);
                if (mListener != null && mListener instanceof VideoLocalActivity) {
                    File rootFile = null;
                    if (CacheUtils.isExistsSdcard()) {
                        // On KITKAT_WATCH and older, the primary external storage is scanned.
                        // Newer versions prefer the removable SD card root when it is mounted and
                        // fall back to primary storage otherwise.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                            rootFile = Environment.getExternalStorageDirectory();
                        } else {
                            String rootDirectory = StorageUtils.getExternalSdCardRoot(mContext);
                            if (!TextUtils.isEmpty(rootDirectory) && StorageUtils.isExternalSdcardMounted(mContext)) {
                                Log.d(TAG, "KEY_INIT_VIDEOS  !TextUtils.isEmpty(rootDirectory) rootDirectory " + rootDirectory);
                                rootFile = new File(rootDirectory);
                            } else {
                                rootFile = Environment.getExternalStorageDirectory();
                                Log.d(TAG, "KEY_INIT_VIDEOS  !TextUtils.isEmpty(rootDirectory) rootExternalDirectory " + rootFile);
                            }
                        }
                        if (rootFile != null && rootFile.exists()) {
                            // Once both timings exist, DFS is chosen only if it was strictly
                            // faster. Example: BFS 800 ms and DFS 500 ms choose DFS, and equal
                            // times choose BFS.
                            if (mBFS_SearchTime > 0 && mDFS_SearchTime > 0) {
                                mIsDFS_Search = mBFS_SearchTime > mDFS_SearchTime;
                            }
                            // The batch size for this scan comes from the previous scan's count,
                            // e.g. 250 gives 25.
                            if (mSearchedVideoCount > 200) {
                                mUpdateUIIntervalCount = mSearchedVideoCount / 10;
                            }
                            scanVideoFile(rootFile, mIsDFS_Search);
                        } else {
                            mIsIniting = false;
                        }
                    } else {
                        mIsIniting = false;
                    }
                } else {
                    mIsIniting = false;
                }
            } else if ("com.miui.videoplayer.KEY_VIDEO_GROUP".equals(action) && (outEntity instanceof ListRowEntity)) {
                Log.d(TAG, "onTaskFinished: KEY_VIDEO_GROUP");
                // The rows are replaced wholesale; an empty result leaves the group empty.
                mIsRunVideoGroup = false;
                mVideoGroupEntity.getList().clear();
                if (EntityUtils.isNotEmpty(((ListRowEntity) outEntity).getList())) {
                    mVideoGroupEntity.getList().addAll(((ListRowEntity) outEntity).getList());
                }
            } else if ("com.miui.videoplayer.KEY_FOLDER_GROUP".equals(action) && (outEntity instanceof FolderListEntity)) {
                // mIsRunFolderGroup is not touched here because the background body already
                // cleared it.
                mFolderGroupEntity.getList().clear();
                if (EntityUtils.isNotEmpty(((FolderListEntity) outEntity).getList())) {
                    mFolderGroupEntity.getList().addAll(((FolderListEntity) outEntity).getList());
                }
            } else if ("com.miui.videoplayer.KEY_SCAN_VIDEOS".equals(action) && outEntity != null) {
                // The scan ends the init sequence. The scan time is saved only for a
                // VideoLocalActivity listener, so other listeners do not advance the point from
                // which videos count as new.
                mIsIniting = false;
                CLVEntitys.setVideoLocalListEntity(mVideoLocalListEntity);
                Log.d(TAG, "onTaskFinished: KEY_SCAN_VIDEOS");
                if (mListener instanceof VideoLocalActivity) {
                    Log.d(TAG, "scanVideoFile onComplete: saveLong  LAST_VIDEO_SCAN_TIME ");
                    mLastScanVideoTime = System.currentTimeMillis();
                    SettingsSPManager.getInstance().saveLong("LAST_VIDEO_SCAN_TIME", mLastScanVideoTime);
                }
            } else if ("com.miui.videoplayer.KEY_INIT_VIDEOS".equals(action)) {
                // Reached when init returned no VideoListEntity, so no scan follows.
                mIsIniting = false;
            }
            if (mListener != null) {
                // Every finished task ends with one refresh carrying its action key, even the ones
                // matched by none of the branches above.
                mListener.onUIRefresh(action, 0, null);
            }
        }

        @Override
        public void onTaskError(String action, Object inEntity, int error) {
            // Only a scan or init error clears mIsIniting; errors in other tasks change no flag.
            if ("com.miui.videoplayer.KEY_SCAN_VIDEOS".equals(action) || "com.miui.videoplayer.KEY_INIT_VIDEOS".equals(action)) {
                mIsIniting = false;
            }
        }
    };
}
