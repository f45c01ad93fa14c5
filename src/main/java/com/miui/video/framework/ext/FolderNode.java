package com.miui.video.framework.ext;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of a FolderTree: its path and the items in it.
 */
public class FolderNode<T> {
    private String path;
    private List<T> list = new ArrayList<T>();

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<T> getList() {
        return list;
    }
}
