/*
 * Wraps another IMediaPlayer, forwarding playback, display, volume and track calls to it while
 * keeping its own record of the current and requested playback state. The constructor installs
 * inner listeners on the wrapped player. Each callback is logged, updates the wrapper's state
 * where relevant, and is passed on first to the listener obtained from the OnMediaPlayerListener
 * and then to the one set through this class's own setters, with the wrapper as the player
 * argument. A start() issued before preparation only records the target state, and the prepared
 * callback carries it out. Activity hooks set flags that gate start() and decide which statistics
 * events prepare and release report.
 */
package com.miui.video.localvideoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.miui.video.framework.statistics.StatisticsEntity;
import com.miui.video.framework.statistics.StatisticsUtils2;
import com.miui.video.localvideoplayer.presenter.StatisticsManagerPlusUtils;
import com.miui.video.localvideoplayer.subtitle.AudioTrack;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;
import com.miui.video.localvideoplayer.subtitle.interfaces.IAudioTrack;
import com.miui.video.localvideoplayer.subtitle.interfaces.ISubtitleTextListener;
import com.miui.video.localvideoplayer.subtitle.interfaces.ISubtitleTrack;
import com.miui.video.localvideoplayer.subtitle.interfaces.ISubtitleTrackListener;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Implements the player, subtitle and audio track interfaces together so callers hold a single
 * object; the subtitle and audio calls are handed to a VideoPlayTrackManager built around the
 * wrapper.
 */
public class MediaPlayerWrapper implements IMediaPlayer, ISubtitleTrack, IAudioTrack {
    private static final String TAG = "MediaPlayerWrapper";

    /**
     * Codes shared by mCurrentState and mTargetState; isInPlaybackState() treats ERROR, IDLE and
     * PREPARING as not playable, so PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED all allow
     * start, seeking and position queries.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Set between onActivityPause and onActivityResume; while true, start() skips the wrapped
     * player's start, including the call made from the prepared callback, but still records
     * STATE_PLAYING as the target.
     */
    private boolean mIsActivityPaused = false;
    /**
     * Once set it is not cleared in this class, and it makes release() send the play-end
     * statistics event.
     */
    private boolean mIsActivityBackPress = false; //回退退出标志
    /**
     * Once set, the prepared callback skips building a new play id and sending the play-start
     * event, so the id from an earlier preparation stays in place.
     */
    private boolean mIsActivityReopen = false;
    private long mActivityResumeTime = 0L;
    /**
     * State the wrapped player has reached, as tracked through the wrapper's own calls and
     * callbacks.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * State the caller last asked for; it lets a start() made during preparation take effect in
     * the prepared callback, and isPlayingState() counts it as playing.
     */
    private int mTargetState = STATE_IDLE;

    /**
     * Last percent from the buffering callback, reset to 0 whenever a new data source is set.
     */
    private int mBufferUpdated = 0;
    private Uri mUri = null;
    /**
     * Duration captured on each start() that reaches the wrapped player; release() reports it, and
     * it stays 0 if playback never started.
     */
    private int mMediaDuration = 0;
    /**
     * One entity reused for every event, so its parameters are cleared before each one is built.
     */
    private StatisticsEntity mStatEntity = new StatisticsEntity();
    /**
     * Null after release(), which is what isReleased() tests.
     */
    private IMediaPlayer mPlayer;

    private VideoPlayTrackManager mVideoTrack;

    /**
     * Field initializers, including the inner listeners, run before this body, so they are
     * non-null when handed to the wrapped player; these listeners are the only path by which the
     * wrapper learns of preparation, completion and errors.
     */
    public MediaPlayerWrapper(IMediaPlayer player) {
        mPlayer = player;

        mPlayer.setOnInfoListener(mInnerInfoListener);
        mPlayer.setOnErrorListener(mInnerErrorListener);
        mPlayer.setOnCompletionListener(mInnerCompletionListener);
        mPlayer.setOnPreparedListener(mInnerPreparedListener);
        mPlayer.setOnSeekCompleteListener(mInnerSeekCompleteListener);
        mPlayer.setOnVideoSizeChangedListener(mInnerVideoSizeListener);
        mPlayer.setOnBufferingUpdateListener(mInnerBufferingUpdateListener);

        // The track manager is built with the wrapper itself as its player.
        mVideoTrack = new VideoPlayTrackManager(this);
    }

