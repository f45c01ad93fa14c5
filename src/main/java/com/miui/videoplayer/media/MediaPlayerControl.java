package com.miui.videoplayer.media;

/**
 * Playback controls a controller (play/pause button, seek bar) drives.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canSeekBackward();

    boolean canSeekForward();
}
