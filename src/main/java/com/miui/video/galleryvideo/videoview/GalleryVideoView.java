/*
 * Hosts one render view and a MediaPlayerWrapper and exposes the IVideoView playback controls over
 * them. A player is opened whenever a URI is set, and again when a surface is created while no
 * player exists. mCurrentState holds what the player has reached and mTargetState what the caller
 * last asked for, so a start or seekTo issued before preparation is recorded and then applied in
 * the prepared callback. Inner listener objects are registered on every new player; they update
 * state and the cached size, then forward to the outer listeners stored by the setters. A
 * destroyed surface releases the player but keeps the target state, while close releases it and
 * drops the outer listeners.
 */
package com.miui.video.galleryvideo.videoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.video.common.data.VideoDataORM;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideoplayer.player.IMediaPlayer;
import com.miui.video.localvideoplayer.player.MediaPlayerWrapper;
import com.miui.video.localvideoplayer.player.MiMediaPlayer;
import com.miui.video.localvideoplayer.videoview.IVideoView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITimedText;

public class GalleryVideoView extends FrameLayout implements IVideoView {

    private static final String TAG = "GalleryVideoView";

    /**
     * Application context, used as the context for setDataSource in openVideo.
     */
    private Context mAppContext;

    /**
     * Created once in initRenderView; mSurfaceHolder is non-null only between the surface created
     * and surface destroyed callbacks.
     */
    private IRenderView mRenderView;
    private IRenderView.ISurfaceHolder mSurfaceHolder;

    /**
     * Null whenever no video is open; openVideo and release replace it, so the public methods
     * check it before each use.
     */
    private MediaPlayerWrapper mMediaPlayer;

    private Uri mUri;
    /**
     * Headers sent to setDataSource; setVideoUri adds codec and prepare-paused entries before
     * every open.
     */
    private Map<String, String> mHeaders;

    /**
     * isInPlaybackState accepts only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED, and only
     * while a player exists.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private static final String HEADER_PAUSE_WHEN_PREPARED = "prepare-paused";

    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    /**
     * Pending seek target, where 0 means none; seekTo sets it before preparation, and onPrepared
     * consumes it and resets it.
     */
    private int mSeekWhenPrepared;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Reset to 0 on each open and overwritten by every buffering callback.
     */
    private int mCurrentBufferPercentage;

