/*
 * Reads and switches the audio track of the playing video, whose tracks are listed as AudioTrack
 * entries.
 */
package com.miui.video.localvideoplayer.subtitle.interfaces;

import com.miui.video.localvideoplayer.subtitle.AudioTrack;

import java.util.List;

public interface IAudioTrack {
    int getSelectedAudioTrack();

    void selectAudioTrack(int id);

    List<AudioTrack> getAudioTracks();
}
