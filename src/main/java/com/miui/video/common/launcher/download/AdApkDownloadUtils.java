/*
 * Looks up one system DownloadManager entry by id and returns its COLUMN_STATUS value, or -1 when
 * no row matches, the cursor is null or the query throws.
 */
package com.miui.video.common.launcher.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

public class AdApkDownloadUtils {
    public static int getDownloadStatus(Context context, long downloadId) {
        DownloadManager mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        int down_status = -1;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query = query.setFilterById(downloadId);
            Cursor mTempCursor = mDownloadManager.query(query);
            if (mTempCursor != null) {
                // Only the first row is read, and the cursor is closed whether or not one was
                // found.
                if (mTempCursor.moveToFirst()) {
                    down_status = mTempCursor.getInt(mTempCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
                mTempCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return down_status;
    }
}
