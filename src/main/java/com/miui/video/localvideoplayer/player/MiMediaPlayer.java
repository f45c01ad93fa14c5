/*
 * Adapts a VlcMediaPlayer, held through the ijk player interface, to the app's own IMediaPlayer.
 * Most calls are forwarded unchanged, while listeners are wrapped so that callbacks carry this
 * adapter instead of the inner player. Seeks are throttled and muted, and the caller's left and
 * right volumes are remembered so the seek-complete wrapper can restore them. Timed-text loading
 * is reported asynchronously: addTimedTextSource stores a one-shot listener that the info wrapper
 * answers when the player posts its result. Each inner wrapper is registered with the player only
 * when its setter is called, so a setter must run before its events matter.
 */
package com.miui.video.localvideoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Map;

import org.videolan.libvlc.VlcMediaPlayer;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class MiMediaPlayer implements IMediaPlayer {

    private static final String TAG = "MiMediaPlayer";
    /**
     * Set only by the constructor; if creating the VLC player throws, the field stays null and the
     * exception is only logged.
     */
    private tv.danmaku.ijk.media.player.IMediaPlayer mediaPlayer;

    /**
     * Caller-supplied listeners, read by the inner wrappers at callback time; any may be null, and
     * then the wrapper skips the call, or returns false for error and info.
     */
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    /**
     * Only one timed-text request is pending at a time: a new addTimedTextSource call overwrites
     * it, and it is cleared once answered.
     */
    private OnAddTimedTextListener addTimedTextListener;

    /**
     * Both start at -1000 so the first seek always passes the throttle.
     */
    private long lastSeekTime = -1000;
    private long lastSeekToPos = -1000;
    /**
     * Last volumes the caller asked for, both defaulting to full (1); onSeekComplete puts these
     * back after a seek has muted the player.
     */
    private float mVolume = 1;
    private float mRightVolume = 1;

    public MiMediaPlayer(Context context) {
        try {
            mediaPlayer = new VlcMediaPlayer(context);
            Log.d(TAG, "MiMediaPlayer: create success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "MiMediaPlayer: create failed",e);
        }
    }

    @Override
    public void setOnTimedTextListener(tv.danmaku.ijk.media.player.IMediaPlayer.OnTimedTextListener listener) {
        // Registered directly on the inner player, unlike the other listeners, so its callbacks
        // receive the inner player rather than this adapter.
        mediaPlayer.setOnTimedTextListener(listener);
    }

    @Override
    public void addTimedTextSource(final String path, final String mimetype, final OnAddTimedTextListener listener) {
        try {
            // Stored before the call so the info wrapper can answer it; on IOException it is
            // cleared and the caller gets false directly.
            addTimedTextListener = listener;
            mediaPlayer.addTimedTextSource(path, mimetype);
        } catch (IOException e) {
            e.printStackTrace();
            addTimedTextListener = null;
            if (listener != null) {
                listener.onAddTimedText(false);
            }
        }
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return mediaPlayer.getTrackInfo();
    }

    @Override
    public int getSelectedTrack(int trackType) {
        return mediaPlayer.getSelectedTrack(trackType);
    }

    @Override
    public void selectTrack(int track) {
        mediaPlayer.selectTrack(track);
    }

    @Override
    public void deselectTrack(int track) {
        mediaPlayer.deselectTrack(track);
    }

    @Override
    public int getCurrentPosition() {
        // The inner position is narrowed to int by a cast, so values above Integer.MAX_VALUE ms
        // (about 24.8 days) would wrap; getDuration does the same.
        return (int) mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return (int) mediaPlayer.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoSarNum() {
        return mediaPlayer.getVideoSarNum();
    }

    @Override
    public int getVideoSarDen() {
        return mediaPlayer.getVideoSarDen();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        mediaPlayer.prepare();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // A request is dropped only when it comes within 100 ms of the last one and also within
        // 200 ms of its target. Example: a seek to 5000 at t, then 5150 at t+50, is dropped; 5300
        // at t+50 goes through. The last time and target are updated only when a request is sent.
        long time = System.currentTimeMillis();
        if (time - lastSeekTime >= 100 || Math.abs(msec - lastSeekToPos) >= 200L) {
            // Muted for the seek; volume comes back only in the seek-complete wrapper, which is
            // registered by setOnSeekCompleteListener.
            mediaPlayer.setVolume(0,0);
            mediaPlayer.seekTo(msec);
            lastSeekTime = time;
            lastSeekToPos = msec;
        }
    }

    /**
     * Not throttled, but it updates the throttle state, so a plain seekTo soon after, close to
     * this target, is dropped. Example: accurateSeekTo(8000), then seekTo(8100) 30 ms later sends
     * nothing.
     */
    @Override
    public void accurateSeekTo(int msec) {
        long time = System.currentTimeMillis();
        mediaPlayer.setVolume(0,0);
        mediaPlayer.accurateSeekTo(msec);
        lastSeekTime = time;
        lastSeekToPos = msec;
    }

    @Override
    public void setSlowMotionTime(final long sTime, final long eTime) {
        mediaPlayer.setSlowMotionTime(sTime, eTime);
    }

    @Override
    public void changeDataSource(final String path, final Map<String, String> headers) {
        mediaPlayer.changeDataSource(path, headers);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setPlayRatio(float ratio) {
        // setPlayRatio and setPlaySpeed both set the inner player's speed, and getCurrentRatio
        // reads it back.
        mediaPlayer.setSpeed(ratio);
    }

    @Override
    public float getCurrentRatio() {
        return mediaPlayer.getSpeed();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(path, headers);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setTimedTextView(SurfaceView textureView) {
        // The cast is guarded, so nothing happens if the inner player is some other
        // implementation.
        if (mediaPlayer instanceof VlcMediaPlayer) {
            VlcMediaPlayer vlcMediaPlayer = (VlcMediaPlayer) mediaPlayer;
            vlcMediaPlayer.setTimedTextView(textureView);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        this.onBufferingUpdateListener = listener;
        // The inner wrapper is registered, not the caller's listener, so the wrapper can forward
        // with this adapter as the source; each setter below works the same way.
        mediaPlayer.setOnBufferingUpdateListener(innerOnBufferingUpdateListener);
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
        mediaPlayer.setOnCompletionListener(innerOnCompletionListener);
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
        mediaPlayer.setOnErrorListener(innerOnErrorListener);
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
        mediaPlayer.setOnInfoListener(innerOnInfoListener);
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
        mediaPlayer.setOnPreparedListener(innerOnPreparedListener);
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
        mediaPlayer.setOnSeekCompleteListener(innerOnSeekCompleteListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        this.onVideoSizeChangedListener = listener;
        mediaPlayer.setOnVideoSizeChangedListener(innerOnVideoSizeChangedListener);
    }

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener innerOnBufferingUpdateListener
            = new tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(tv.danmaku.ijk.media.player.IMediaPlayer mp, int percent) {
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(MiMediaPlayer.this, percent);
            }
        }
    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener innerOnCompletionListener
            = new tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(MiMediaPlayer.this);
            }
        }
    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener innerOnErrorListener
            = new tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
            // With no listener set this returns false, so the inner player sees the error as
            // unhandled.
            return onErrorListener != null && onErrorListener.onError(MiMediaPlayer.this, what, extra);
        }
    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener innerOnInfoListener
            = new tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(tv.danmaku.ijk.media.player.IMediaPlayer mp, int what, int extra) {
            // result of addTimedTextSource: extra == 1 means the source was added
            if (what == 100004 && addTimedTextListener != null) {
                // Answered once and then cleared, so later events with the same code do not call
                // it again; the event still goes on to the caller's info listener.
                addTimedTextListener.onAddTimedText(extra == 1);
                addTimedTextListener = null;
            }
            return onInfoListener != null && onInfoListener.onInfo(MiMediaPlayer.this, what, extra);
        }
    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener innerOnPreparedListener
            = new tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(MiMediaPlayer.this);
            }
        }
    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener innerOnSeekCompleteListener
            = new tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(tv.danmaku.ijk.media.player.IMediaPlayer mp) {
            // Restores the caller's volumes, which seekTo and accurateSeekTo set to zero, before
            // the caller is told the seek finished.
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(mVolume, mRightVolume);
            }
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(MiMediaPlayer.this);
            }
        }
    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener innerOnVideoSizeChangedListener
            = new tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(tv.danmaku.ijk.media.player.IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            // The sample aspect ratio arguments are dropped here; callers can read them through
            // getVideoSarNum and getVideoSarDen.
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(MiMediaPlayer.this, width, height);
            }
        }
    };

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Both values are kept so a seek restores each channel.
        mVolume = leftVolume;
        mRightVolume = rightVolume;
        mediaPlayer.setVolume(leftVolume,rightVolume);
    }

    @Override
    public void setVolume(float volume) {
        // One value is used for both channels, and both stored copies are updated so a later seek
        // restores it.
        mVolume = volume;
        mRightVolume = volume;
        mediaPlayer.setVolume(volume,volume);
    }

    @Override
    public float getVolume() {
        // Reads the inner player's level, not the stored mVolume, and divides it by 100; for
        // example, an inner level of 50 is returned as 0.5.
        return mediaPlayer.getVolume() / 100.0F;
    }

    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
    }

    @Override
    public void setPlaySpeed(float speed) {
        mediaPlayer.setSpeed(speed);
    }
}
