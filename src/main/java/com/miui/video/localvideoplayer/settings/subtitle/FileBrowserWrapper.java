package com.miui.video.localvideoplayer.settings.subtitle;

/**
 * One row of the subtitle file browser: a folder or a subtitle file, with its path and shown title.
 */
public class FileBrowserWrapper {
    private String mPath;
    private String mTitle;
    private int mType;

    public String getPath() {
        return mPath;
    }

    public FileBrowserWrapper setPath(String path) {
        mPath = path;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public FileBrowserWrapper setTitle(String title) {
        mTitle = title;
        return this;
    }

    public int getType() {
        return mType;
    }

    public FileBrowserWrapper setType(int type) {
        mType = type;
        return this;
    }
}
