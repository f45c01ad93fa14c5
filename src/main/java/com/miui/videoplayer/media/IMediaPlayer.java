/*
 * Combines data-source setup, surface binding, playback control, position, size and ratio queries,
 * and registration of the nested event listeners. A data source is given by Context and Uri or by
 * path, each optionally with request headers. Every event comes back through one of the nested
 * single-method listener interfaces, each set by its matching setter.
 */
package com.miui.videoplayer.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * The media player the online player engine and the ad players drive. Its listeners are also the
 * callbacks of a video view (IVideoView).
 */
public interface IMediaPlayer {
    /**
     * Info codes for OnInfoListener's what argument; 701 and 702 match android.media.MediaPlayer's
     * buffering start and end values.
     */
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        /**
         * VideoFragment's implementation logs the error, may show a dialog, and returns true.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
    }

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(String path, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Unlike the setDataSource variants, it declares no checked exceptions.
     */
    void changeDataSource(String path, Map<String, String> headers);

    void setDisplay(SurfaceHolder sh);

    void setSurface(Surface surface);

    void prepare() throws IOException, IllegalStateException;

    /**
     * Declares no IOException, unlike prepare().
     */
    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void reset();

    void release();

    void seekTo(int msec) throws IllegalStateException;

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    void setLooping(boolean looping);

    void setVolume(float leftVolume, float rightVolume);

    void setScreenOnWhilePlaying(boolean screenOn);

    boolean setPlayRatio(float ratio);

    float getCurrentRatio();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
}
