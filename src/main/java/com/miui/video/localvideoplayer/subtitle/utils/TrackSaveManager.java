/*
 * Saves the subtitle and audio track choices for one video path. Each callback looks up that
 * video's history entries by the MD5 of the path, updates the entry or builds a new one, and
 * queues it for saving through PlayHistoryManagerThread. The lookup runs synchronously on the
 * calling thread; only the write is asynchronous.
 */
package com.miui.video.localvideoplayer.subtitle.utils;

import android.text.TextUtils;

import com.miui.video.corelocalvideo.CLVDatabase;
import com.miui.video.corelocalvideo.config.SubtitleOffsetEntity;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.framework.utils.CipherUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackSaveManager implements ITrackSelectedListener{

    private String videoPath;

    public TrackSaveManager(String videoPath) {
        this.videoPath = videoPath;
    }

    // 保存字幕
    @Override
    public void onSubtitleTrackSelectedCallback(String subtitlePath, int subtitleTimeOffset) {
        String md5Path = CipherUtils.MD5(videoPath);
        List<VideoEntity> entityList = CLVDatabase.getInstance().queryHistoryByMd5Path(md5Path);
        VideoEntity entity = null;
        // An entry is reused only when exactly one matches. Zero or several matches lead to a
        // fresh entity holding just the path, the MD5 and this choice.
        if (entityList != null && entityList.size() == 1) {
            entity = entityList.get(0);
            entity.setCurrentSubtitlePath(subtitlePath);
            List<SubtitleOffsetEntity> entities = buildSubtitleOffsetEntityList(entity, subtitlePath, subtitleTimeOffset);
            entity.setSubtitleOffsetEntities(entities);
        } else {
            entity = new VideoEntity();
            entity.setPath(videoPath);
            entity.setMd5Path(md5Path);
            entity.setCurrentSubtitlePath(subtitlePath);
            List<SubtitleOffsetEntity> offsetEntities = new ArrayList<>();
            SubtitleOffsetEntity subtitleOffsetEntity = new SubtitleOffsetEntity();
            subtitleOffsetEntity.setPath(subtitlePath).setTimeOffset(subtitleTimeOffset);
            offsetEntities.add(subtitleOffsetEntity);
            entity.setSubtitleOffsetEntities(offsetEntities);
        }
        PlayHistoryManagerThread.executeSaveHistory(entity);
    }

    /**
     * Updates the stored offset list in place, or creates a new one. Given [a.srt:0, b.srt:500],
     * choosing b.srt with 200 changes b to 200; choosing c.srt appends c.srt:200. A null or empty
     * list yields a list with the single new entry.
     */
    private List<SubtitleOffsetEntity> buildSubtitleOffsetEntityList(VideoEntity videoEntity, String subtitlePath, int subtitleTimeOffset) {
        List<SubtitleOffsetEntity> subtitleOffsetEntities = videoEntity.getSubtitleOffsetEntities();
        SubtitleOffsetEntity entityTmp = null;
        if (subtitleOffsetEntities != null && subtitleOffsetEntities.size() > 0) {
            for (SubtitleOffsetEntity subOffsetEntity : subtitleOffsetEntities) {
                String offsetPath = subOffsetEntity.getPath();
                // The loop does not stop at the first match, so every duplicate entry for the same
                // path gets the new offset.
                if (TextUtils.equals(offsetPath, subtitlePath)) {
                    entityTmp = subOffsetEntity;
                    entityTmp.setTimeOffset(subtitleTimeOffset);
                }
            }
        } else {
            subtitleOffsetEntities = new ArrayList<>();
            subtitleOffsetEntities.clear();
        }
        if (entityTmp == null) {
            entityTmp = new SubtitleOffsetEntity();
            entityTmp.setPath(subtitlePath).setTimeOffset(subtitleTimeOffset);
            subtitleOffsetEntities.add(entityTmp);
        }
        return subtitleOffsetEntities;
    }

    // 保存音轨
    @Override
    public void onAudioTrackSelectedCallback(int positionInMediaTracks) {
        String md5Path = CipherUtils.MD5(videoPath);
        List<VideoEntity> entitys = CLVDatabase.getInstance().queryHistoryByMd5Path(md5Path);
        VideoEntity entity = null;
        // The same exactly-one rule applies as for subtitles. A new entity carries only the path,
        // the MD5 and the audio position.
        if (entitys != null && entitys.size() == 1) {
            entity = entitys.get(0);
            entity.setCurrentAudioTrack(positionInMediaTracks);
        } else {
            entity = new VideoEntity();
            entity.setPath(videoPath);
            entity.setMd5Path(md5Path);
            entity.setCurrentAudioTrack(positionInMediaTracks);
        }
        PlayHistoryManagerThread.executeSaveHistory(entity);
    }
}