    // Wrapped external OnInfoListener
    private OnInfoListener mInnerInfoListener = new OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "MediaPlayer#onInfo : what = " + what + ", extra = " + extra);

            // The listener supplied by mMediaPlayerListener runs before the one set through
            // setOnInfoListener.
            if (mMediaPlayerListener != null) {
                OnInfoListener onInfoListener = mMediaPlayerListener.getOnInfoListener();
                if (onInfoListener != null) {
                    onInfoListener.onInfo(MediaPlayerWrapper.this, what, extra);
                }
            }

            if (mExInfoListener != null) {
                mExInfoListener.onInfo(MediaPlayerWrapper.this, what, extra);
            }

            // Returns false whatever the listeners returned; their return values are ignored.
            return false;
        }
    };
    /**
     * Set through setOnInfoListener; the wrapped player never sees it, since its slot holds the
     * inner listener.
     */
    private OnInfoListener mExInfoListener;

    /**
     * Each public setter only stores the external listener; handing it to the wrapped player would
     * replace the inner listener and cut the wrapper out of state tracking.
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        mExBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mExCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mExErrorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        mExInfoListener = onInfoListener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mExPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        mExSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mExVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    private OnBufferingUpdateListener mInnerBufferingUpdateListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            Log.d(TAG, "MediaPlayer#onBufferingUpdate : " + percent);
            // Stored so getBufferPercentage() can answer without querying the wrapped player.
            mBufferUpdated = percent;
            if (mMediaPlayerListener != null) {
                OnBufferingUpdateListener bufferingUpdateListener = mMediaPlayerListener.getOnBufferingUpdateListener();
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(MediaPlayerWrapper.this, percent);
                }
            }

            if (mExBufferingUpdateListener != null) {
                mExBufferingUpdateListener.onBufferingUpdate(MediaPlayerWrapper.this, percent);
            }

        }
    };
    private OnBufferingUpdateListener mExBufferingUpdateListener;


    private OnCompletionListener mInnerCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.d(TAG, "MediaPlayer#onCompletion.");
            // Both states become completed, so isInPlaybackState() stays true and a later start()
            // or seekTo() still reaches the wrapped player.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;

            if (mMediaPlayerListener != null) {
                OnCompletionListener onCompletionListener = mMediaPlayerListener.getOnCompletionListener();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(MediaPlayerWrapper.this);
                }
            }

            if (mExCompletionListener != null) {
                mExCompletionListener.onCompletion(MediaPlayerWrapper.this);
            }
        }
    };
    private OnCompletionListener mExCompletionListener;

    private OnErrorListener mInnerErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "MediaPlayer#onError : what = " + what + ", extra = " + extra);
            // Errors from the wrapped player and empty data sources share handleError, whose
            // result is always true.
            return handleError(what, extra);
        }
    };
    private OnErrorListener mExErrorListener;

    private OnPreparedListener mInnerPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.d(TAG, "MediaPlayer#onPrepared.");
            // On the first preparation a play id is built from sImei plus the current millisecond
            // time, the start time is recorded, and a play-start event carries the id, source and
            // play type; the play type is then set to 1 for later reports.
            if (!mIsActivityReopen) {
                StatisticsManagerPlusUtils.sPlayID = StatisticsManagerPlusUtils.sImei + System.currentTimeMillis();
                StatisticsManagerPlusUtils.setStartTime(System.currentTimeMillis());
                mStatEntity.clearParams();
                mStatEntity.setEventKey("play_start_local_old").
                        append("play_id", StatisticsManagerPlusUtils.sPlayID).
                        append("play_from_local", StatisticsManagerPlusUtils.sPlayFrom).
                        append("type", StatisticsManagerPlusUtils.sPlayType + "");
                StatisticsUtils2.getInstance().reportEventStatistics(mStatEntity);
                StatisticsManagerPlusUtils.setPlayType(1);
            }
            // Set before the listeners run, so they already see isPrepared() true and
            // getDuration() returning the real value.
            mCurrentState = STATE_PREPARED;

            if (mMediaPlayerListener != null) {
                OnPreparedListener onPreparedListener = mMediaPlayerListener.getOnPreparedListener();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(MediaPlayerWrapper.this);
                }
            }

            if (mExPreparedListener != null) {
                mExPreparedListener.onPrepared(MediaPlayerWrapper.this);
            }

            // A start() made during preparation only stored the target; it is carried out here,
            // after the listeners, so a pause() from a listener changes the target to PAUSED and
            // cancels it.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };
    private OnPreparedListener mExPreparedListener;

    // Wrapped external OnSeekListener

    private OnSeekCompleteListener mInnerSeekCompleteListener = new OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.d(TAG, "MediaPlayer#onSeekComplete.");
            if (mMediaPlayerListener != null) {
                OnSeekCompleteListener onSeekCompleteListener = mMediaPlayerListener.getOnSeekCompleteListener();
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(MediaPlayerWrapper.this);
                }
            }

            if (mExSeekCompleteListener != null) {
                mExSeekCompleteListener.onSeekComplete(MediaPlayerWrapper.this);
            }
        }
    };
    private OnSeekCompleteListener mExSeekCompleteListener;

    // Wrapped external OnVideoSizeChangedListener

    private OnVideoSizeChangedListener mInnerVideoSizeListener = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
            Log.d(TAG, "MediaPlayer#onVideoSizeChanged: width = " + width + ", height = " + height);
            if (mMediaPlayerListener != null) {
                OnVideoSizeChangedListener onVideoSizeChangedListener = mMediaPlayerListener.getOnVideoSizeChangedListener();
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(MediaPlayerWrapper.this, width, height);
                }
            }

            if (mExVideoSizeChangedListener != null) {
                mExVideoSizeChangedListener.onVideoSizeChanged(MediaPlayerWrapper.this, width, height);
            }
        }
    };
    private OnVideoSizeChangedListener mExVideoSizeChangedListener;


    /**
     * Its getters are looked up on every callback, so a change in what it returns applies to the
     * next event.
     */
    private OnMediaPlayerListener mMediaPlayerListener;

    public OnMediaPlayerListener getMediaPlayerListener() {
        return mMediaPlayerListener;
    }

    public void setMediaPlayerListener(OnMediaPlayerListener mediaPlayerListener) {
        mMediaPlayerListener = mediaPlayerListener;
    }

    /**
     * Delegates with null headers so the null-or-empty check lives in one overload.
     */
    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Log.d(TAG, "MediaPlayer#setDataSource : uri = " + uri + " mPlayer = " + mPlayer);
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Log.d(TAG, "MediaPlayer#setDataSource : path = " + path + " mPlayer = " + mPlayer);
        setDataSource(path, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Log.d(TAG, "MediaPlayer#setDataSource : " + uri + " mPlayer = " + mPlayer);
        // A null or empty URI is reported through the error listeners with what and extra both 0
        // instead of throwing, and leaves the state ERROR.
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            handleError(0, 0);
            return;
        }

        // mUri and the buffer percent change only after the wrapped call returns, so if it throws
        // the previous URI is kept.
        if (mPlayer != null && uri != null) {
            if (headers != null) {
                mPlayer.setDataSource(context, uri, headers);
            } else {
                mPlayer.setDataSource(context, uri);
            }
            mUri = uri;
            mBufferUpdated = 0;
        }
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Log.d(TAG, "MediaPlayer#setDataSource : " + path + " mPlayer = " + mPlayer);
        // A null or empty path is handled the same way as an empty URI.
        if (TextUtils.isEmpty(path)) {
            handleError(0, 0);
            return;
        }
        if (mPlayer != null && !TextUtils.isEmpty(path)) {
            if (headers != null) {
                mPlayer.setDataSource(path, headers);
            } else {
                mPlayer.setDataSource(path);
            }
            // Stored as a parsed Uri so getUri() serves both overloads.
            mUri = Uri.parse(path);
            mBufferUpdated = 0;
        }
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        Log.d(TAG, "MediaPlayer#prepare mPlayer = " + mPlayer);
        if (mPlayer != null) {
            // State goes to PREPARING and then to PREPARED once the wrapped call returns; if it
            // throws, the state stays PREPARING.
            mCurrentState = STATE_PREPARING;
            mPlayer.prepare();
            mCurrentState = STATE_PREPARED;
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        Log.d(TAG, "MediaPlayer#prepareAsync mPlayer = " + mPlayer);
        if (mPlayer != null) {
            // PREPARING is set after the call, so it stays unchanged if the call throws; the
            // prepared callback later moves it to PREPARED.
            mPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        }
    }

    @Override
    public void start() throws IllegalStateException {
        Log.d(TAG, "MediaPlayer#start " + " mPlayer = " + mPlayer);
        if (mPlayer != null) {
            // Only a prepared, paused or completed player is started, and only while the activity
            // is not paused; otherwise nothing starts, but the target below is still recorded.
            if (isInPlaybackState() && !mIsActivityPaused) {
                Log.d(TAG, "do start ");
                // Resuming from pause records the continue time for the play-duration statistics.
                if (mCurrentState == STATE_PAUSED) {
                    StatisticsManagerPlusUtils.setContinuePlayTime(System.currentTimeMillis());
                }
                mPlayer.start();
                mCurrentState = STATE_PLAYING;
                // Read after the state is PLAYING, so getDuration() returns the wrapped player's
                // value rather than 0.
                mMediaDuration = getDuration();
            }

            // Remember the request so that playback starts once the player is prepared
            mTargetState = STATE_PLAYING;
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        Log.d(TAG, "MediaPlayer#pause mPlayer = " + mPlayer);
        if (mPlayer != null) {
            // Pausing before preparation only changes the target, which stops the prepared
            // callback from starting playback.
            if (isInPlaybackState()) {
                mPlayer.pause();
                mCurrentState = STATE_PAUSED;

                StatisticsManagerPlusUtils.setPauseTime(System.currentTimeMillis());
            }
            mTargetState = STATE_PAUSED;
        }
    }

    @Override
    public void seekTo(int ms) throws IllegalStateException {
        Log.d(TAG, "MediaPlayer#seekTo " + ms + " mPlayer = " + mPlayer);
        if (mPlayer != null) {
            // Seeks before preparation are dropped rather than queued; unlike start() no pending
            // seek is kept.
            if (isInPlaybackState()) {
                Log.d(TAG, "do seekTo " + ms);
                mPlayer.seekTo(ms);
            } else {
                Log.d(TAG, "not in playback state, give up seek to " + ms);
            }
        }
    }

    @Override
    public void accurateSeekTo(int pos) {
        if (mPlayer != null) {
            // Same state gate as seekTo, but calls the wrapped player's accurateSeekTo.
            if (isInPlaybackState()) {
                Log.d(TAG, "do seekTo " + pos);
                mPlayer.accurateSeekTo(pos);
            } else {
                Log.d(TAG, "not in playback state, give up seek to " + pos);
            }
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        Log.d(TAG, "MediaPlayer#stop mPlayer = " + mPlayer);
        if (mPlayer != null) {
            // States are cleared before the wrapped stop(), so they read IDLE even if it throws.
            mTargetState = STATE_IDLE;
            mCurrentState = STATE_IDLE;
            mPlayer.stop();
        }
    }

    @Override
    public void setPlaySpeed(float speed){
        if (mPlayer != null) {
            mPlayer.setPlaySpeed(speed);
        }
    }

    @Override
    public void setSlowMotionTime(long startTime,long endTime) {
        if(mPlayer != null)
            mPlayer.setSlowMotionTime(startTime, endTime);
    }

    @Override
    public void changeDataSource(String path,Map<String, String> headers)
    {
        // Unlike setDataSource, neither the state nor the buffer percent is reset here.
        if (mPlayer != null) {
            mPlayer.changeDataSource(path, headers);
            mUri = Uri.parse(path);
        }
    }

    @Override
    public void reset() {
        Log.d(TAG, "MediaPlayer#reset mPlayer = " + mPlayer);
        if (mPlayer != null) {
            // The target is cleared first so no pending start survives; the state becomes IDLE
            // only after the wrapped reset returns.
            mTargetState = STATE_IDLE;
            mPlayer.reset();
            mCurrentState = STATE_IDLE;
        }
    }

    @Override
    public void release() {
        Log.d(TAG, "MediaPlayer#release mPlayer = " + mPlayer);
        if (mPlayer != null) {
            // The play-end event is sent only after onActivityBackPress(), carrying the duration
            // captured at the last start() and the played time from StatisticsManagerPlusUtils.
            if (mIsActivityBackPress) {
                StatisticsManagerPlusUtils.setMediaDuration(mMediaDuration);
                StatisticsManagerPlusUtils.setEndTime(System.currentTimeMillis());
                mStatEntity.clearParams();
                mStatEntity.setEventKey("play_end_local_old").
                        append("play_id", StatisticsManagerPlusUtils.sPlayID).
                        append("play_from_local", StatisticsManagerPlusUtils.sPlayFrom).
                        append("video_play_duration", StatisticsManagerPlusUtils.getPlayDurationTime()).
                        append("video_duration", mMediaDuration + "").
                        append("error", "");
                StatisticsUtils2.getInstance().reportEventStatistics(mStatEntity);
            }

            // After release the wrapped reference is dropped, so null-checked calls do nothing and
            // isReleased() returns true; there is no setter to attach a new player.
            mPlayer.release();
            mCurrentState = STATE_IDLE;
            mPlayer = null;
            mTargetState = STATE_IDLE;
            mUri = null;
        }

    }

    /**
     * Puts both states in ERROR, which blocks start, seeks and position queries until a new
     * preparation completes, then notifies the OnMediaPlayerListener's error listener before the
     * external one.
     */
    private boolean handleError(int what, int extra) {
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;

        if (mMediaPlayerListener != null) {
            OnErrorListener onErrorListener = mMediaPlayerListener.getOnErrorListener();
            if (onErrorListener != null) {
                onErrorListener.onError(MediaPlayerWrapper.this, what, extra);
            }
        }

        if (mExErrorListener != null) {
            mExErrorListener.onError(MediaPlayerWrapper.this, what, extra);
        }

        return true;
    }

    /**
     * Clearing the flag does not restart playback; the caller must call start() again.
     */
    public void onActivityResume() {
        mIsActivityPaused = false;
        mActivityResumeTime = System.currentTimeMillis();
    }

    public void onActivityPause() {
        mIsActivityPaused = true;
    }

    public void onActivityBackPress() {
        mIsActivityBackPress = true;
    }

    public void onActivityReopen() {
        mIsActivityReopen = true;
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Percent from the last buffering callback, or 0 after a new data source.
     */
    public int getBufferPercentage() {
        return mBufferUpdated;
    }

    public boolean isReleased() {
        return (mPlayer == null) ? true : false;
    }

    @Override
    public int getCurrentPosition() {
        // Position and duration read 0 outside a playback state, so they can be queried during
        // preparation without reaching the wrapped player.
        return (mPlayer != null && isInPlaybackState()) ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return (mPlayer != null && isInPlaybackState()) ? mPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoHeight() {
        // Size and sample aspect values pass through regardless of state, and read 0 once
        // released.
        return (mPlayer != null) ? mPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return (mPlayer != null) ? mPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoSarNum() {
        return (mPlayer != null) ? mPlayer.getVideoSarNum() : 0;
    }

    @Override
    public int getVideoSarDen() {
        return (mPlayer != null) ? mPlayer.getVideoSarDen() : 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isIdle() {
        return (mCurrentState == STATE_IDLE);
    }

    /**
     * True as soon as start() was requested, even while still preparing or while the activity is
     * paused, unlike isPlaying().
     */
    public boolean isPlayingState() {
        return ((mTargetState == STATE_PLAYING) || (mCurrentState == STATE_PLAYING));
    }

    public boolean isPrepared() {
        return isInPlaybackState();
    }

    @Override
    public boolean isPlaying() {
        // Needs the wrapped player to report playing as well as the wrapper being in a playback
        // state.
        return (mPlayer != null && isInPlaybackState() && mPlayer.isPlaying());
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mPlayer != null) {
            mPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void setPlayRatio(float f) {
        if (mPlayer != null) {
            mPlayer.setPlayRatio(f);
        }
    }

    @Override
    public float getCurrentRatio() {
        // Defaults to 1.0f once released.
        return (mPlayer != null) ? mPlayer.getCurrentRatio() : 1.0f;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (mPlayer != null) {
            mPlayer.setDisplay(sh);
        }
    }

    @Override
    public void setTimedTextView(SurfaceView textureView) {
        if (mPlayer != null) {
            mPlayer.setTimedTextView(textureView);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mPlayer != null) {
            mPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }

    @Override
    public float getVolume() {
        // Defaults to 0.0f once released.
        return (mPlayer != null) ? mPlayer.getVolume() : 0.0f;
    }

    public boolean isInPlaybackState() {
        return (mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    @Override
    public void closeSubtitle() {
        // Subtitle and audio track calls go to the track manager, while the raw track calls below
        // go straight to the wrapped player.
        mVideoTrack.closeSubtitle();
    }

    @Override
    public void setOnTimedTextListener(tv.danmaku.ijk.media.player.IMediaPlayer.OnTimedTextListener listener) {
        mPlayer.setOnTimedTextListener(listener);
    }

    @Override
    public void addTimedTextSource(String path, String mimeType, OnAddTimedTextListener listener) {
        mPlayer.addTimedTextSource(path, mimeType, listener);
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        // Track info and raw selection come from the wrapped player directly.
        return mPlayer.getTrackInfo();
    }

    @Override
    public int getSelectedTrack(int trackType) {
        return mPlayer.getSelectedTrack(trackType);
    }

    @Override
    public void selectTrack(int track) {
        if (mPlayer != null) {
            mPlayer.selectTrack(track);
        }
    }

    @Override
    public void deselectTrack(int track) {
        mPlayer.deselectTrack(track);
    }

    @Override
    public void setSubtitleTimeOffset(int timeOffset) {
        // The offset is kept by the track manager, which also answers
        // getCurrentSubtitleTimeOffset().
        mVideoTrack.setSubtitleTimeOffset(timeOffset);
    }

    @Override
    public Map<Integer, Integer> getSubtitleTimeOffsets() {
        return Collections.emptyMap();
    }

    @Override
    public void setSubtitleTimeOffsets(Map<Integer, Integer> timeOffsetMap) {

    }

    @Override
    public int getCurrentSubtitleTimeOffset() {
        return mVideoTrack.getCurrentSubtitleTimeOffset();
    }

    @Override
    public void selectSubtitleTrack(int trackId) {
        mVideoTrack.selectSubtitleTrack(trackId);
    }

    @Override
    public int getSelectedSubtitleTrack() {
        return mVideoTrack.getSelectedSubtitleTrack();
    }

    @Override
    public int getSelectedAudioTrack() {
        return mVideoTrack.getSelectedAudioTrack();
    }

    @Override
    public void selectAudioTrack(int trackId) {
        mVideoTrack.selectAudioTrack(trackId);
    }

    @Override
    public void setOnSubtitleTextListener(ISubtitleTextListener listener) {
        mVideoTrack.setOnSubtitleTextListener(listener);
    }

    @Override
    public void setOnSubtitleTrackListener(ISubtitleTrackListener listener) {
        mVideoTrack.setOnSubtitleTrackListener(listener);
    }

    /**
     * Passes the context and subtitle url on to the track manager.
     */
    public void initSub(Context context, String url) {
        mVideoTrack.initSub(context, url);
    }

    @Override
    public List<SubtitleTrack> getSubtitleTracks() {
        return mVideoTrack.getSubtitleTracks();
    }

    @Override
    public List<AudioTrack> getAudioTracks() {
        return mVideoTrack.getAudioTracks();
    }

    public void addAndChangeSubtitleTrack(String localPath) {
        // Passes the local subtitle path to the track manager's addExtraSubtitleFile.
        mVideoTrack.addExtraSubtitleFile(localPath);
    }

    /**
     * Null after release(); calls made on the returned player bypass the wrapper's state tracking
     * and listener forwarding.
     */
    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

}
