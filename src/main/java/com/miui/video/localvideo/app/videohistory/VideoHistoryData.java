/*
 * Holds the watch-history list for a history screen and keeps it in step with the database.
 * startData takes the shared list from CLVEntitys and gives it a non-null list. runInitHistory
 * rebuilds the list on a background task, dropping hidden videos and purging rows whose file no
 * longer exists; eTask then swaps the result in and publishes it back to CLVEntitys. Deletion
 * removes checked items from the in-memory list at once and clears their database rows on a second
 * background task. The checked-state helpers read or write each entry's checked flag and cache
 * whether all of them are checked in isAllChecked.
 */
package com.miui.video.localvideo.app.videohistory;

import android.content.Context;
import android.content.Intent;

import com.miui.video.corelocalvideo.CLVBaseData;
import com.miui.video.corelocalvideo.CLVDatabase;
import com.miui.video.corelocalvideo.CLVEntitys;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.impl.IBackgroundToDo;
import com.miui.video.framework.impl.ICancelListener;
import com.miui.video.framework.impl.IUIListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.ITaskListener;
import com.miui.video.framework.task.TaskUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.app.videolocal.VideoListEntity;
import com.miui.video.localvideo.factory.UIFactory;

import java.util.ArrayList;
import java.util.List;

public class VideoHistoryData extends CLVBaseData implements IVideoHistoryAction {


    /**
     * Shared with CLVEntitys and replaced wholesale when the init task finishes, so a reference
     * obtained earlier from getVideoHistoryListEntity still points at the older object.
     */
    private VideoListEntity mVideoHistoryListEntity;

    /**
     * Cached result of the last setVideoHistoryListChecked or getVideoHistoryListChecked call;
     * toggling one item does not update it by itself.
     */
    private boolean isAllChecked;

    public VideoHistoryData(Context context, IActivityListener listener, Intent intent) {
        super(context, listener, intent);
    }

    @Override
    public void startData(Intent intent) {
        mVideoHistoryListEntity = CLVEntitys.getVideoHistoryListEntity();
        // An empty ArrayList lets getCheckedVideoList and runDeleteVideoHistory iterate before the
        // first init has produced a list.
        if (mVideoHistoryListEntity.getList() == null) {
            mVideoHistoryListEntity.setList(new ArrayList<VideoEntity>());
        }
    }

    public void runInitHistory() {
        // The entity returned from runBackground reaches eTask.onTaskFinished under this same
        // action key, which is the only path that replaces mVideoHistoryListEntity.
        TaskUtils.getInstance().runDoInBackground("com.miui.videoplayer.KEY_INIT_HISTORY", eTask, null, new IBackgroundToDo() {
            @Override
            public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {
                List<VideoEntity> list = CLVDatabase.getInstance().queryHistoryList();
                VideoListEntity entity = new VideoListEntity();
                // Starting from an empty list means a null or empty query still returns a usable
                // entity rather than null.
                entity.setList(new ArrayList<VideoEntity>());
                if (!EntityUtils.isEmpty(list)) {
                    List<VideoEntity> deleteList = new ArrayList<VideoEntity>();//要删除的无效数据
                    List<VideoEntity> hideList = CLVDatabase.getInstance().queryVideoHideTable();
                    if (EntityUtils.isNotEmpty(hideList)) {
                        // Hidden entries are matched by md5 path in a nested scan, so 200 history
                        // rows and 10 hidden rows cost up to 2000 comparisons; a hidden video is
                        // neither shown nor purged from history.
                        int c = list.size();
                        for (int i = 0; i < c; i++) {
                            VideoEntity tmp = list.get(i);
                            boolean add = true;
                            int c2 = hideList.size();
                            for (int j = 0; j < c2; j++) {
                                if (TxtUtils.equals(tmp.getMd5Path(), hideList.get(j).getMd5Path())) {
                                    add = false;
                                    break;
                                }
                            }
                            if (add) {
                                // Rows whose file is gone are queued for purging instead of shown;
                                // LAYOUT_VIDEO_GROUP tells the UI factory which row view to build.
                                if (FileUtils.existsFile(tmp.getPath())) {
                                    tmp.setLayoutType(UIFactory.LAYOUT_VIDEO_GROUP);
                                    entity.getList().add(tmp);
                                } else {
                                    deleteList.add(tmp);
                                }
                            }
                        }
                    } else {
                        // Without a hide table every row gets the same file-existence check.
                        for (VideoEntity tmp : list) {
                            if (FileUtils.existsFile(tmp.getPath())) {
                                tmp.setLayoutType(UIFactory.LAYOUT_VIDEO_GROUP);
                                entity.getList().add(tmp);
                            } else {
                                deleteList.add(tmp);
                            }
                        }
                    }

                    // The database is only touched when at least one stale row was found.
                    if (deleteList.size() > 0) {
                        CLVDatabase.getInstance().deleteHistory(deleteList);
                    }

                }
                return entity;
            }
        });
    }

