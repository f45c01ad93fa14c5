/*
 * Plays one URI with a new MiMediaPlayer made on each setDataSource, drawing into a TextureView
 * child. It keeps its own state number, and only from PREPARED on do calls reach the player. A
 * start, pause or seek asked for earlier is saved in mStartWhenPrepared and mStartOffset and
 * applied in the prepared callback. Player callbacks update the state and the screen-on flag, then
 * pass on to the caller's listeners. The surface goes to the player either when the texture
 * appears or when a player is made, whichever comes second. Ads, resolutions, key handling and
 * Airkan all report none.
 */
package com.miui.videoplayer.videoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.video.framework.log.LogUtils;
import com.miui.videoplayer.engine.model.MiMediaPlayer;
import com.miui.videoplayer.media.IMediaPlayer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Video view on the system media player: local files and direct streams. It draws into a
 * TextureView and starts at the given offset once the player is prepared.
 */
public class MiAdsVideoView extends FrameLayout implements IVideoView, TextureView.SurfaceTextureListener {
    private static final String TAG = "MiAdsVideoView";

    /**
     * Told when an ad takes the whole screen.
     */
    public interface AdBullyScreenListener {
    }

    /**
     * The order of these values matters: isInPlaybackState counts every value from PREPARED up
     * (prepared, playing, paused, completed) as ready, and error, idle and preparing as not.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private final TextureView mTextureView;
    private IMediaPlayer mPlayer;
    private Surface mSurface;
    private Uri mUri;
    private int mState = STATE_IDLE;
    /**
     * Starts true, so a new source plays as soon as it is prepared; pause() clears it and start()
     * sets it.
     */
    private boolean mStartWhenPrepared = true;
    /**
     * Milliseconds to seek to once prepared; only values above 0 cause a seek, so -1 and 0 both
     * start at the beginning. seekTo before preparation overwrites it.
     */
    private int mStartOffset = -1;
    /**
     * Last value from the buffering callback; a new source does not reset it.
     */
    private int mBufferPercent;
    /**
     * True by default, so the texture fills the view until setForceFullScreen(false) is called.
     */
    private boolean mForceFullScreen = true;

    private IMediaPlayer.OnPreparedListener mPreparedListener;
    private IMediaPlayer.OnCompletionListener mCompletionListener;
    private IMediaPlayer.OnErrorListener mErrorListener;
    private IMediaPlayer.OnInfoListener mInfoListener;
    private IMediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener;
    private OnVideoLoadingListener mLoadingListener;

    public MiAdsVideoView(Context context) {
        super(context);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }



    @Override
    public void setDataSource(String uri, int offset, Map<String, String> headers) {
        LogUtils.d(TAG, "setDataSource offset=" + offset + " uri=" + uri);
        // A null or empty uri is ignored and any current player is left as it is.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        mUri = Uri.parse(uri);
        mStartOffset = offset;
        openVideo(headers);
    }

