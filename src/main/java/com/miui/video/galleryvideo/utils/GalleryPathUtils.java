/*
 * Builds save paths for slowed-down video output beside a source file, keeping the directory up to
 * and including its last slash, and asks the media scanner to index a finished file.
 */
package com.miui.video.galleryvideo.utils;

import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.util.Log;

import com.miui.video.framework.FrameworkApplication;

public class GalleryPathUtils {
    private static final String TAG = "GalleryPathUtils";

    public static String getSlowSavePath(String originPath, long startTime, long endTime) {
        String path = null;
        if (!TextUtils.isEmpty(originPath)) {
            // With no slash, index is -1 and the prefix is empty, so "v.mp4" with 100 and 2500
            // becomes "1002500.mp4", and "/a/v.mp4" becomes "/a/1002500.mp4".
            int index = originPath.lastIndexOf("/");
            path = originPath.substring(0, index + 1) + startTime + endTime + ".mp4";
        }
        return path;
    }

    public static String getSlowSaveTempPath(String originPath) {
        if (TextUtils.isEmpty(originPath)) {
            return null;
        }
        int index = originPath.lastIndexOf("/");
        // Hides the file with a leading dot in the same directory: "/a/v.mp4" becomes "/a/.v.mp4".
        return originPath.substring(0, index + 1) + "." + originPath.substring(index + 1);
    }

    public static void updateMediaStore(String path) {
        if (!TextUtils.isEmpty(path)) {
            MediaScannerConnection.scanFile(FrameworkApplication.getAppContext(), new String[]{path}, null,
                    (scannedPath, uri) -> Log.d(TAG, String.format("media scan path -- %s and uri -- %s", scannedPath, uri)));
        }
    }

    public static String getSuperSlowSavePath(String sourcePath) {
        if (TextUtils.isEmpty(sourcePath)) {
            return null;
        }
        int index = sourcePath.lastIndexOf("/");
        return sourcePath.substring(0, index + 1);
    }

    private GalleryPathUtils() {

    }
}
