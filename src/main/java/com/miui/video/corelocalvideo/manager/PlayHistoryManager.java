/*
 * Manages play history by writing each saved position both to the CLVDatabase history table and to
 * HistorySPHelper, and by reading the resume offset back from the preferences side. Before saving,
 * positions near the end of a video are reset to 0 so playback restarts from the beginning.
 * Database lookups and deletes use the MD5 of the path exactly as given.
 */
package com.miui.video.corelocalvideo.manager;

import android.content.Context;
import android.text.TextUtils;

import com.miui.video.corelocalvideo.CLVDatabase;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.framework.utils.CipherUtils;

import java.util.List;

public class PlayHistoryManager {

    public static final String TAG = PlayHistoryManager.class.getSimpleName();
    private HistorySPHelper historySPHelper;
    private static PlayHistoryManager mInstance;
    private Context mContext;

    private PlayHistoryManager(Context context) {
        // The application context is kept, so the static singleton never holds the caller's own
        // context.
        this.mContext = context.getApplicationContext();
        historySPHelper = new HistorySPHelper(mContext);
    }

    public static PlayHistoryManager getInstance(Context context){
        if (mInstance == null){
            synchronized (PlayHistoryManager.class){
                if (mInstance == null){
                    mInstance = new PlayHistoryManager(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * 从SP文件中读取播放历史进度
     */
    public int getHistoryPositionByPath(String path){
        return historySPHelper.queryHistoryOffsetByPath(path);
    }

    /**
     * Returns an entity only when the database query gives exactly one row; no rows, several rows
     * or a null list give null.
     */
    public VideoEntity getVideoEntityByPath(String path){
        List<VideoEntity> videoEntities = CLVDatabase.getInstance().queryHistoryByMd5Path(CipherUtils.MD5(path));
        if(videoEntities != null && videoEntities.size() == 1){
            return videoEntities.get(0);
        }
        return null;
    }

    /**   播放历史相关操作  */
    public void savePlayPosition(VideoEntity historyEntry) {
        // Both branches set the update time to now, then write to the database and preferences.
        // Completed plays are saved with progress 0, and other plays go through calmpSavePositon
        // first.
        historyEntry.setUpdateTime(System.currentTimeMillis());
        if (historyEntry.isPlayComplete()){
            historyEntry.setPlayProgress(0);
            CLVDatabase.getInstance().insertHistory(historyEntry);
            historySPHelper.saveHistory(historyEntry);
        }else {
            int currentPosition = calmpSavePositon(historyEntry.getPlayProgress(), historyEntry.getDuration());
            historyEntry.setPlayProgress(currentPosition);
            CLVDatabase.getInstance().insertHistory(historyEntry);
            historySPHelper.saveHistory(historyEntry);
        }

    }

    public void deletPlayHistoryByPath(String path){
        if (!TextUtils.isEmpty(path)) {
            CLVDatabase.getInstance().deleteHistory(CipherUtils.MD5(path) );
            historySPHelper.deleteHistoryByPath(path);
        }
    }

    /**
     * 处理视频进度记录问题，但视频接近尾部的时候，重新播放直接从头开始
     */
    public int calmpSavePositon(int currentPostion, long duration){
        // 当时长大于五分钟，当前位置距离尾部10秒左右，重头再来
        if (duration > 300000L && duration - currentPostion  <= 10000L){
            currentPostion =  0 ;
        }
        // 其他视频距离尾部1秒以内，重头再来
        else if (duration > 0L && duration - currentPostion <= 1000L){
            currentPostion =  0 ;
        }
        return currentPostion;
    }
}
