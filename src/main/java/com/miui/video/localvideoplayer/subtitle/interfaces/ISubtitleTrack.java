package com.miui.video.localvideoplayer.subtitle.interfaces;

import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;

import java.util.List;
import java.util.Map;

/**
 * The subtitle tracks of the playing video: choosing one, closing them and the time offset per track.
 */
public interface ISubtitleTrack {
    void closeSubtitle();

    void setSubtitleTimeOffset(int offset);

    Map<Integer, Integer> getSubtitleTimeOffsets();

    void setSubtitleTimeOffsets(Map<Integer, Integer> timeOffsets);

    int getCurrentSubtitleTimeOffset();

    void selectSubtitleTrack(int id);

    int getSelectedSubtitleTrack();

    void setOnSubtitleTextListener(ISubtitleTextListener listener);

    void setOnSubtitleTrackListener(ISubtitleTrackListener listener);

    List<SubtitleTrack> getSubtitleTracks();
}
