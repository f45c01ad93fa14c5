package com.miui.video.localvideoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Listeners receive this package's IMediaPlayer, not the ijk type of the same name. Track info and
 * timed text listener types come from the ijk library.
 */
public interface IMediaPlayer {
    /**
     * This is the only error code this interface defines.
     */
    int MEDIA_ERROR_UNKNOWN = 1;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer p);
    }

    /**
     * Callback invoked when playback of a media source has completed.
     */
    interface OnCompletionListener {
        /**
         * @param p the player that reached the end of the source
         */
        void onCompletion(IMediaPlayer p);
    }

    /**
     * Callback reporting the buffering status of a media resource.
     */
    interface OnBufferingUpdateListener {
        /**
         * @param p       the player the update pertains to
         * @param percent the percentage of the content that has been buffered or played
         */
        void onBufferingUpdate(IMediaPlayer p, int percent);
    }

    /**
     * Callback invoked when a seek operation has completed.
     */
    interface OnSeekCompleteListener {
        /**
         * @param p the player that issued the seek operation
         */
        void onSeekComplete(IMediaPlayer p);
    }

    /**
     * Callback invoked when the video size is known or updated.
     */
    interface OnVideoSizeChangedListener {
        /**
         * @param p      the player associated with this callback
         * @param width  the width of the video
         * @param height the height of the video
         */
        void onVideoSizeChanged(IMediaPlayer p, int width, int height);
    }

    /**
     * Callback communicating info and/or warnings about the media or its playback.
     */
    interface OnInfoListener {
        /**
         * @param p     the player the info pertains to
         * @param what  the type of info or warning
         * @param extra an extra code, specific to the info
         * @return true if the info was handled
         */
        boolean onInfo(IMediaPlayer p, int what, int extra);
    }

    /**
     * Callback communicating errors about the media or its playback.
     */
    interface OnErrorListener {
        /**
         * @param p     the player the error pertains to
         * @param what  the type of error that has occurred
         * @param extra an extra code, specific to the error
         * @return true if the error was handled
         */
        boolean onError(IMediaPlayer p, int what, int extra);
    }

    /**
     * Gets the current playback position.
     *
     * @return the current position
     */
    int getCurrentPosition();

    /**
     * Sets the {@link android.view.SurfaceHolder} to use for displaying
     * the video portion of the media.
     *
     * @param sh the SurfaceHolder to use for video display
     */
    void setDisplay(SurfaceHolder sh);

    void setSurface(Surface surface);

    /**
     * Gets the duration of the file.
     *
     * @return the duration
     */
    int getDuration();

    /**
     * @return the current playback ratio
     */
    float getCurrentRatio();

    /**
     * sets the playback ratio
     */
    void setPlayRatio(float ratio);

    /**
     * @return the current volume
     */
    float getVolume();

    /**
     * sets the playback volume
     */
    void setVolume(float volume);

    /**
     * @return true if currently playing
     */
    boolean isPlaying();

    /**
     * @return the video width
     */
    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    /**
     * Fully qualified because inside this interface the simple name IMediaPlayer refers to this
     * interface itself.
     */
    void setOnTimedTextListener(tv.danmaku.ijk.media.player.IMediaPlayer.OnTimedTextListener listener);

    void setTimedTextView(SurfaceView surfaceView);

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * Takes separate left and right levels, next to the single-value setVolume(float).
     */
    void setVolume(float leftVolume, float rightVolume);

    ITrackInfo[] getTrackInfo();

    /**
     * Get current track's index
     * which track's index you can get from {@link #getTrackInfo()}
     *
     * @param tracktype the track type, see {@link ITrackInfo}
     * @return index of current track of passed-in track type
     */
    int getSelectedTrack(int tracktype);

    /**
     * Selects a specified track.
     *
     * @param track index from getTrackInfo
     */
    void selectTrack(int track);

    /**
     * Deselects a specified track.
     *
     * @param track index from getTrackInfo
     */
    void deselectTrack(int track);

    /**
     * Prepares the player for playback, synchronously.
     */
    void prepare() throws IOException, IllegalStateException;

    /**
     * Prepares the player for playback, asynchronously.
     */
    void prepareAsync() throws IllegalStateException;

    /**
     * Starts or resumes playback.
     */
    void start() throws IllegalStateException;

    /**
     * Stops playback.
     */
    void stop() throws IllegalStateException;

    /**
     * Pauses playback. Call start() to resume.
     */
    void pause() throws IllegalStateException;

    /**
     * All four overloads declare the same exceptions. They differ only in how the source is given
     * and whether headers are passed.
     */
    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    void setDataSource(String path, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
    /**
     * Unlike setDataSource, declares no checked exceptions, so callers need no try block.
     */
    void changeDataSource(String path, Map<String, String> headers);

    /**
     * Seeks to specified time position.
     *
     * @param msec the offset from the start to seek to
     */
    void seekTo(int msec) throws IllegalStateException;

    /**
     * Unlike seekTo, declares no IllegalStateException. The final modifier on the parameter has no
     * effect on implementations or callers.
     */
    void accurateSeekTo(final int msec);

    void addTimedTextSource(String path, String mimeType, OnAddTimedTextListener listener);

    void setPlaySpeed(float speed);

    /**
     * Takes long times, while seekTo, getDuration and getCurrentPosition use int.
     */
    void setSlowMotionTime(long startTime, long endTime);

    /**
     * Releases resources associated with this player.
     */
    void release();

    /**
     * Resets the player to its uninitialized state.
     */
    void reset();
}
