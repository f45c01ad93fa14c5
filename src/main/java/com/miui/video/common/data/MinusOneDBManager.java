/*
 * Keeps one process-wide instance that holds an Android Context and is handed out through
 * getInstance. Its methods take favourite, play-history and offline-download entries, or their
 * ContentValues and ids.
 */
package com.miui.video.common.data;

import android.content.ContentValues;
import android.content.Context;

import com.miui.video.common.data.table.FavouriteEntry;
import com.miui.video.common.data.table.OfflineEntity;
import com.miui.video.common.data.table.PlayHistoryEntry;

import java.util.List;

public class MinusOneDBManager {
    private static final String PLUGIN_HOST = "Plugin";

    private static final String MINI_URL_PREFIX = "mv://VideoShort?url=entity/";
    private static final String LIVE_URL_PREFIX = "mv://LiveTV?url=entity/";
    private static final String VIDEO_LONG_URL_PREFIX = "mv://VideoLong?url=entity/";
    private static final String OFFLINE_URL = "mv://Offline";
    private static final String OFFLINE_PLAYER_URL_PREFIX = "mv://offlineplayer?id=";

    private static final String REF = "&ref=minusone";
    private static final String REF_2 = "?ref=minusone";

    private static final String CATEGORY_MINI = "mini";
    private static final String CATEGORY_TV = "tv";
    private static final String CATEGORY_LIVE = "live";
    private static final String CATEGORY_LOCAL = "local";

    /**
     * Context given to the first getInstance call. It is held for as long as the singleton lives,
     * and contexts passed on later calls are ignored.
     */
    private Context mContext;

    private static MinusOneDBManager mInstance;

    private MinusOneDBManager(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * Context argument only matters the first time.
     */
    public static MinusOneDBManager getInstance(Context context) {
        // Unlocked check so that calls made after creation skip the monitor.
        if (mInstance == null) {
            synchronized (MinusOneDBManager.class) {
                // Checked again under the class lock. Two threads that both saw null outside wait
                // here in turn, and the second finds the first one's instance instead of building
                // another.
                if (mInstance == null) {
                    mInstance = new MinusOneDBManager(context);
                }
            }
        }
        return mInstance;
    }

    public void saveFavorite(FavouriteEntry entry) {

    }

    public void deleteFavorite(String eid) {
    }


    public void saveHistory(PlayHistoryEntry entry) {
    }

    public void deleteHistory(String eid) {
    }

    public void deleteAllHistory() {
    }

    public void deleteOffline(String vid) {
    }

    public void deleteOffline(List<OfflineEntity> videoList) {

    }

    public void deleteAllOffline() {
    }

    public void updateMinusOne(ContentValues values) {
    }

    public OfflineEntity getTaskByVenderDownloadId(String vendorName, String vendorDownloadId) {
        return null;
    }

    public void updateOffline(String vid, ContentValues values) {

    }
}
