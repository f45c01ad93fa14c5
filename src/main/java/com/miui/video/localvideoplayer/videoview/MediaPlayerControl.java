package com.miui.video.localvideoplayer.videoview;

/**
 * What the media controller drives: play and pause, seeking, volume, speed and the slow-motion range.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    void moveTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canSeekBackward();

    boolean canSeekForward();

    void setVolume(float volume);

    void setPlaySpeed(float speed);

    void setSlowMotionTime(long start, long end);
}