    /**
     * Returns true when at least one item was checked. removeAll matches by equals, and the
     * checked list holds the very objects taken from this list, so they leave the in-memory list
     * before the database work runs.
     */
    public boolean runDeleteVideoHistory() {
        VideoListEntity del = new VideoListEntity();
        del.setList(getCheckedVideoList());
        if (!EntityUtils.isEmpty(del.getList())) {
            mVideoHistoryListEntity.getList().removeAll(del.getList());
            // del is passed as inEntity, so the background code works on its own list rather than
            // on mVideoHistoryListEntity.
            TaskUtils.getInstance().runDoInBackground("com.miui.videoplayer.KEY_DELETE_VIDEOS", eTask, del, new IBackgroundToDo() {
                @Override
                public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {
                    if (inEntity instanceof VideoListEntity) {
                        VideoListEntity entity = (VideoListEntity) inEntity;
                        if (EntityUtils.isNotEmpty(entity.getList())) {
                            for (VideoEntity tmp : entity.getList()) {
                                LogUtils.d(this, "runDeleteVideoHistory", "getPath=" + tmp.getPath());

                                // Rows are deleted one at a time by md5 path; the returned id is
                                // only logged.
                                long delId = CLVDatabase.getInstance().deleteHistory(tmp.getMd5Path());
                                LogUtils.d(this, "runDeleteVideoHistory", "delId=" + delId
                                        + "   getPath=" + tmp.getPath());
                            }
                        }
                    }
                    // With a null result eTask changes no data, but it still calls onUIRefresh
                    // with this action.
                    return null;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Builds a new list on each call, in list order; it is empty when nothing is checked.
     */
    public List<VideoEntity> getCheckedVideoList() {
        List<VideoEntity> list = new ArrayList<VideoEntity>();
        for (VideoEntity tmp : mVideoHistoryListEntity.getList()) {
            if (tmp.isChecked()) {
                list.add(tmp);
            }
        }

        return list;
    }


    /**
     * Sets every entry's flag and the cached isAllChecked together; on an empty list only the
     * cache changes.
     */
    public synchronized void setVideoHistoryListChecked(boolean isChecked) {
        isAllChecked = isChecked;
        if (!isVideoHistoryListEmpty()) {
            for (VideoEntity tmp : mVideoHistoryListEntity.getList()) {
                tmp.setChecked(isChecked);
            }

        }
    }

    /**
     * Returns nothing; it rescans the entries to refresh isAllChecked, e.g. three entries with one
     * unchecked give false. A null or empty list leaves isAll at true.
     */
    public synchronized void getVideoHistoryListChecked() {
        boolean isAll = true;
        if (!isVideoHistoryListEmpty()) {
            for (VideoEntity tmp : mVideoHistoryListEntity.getList()) {

                if (!tmp.isChecked()) {
                    isAll = false;
                }
            }
        }
        isAllChecked = isAll;
    }


    private boolean isVideoHistoryListEmpty() {
        // Covers both a null entity and a null or empty list.
        return EntityUtils.isNull(mVideoHistoryListEntity) || EntityUtils.isEmpty(mVideoHistoryListEntity.getList());
    }


    public boolean isAllChecked() {
        return isAllChecked;
    }


    public VideoListEntity getVideoHistoryListEntity() {
        return mVideoHistoryListEntity;
    }


    /**
     * Shared by both background tasks. Only the init action replaces data, but every finished task
     * calls onUIRefresh with its action name and arg 0.
     */
    private ITaskListener eTask = new ITaskListener() {
        @Override
        public void onTaskBegin(String action, Object inEntity) {

        }

        @Override
        public void onTaskProgress(String action, int what, Object obj) {

        }

        @Override
        public void onTaskFinished(String action, Object inEntity, Object outEntity) {
            if ("com.miui.videoplayer.KEY_INIT_HISTORY".equals(action)) {
                if (outEntity instanceof VideoListEntity) {
                    mVideoHistoryListEntity = (VideoListEntity) outEntity;
                    CLVEntitys.setVideoHistoryListEntity(mVideoHistoryListEntity);
                }
            }

            if (mListener != null) {
                mListener.onUIRefresh(action, 0, null);
            }
        }

        @Override
        public void onTaskError(String action, Object inEntity, int state) {

        }
    };

}
