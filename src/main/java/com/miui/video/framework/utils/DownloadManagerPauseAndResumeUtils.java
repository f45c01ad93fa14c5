package com.miui.video.framework.utils;

import android.app.DownloadManager;
import android.content.Context;

/**
 * Pauses and resumes a DownloadManager download through its hidden pauseDownload and
 * resumeDownload methods; throws when the platform does not offer them.
 */
public class DownloadManagerPauseAndResumeUtils {

    private static void invoke(Context context, String method, long id) throws Exception {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.class.getMethod(method, long[].class).invoke(dm, (Object) new long[]{id});
    }

    public static void pauseTask(Context context, long downloadId) throws Exception {
        invoke(context, "pauseDownload", downloadId);
    }

    public static void resumeTask(Context context, long downloadId) throws Exception {
        invoke(context, "resumeDownload", downloadId);
    }
}
