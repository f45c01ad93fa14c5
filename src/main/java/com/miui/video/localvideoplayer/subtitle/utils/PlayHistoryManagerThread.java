/*
 * Runs play-history saves and queries on one statically shared single-thread executor, created on
 * first use. Tasks therefore run one at a time in submission order, so a save queued before a
 * query finishes before that query reads. executeQueryHistory invokes its listener on that worker
 * thread, not on the caller's thread.
 */
package com.miui.video.localvideoplayer.subtitle.utils;

import com.miui.video.common.internal.SingletonManager;
import com.miui.video.corelocalvideo.CLVDatabase;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.corelocalvideo.manager.PlayHistoryManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayHistoryManagerThread {
    private static ExecutorService pool;

    private static ExecutorService getExecutorService() {
        if(null == pool) {
            // The second null check inside the class lock stops two threads that both saw null
            // from creating separate executors.
            synchronized (PlayHistoryManagerThread.class) {
                if(null == pool) {
                    pool = Executors.newSingleThreadExecutor();
                }
            }
        }
        return pool;
    }

    public static void executeSaveHistory(VideoEntity entity) {
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                PlayHistoryManager.getInstance(SingletonManager.getAppContext()).savePlayPosition(entity);
            }
        });
    }

    public static void executeQueryHistory(String md5Path, IQueryHistoryListener<List<VideoEntity>> listener) {
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                List<VideoEntity> entitys =  CLVDatabase.getInstance().queryHistoryByMd5Path(md5Path);
                listener.onCallback(entitys);
            }
        });
    }
}
