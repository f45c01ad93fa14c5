package com.miui.video.localvideoplayer.subtitle.utils;

/**
 * Callbacks for a chosen subtitle or audio track. TrackSaveManager stores each choice in play
 * history.
 */
public interface ITrackSelectedListener {
    /**
     * 字幕轨道选择回调
     * @param subtitlePath 字幕路径
     * @param subtitleTimeOffset 字幕时间偏移
     */
    void onSubtitleTrackSelectedCallback(String subtitlePath, int subtitleTimeOffset);

    /**
     * 音频轨道选择回调
     * @param  positionInMediaTracks 音轨位置
     */
    void onAudioTrackSelectedCallback(int positionInMediaTracks);
}
