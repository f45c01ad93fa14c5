/*
 * Groups data items into folder nodes keyed by the parent directory of each item's path. A node is
 * created the first time a directory is seen, and nodes keep that first-seen order. Entities are
 * added with their base label as the path.
 */
package com.miui.video.framework.ext;

import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.utils.CacheUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹树
 */
public class FolderTree<T> {
    private String mBasePath;
    private List<FolderNode<T>> mList = new ArrayList<FolderNode<T>>();

    public FolderTree(String basePath) {
        mBasePath = TxtUtils.isEmpty(basePath, "");
    }

    public synchronized boolean addData(String path, T data) {
        if(TxtUtils.isEmpty(path)||EntityUtils.isNull(data)){
            return false;
        }
        String tmpParentPath = path.substring(0, path.lastIndexOf("/"));
        String basePath;
        // Items directly under the SD card root are filed under the base path given to the
        // constructor instead of the card path. For example, '/x/y/a.mp4' goes to node '/x/y'.
        if (TxtUtils.equals(CacheUtils.getSDCardPath(""), tmpParentPath)) {
            basePath = mBasePath;
        } else {
            basePath = TxtUtils.isEmpty(tmpParentPath, "");
        }

        int c = mList.size();
        // The scan is linear, so each add costs time proportional to the number of folders, and
        // the first node with an equal path wins.
        for (int i = 0; i < c; i++) {
            FolderNode<T> tmp = mList.get(i);
            if (basePath.equals(tmp.getPath())) {
                tmp.getList().add(data);
                return true;
            }
        }
        FolderNode<T> node = new FolderNode<T>();
        node.setPath(basePath);
        node.getList().add(data);
        mList.add(node);
        return true;
    }

    public List<FolderNode<T>> getAllList() {
        // Returns the live list, not a copy, and without the lock that the add methods hold.
        return mList;
    }

    public synchronized void addData(List<? extends BaseEntity> list) {
        if(EntityUtils.isNotEmpty(list)){
            int count = list.size();
            for (int i=0;i<count;i++){
                addData(list.get(i));
            }
        }
    }

    public synchronized boolean addData(BaseEntity entity) {
        return addData(entity.getBaseLabel(), (T)entity);
    }

}
