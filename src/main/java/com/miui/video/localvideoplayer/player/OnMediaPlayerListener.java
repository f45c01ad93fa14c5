package com.miui.video.localvideoplayer.player;

/**
 * The listeners a MediaPlayerWrapper hands each player callback to before its own.
 */
public interface OnMediaPlayerListener {
    IMediaPlayer.OnErrorListener getOnErrorListener();

    IMediaPlayer.OnCompletionListener getOnCompletionListener();

    IMediaPlayer.OnPreparedListener getOnPreparedListener();

    IMediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener();

    IMediaPlayer.OnInfoListener getOnInfoListener();

    IMediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener();

    IMediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener();
}
