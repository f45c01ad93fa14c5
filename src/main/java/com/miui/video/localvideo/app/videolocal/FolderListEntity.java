package com.miui.video.localvideo.app.videolocal;

import com.miui.video.common.entity.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder grouping of the local videos. The list starts empty, so callers add to it directly.
 */
public class FolderListEntity extends PageEntity<FolderEntity> implements Serializable {

    private List<FolderEntity> list = new ArrayList<FolderEntity>();

    @Override
    public List<FolderEntity> getList() {
        return list;
    }

    @Override
    public void setList(List<FolderEntity> list) {
        this.list = list;
    }
}
