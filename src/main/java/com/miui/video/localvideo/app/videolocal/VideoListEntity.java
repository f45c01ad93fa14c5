package com.miui.video.localvideo.app.videolocal;

import com.miui.video.common.entity.PageEntity;
import com.miui.video.corelocalvideo.entity.VideoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of videos: the local list, a search result or the play history. The list stays null
 * until set.
 */
public class VideoListEntity extends PageEntity<VideoEntity> implements Serializable {

    private List<VideoEntity> list;

    @Override
    public List<VideoEntity> getList() {
        return list;
    }

    @Override
    public void setList(List<VideoEntity> list) {
        this.list = list;
    }
}
