package com.miui.video.localvideoplayer.subtitle.interfaces;

/**
 * Changes of the subtitle look and timing made in the subtitle settings.
 */
public interface ISubtitleSettingListener {
    void onSubtitleSizeChanged(float size);

    void onSubtitleTypefaceChanged(String path);

    void onSubtitleColorChanged(int fontColor, int fontEdgeColor);

    void onSubtitlePaddingChanged(int padding);

    void onSubtitleAlphaChanged(int transparent);

    void onSubtitleDelayed(int delayTime);

    void onSubtitleStyleDone();

    void onSubtitleStyleStart();

    void onSubtitleTimeDone();

    void onSubtitleTimeStart();
}
