package com.miui.videoplayer.framework.plugin.downloadinterface;

/**
 * States of a plugin download-and-install task, each with the task's id (its param tag).
 */
public interface DownloadTaskListener {
    void onApkDownloadStart(String task_id);

    void onApkDownloadProgress(String task_id, int completed, int total);

    /**
     * hasTaskGoNext: the task goes on (unzip or install) after the download.
     */
    void onApkDownloadComplete(String task_id, String filePath, boolean hasTaskGoNext);

    void onApkDownloadError(String task_id, int error);

    void onApkDownloadCancel(String task_id);

    void onApkInstallationStart(String task_id, String apkPath);

    void onApkUnzipResult(String task_id, String filePath, boolean success);
}
