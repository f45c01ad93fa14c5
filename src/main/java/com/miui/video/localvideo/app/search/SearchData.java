/*
 * Holds the local video list and the current search results for the search screen. startData binds
 * the shared local list and makes sure both lists are non-null. runSearchKey filters the local
 * list on a background task by case-insensitive title substring. When the task finishes, eTask
 * copies the result into mSearchKeyListEntity and notifies the listener with the same action. The
 * result entity is kept and only its contents are replaced, so the reference returned by
 * getSearchKeyListEntity stays valid across searches.
 */
package com.miui.video.localvideo.app.search;

import android.content.Context;
import android.content.Intent;

import com.miui.video.corelocalvideo.CLVBaseData;
import com.miui.video.corelocalvideo.CLVEntitys;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.impl.IBackgroundToDo;
import com.miui.video.framework.impl.ICancelListener;
import com.miui.video.framework.impl.IUIListener;
import com.miui.video.framework.task.ITaskListener;
import com.miui.video.framework.task.TaskUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideo.app.videolocal.VideoListEntity;
import com.miui.video.localvideo.factory.UIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchData extends CLVBaseData implements ISearchAction {

    private VideoListEntity mLocalVideoListEntity;

    private VideoListEntity mSearchKeyListEntity;

    private String mLastSearchKey;


    public SearchData(Context context, IActivityListener activity, Intent intent) {
        super(context, activity, intent);
    }

    @Override
    public void startData(Intent intent) {

        // Takes the shared local list from CLVEntitys and replaces a null list with an empty one,
        // so later size and iteration calls do not fail.
        mLocalVideoListEntity = CLVEntitys.getVideoLocalListEntity();
        if (mLocalVideoListEntity.getList() == null) {
            mLocalVideoListEntity.setList(new ArrayList<VideoEntity>());
        }
        if (mSearchKeyListEntity == null) {
            mSearchKeyListEntity = new VideoListEntity();
        }
        if (mSearchKeyListEntity.getList() == null) {
            mSearchKeyListEntity.setList(new ArrayList<VideoEntity>());
        }
    }

    public void runSearchKey(String s) {

        // Empty keys and repeats of the last key are skipped; for example, searching "ab" twice
        // runs once until clearSearchList resets mLastSearchKey.
        if (TxtUtils.isEmpty(s) || TxtUtils.equals(mLastSearchKey, s)) {
            return;
        }
        mLastSearchKey = s;

        // The action string is matched again in eTask.onTaskFinished to route the result.
        TaskUtils.getInstance().runDoInBackground("com.miui.videoplayer.KEY_SEARCH_KEY", eTask, null, new IBackgroundToDo() {
            @Override
            public Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener) {

                if (!isLocalVideoListEmpty()) {
                    VideoListEntity result = new VideoListEntity();
                    // A LinkedList, because addEntityToList inserts in the middle of the list.
                    result.setList(new LinkedList<VideoEntity>());


                    for (int i = 0, c = mLocalVideoListEntity.getList().size(); i < c; i++) {

                        // Checked once per entry so a cancelled task stops early; the null it
                        // returns leaves the previous results in place.
                        if (cancelListener.isCancel()) {
                            return null;
                        }

                        VideoEntity entity = mLocalVideoListEntity.getList().get(i);
                        if (!TxtUtils.isEmpty(entity.getTitle())) {
                            // Case-insensitive substring match; for example, key "AT" matches the
                            // title "Cat".
                            if (entity.getTitle().toLowerCase().indexOf(s.toLowerCase()) >= 0) {
                                addEntityToList(result.getList(), entity);
                            }
                        }

                    }

                    return result;
                }

                // An empty local list also yields null, which leaves the current results
                // unchanged.
                return null;
            }

        });
    }

    // Inserts the entity so that the list stays ordered by title length
    private void addEntityToList(List<VideoEntity> list, VideoEntity entity) {
        if (list == null || entity == null) {
            return;
        }
        // Tags the entity so the UI factory builds a video group for it.
        entity.setLayoutType(UIFactory.LAYOUT_VIDEO_GROUP);
        for (int i = 0, c = list.size(); i < c; i++) {
            VideoEntity vidoe = list.get(i);
            // The strict less-than keeps equal-length titles in arrival order; for example, with
            // titles "ab" and "abcd", "xyz" goes in at index 1 and another "ab" goes after the
            // first.
            if (entity.getTitle().length() < vidoe.getTitle().length()) {
                list.add(i, entity);
                return;
            }
        }
        // A title at least as long as every existing one is appended at the end.
        list.add(entity);
    }

    private boolean isLocalVideoListEmpty() {
        return EntityUtils.isNull(mLocalVideoListEntity) || EntityUtils.isEmpty(mLocalVideoListEntity.getList());
    }

    private ITaskListener eTask = new ITaskListener() {
        @Override
        public void onTaskBegin(String action, Object inEntity) {

        }

        @Override
        public void onTaskProgress(String action, int progress, Object entity) {

        }

        @Override
        public void onTaskFinished(String action, Object inEntity, Object outEntity) {
            if ("com.miui.videoplayer.KEY_SEARCH_KEY".equals(action)) {
                if (outEntity instanceof VideoListEntity) {
                    // Results are replaced only when a VideoListEntity comes back; a null from a
                    // cancelled or empty search keeps the old list.
                    mSearchKeyListEntity.getList().clear();
                    if (EntityUtils.isNotEmpty(((VideoListEntity) outEntity).getList())) {
                        mSearchKeyListEntity.getList().addAll(((VideoListEntity) outEntity).getList());
                    }
                }
            }
            // The listener is notified even when the result is null, so the screen redraws
            // whatever list is present.
            if (mListener != null) {
                mListener.onUIRefresh(action, 0, null);
            }
        }

        @Override
        public void onTaskError(String action, Object inEntity, int errCode) {

        }
    };

    public void clearSearchList() {
        // Resetting the last key allows the same key to be searched again after clearing.
        mLastSearchKey = null;
        mSearchKeyListEntity.getList().clear();
    }

    public VideoListEntity getSearchKeyListEntity() {
        return mSearchKeyListEntity;
    }
}
