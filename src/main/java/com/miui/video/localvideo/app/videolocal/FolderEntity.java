/*
 * Holds one folder's display data, its selection flag and its videos, and turns the video list
 * into a playlist of paths.
 */
package com.miui.video.localvideo.app.videolocal;

import android.text.TextUtils;

import com.miui.video.common.entity.PageEntity;
import com.miui.video.corelocalvideo.entity.VideoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One folder row with the videos in it. Show type 0 is a real folder, 1 the hidden folder.
 */
public class FolderEntity extends PageEntity<VideoEntity> implements Serializable {

    private String title;
    private String path;
    private long datetime;
    private boolean isChecked;
    /**
     * getList and setList are overridden to read and write this field, so the folder's videos live
     * here; it stays null until setList is called.
     */
    private List<VideoEntity> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public List<VideoEntity> getList() {
        return list;
    }

    @Override
    public void setList(List<VideoEntity> list) {
        this.list = list;
    }

    /**
     * The non-empty paths of the folder's videos in list order: the playlist handed to the player.
     */
    public ArrayList<String> getVideoPathList() {
        // A new list on every call, so callers may change it without touching the entity; it is
        // empty when list is null or has no usable path.
        ArrayList<String> paths = new ArrayList<String>();
        if (list != null) {
            for (VideoEntity entity : list) {
                // Null entries and videos with a null or empty path are skipped, so the result can
                // be shorter than list: three videos, one with an empty path, give two paths.
                if (entity != null && !TextUtils.isEmpty(entity.getPath())) {
                    paths.add(entity.getPath());
                }
            }
        }
        return paths;
    }
}
