package com.miui.videoplayer.framework.plugin.downloadinterface;

/**
 * Downloads one file; results go to the DownloadCallback on the main thread.
 */
public interface IDownloader {
    /**
     * Downloads in the calling thread and returns the end state.
     */
    int startDownload();

    void stopDownload();

    void setCallback(DownloadCallback callback);
}
