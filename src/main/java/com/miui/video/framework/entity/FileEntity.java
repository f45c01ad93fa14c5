package com.miui.video.framework.entity;

import java.io.File;

/**
 * A file to download: its url, target folder, name and suffix, size and progress. The bytes go
 * to a cache file next to the target and are moved when complete.
 */
public class FileEntity extends BaseEntity {
    private static final String CACHE_SUFFIX = ".tmp";
    private String url;
    private String path;
    private String name;
    private String suffix;
    private long size;
    private long downloadSize;
    private int state;

    public FileEntity(String url, String path, String name, String suffix, long size) {
        this.url = url;
        this.path = path;
        this.name = name;
        this.suffix = suffix;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return path + File.separator + name + (null == suffix ? "" : suffix);
    }

    public String getCachePath() {
        return getFilePath() + CACHE_SUFFIX;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setState(int state) {
        this.state = state;
    }
}
