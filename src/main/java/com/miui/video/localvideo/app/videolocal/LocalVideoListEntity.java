/*
 * Keeps a per-instance video list in step with static path sets, so callers can test by path
 * whether a video is listed, hidden or was found by search. Adds, removes, clear and setList on
 * the list also update mHashVideoPath. Searched videos are also cached in mSearchedVideoHash and
 * its path twin, so addCachedVideoList can put back those still on disk. The sets are static and
 * so shared by every instance, while the list itself comes from getList in the parent. containFile
 * answers against both the listed and the hidden paths.
 */
package com.miui.video.localvideo.app.videolocal;

import android.text.TextUtils;
import android.util.Log;

import com.miui.video.corelocalvideo.entity.VideoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LocalVideoListEntity extends VideoListEntity {
    /**
     * Paths of the videos in the list; setList replaces this shared set outright.
     */
    private volatile static HashSet<String> mHashVideoPath = new HashSet<>();
    /**
     * Hidden paths are kept only as strings; containFile counts them as present though they are
     * never added to the list.
     */
    private volatile static HashSet<String> mHidVideoPath = new HashSet<>();
    /**
     * This set and mSearchedVideoHash are filled together in addSearchedVideo and emptied together
     * by remove and removeAll.
     */
    private static volatile HashSet<String> mSearchedVideoPathHash = new HashSet<>();
    private static volatile HashSet<VideoEntity> mSearchedVideoHash = new HashSet<>();


    @Override
    public void setList(List<VideoEntity> list) {
        super.setList(list);

        // Rebuilds the path set from the new list, skipping entries with empty paths.
        List<String> hashList = new ArrayList<>();
        for (VideoEntity item : list) {
            if (!TextUtils.isEmpty(item.getPath())) {
                hashList.add(item.getPath());
            }
        }
        // Assigning a fresh set rather than clearing the old one swaps the shared set for all
        // instances at once.
        mHashVideoPath = new HashSet<>(hashList);

    }


    /**
     * Path sets are updated first, then the entities leave the list; the return value reflects
     * only the list.
     */
    public boolean removeAll(List<VideoEntity> videoEntityList) {
        List<String> hashList = new ArrayList<>();
        for (VideoEntity item : videoEntityList) {
            if (!TextUtils.isEmpty(item.getPath())) {
                hashList.add(item.getPath());
                if (mSearchedVideoPathHash.contains(item.getPath())) {
                    // Dropping the entry from both searched sets keeps addCachedVideoList from
                    // restoring a removed video.
                    mSearchedVideoHash.remove(item);
                    mSearchedVideoPathHash.remove(item.getPath());
                }
            }
        }
        mHashVideoPath.removeAll(hashList);

        return getList().removeAll(videoEntityList);

    }


    /**
     * Null or empty-path items return false without touching the list or the sets.
     */
    public boolean remove(VideoEntity item) {
        boolean removed = false;
        if (item != null && !TextUtils.isEmpty(item.getPath())) {
            mHashVideoPath.remove(item.getPath());
            if (mSearchedVideoPathHash.contains(item.getPath())) {
                mSearchedVideoHash.remove(item);
                mSearchedVideoPathHash.remove(item.getPath());
            }
            removed = getList().remove(item);
        }
        return removed;
    }

    /**
     * Only the listed paths and the list are cleared; hidden and searched sets survive, so
     * addCachedVideoList can refill the list later.
     */
    public void clear() {
        mHashVideoPath.clear();
        getList().clear();
    }

    /**
     * Appends items with non-empty paths, with no duplicate check. Returns true for any non-empty
     * input even if every item was skipped, and false for null or empty input.
     */
    public boolean addAll(List<VideoEntity> list) {


        boolean filter = false;
        if (list != null && list.size() != 0) {
            Log.d("VideoLocalData", "LocalVideoListEntity addAll list.size() == " + list.size());
            for (VideoEntity item : list) {
                if (!TextUtils.isEmpty(item.getPath())) {
                    mHashVideoPath.add(item.getPath());
                    getList().add(item);
                }

            }
            filter = true;
        }
        return filter;
    }

    /**
     * The list add runs even when the path is already listed, so a video can appear twice unless
     * containFile is checked first.
     */
    public boolean addSearchedVideo(VideoEntity item) {
        boolean result = false;
        if (item != null && !TextUtils.isEmpty(item.getPath())) {
            if (mHashVideoPath.contains(item.getPath())) {

            } else {
                mHashVideoPath.add(item.getPath());
            }
            if (mSearchedVideoPathHash.contains(item.getPath())) {

            } else {
                mSearchedVideoHash.add(item);
                mSearchedVideoPathHash.add(item.getPath());
            }

            result = getList().add(item);
        }
        return result;
    }


    /**
     * Restores searched videos whose files still exist and are neither listed nor hidden, marking
     * each not new; returns how many were added. Example: three cached videos, one deleted from
     * disk and one already listed, returns 1.
     */
    public int addCachedVideoList() {
        int cachedVideoNum = 0;
        if (mSearchedVideoHash != null && mSearchedVideoHash.size() > 0) {
            Log.d("VideoLocalData", "addCachedVideoList  mSearchedVideoHash.size() == " + mSearchedVideoHash.size());
            // The set is copied into a list before iterating over it.
            List<VideoEntity> cachedList = new ArrayList<>(mSearchedVideoHash);
            for (VideoEntity videoEntity : cachedList) {

                if (!TextUtils.isEmpty(videoEntity.getPath()) && new File(videoEntity.getPath()).exists()) {
                    // containFile also matches hidden paths, so hidden videos are never restored.
                    if (containFile(videoEntity.getPath())) {
                        continue;
                    }
                    mHashVideoPath.add(videoEntity.getPath());
                    videoEntity.setNew(false);
                    cachedVideoNum++;
                    getList().add(videoEntity);
                }
            }
        }
        return cachedVideoNum;
    }


    /**
     * A file that does not exist reports false even if its path is listed.
     */
    public boolean containFile(File f) {
        if (f != null && f.exists()) {
            return containFile(f.getPath());
        }
        return false;

    }


    /**
     * True when the path is listed or hidden; a null listed set is recreated and reported as not
     * containing the path.
     */
    public boolean containFile(String path) {
        boolean contain = false;
        if (mHashVideoPath == null) {
            mHashVideoPath = new HashSet<>();
        } else {
            try {
                contain = mHashVideoPath.contains(path) || mHidVideoPath.contains(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contain;
    }


    /**
     * Marking a video hidden does not remove it from the list.
     */
    public void addHideVideo(VideoEntity item) {
        if (item != null && !TextUtils.isEmpty(item.getPath())) {
            if (!mHidVideoPath.contains(item.getPath()))
                mHidVideoPath.add(item.getPath());
        }
    }

    public void removeHideVideo(VideoEntity item) {
        if (item != null && !TextUtils.isEmpty(item.getPath())) {
            if (mHidVideoPath.contains(item.getPath())) {
                mHidVideoPath.remove(item.getPath());
            }
        }
    }


    /**
     * Like addAll, returns true for any non-empty input however many paths were valid;
     * removeHideVideoList below follows the same rule.
     */
    public boolean addHideVideoList(List<VideoEntity> items) {
        boolean result = false;
        if (items != null && items.size() != 0) {
            for (VideoEntity item : items) {
                if (!TextUtils.isEmpty(item.getPath()))
                    mHidVideoPath.add(item.getPath());
            }
            result = true;
        }

        return result;

    }

    public boolean removeHideVideoList(List<VideoEntity> items) {
        boolean result = false;
        if (items != null && items.size() != 0) {
            for (VideoEntity item : items) {
                if (!TextUtils.isEmpty(item.getPath()))
                    mHidVideoPath.remove(item.getPath());
            }
            result = true;
        }

        return result;

    }


}