    private void openVideo(Map<String, String> headers) {
        // The old player is released first, so at most one player exists; the state goes back to
        // IDLE.
        releasePlayer();
        mPlayer = new MiMediaPlayer(getContext());
        mPlayer.setOnPreparedListener(mOnPrepared);
        mPlayer.setOnCompletionListener(mOnCompletion);
        mPlayer.setOnErrorListener(mOnError);
        mPlayer.setOnInfoListener(mOnInfo);
        mPlayer.setOnBufferingUpdateListener(mOnBufferingUpdate);
        mPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChanged);
        // If the texture is not available yet, onSurfaceTextureAvailable hands the surface over
        // later.
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        try {
            mPlayer.setDataSource(getContext(), mUri, headers);
            mPlayer.prepareAsync();
            mState = STATE_PREPARING;
            if (mLoadingListener != null) {
                mLoadingListener.onVideoLoading(this);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "openVideo", e);
            mState = STATE_ERROR;
            // A failure in setDataSource or prepareAsync goes down the same path as a player
            // error, so the caller's error listener hears of it. The player stays referenced, but
            // the ERROR state keeps playback calls off it.
            mOnError.onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private final IMediaPlayer.OnPreparedListener mOnPrepared = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mState = STATE_PREPARED;
            if (mLoadingListener != null) {
                mLoadingListener.onVideoHideLoading(MiAdsVideoView.this);
            }
            // The caller's listener runs before the saved seek and start.
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared(mp);
            }
            // Seeks before starting so playback begins at the saved offset.
            if (mStartOffset > 0) {
                mp.seekTo(mStartOffset);
            }
            // A pause() before preparation leaves this false, so the prepared video waits for
            // start().
            if (mStartWhenPrepared) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mOnCompletion = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mState = STATE_COMPLETED;
            // Lets the screen sleep again once the video has ended.
            setKeepScreenOn(false);
            if (mCompletionListener != null) {
                mCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mOnError = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mState = STATE_ERROR;
            setKeepScreenOn(false);
            // False when no listener is set or the listener does not handle the error.
            return mErrorListener != null && mErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener mOnInfo = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return mInfoListener != null && mInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdate = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            mBufferPercent = percent;
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChanged = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
            // A new video size re-fits the texture before the caller hears of it.
            requestVideoLayout();
            if (mVideoSizeChangedListener != null) {
                mVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    private void releasePlayer() {
        if (mPlayer != null) {
            try {
                // Failures here are logged and swallowed, so the player reference is always
                // cleared afterwards.
                mPlayer.reset();
                mPlayer.release();
            } catch (Exception e) {
                LogUtils.e(TAG, "releasePlayer", e);
            }
            mPlayer = null;
        }
        // Set even when there was no player.
        mState = STATE_IDLE;
    }


    @Override
    public void continuePlay(int position) {
        // Zero or negative positions are ignored; before preparation seekTo stores the position as
        // the start offset.
        if (position > 0) {
            seekTo(position);
        }
    }

    @Override
    public void start() {
        // Set even when not ready, so the prepared callback starts playback later.
        mStartWhenPrepared = true;
        if (isInPlaybackState()) {
            mPlayer.start();
            mState = STATE_PLAYING;
            setKeepScreenOn(true);
        }
    }

    @Override
    public void pause() {
        mStartWhenPrepared = false;
        // Calls reach the player only when it is ready and actually playing; otherwise only the
        // flags change. The screen-on flag is cleared in every case.
        if (isInPlaybackState() && mPlayer.isPlaying()) {
            mPlayer.pause();
            mState = STATE_PAUSED;
        }
        setKeepScreenOn(false);
    }

    @Override
    public int getDuration() {
        // Reports 0 until prepared, which MediaController treats as an unknown duration.
        return isInPlaybackState() ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mPlayer.seekTo(pos);
        } else {
            // Before preparation the position is kept and applied in the prepared callback,
            // replacing the offset from setDataSource.
            mStartOffset = pos;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercent;
    }


    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    private boolean isInPlaybackState() {
        // Includes COMPLETED, so start after the end calls the player's start again.
        return mPlayer != null && mState >= STATE_PREPARED;
    }


    @Override
    public boolean isAirkanEnable() {
        return false;
    }

    @Override
    public void close() {
        // The uri and the surface are kept; only the player is released.
        releasePlayer();
        setKeepScreenOn(false);
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public boolean isAdsPlaying() {
        return false;
    }

    @Override
    public int getCurrentResolution() {
        return -1;
    }

    @Override
    public List<Integer> getSupportedResolutions() {
        return Collections.emptyList();
    }

    @Override
    public void setResolution(int resolution) {
    }



    @Override
    public boolean setPlayRatio(float ratio) {
        // False when there is no player.
        return mPlayer != null && mPlayer.setPlayRatio(ratio);
    }


    private int getVideoWidth() {
        return mPlayer != null ? mPlayer.getVideoWidth() : 0;
    }

    private int getVideoHeight() {
        return mPlayer != null ? mPlayer.getVideoHeight() : 0;
    }



    @Override
    public View asView() {
        return this;
    }

    @Override
    public void onActivityPause() {
        pause();
    }

    @Override
    public void onActivityResume() {
        // start sets mStartWhenPrepared, so a video the user had paused also plays again on
        // resume.
        start();
    }

    @Override
    public void onActivityDestroy() {
        close();
    }



    @Override
    public void setForceFullScreen(boolean forceFullScreen) {
        mForceFullScreen = forceFullScreen;
        requestVideoLayout();
    }

    /**
     * Fills the view when forced to full screen, otherwise keeps the video's aspect ratio.
     */
    private void requestVideoLayout() {
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        LayoutParams params = (LayoutParams) mTextureView.getLayoutParams();
        // Falls back to filling the view when forced, or when either the video size or the view
        // size is not known yet.
        if (mForceFullScreen || videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (videoWidth * getHeight() > getWidth() * videoHeight) {
            params.width = getWidth();
            params.height = getWidth() * videoHeight / videoWidth;
        } else {
            // A 1080×1920 video in the same view: width 1000 × 1080 / 1920 = 562, height 1000. The
            // CENTER gravity set in the constructor centres it.
            params.width = getHeight() * videoWidth / videoHeight;
            params.height = getHeight();
        }
        mTextureView.setLayoutParams(params);
    }


    @Override
    public boolean invokeOnKeyDown(KeyEvent event) {
        return false;
    }


    @Override
    public void setOnVideoLoadingListener(OnVideoLoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }


    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mInfoListener = listener;
    }


    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Kept so a player made later in openVideo can take it; an existing player gets it now.
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mPlayer != null) {
            // The player is detached before the surface is released, so it no longer holds a
            // released surface.
            mPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
