package com.miui.videoplayer.framework.plugin.downloadinterface;

/**
 * What the requester of a plugin download is told.
 */
public interface ClientDownloadListener {
    void onApkDownloadStart();

    void onApkDownloadProgress(int completed, int total);

    void onApkDownloadComplete(String filePath);

    void onApkDownloadError(int error);

    void onApkDownloadCancel();

    void onApkInstallationStart(String apkPath);

    void onApkUnzipResult(boolean success, String filePath);
}
