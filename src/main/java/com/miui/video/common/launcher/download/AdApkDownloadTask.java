/*
 * A contract for controlling one APK download: start it with a Context, then stop, pause, resume
 * or install it, and read its progress or, through DownloadStatusCallBack, its status.
 */
package com.miui.video.common.launcher.download;

import android.content.Context;

/**
 * One APK download, whatever carries it (system DownloadManager, market service, SDK).
 */
public interface AdApkDownloadTask {

    void startDownload(Context context);

    void stopDownload();

    void resumeDownload();

    void pauseDownload();

    void installPackage();

    void getDownloadStatus(DownloadStatusCallBack downloadStatusCallBack);

    int getDownloadProgress();

    void onDownloadStatusChanged(int code, int extra, int progress);

    interface DownloadStatusCallBack {
        void downloadStatusResult(int downloadStatus);
    }
}
