/*
 * Receives subtitle data, one SubtitleData per call.
 */
package com.miui.video.localvideoplayer.subtitle.interfaces;

import com.miui.video.localvideoplayer.subtitle.SubtitleData;

public interface ISubtitleTextListener {
    void onSubtitleData(SubtitleData subData);
}
