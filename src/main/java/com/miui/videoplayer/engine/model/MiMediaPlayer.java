/*
 * Adapts the system MediaPlayer to IMediaPlayer. Each call is forwarded to the one system player
 * created in the constructor, and listeners are wrapped so their callbacks receive this adapter
 * rather than the system player. The prepared and error listeners are also kept in fields because
 * changeDataSource depends on them. changeDataSource records the position and play state, resets
 * the player, loads the new source and prepares it asynchronously; the constructor's prepared
 * callback then restores both before the caller is told. State queries that would throw
 * IllegalStateException return 0 or false instead.
 */
package com.miui.videoplayer.engine.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.miui.videoplayer.media.IMediaPlayer;

import java.io.IOException;
import java.util.Map;

/**
 * IMediaPlayer on the system media player.
 */
public class MiMediaPlayer implements IMediaPlayer {
    private final Context mContext;
    private final MediaPlayer mPlayer;
    /**
     * Last speed accepted by setPlayRatio, starting at normal speed. It is not read back from the
     * player, so getCurrentRatio reports this value even after a reset.
     */
    private float mRatio = 1.0f;
    private OnPreparedListener mPreparedListener;
    private OnErrorListener mErrorListener;
    /** Set by changeDataSource: where the new source goes on, and whether it plays. */
    private int mChangePosition = -1;
    private boolean mChangePlaying;

    public MiMediaPlayer(Context context) {
        // The application context lets setDataSource(path, headers) use the Uri overload that
        // carries headers; with a null context the headers are dropped.
        mContext = context != null ? context.getApplicationContext() : null;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Example: a switch at 42000 ms while playing stores 42000 and true. This callback
                // seeks to 42000, restores -1 so a later ordinary prepare does not seek again, and
                // starts playback, all before the outer listener hears of the prepare.
                if (mChangePosition >= 0) {
                    mp.seekTo(mChangePosition);
                    mChangePosition = -1;
                    if (mChangePlaying) {
                        mp.start();
                    }
                }
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(MiMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        mPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        // Headers can only travel through the Context/Uri overload, so null or empty headers, or
        // no context, fall back to the plain path call.
        if (headers == null || headers.isEmpty() || mContext == null) {
            mPlayer.setDataSource(path);
        } else {
            mPlayer.setDataSource(mContext, Uri.parse(path), headers);
        }
    }

    /**
     * Switches to another source of the same video: the position is kept and playback goes on
     * once the new source is prepared.
     */
    @Override
    public void changeDataSource(String path, Map<String, String> headers) {
        // Read before reset, which returns the player to its idle state and loses the playback
        // position.
        int position = getCurrentPosition();
        boolean playing = isPlaying();
        try {
            mPlayer.reset();
            setDataSource(path, headers);
            // Set only after setDataSource succeeds, so a failed switch leaves -1 and the prepared
            // callback will not seek.
            mChangePosition = position;
            mChangePlaying = playing;
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is reported synchronously on the caller's thread through the stored
            // listener: what is MEDIA_ERROR_UNKNOWN, and extra is MEDIA_ERROR_IO for an
            // IOException, otherwise MEDIA_ERROR_MALFORMED.
            mChangePosition = -1;
            if (mErrorListener != null) {
                mErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                        e instanceof IOException ? MediaPlayer.MEDIA_ERROR_IO : MediaPlayer.MEDIA_ERROR_MALFORMED);
            }
        }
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
    public void prepare() throws IOException {
        mPlayer.prepare();
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void seekTo(int msec) {
        mPlayer.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        try {
            // The system player throws IllegalStateException when this query is not allowed in its
            // current state; 0 is returned instead, as getDuration and isPlaying do with 0 and
            // false.
            return mPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        try {
            return mPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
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
        // The system player exposes no sample aspect ratio, so pixels are reported as square
        // (1/1).
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public boolean setPlayRatio(float ratio) {
        // PlaybackParams exists only from API 23. On older systems, or when setting the speed
        // throws, false is returned and mRatio keeps its old value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            PlaybackParams params = mPlayer.getPlaybackParams().setSpeed(ratio);
            mPlayer.setPlaybackParams(params);
            mRatio = ratio;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public float getCurrentRatio() {
        return mRatio;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        // Only stored, because the system player's prepared listener is the constructor's, which
        // forwards here after restoring a switched source.
        mPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        // A null listener clears the system listener; any other is wrapped so it receives this
        // adapter.
        mPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(MiMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        // Also kept in a field so changeDataSource can report failures that happen before the
        // system player is involved.
        mErrorListener = listener;
        mPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(MiMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(MiMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(MiMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(MiMediaPlayer.this, percent);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(MiMediaPlayer.this, width, height);
            }
        });
    }
}