    /**
     * Set by onActivityPause and cleared by onActivityResume.
     */
    private boolean mIsActivityPaused;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    /**
     * Ties the player's life to the surface so that the decoder always renders into a live surface
     * or into none.
     */
    private IRenderView.IRenderCallback mRenderCallback = new IRenderView.IRenderCallback() {

        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder) {
            Log.d(TAG, "onSurfaceCreated: " + mMediaPlayer);

            mSurfaceHolder = holder;
            // An existing player only needs the new surface; otherwise openVideo opens the current
            // URI, or returns at once if none is set.
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurfaceHolder.getSurface());
            } else {
                openVideo();
            }
        }

        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
            // do nothing.
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            Log.d(TAG, "onSurfaceDestroyed: " + mMediaPlayer);

            // Clearing the holder first keeps a later openVideo from attaching the dead surface.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(null);
            }
            // Passing false keeps mTargetState, so when a new surface reopens the video,
            // onPrepared still starts playback if start had been requested.
            release(false);
        }

    };

    private IMediaPlayer.OnPreparedListener mInnerPreparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.d(TAG, "onPrepared: mTargetState " + mTargetState);

            // The state is set before the outer listener runs, so that listener already sees
            // isInPlaybackState as true and can call start or seekTo directly.
            mCurrentState = STATE_PREPARED;

            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }

            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            // A seek requested before preparation is applied here with the accurate variant, then
            // cleared so it is not repeated.
            if (mSeekWhenPrepared != 0) {
                accurateSeekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }

            // With a known size, the render view is resized before playback starts; with a zero
            // width or height, playback starts without any resize.
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (mRenderView != null) {
                    mRenderView.setVideoSize(mVideoWidth, mVideoHeight);

                    // Playback begins only if start was called earlier; otherwise the prepared
                    // player is left idle until start runs.
                    if (mTargetState == STATE_PLAYING) {
                        start();
                    }
                }

            } else {
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mInnerCompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.d(TAG, "onCompletion: ");

            // Both states move to COMPLETED, so isInPlaybackState stays true and a later start
            // restarts the same player.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;

            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }

    };

    private IMediaPlayer.OnErrorListener mInnerErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onError: what=" + what + " extra=" + extra);

            // Both states move to ERROR, which makes isInPlaybackState false, so start, pause and
            // the getters become no-ops until a new open.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;

            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }

            // Always reports the error as handled, whatever the outer listener returns.
            return true;
        }

    };

    private IMediaPlayer.OnSeekCompleteListener mInnerSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.d(TAG, "onSeekComplete: ");
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    private IMediaPlayer.OnInfoListener mInnerInfoListener = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo: what=" + what + " extra=" + extra);

            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, what, extra);
            }

            // Always returns true, ignoring the outer listener's return value.
            return true;
        }

    };

    private IMediaPlayer.OnBufferingUpdateListener mInnerBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            Log.d(TAG, "onBufferingUpdate: percent=" + percent);

            mCurrentBufferPercentage = percent;

            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }

    };

    private IMediaPlayer.OnVideoSizeChangedListener mInnerVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int w, int h) {
            Log.d(TAG, "onVideoSizeChanged: w=" + w + " h=" + h);

            // The size is read back from the player rather than taken from w and h, while the
            // outer listener still receives w and h as given.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            if (mVideoWidth != 0 && mVideoHeight != 0 && mRenderView != null) {
                mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
            }

            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(mp, w, h);
            }
        }

    };

    private tv.danmaku.ijk.media.player.IMediaPlayer.OnTimedTextListener mInnerTimedTextListener = new tv.danmaku.ijk.media.player.IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(tv.danmaku.ijk.media.player.IMediaPlayer mediaPlayer, ITimedText timedText) {

        }
    };

    public GalleryVideoView(Context context) {
        this(context, null);
    }

    public GalleryVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    private void initVideoView(Context context) {
        // The application context is kept so the player does not hold on to an Activity context.
        mAppContext = context.getApplicationContext();

        initRenderView();

        mCurrentState = STATE_IDLE;
        mTargetState  = STATE_IDLE;

        // Focus is requested at construction so the view can receive key events without a touch
        // first.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * The render view fills this frame, and its callback drives opening and releasing the player.
     */
    private void initRenderView() {
        mRenderView = new SurfaceNoMatrixRenderView(getContext());
        mRenderView.setRenderCallback(mRenderCallback);

        View renderUIView = mRenderView.asView();
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        renderUIView.setLayoutParams(lp);

        lp.gravity = Gravity.CENTER;
        addView(renderUIView);
    }

    private void setVideoUri(Uri uri, Map<String, String> headers) {
        Log.d(TAG, "setVideoUri: " + uri);

        // A null URI throws IllegalArgumentException, whereas an empty path is already filtered
        // out by setDataSource.
        if (uri == null) {
            throw new IllegalArgumentException("uri can not be empty.");
        }
        mUri = getRealUri(uri);
        if (headers == null) {
            mHeaders = new HashMap<>();
        } else {
            // The caller's map is used directly, so the three entries below are also added to that
            // map.
            mHeaders = headers;
        }
        // The codec settings come from stored settings with defaults "3" and "none";
        // prepare-paused is set to "1" on every open.
        mHeaders.put("codec-level", VideoDataORM.getSettingStringValue(getContext(), "codec-level",
                "3"));
        mHeaders.put("disable-codec-name", VideoDataORM.getSettingStringValue(getContext(),
                "disable-codec-name", "none"));
        mHeaders.put(HEADER_PAUSE_WHEN_PREPARED, "1");

        // Any seek left pending for a previous URI is dropped.
        mSeekWhenPrepared = 0;

        // Passes the last known size, which is zero before any video has been prepared.
        mRenderView.setVideoSize(mVideoWidth, mVideoHeight);

        openVideo();

        requestLayout();
        invalidate();
    }

    private Uri getRealUri(Uri uri) {
        if (uri != null) {
            String url = uri.toString();
            if (url != null && url.startsWith("file:///content")) {
                String s = url.substring(15, url.length());
                try {
                    url = URLDecoder.decode(s, "utf-8");
                    int pos = url.indexOf("/");
                    if (pos >= 0) {
                        uri = Uri.parse("content://" + url.substring(pos + 1, url.length()));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "getRealUri: " + uri, e);
                }
            }
        }
        return uri;
    }

    /**
     * Builds a new player for mUri and starts asynchronous preparation; the player starts playing
     * later only through onPrepared and mTargetState.
     */
    private void openVideo() {
        Log.d(TAG, "openVideo: " + mUri + " " + mSurfaceHolder);
        if (mUri == null) {
            return;
        }

        // Tears down any previous player first but keeps the target state, so a start requested
        // earlier still takes effect.
        release(false);

        try {
            mMediaPlayer = new MediaPlayerWrapper(new MiMediaPlayer(getContext()));

            // All listeners are registered before setDataSource and prepareAsync, so every
            // callback from the new player passes through the inner listeners.
            mMediaPlayer.setOnPreparedListener(mInnerPreparedListener);
            mMediaPlayer.setOnCompletionListener(mInnerCompletionListener);
            mMediaPlayer.setOnErrorListener(mInnerErrorListener);
            mMediaPlayer.setOnSeekCompleteListener(mInnerSeekCompleteListener);
            mMediaPlayer.setOnInfoListener(mInnerInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mInnerBufferingUpdateListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mInnerVideoSizeChangedListener);
            mMediaPlayer.setOnTimedTextListener(mInnerTimedTextListener);

            mCurrentBufferPercentage = 0;
            mMediaPlayer.setDataSource(mAppContext, mUri, mHeaders);
            // With no surface yet, the player prepares without one, and onSurfaceCreated attaches
            // the surface later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setSurface(mSurfaceHolder.getSurface());
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();

            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            Log.w(TAG, "setVideoUri: " + mUri, e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mInnerErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * clearTargetState is true only from close. With no player, nothing changes, including the
     * states.
     */
    private void release(boolean clearTargetState) {
        Log.d(TAG, "release: " + mMediaPlayer);

        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
            // The player is reset before it is released, and the field is nulled so that every
            // other method treats the view as closed.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    @Override
    public View asView() {
        return this;
    }

    /**
     * Casts the render view and throws ClassCastException if the render view does not implement
     * ITransformView.
     */
    public ITransformView getTransformView() {
        return (ITransformView) mRenderView;
    }

    @Override
    public void setDataSource(String path) {
        // When TxtUtils.isEmpty reports the path as empty, the call does nothing and the current
        // video stays open.
        if (!TxtUtils.isEmpty(path)) {
            setVideoUri(Uri.parse(path), null);
        }
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        if (!TxtUtils.isEmpty(path)) {
            setVideoUri(Uri.parse(path), headers);
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "start: ");

        // Before preparation only the target is recorded, and onPrepared calls start again once
        // the player is ready.
        if (isInPlaybackState()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
                mCurrentState = STATE_PLAYING;
            }
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        Log.d(TAG, "pause: ");

        if (isInPlaybackState()) {
            // Only a player that is actually playing is paused, but the target always becomes
            // PAUSED so that a pending preparation does not start playback.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // Returns 0 until preparation finishes and after an error or release.
        if (isInPlaybackState()) {
            if (mMediaPlayer != null) {
                return mMediaPlayer.getDuration();
            }
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            if (mMediaPlayer != null) {
                return mMediaPlayer.getCurrentPosition();
            }
        }
        return 0;
    }

    @Override
    public void seekTo(int pos) {
        Log.d(TAG, "seekTo: " + pos);

        // Example: seekTo(5000) while PREPARING stores 5000; onPrepared then calls
        // accurateSeekTo(5000) and resets the stored value to 0. Once playing, the seek goes
        // straight to the player and any pending seek is dropped.
        if (isInPlaybackState()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(pos);
                mSeekWhenPrepared = 0;
            }
        } else {
            mSeekWhenPrepared = pos;
        }
    }

    @Override
    public void accurateSeekTo(int pos) {
        Log.d(TAG, "accurateSeekTo: " + pos);
        // Unlike seekTo, this call forwards whenever a player exists, even during preparation, and
        // it never stores a pending value.
        if (mMediaPlayer != null) {
            mMediaPlayer.accurateSeekTo(pos);
        }
    }

    @Override
    public void moveTo(int pos) {
        // not supported.
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isAdsPlaying() {
        return false;
    }

    @Override
    public boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public boolean canBuffering() {
        return false;
    }

    @Override
    public boolean isAirkanEnable() {
        return false;
    }

    @Override
    public void close() {
        Log.d(TAG, "close: ");

        // release(true) also returns mTargetState to IDLE, and the outer listeners are nulled so
        // later inner callbacks forward nothing.
        release(true);

        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnSeekCompleteListener = null;
        mOnBufferingUpdateListener = null;
        mOnVideoSizeChangedListener = null;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public List<Integer> getSupportedResolutions() {
        return null;
    }

    @Override
    public void setResolution(int resolution) {
        // not supported.
    }

    @Override
    public void setPlaySpeed(float speed) {
        Log.d(TAG, "setPlaySpeed: " + speed);

        // setPlaySpeed and setPlayRatio both call setPlayRatio on the player; the value is not
        // stored, so it is lost when no player exists or a new one is opened.
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlayRatio(speed);
        }
    }

    public float getPlaySpeed() {
        // Without a player, 1.0f is returned as the normal speed.
        return mMediaPlayer != null ? mMediaPlayer.getCurrentRatio() : 1.0f;
    }

    @Override
    public void setVolume(float volume) {
        Log.d(TAG, "setVolume: " + volume);

        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume);
        }
    }

    @Override
    public float getVolume() {
        // Without a player, 1.0f is returned.
        return mMediaPlayer != null ? mMediaPlayer.getVolume() : 1.0f;
    }

    @Override
    public boolean supportPrepare() {
        return false;
    }

    @Override
    public void setPlayFromOutPackage(boolean isPlayFromOutPackage) {
        // not supported.
    }

    @Override
    public void setOnVideoLoadingListener(OnVideoLoadingListener loadingListener) {
        // not supported.
    }

    @Override
    public void setPlayRatio(float ratio) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlayRatio(ratio);
        }
    }

    @Override
    public float getCurrentRatio() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentRatio() : 1.0f;
    }

    @Override
    public void setSlowMotionTime(long start, long end) {
        Log.d(TAG, "setSlowMotionTime: start=" + start + " end=" + end);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSlowMotionTime(start, end);
        }
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    @Override
    public void continuePlay(int posistion) {
        // not supported.
    }

    @Override
    public void setForceFullScreen(boolean isForceFullScreen) {
        // not supported.
    }

    @Override
    public void requestVideoLayout() {
        // not supported.
    }

    @Override
    public void onActivityPause() {
        // Forwarded only when a player exists, while the flag is updated in every case.
        if (mMediaPlayer != null) {
            mMediaPlayer.onActivityPause();
        }

        mIsActivityPaused = true;
    }

    @Override
    public void onActivityResume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.onActivityResume();
        }

        mIsActivityPaused = false;
    }

    @Override
    public void onActivityBackPress() {
        // nothing.
    }

    @Override
    public boolean hasLoadingAfterAd() {
        return true;
    }

    @Override
    public void setDataSource(String videoInfo, int clipId, Map<String, String> headers) {
        // not supported.
    }

    @Override
    public void changeDataSource(String url, Map<String, String> headers) {
        // Forwarded only to an open player; mUri still holds the URI given to setDataSource.
        if (mMediaPlayer != null) {
            mMediaPlayer.changeDataSource(url, headers);
        }
    }

    @Override
    public int getVideoWidth() {
        // Reads the size live from the player, not from the cached mVideoWidth, and returns 0
        // without a player.
        return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getVideoSarNum() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoSarNum() : 0;
    }

    @Override
    public int getVideoSarDen() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoSarDen() : 0;
    }

}
