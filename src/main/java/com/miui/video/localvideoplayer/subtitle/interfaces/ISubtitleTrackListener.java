/*
 * Hears when subtitle tracks have loaded, with their list, and when subtitles are closed, with a
 * flag.
 */
package com.miui.video.localvideoplayer.subtitle.interfaces;

import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;

import java.util.List;

public interface ISubtitleTrackListener {
    void onSubTrackLoaded(List<SubtitleTrack> subs);

    void onSubTrackClose(boolean isClose);
}
