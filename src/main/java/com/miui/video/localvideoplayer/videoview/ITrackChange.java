package com.miui.video.localvideoplayer.videoview;

import com.miui.video.localvideoplayer.subtitle.AudioTrack;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;

import java.util.List;

/**
 * Switching the audio and subtitle track of the playing video.
 */
public interface ITrackChange {
    void setAudioChange(int audioTrackIndex);

    void setSubtitleChange(int subTrackIndex);

    List<AudioTrack> getAllAudioTracks();

    List<SubtitleTrack> getAllSubtitleTracks();
}
