/*
 * Adapts android.media.MediaPlayer to IMediaPlayer. Most calls pass straight through to one
 * wrapped player, and each listener is wrapped in a lambda. Volume and speed are cached on the way
 * in, and their getters return the cached values rather than asking the player. Track info is
 * wrapped per track. changeDataSource, addTimedTextSource and setPlaySpeed log failures instead of
 * throwing them. Timed text views and slow motion are accepted but have no effect.
 */
package com.miui.video.localvideoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * The system's own MediaPlayer behind this package's IMediaPlayer, used for the streams (rtsp) the VLC
 * player is not given. Callbacks are raised with this object as their source.
 */
public class OriginMediaPlayer implements IMediaPlayer {
    private static final String TAG = "OriginMediaPlayer";

    private final Context mContext;
    /**
     * One system player for this object's whole life. After release() the MediaPlayer throws
     * IllegalStateException on most calls, so the object cannot be reused.
     */
    private final MediaPlayer mPlayer = new MediaPlayer();
    /**
     * The average of the last left and right volumes set, starting at 1.0, the system player's
     * default full volume.
     */
    private float mVolume = 1.0f;
    /**
     * The last requested speed. It is stored even when the system player refuses it.
     */
    private float mRatio = 1.0f;

    public OriginMediaPlayer(Context context) {
        mContext = context;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mPlayer.setDisplay(sh);
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public float getCurrentRatio() {
        return mRatio;
    }

    @Override
    public void setPlayRatio(float ratio) {
        setPlaySpeed(ratio);
    }

    @Override
    public float getVolume() {
        return mVolume;
    }

    @Override
    public void setVolume(float volume) {
        setVolume(volume, volume);
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        // The system player exposes no sample aspect ratio, so 1/1 (square pixels) is always
        // reported.
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // A null listener clears the system one instead of installing a wrapper that would call
        // null.
        mPlayer.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(listener == null ? null : (mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(listener == null ? null : mp -> listener.onSeekComplete(this));
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(listener == null ? null : (mp, width, height) -> listener.onVideoSizeChanged(this, width, height));
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    @Override
    public void setOnTimedTextListener(final tv.danmaku.ijk.media.player.IMediaPlayer.OnTimedTextListener listener) {
        // Timed text of the system player is not handed on: streams played here carry no subtitle tracks.
    }

    @Override
    public void setTimedTextView(SurfaceView surfaceView) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Stores the mean of the two channels. Example: 0.2 and 0.6 make getVolume return 0.4.
        mVolume = (leftVolume + rightVolume) / 2;
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] infos = mPlayer.getTrackInfo();
        // Wrapped one to one in the same order, so an index from this array can be used with
        // selectTrack and deselectTrack.
        ITrackInfo[] tracks = new ITrackInfo[infos.length];
        for (int i = 0; i < infos.length; i++) {
            tracks[i] = new OriginTrackInfo(infos[i]);
        }
        return tracks;
    }

    @Override
    public int getSelectedTrack(int trackType) {
        return mPlayer.getSelectedTrack(trackType);
    }

    @Override
    public void selectTrack(int track) {
        mPlayer.selectTrack(track);
    }

    @Override
    public void deselectTrack(int track) {
        mPlayer.deselectTrack(track);
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        mPlayer.prepare();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        mPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mPlayer.pause();
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mPlayer.setDataSource(path);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // The system player's public API takes headers only together with a Context and Uri, so
        // the path is parsed into a Uri and the stored context is used.
        mPlayer.setDataSource(mContext, Uri.parse(path), headers);
    }

    @Override
    public void changeDataSource(String path, Map<String, String> headers) {
        try {
            // reset returns the player to the Idle state, which setDataSource requires.
            // prepareAsync then reports readiness through the prepared listener. On failure the
            // error is logged and the player may stay unprepared.
            mPlayer.reset();
            setDataSource(path, headers);
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "changeDataSource " + path, e);
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        mPlayer.seekTo(msec);
    }

    @Override
    public void accurateSeekTo(int msec) {
        // SEEK_CLOSEST lands on the exact frame, whereas plain seekTo may stop at a nearby sync
        // frame.
        mPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
    }

    @Override
    public void addTimedTextSource(String path, String mimeType, OnAddTimedTextListener listener) {
        // The listener is called once, on the calling thread, with true only when the system call
        // returned without throwing.
        boolean added = false;
        try {
            mPlayer.addTimedTextSource(path, mimeType);
            added = true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "addTimedTextSource " + path, e);
        }
        if (listener != null) {
            listener.onAddTimedText(added);
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        // Stored before the attempt, so getCurrentRatio reports the requested speed even when the
        // change fails and is logged.
        mRatio = speed;
        try {
            PlaybackParams params = mPlayer.getPlaybackParams();
            mPlayer.setPlaybackParams(params.setSpeed(speed));
        } catch (RuntimeException e) {
            Log.e(TAG, "setPlaySpeed " + speed, e);
        }
    }

    @Override
    public void setSlowMotionTime(long startTime, long endTime) {
        // The system player has no slow-motion range.
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    /**
     * Exposes a system track through ITrackInfo. It has no format, and toString of the system
     * track serves as the inline text.
     */
    private static class OriginTrackInfo implements ITrackInfo {
        private final MediaPlayer.TrackInfo mInfo;

        OriginTrackInfo(MediaPlayer.TrackInfo info) {
            mInfo = info;
        }

        @Override
        public IMediaFormat getFormat() {
            return null;
        }

        @Override
        public String getLanguage() {
            return mInfo.getLanguage();
        }

        @Override
        public int getTrackType() {
            return mInfo.getTrackType();
        }

        @Override
        public String getInfoInline() {
            return mInfo.toString();
        }
    }
}
