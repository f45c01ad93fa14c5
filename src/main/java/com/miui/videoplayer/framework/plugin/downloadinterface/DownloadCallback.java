/*
 * Receives one download's outcome (saved path, cancel or failure state), its progress and its
 * content length.
 */
package com.miui.videoplayer.framework.plugin.downloadinterface;

public interface DownloadCallback {
    void onDownloadSucceed(String path);

    void onDownloadCancel();

    void onDownloadFail(int state);

    void onDownloadProgress(int progress);

    void onContentLength(int length);
}
