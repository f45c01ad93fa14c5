/*
 * Hosts a video surface and a subtitle overlay surface, and drives a MediaPlayerWrapper through
 * them. A data source passed to setDataSource goes through setVideoUri. That step rewrites the
 * URI, merges codec settings and a stored resume position into the headers, then resets or builds
 * the player and prepares it asynchronously. Playback begins only when the player is prepared and
 * the surface exists, in whichever order they arrive, through onMPPreparedAndSVCreated.
 * mCurrentState keeps the requested play or pause state so surface callbacks can resume. Losing
 * the surface pauses playback, saves history and releases the player; a new surface rebuilds it,
 * and history rows are written to two stores on an IO task.
 */
package com.miui.video.localvideoplayer.videoview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.data.table.PlayHistoryEntry;
import com.miui.video.common.internal.AppConfig;
import com.miui.video.common.utils.DisplayInformationFetcher;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.entity.VideoEntity;
import com.miui.video.corelocalvideo.manager.PlayHistoryManager;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.AndroidUtils;
import com.miui.video.framework.utils.CipherUtils;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.localvideoplayer.PresenterManager;
import com.miui.video.localvideoplayer.player.IMediaPlayer;
import com.miui.video.localvideoplayer.player.MediaPlayerWrapper;
import com.miui.video.localvideoplayer.player.MiMediaPlayer;
import com.miui.video.localvideoplayer.player.OnMediaPlayerListener;
import com.miui.video.localvideoplayer.player.OriginMediaPlayer;
import com.miui.video.localvideoplayer.player.SubtitleVideDelegate;
import com.miui.video.localvideoplayer.subtitle.AudioTrack;
import com.miui.video.localvideoplayer.subtitle.SubtitleTrack;
import com.miui.video.localvideoplayer.subtitle.view.SubtitleView;
import com.miui.video.localvideoplayer.utils.PipExitReceiver;
import com.miui.video.localvideoplayer.utils.SystemUtils;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IVideoView and ITrackChange mostly by delegating to mMediaPlayer. Almost every
 * accessor checks for a null player and returns a default, because the player is dropped whenever
 * the surface goes away or close() runs.
 */
public class SolvoVanView extends FrameLayout implements IVideoView, ITrackChange {

    public final static String TAG = "SolvoVanView";
    /**
     * Compared case-insensitively with the presenter's ref in onSavePlayHistory, where a match is
     * stored as "solvovan".
     */
    private final static String SOLVOVAN_PACKAGE_NAME = AppConfig.APPLICATION_ID;

    /**
     * Dereferenced without a null check in asyncSaveHistory for http sources and in
     * onSavePlayHistory, so setPresenterManager must be called before any history save reaches
     * those lines.
     */
    private PresenterManager mPresenterManager;

    /**
     * The main video surface. Its holder callback ties the player's lifetime to the surface's
     * lifetime, and its onMeasure fits the video's display aspect ratio inside the space offered.
     */
    private class InnerSurfaceView extends SurfaceView {
        private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
                // Resumes only if playback was requested (or the player reports playing) and the
                // player is prepared; start() just re-records STATE_PLAYING and restarts.
                Log.d(TAG, "Inner SurfaceView changed");
                if (mMediaPlayer != null
                        && isPlayingState()
                        && mMediaPlayer.isPrepared()) {
                    start();
                }
            }

            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "Inner SurfaceView created mMeidaPlayer = " + mMediaPlayer);
                // Stored first so isSurfaceCreated() is already true when start() runs from
                // onMPPreparedAndSVCreated below.
                mSurfaceHolder = holder;

                // The player is null here after surfaceDestroyed released it; createMediaPlayer
                // picks the player type from getUri(), which then falls back to the mUri saved on
                // destruction.
                if (mMediaPlayer == null) {
                    mMediaPlayer = createMediaPlayer();
                    mMediaPlayer.onActivityReopen();
                }

                mMediaPlayer.setDisplay(mSurfaceHolder);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                // An idle player with a known URI is prepared now. A player that is already
                // prepared may have fired onPrepared while there was no surface, and that callback
                // skipped the combined step, so it runs here instead.
                if (mMediaPlayer.isIdle() && mUri != null) {
                    prepareMediaPlayer(mMediaPlayer, mUri);
                } else if (mMediaPlayer.isPrepared()) {
                    onMPPreparedAndSVCreated();
                }
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "Inner SurfaceView destroyed");
                // The null check makes a repeated destroy call do nothing.
                if (mSurfaceHolder != null) {
                    mSurfaceHolder = null;
                    if (mMediaPlayer != null) {
                        //save  current postion
                        mUri = mMediaPlayer.getUri();
                        // Pauses the player directly rather than calling this.pause(), so
                        // mCurrentState stays STATE_PLAYING and playback restarts once a new
                        // surface is created.
                        mMediaPlayer.pause();
                        // Must run before release(), because it reads duration, position and the
                        // audio track from the prepared player.
                        asyncSaveHistory(false);
                        mMediaPlayer.setDisplay(null);
                    }

                    // release() records the last position and duration, so getCurrentPosition()
                    // and getDuration() still answer while no player exists.
                    release();
                    Log.d(TAG, "surfaceDestroyed done");
                }
            }
        };

        public InnerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        public InnerSurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public InnerSurfaceView(Context context) {
            super(context);
            init();
        }

        private void init() {
            getHolder().addCallback(mSHCallback);
            // The translucent format lets views behind the surface show where no frame has been
            // drawn.
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        /**
         * Fits the video into the offered space, measured by display aspect ratio. For example, a
         * 1080x2340 spec with a 1920x1080 video and no sample aspect gives a spec ratio of about
         * 0.46 and a video ratio of about 1.78. Because the video is wider, the width stays 1080
         * and the height becomes round(1080 / 1.78) = 608. A 1440x1080 video with a 4:3 sample
         * aspect also reaches a ratio of 1.78.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            Log.d(TAG, "onMeasure  widthMeasureSpec size: " + widthSpecSize + "x" + heightSpecSize);

            final int videoWidth = getVideoWidth();
            final int videoHeight = getVideoHeight();
            final int videoSarNum = getVideoSarNum();
            final int videoSarDen = getVideoSarDen();

            // When forced full screen, or when the video size is not yet known (0 before prepare
            // or after release), the spec values are taken unchanged.
            if (mForceFullScreen || videoWidth == 0 || videoHeight == 0) {
                super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            } else {
                Log.d(TAG, "videoWidth videoHeight  size: " + videoWidth + "x" + videoHeight +
                        " sar: " + videoSarNum + "x" + videoSarDen);
                float specAspectRatio = (float) widthSpecSize / heightSpecSize;
                float displayAspectRatio = (float) videoWidth / videoHeight;
                if (videoSarNum > 0 && videoSarDen > 0) {
                    displayAspectRatio = displayAspectRatio * videoSarNum / videoSarDen;
                }

                int width;
                int height;
                if (displayAspectRatio > specAspectRatio) {
                    width = widthSpecSize;
                    height = Math.round(width / displayAspectRatio);
                } else {
                    height = heightSpecSize;
                    width = Math.round(height * displayAspectRatio);
                }
                Log.d(TAG, "setting size: " + width + "x" + height);
                // A size chosen by getVideoPlayViewSize overrides the aspect-fitted result.
                if (mUseAdjustSize) {
                    Log.d(TAG, "mUseAdjustSize size: " + mAdjustWidth + "x" + mAdjustHeight);
                    width = mAdjustWidth;
                    height = mAdjustHeight;
                }
                setMeasuredDimension(width, height);
                // The subtitle surface gets the same box, anchored bottom-centre, so timed text
                // covers the same area as the video.
                if (mSubSurfaceView != null) {
                    FrameLayout.LayoutParams lpSurface = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    mSubSurfaceView.setLayoutParams(lpSurface);
                    mSubSurfaceView.invalidate();
                }
            }
        }
    }

    private SurfaceView mSurfaceView;
    /**
     * Overlay surface for timed text. It is handed to the player in prepareMediaPlayer and resized
     * in onMeasure.
     */
    private SurfaceView mSubSurfaceView;

    /**
     * Set by getVideoPlayViewSize; both are -1 for style 0. They only take effect while
     * mUseAdjustSize is true.
     */
    private int mAdjustWidth;
    private int mAdjustHeight;

    /**
     * Passed to setDataSource. A map supplied by a caller replaces this one and is then itself
     * given the codec and start-time keys. Without such a map, the same map is reused across
     * sources.
     */
    private Map<String, String> mHeaders = new HashMap<String,String>();
    /**
     * Resume position in milliseconds from play history, sent as the "start-time" header. It is
     * cleared in onMPPreparedAndSVCreated, resetState and after a successful seekTo.
     */
    private int mSeekWhenPrepared;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; isSurfaceCreated() reads it.
     */
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Null before the first source or surface, and again after release().
     */
    private MediaPlayerWrapper mMediaPlayer = null;
    /**
     * These three flags are only read by canPause, canSeekBackward and canSeekForward.
     */
    private boolean mCanPause = true;
    private boolean mCanSeekBack = true;
    private boolean mCanSeekForward = true;
    private Uri mUri;
    /**
     * The requested state, not the player's real one: start() sets PLAYING, pause() sets PAUSED
     * and resetState() sets IDLE.
     */
    private int mCurrentState = MediaPlayerWrapper.STATE_IDLE;

    private boolean mIsActivityPaused = false;
    private boolean mIsActivityBackPress = false;
    private boolean isFromOutPackage = false;
    private boolean mUseAdjustSize = false;
    private boolean mForceFullScreen = false;
    /**
     * A value of -1 means there is no offset. Any value of 0 or more makes continuePlay seek there
     * instead of to the position it was given.
     */
    private int mPlayOffset = -1;

    /**
     * Snapshots taken in release(), returned by getCurrentPosition and getDuration while no player
     * exists.
     */
    private int mPlayHistoryPosition = 0;
    private int mVideoDuration = 0;

    /**
     * Bound to the main looper; it only carries the delayed reset of isSeeking.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper());

    // Proxy for MediaPlayer listeners
    private OnMediaPlayerListener mMediaPlayerListener = new OnMediaPlayerListener() {
        @Override
        public IMediaPlayer.OnErrorListener getOnErrorListener() {
            return mInnerErrorListener;
        }

        @Override
        public IMediaPlayer.OnCompletionListener getOnCompletionListener() {
            return mInnerCompletionListener;
        }

        @Override
        public IMediaPlayer.OnPreparedListener getOnPreparedListener() {
            return mInnerPreparedListener;
        }

        @Override
        public IMediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
            return mInnerSeekCompleteListener;
        }

        @Override
        public IMediaPlayer.OnInfoListener getOnInfoListener() {
            return mInnerInfoListener;
        }

        @Override
        public IMediaPlayer.OnBufferingUpdateListener getOnBufferingUpdateListener() {
            return mInnerBufferingUpdateListener;
        }

        @Override
        public IMediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
            return mInnerSizeChangedListener;
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IVideoView.OnVideoLoadingListener mOnVideoLoadingListener;

    /**
     * Pins the surface buffer to the reported video size, then re-runs onMeasure. A height of 1088
     * is given as 1080, so a 1920x1088 stream gets a 1920x1080 buffer. The outside listener is
     * called even when the size is 0.
     */
    private IMediaPlayer.OnVideoSizeChangedListener mInnerSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
            int videoWidth = getVideoWidth();
            int videoHeight = getVideoHeight();
            Log.d(TAG, "onVideoSizeChanged: w=" + videoWidth + " h=" + videoHeight);
            if (mSurfaceView != null && videoWidth != 0 && videoHeight != 0) {
                mSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight == 1088 ? 1080 : videoHeight);
                mSurfaceView.requestLayout();
            }
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    /**
     * Proceeds only if the surface exists. Otherwise surfaceCreated finds the prepared player and
     * does the same step.
     */
    private IMediaPlayer.OnPreparedListener mInnerPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mSurfaceHolder != null) {
                onMPPreparedAndSVCreated();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mInnerCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mOnCompletionListener != null) {
                // Passes the wrapper held in mMediaPlayer, not the mp argument. The info,
                // seek-complete and error listeners do the same.
                mOnCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    };

    private IMediaPlayer.OnInfoListener mInnerInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mOnInfoListener != null)
                mOnInfoListener.onInfo(mMediaPlayer, what, extra);
            // Returns false whatever the outside listener returns, so info events are always
            // reported as unhandled.
            return false;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mInnerSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (mOnSeekCompleteListener != null)
                mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
            // Tells the subtitle delegate so subtitles can line up with the new position.
            if (mSubtitleDelegate != null) {
                mSubtitleDelegate.onVideoSeeked();
            }
        }
    };

    private IMediaPlayer.OnErrorListener mInnerErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            // With no outside listener, the error counts as handled (true).
            boolean error_was_handled = true;
            if (mOnErrorListener != null) {
                error_was_handled = mOnErrorListener.onError(mMediaPlayer, framework_err, impl_err);
            }
            return error_was_handled;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mInnerBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (mOnBufferingUpdateListener != null) {
                // Unlike the other forwarders, this one passes mp through unchanged.
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    public SolvoVanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView();
    }

    public SolvoVanView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initVideoView();
    }

    public SolvoVanView(Context context) {
        super(context);
        initVideoView();
    }

    /**
     * Only the surfaces are added here. The player is created later, on the first data source or
     * the first surfaceCreated, whichever comes first.
     */
    private void initVideoView() {
        PipExitReceiver.broadcastExitPip(getContext());
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        addSurfaceView();
    }
    public void setPresenterManager(PresenterManager presenterManager) {
        mPresenterManager = presenterManager;
    }

    private void addSurfaceView() {
        // Added first but ordered on top of the window. It receives timed text through
        // setTimedTextView, while the SubtitleView from the delegate is added later in
        // createMediaPlayer.
        mSubSurfaceView = new SurfaceView(getContext());
        mSubSurfaceView.setZOrderMediaOverlay(true);
        mSubSurfaceView.setZOrderOnTop(true);
        mSubSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        LayoutParams lpSurface = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        addView(mSubSurfaceView, lpSurface);

        // Plain FILL_PARENT, centred. The real size comes from InnerSurfaceView.onMeasure.
        mSurfaceView = new InnerSurfaceView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        mSurfaceView.setLayoutParams(params);
        addView(mSurfaceView);
    }

    /**
     * Called from setVideoUri after mUri is updated, so resetPlayer sees the new source's scheme.
     */
    private void resetOrCreateMediaPlayer() {
        if (mMediaPlayer != null) {
            resetPlayer();
        } else {
            mMediaPlayer = createMediaPlayer();
        }
    }

    /**
     * This checks the scheme of the newly set mUri, not the source the current player still
     * holds. RTSP needs an OriginMediaPlayer, so any other kind is released and rebuilt.
     */
    private void resetPlayer() {
        if (mUri != null && AndroidUtils.isRtspVideo(mUri)) {
            if (mMediaPlayer.getPlayer() instanceof OriginMediaPlayer) {
                mMediaPlayer.reset();
            } else {
                release();
                mMediaPlayer = createMediaPlayer();
            }
        } else {
            mMediaPlayer.reset();
        }
    }

    /**
     * RTSP sources get an OriginMediaPlayer and every other source gets a MiMediaPlayer, each
     * wrapped in MediaPlayerWrapper.
     */
    private MediaPlayerWrapper createMediaPlayer() {
        MediaPlayerWrapper mediaPlayer ;
        if (getUri() != null && AndroidUtils.isRtspVideo(getUri())) {
            LogUtils.d(TAG, "rtsp use originMediaPlayer");
            mediaPlayer = new MediaPlayerWrapper(new OriginMediaPlayer(getContext()));
        }  else {
            LogUtils.d(TAG, "use MiCodecMediaPlayer");
            mediaPlayer = new MediaPlayerWrapper(new MiMediaPlayer(getContext()));
        }

        // The subtitle delegate and its view are created and added once, then rebound to each new
        // player. close() nulls the delegate, so the next player builds a fresh one.
        if (mSubtitleDelegate == null) {
            mSubtitleDelegate = new SubtitleVideDelegate(this);
            SubtitleView subtitleView = mSubtitleDelegate.getSubtitleView();
            subtitleView.setVideoView(this);
            addView(subtitleView);
        }
        mSubtitleDelegate.setMediaPlayer(mediaPlayer);

        mediaPlayer.setMediaPlayerListener(mMediaPlayerListener);

        // If the surface already exists, surfaceCreated will not fire again, so the display must
        // be attached here.
        if (mSurfaceHolder != null) {
            mediaPlayer.setDisplay(mSurfaceHolder);
        }

        return mediaPlayer;
    }

    /**
     * Looks up the resume position again by mUri, sets the source with headers when a map exists,
     * and starts asynchronous preparation. Any exception from these calls goes to the inner error
     * listener as MEDIA_ERROR_UNKNOWN, which forwards it to the outside listener.
     */
    private void prepareMediaPlayer(MediaPlayerWrapper player, Uri uri) {
        try {
            mSeekWhenPrepared = PlayHistoryManager.getInstance(getContext()).getHistoryPositionByPath(mUri.toString());

            // Only positive positions are sent. A stored position of 65000 becomes the header
            // value "65000"; a position of 0 leaves any earlier header value in place.
            if (mSeekWhenPrepared > 0) {
                if (mHeaders == null) {
                    mHeaders = new HashMap<>();
                }
                mHeaders.put("start-time", String.valueOf(mSeekWhenPrepared));
            }
            Log.d(TAG, "prepareMediaPlayer : " + mSeekWhenPrepared);

            if (mHeaders != null) {
                player.setDataSource(getContext(), uri, mHeaders);
            } else {
                player.setDataSource(getContext(), uri);
            }

            // Binds timed text to the overlay surface on the current player field.
            if (mSubSurfaceView != null && mMediaPlayer != null) {
                mMediaPlayer.setTimedTextView(mSubSurfaceView);
            }
            player.prepareAsync();
            Log.d("PlayHistory", " prepareMediaPlayer mSeekWhenPrepared == " + mSeekWhenPrepared + " and uri -- " + mUri.toString());

            // Called right after prepareAsync is issued, so loading UIs appear while preparation
            // runs.
            if (mOnVideoLoadingListener != null) {
                mOnVideoLoadingListener.onVideoLoading(this);
            }

        } catch (Exception ex) {
            if (mInnerErrorListener != null) {
                mInnerErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Reached from onPrepared when the surface exists, or from surfaceCreated when the player is
     * already prepared. Together these cover both orders of arrival.
     */
    private void onMPPreparedAndSVCreated() {
        Log.d(TAG, "onMPPreparedAndSVCreated with prepare_seek: " + mSeekWhenPrepared + " MediaPlayer = " + mMediaPlayer);
        // Called before mSeekWhenPrepared is cleared, so the listener can still read
        // getSeekWhenPrepared().
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mMediaPlayer);
        }
        mSeekWhenPrepared = 0;
        if (mSurfaceView != null) {
            int videoWidth = getVideoWidth();
            int videoHeight = getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                mSurfaceView.getHolder().setFixedSize(videoWidth, videoHeight == 1088 ? 1080 : videoHeight);
            }
            mSurfaceView.requestLayout();
            mSurfaceView.invalidate();
        }

        // Starts playback only if it was requested earlier, through start() or the player's own
        // state.
        if (isPlayingState()) {
            start();
        }

        if (mSubtitleDelegate != null) {
            // Requires mUri to be non-null, which holds after setVideoUri or surfaceDestroyed has
            // set it.
            mSubtitleDelegate.onVideoPrepared(getContext(), mUri.getPath());
        }
    }

    @Override
    public void setDataSource(String url) {
        Uri uri = Uri.parse(url);
        setVideoUri(uri);
    }

    @Override
    public void setDataSource(String url, int offset,Map<String,String> headers) {
        // Kept for continuePlay, which seeks to it ahead of any remembered position.
        mPlayOffset = offset;
        Uri uri = Uri.parse(url);
        setVideoUri(uri, headers);
    }
    @Override
    public void setDataSource(String url, Map<String, String> headers) {
        Uri uri = Uri.parse(url);
        setVideoUri(uri, headers);
    }

    private void setVideoUri(Uri uri) {
        setVideoUri(uri,null);
    }

    /**
     * Throws on a null URI. Otherwise it normalises the URI, fills in the headers, resets or
     * builds the player, prepares it and requests a layout so onMeasure runs again for the new
     * video.
     */
    private void setVideoUri(Uri uri,Map<String, String> headers) {
        if (uri == null) {
            throw new IllegalArgumentException("uri can not be empty.");
        }
        mUri = getRealUri(uri);
        if (headers != null) {
            this.mHeaders = headers;
        }
        // Codec choices come from stored settings, with defaults "3" and "none".
        mHeaders.put("codec-level", VideoDataORM.getSettingStringValue(getContext(),"codec-level","3"));
        mHeaders.put("disable-codec-name",VideoDataORM.getSettingStringValue(getContext(),"disable-codec-name","none"));
        mSeekWhenPrepared = PlayHistoryManager.getInstance(getContext()).getHistoryPositionByPath(mUri.toString());
        Log.d("SolvoVanView", "setVideoUri + " + mSeekWhenPrepared);

        if (mSeekWhenPrepared > 0) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            mHeaders.put("start-time", String.valueOf(mSeekWhenPrepared));
        }
        // The player must be reset or rebuilt before prepare, because resetPlayer may swap the
        // player type when the new source is RTSP.
        resetOrCreateMediaPlayer();
        prepareMediaPlayer(mMediaPlayer, mUri);

        requestLayout();
        invalidate();
    }

    public int getSeekWhenPrepared(){
        return mSeekWhenPrepared;
    }

    private Uri getRealUri(Uri uri) {
        if (uri != null) {
            String pathStr = uri.toString();
            if (pathStr != null && pathStr.startsWith("file:///content")) {
                String subStr = pathStr.substring(15, pathStr.length());
                try {
                    pathStr = URLDecoder.decode(subStr, "utf-8");
                    int pos = pathStr.indexOf("/");
                    if (pos >= 0) {
                        uri = Uri.parse("content://" + pathStr.substring(pos + 1, pathStr.length()));
                    }
                } catch (Exception e) {
                }
            }
        }
        return uri;
    }

    /**
     * Looks at the text from the last dot of the path onward, so "/music/a.mp3" yields ".mp3" and
     * counts as audio.
     */
    private boolean isAudioFile(Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                int index = path.lastIndexOf(".");
                if (index >= 0) {
                    if (path.substring(index).contains("mp3")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void start() {
        Log.d(TAG, "SolvoVanView#start mMediaPlayer = " + mMediaPlayer + "; surfaceCreated = " + isSurfaceCreated());
        // The requested state is recorded even when there is no player or surface yet. Later,
        // surfaceChanged and onMPPreparedAndSVCreated see STATE_PLAYING through isPlayingState()
        // and call start() again.
        mCurrentState = MediaPlayerWrapper.STATE_PLAYING;
        if (mMediaPlayer != null && isSurfaceCreated()) {
            if (isAudioFile(mUri)) {
                mSurfaceView.setBackgroundResource(R.color.black);
            } else {
                mSurfaceView.setBackgroundResource(R.color.transparent);
            }
            // Keeps the screen on only once the player actually starts; pause() always clears it.
            setKeepScreenOn(true);
            mMediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        // Recorded first, so a later surfaceChanged or prepare callback will not restart playback.
        mCurrentState = MediaPlayerWrapper.STATE_PAUSED;
        if (mMediaPlayer != null && isSurfaceCreated()) {
            mMediaPlayer.pause();
            asyncSaveHistory(false);
        }
        setKeepScreenOn(false);
    }

    /**
     * Works only on a prepared player. Duration, position and audio track are read on the calling
     * thread, so the queued task never touches the player.
     */
    public void asyncSaveHistory(boolean playCompleted) {
        if (mMediaPlayer != null && mMediaPlayer.isPrepared()) {
            final int totalTime = mMediaPlayer.getDuration();
            final int currentTime = mMediaPlayer.getCurrentPosition();
            int audioTrackNo = getSelectedAudioTrack();
            asyncSaveHistory(getUri(), playCompleted, totalTime, currentTime, audioTrackNo);
        }
    }

    /**
     * MMS and RTSP sources are skipped. For http sources only the address range checked below is
     * saved, and the presenter's ref is overwritten for them. Other schemes, such as file and
     * content, are always queued on the IO executor.
     */
    public void asyncSaveHistory(final Uri uri, final boolean playCompleted, final int totalTime, final int currentTime, final int audioTrackNo) {
        if (uri != null && !AndroidUtils.isMMSVideo(uri)) {
            if (isFromOutPackage) {
            }
            final String scheme = uri.getScheme();
            if("rtsp".equals(scheme)|| SystemUtils.isMMSVideo(uri)){
                return;
            }else if("http".equals(scheme)){
                // only save the lan video history
                if(!uri.toString().startsWith("http://192.168.")){
                    return;
                }
                mPresenterManager.setRef("com.android.fileexplorer");
            }
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    onSavePlayHistory(uri,playCompleted,totalTime,currentTime,audioTrackNo);
                }
            };

            AsyncTaskUtils.exeIOTask(task);
        }
    }

    protected void onSavePlayHistory(Uri uri, boolean playCompleted, int totalTime, int currentTime, int audioTrackNo){
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            String uriStr = uri.toString();
            String path = uriStr;
            if (path != null && (path.startsWith("file:///storage") || path.startsWith("content:///storage"))) {
                path = path.substring(path.indexOf("/storage"), path.length());
            }
            VideoEntity pItem = PlayHistoryManager.getInstance(FrameworkApplication.getAppContext()).getVideoEntityByPath(path);
            if (pItem == null) {
                pItem = new VideoEntity();
            }
            pItem.setPlayComplete(playCompleted);
            // Progress is reset to 0 when playback completed, when the duration is unknown, or
            // when the position has reached the end. With a total of 100000, a current time of
            // 40000 is kept, while 100000 is stored as 0.
            if (!playCompleted && totalTime > 0) {
                pItem.setPlayProgress(currentTime >= totalTime ? 0 : currentTime);
            } else {
                pItem.setPlayProgress(0);
            }
            pItem.setImgUrl(uriStr);
            pItem.setPath(path);
            String md5Path = CipherUtils.MD5(path);
            pItem.setMd5Path(md5Path);
            pItem.setDuration(totalTime);
            pItem.setCurrentAudioTrack(audioTrackNo);
            pItem.setSize(FileUtils.getFileLength(uriStr));
            pItem.setTitle(uri.getLastPathSegment());
            Log.d(TAG, "SaveHistoryTask#doInBackground : " + pItem);
            PlayHistoryManager.getInstance(FrameworkApplication.getAppContext()).savePlayPosition(pItem);
            //save play to mi video play history
            PlayHistoryEntry entity = com.miui.video.common.manager.PlayHistoryManager.getInstance(FrameworkApplication.getAppContext()).queryPlayHistoryByVid(uri.toString());
            if (entity == null) {
                entity = new PlayHistoryEntry();
            }
            entity.setEid(path);
            entity.setVid(path);
            entity.setVideo_uri(uriStr);
            entity.setTitle(uri.getLastPathSegment());
            entity.setSub_title("");
            entity.setSub_value(0);
            entity.setCategory("local");
            entity.setResolution("dvd");
            entity.setCp("local");
            String ref = mPresenterManager.getRef();
            // An empty ref, or one equal to this app's id (case-insensitive), is stored as
            // "solvovan".
            if(TextUtils.isEmpty(ref) || SOLVOVAN_PACKAGE_NAME.equalsIgnoreCase(ref)){
                entity.setRef("solvovan");
            }else {
                entity.setRef(ref);
            }
            entity.setPoster(path);
            entity.setPlayComplete(playCompleted);
            entity.setDuration(totalTime);
            entity.setOffset(currentTime);

            com.miui.video.common.manager.PlayHistoryManager.getInstance(FrameworkApplication.getAppContext()).savePlayPosition(entity);
        }
    }


    /**
     * Stops the player without changing mCurrentState.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    @Override
    public void seekTo(int msec) {
        Log.d(TAG, " SolvoVanView#seekTo " + msec + " ; seekWhenPrepared = " + mSeekWhenPrepared + "; MediaPlayer = " + mMediaPlayer);
        // Remembered first. If the player cannot seek yet, the value only stays in
        // mSeekWhenPrepared, which getSeekWhenPrepared exposes.
        mSeekWhenPrepared = msec;
        if (mMediaPlayer != null && mMediaPlayer.isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        }
    }

    @Override
    public void accurateSeekTo(int pos) {

    }
    /**
     * Throttle for moveTo. Calls at 0, 200 and 600 ms seek at 0, drop the call at 200 and seek at
     * 600, because the flag clears 500 ms after the last seek that was let through.
     */
    private boolean isSeeking = false;
    @Override
    public void moveTo(int msec){
        if(!isSeeking) {
            seekTo(msec);
            isSeeking = true;
            resetSeekAble();
        }
    }
    /**
     * Only acts on a live player: it clears the requested state and five of the outside listeners
     * (buffering, size and loading stay set), then releases. The subtitle delegate is always
     * detached and dropped.
     */
    @Override
    public void close() {
        if ( mMediaPlayer != null && !mMediaPlayer.isReleased()) {
            resetState();
            mOnCompletionListener = null;
            mOnErrorListener = null;
            mOnPreparedListener = null;
            mOnSeekCompleteListener = null;
            mOnInfoListener = null;
            Log.d(TAG, "close VideoView");
            release();
        }
        if (mSubtitleDelegate != null) {
            mSubtitleDelegate.onDetachView(this);
            mSubtitleDelegate = null;
        }
    }

    /**
     * Unbinds the subtitle delegate first, then snapshots position and duration before reset and
     * release, because the getters fall back to those snapshots. A second call finds no player and
     * only clears the delegate.
     */
    public void release() {
        if (mSubtitleDelegate != null) {
            mSubtitleDelegate.clearMediaPlayer();
        }
        if (mMediaPlayer != null) {
            mPlayHistoryPosition = mMediaPlayer.getCurrentPosition();
            mVideoDuration = mMediaPlayer.getDuration();
            Log.d(TAG, "release enter.");
            mMediaPlayer.reset();
            mMediaPlayer.release();
            Log.d(TAG, "release exit.");
            mMediaPlayer = null;
        }
    }

    @Override
    public void setPlayRatio(float ratio) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlayRatio(ratio);
        }
    }

    @Override
    public float getCurrentRatio() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentRatio();
        } else {
            // With no player, normal speed (1) is reported.
            return 1;
        }
    }

    @Override
    public void setSlowMotionTime(long start, long end) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSlowMotionTime(start,end);
        }
    }

    @Override
    public void setPlayFromOutPackage(boolean isFromOutPackage) {
        this.isFromOutPackage = isFromOutPackage;
    }

    @Override
    public void setResolution(int resolution) {
        // Only logs; resolution switching is not offered here, matching the empty list from
        // getSupportedResolutions.
        Log.d(TAG, "setResolution() not support on source: " + mUri);
    }

    @Override
    public void setPlaySpeed(float speed) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlaySpeed(speed);
        }
    }

    private void resetState() {
        mSeekWhenPrepared = 0;
        mCurrentState = MediaPlayerWrapper.STATE_IDLE;
    }


    /**
     * Computes the target size, then applies it both to this view's layout params (centred) and to
     * the surface buffer. If the video size is unknown, getVideoPlayViewSize returns early and the
     * previous values are applied again.
     */
    public void adjustVideoPlayViewSize(int videoSizeStyle) {
        getVideoPlayViewSize(videoSizeStyle);

        if (mUseAdjustSize) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mAdjustWidth, mAdjustHeight);
            lp.gravity = Gravity.CENTER;
            setLayoutParams(lp);
            if (mSurfaceView != null) {
                mSurfaceView.getHolder().setFixedSize(mAdjustWidth, mAdjustHeight);
            }
        } else {
            if (mSurfaceView != null) {
                mSurfaceView.getHolder().setFixedSize(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public void setPlayOffset(int offset) {
        mPlayOffset = offset;
    }

    @Override
    public void continuePlay(int posistion) {
        Log.d(TAG, "continuePlay :  position = " + posistion + ", playOffset = " + mPlayOffset);
        // An explicit offset wins. Otherwise only positions over 5 seconds are restored, so 4000
        // is ignored and 12000 seeks.
        if (mPlayOffset >= 0) {
            seekTo(mPlayOffset);
        } else {
            if (posistion > 5000) {
                if (!mIsActivityPaused) {
                }
                seekTo(posistion);
            }
        }
    }

    @Override
    public void setForceFullScreen(boolean forceFullScreen) {
        // Re-measures the surface, since onMeasure reads this flag.
        mForceFullScreen = forceFullScreen;
        if (mSurfaceView != null) {
            mSurfaceView.requestLayout();
        }
    }

    @Override
    public void requestVideoLayout() {
        if (mSurfaceView != null) {
            mSurfaceView.requestLayout();
        }
    }

    public boolean isPlayingState() {
        // Only STATE_PLAYING counts as playing here; STATE_PAUSED from pause() does not. The
        // player's own playing state also counts.
        return mCurrentState == MediaPlayerWrapper.STATE_PLAYING || (mMediaPlayer != null && mMediaPlayer.isPlayingState());
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isInPlaybackState() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isInPlaybackState();
        }
        return false;
    }

    /**
     * Falls back to the duration recorded at the last release.
     */
    @Override
    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return mVideoDuration;
    }

    @Override
    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return mPlayHistoryPosition;
    }

    @Override
    public int getVideoWidth() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoWidth();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoSarNum();
        }
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVideoSarDen();
        }
        return 0;
    }

    @Override
    public Uri getUri() {
        // Prefers the URI the player holds, and uses mUri only when there is no player or it has
        // no URI.
        if (mMediaPlayer != null && mMediaPlayer.getUri() != null) {
            return mMediaPlayer.getUri();
        }
        return mUri;
    }

    private boolean isSurfaceCreated() {
        return mSurfaceHolder != null;
    }

    @Override
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getBufferPercentage();
        } else {
            return 0;
        }
    }

    /**
     * Fills mAdjustWidth, mAdjustHeight and mUseAdjustSize by style. Style 0 clears the override;
     * 1 takes the full screen; 2 fits the width and 3 fits the height (each clamped); 4 and 5 use
     * 16:9 and 4:3. On a 1080x2340 screen with a 1920x1080 video, style 2 gives 1080x607 and style
     * 3 gives 2340 high by a width of 4160 clamped to 1080. Unknown styles leave the values
     * unchanged.
     */
    public void getVideoPlayViewSize(int videoSizeStyle) {

        DisplayInformationFetcher info = DisplayInformationFetcher.getInstance(getContext());
        int screenWidth = info.getScreenWidth();
        int screenHeight = info.getScreenHeight();
        int mVideoWidth = getVideoWidth();
        int mVideoHeight = getVideoHeight();

        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }

        switch (videoSizeStyle) {
            case 0:
                mAdjustWidth = -1;
                mAdjustHeight = -1;
                mUseAdjustSize = false;
                break;
            case 1:
                mAdjustWidth = screenWidth;
                mAdjustHeight = screenHeight;
                mUseAdjustSize = true;
                break;
            case 2:
                mAdjustWidth = screenWidth;
                mAdjustHeight = (mAdjustWidth * mVideoHeight) / mVideoWidth;
                if (mAdjustHeight > screenHeight) {
                    mAdjustHeight = screenHeight;
                }
                mUseAdjustSize = true;
                break;
            case 3:
                mAdjustHeight = screenHeight;
                mAdjustWidth = (mAdjustHeight * mVideoWidth) / mVideoHeight;
                if (mAdjustWidth > screenWidth) {
                    mAdjustWidth = screenWidth;
                }
                mUseAdjustSize = true;
                break;
            case 4:
                // 16:9
                if (screenWidth * 9 >= screenHeight * 16) {
                    mAdjustWidth = screenHeight * 16 / 9;
                    mAdjustHeight = screenHeight;
                } else {
                    mAdjustWidth = screenWidth;
                    mAdjustHeight = screenWidth * 9 / 16;
                }
                mUseAdjustSize = true;
                break;
            case 5:
                // 4:3
                if (screenWidth * 3 >= screenHeight * 4) {
                    mAdjustWidth = screenHeight * 4 / 3;
                    mAdjustHeight = screenHeight;
                } else {
                    mAdjustWidth = screenWidth;
                    mAdjustHeight = screenWidth * 3 / 4;
                }
                mUseAdjustSize = true;
                break;

        }

    }

    @Override
    public boolean canPause() {
        Uri uri = getUri();
        // Read as (uri == null || duration > 0) ? flag : false, so a set source that reports a
        // duration of 0 can't be paused. The seek checks below use the same test.
        return uri == null || getDuration() > 0 ? mCanPause : false;
    }

    @Override
    public boolean canSeekBackward() {
        Uri uri = getUri();
        return uri == null || getDuration() > 0 ? mCanSeekBack : false;
    }

    @Override
    public boolean canSeekForward() {
        Uri uri = getUri();
        return uri == null || getDuration() > 0 ? mCanSeekForward : false;
    }

    @Override
    public boolean canBuffering() {
        // Only logs the scheme; the result is always false.
        Uri uri = getUri();
        if (uri != null) {
            String itemScheme = uri.getScheme();
            Log.d(TAG, "check network");
            Log.d(TAG, "scheme: " + itemScheme);
        }
        return false;
    }

    @Override
    public List<Integer> getSupportedResolutions() {
        // These fixed answers describe the view's capabilities to callers of IVideoView.
        return Collections.emptyList();
    }

    @Override
    public boolean supportPrepare() {
        return false;
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public boolean isAdsPlaying() {
        return false;
    }

    @Override
    public boolean isAirkanEnable() {
        return true;
    }

    @Override
    public boolean hasLoadingAfterAd() {
        return true;
    }

    public int getPlayOffset() {
        return mPlayOffset;
    }

    // ================================================================================================
    // Activity lifecycle ------------

    public void onActivityPause() {
        // Forwards to the player when one exists; the flag is set either way and is read only in
        // continuePlay.
        if (mMediaPlayer != null) {
            mMediaPlayer.onActivityPause();
        }
        mIsActivityPaused = true;
    }

    public void onActivityResume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.onActivityResume();
        }
        mIsActivityPaused = false;
    }

    public void onActivityDestroy() {
    }

    public void onActivityBackPress() {
        if (mMediaPlayer != null) {
            mMediaPlayer.onActivityBackPress();
        }
        mIsActivityBackPress = true;
    }

    /**
     * Created in createMediaPlayer, bound to each new player and dropped in close(). The subtitle
     * setters below do nothing while it is null.
     */
    private SubtitleVideDelegate mSubtitleDelegate;

    @Override
    public void setAudioChange(int audioTrackIndex) {
        // Track choices go straight to the player and are ignored when no player exists.
        if (mMediaPlayer != null) {
            mMediaPlayer.selectAudioTrack(audioTrackIndex);
        }
    }

    @Override
    public void setSubtitleChange(int subTrackIndex) {
        if (mMediaPlayer != null) {
            mMediaPlayer.selectSubtitleTrack(subTrackIndex);
        }
    }

    @Override
    public List<AudioTrack> getAllAudioTracks() {
        // Returns null rather than an empty list when there is no player.
        return mMediaPlayer!=null?mMediaPlayer.getAudioTracks():null;
    }

    @Override
    public List<SubtitleTrack> getAllSubtitleTracks() {
        return mMediaPlayer!=null?mMediaPlayer.getSubtitleTracks():null;
    }

    public void setSubtitleFontSize(float fontSize){
        if (mSubtitleDelegate != null) {
            mSubtitleDelegate.onSubtitleSizeChanged(fontSize);
        }
    }

    public void setSubtitleFontColor(int bodyColor, int edgeColor){
        if (mSubtitleDelegate != null) {
            mSubtitleDelegate.onSubtitleColorChanged(bodyColor, edgeColor);
        }
    }

    public void setSubtitleOffset(int millseconds){
        if (mSubtitleDelegate != null) {
            mSubtitleDelegate.onSubtitleDelayed(millseconds);
        }
    }

    /**
     * Asks the player for its current subtitle offset, while getSubtitleOffset below always
     * returns 0.
     */
    public int getCurrentSubtitleTimeOffset(){
        return mMediaPlayer!=null?mMediaPlayer.getCurrentSubtitleTimeOffset():0;
    }

    public int getSubtitleOffset(){
        return 0;
    }

    public void addAndChangeSubtitleTrack(String path){
        if (mMediaPlayer != null) {
            mMediaPlayer.addAndChangeSubtitleTrack(path);
        }
    }

    public int getSelectedSubtitleTrack(){
        return mMediaPlayer!=null?mMediaPlayer.getSelectedSubtitleTrack():0;
    }

    public int getSelectedAudioTrack(){
        // The result is saved with each history record through asyncSaveHistory; 0 when no player
        // exists.
        return mMediaPlayer!=null?mMediaPlayer.getSelectedAudioTrack():0;

    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        // Takes effect immediately, because the inner listeners read these fields on each event.
        this.mOnPreparedListener = l;
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        this.mOnCompletionListener = l;
    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        this.mOnErrorListener = l;
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.mOnBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.mOnVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    /**
     * Merges headers the same way setVideoUri does, but skips the URI rewrite, history lookup and
     * player reset. It calls the player without a null check, so a live player is required.
     */
    @Override
    public void changeDataSource(String url, Map<String, String> headers) {
        if (headers != null) {
            this.mHeaders = headers;
        }
        mHeaders.put("codec-level", VideoDataORM.getSettingStringValue(getContext(),"codec-level","3"));
        mHeaders.put("disable-codec-name",VideoDataORM.getSettingStringValue(getContext(),"disable-codec-name","none"));
         mMediaPlayer.changeDataSource(url, mHeaders);
    }

    @Override
    public void setOnVideoLoadingListener(IVideoView.OnVideoLoadingListener loadingListener) {
        mOnVideoLoadingListener = loadingListener;
    }

    @Override
    public void setVolume(float gainRatio) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(gainRatio);
        }
    }

    @Override
    public float getVolume() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getVolume();
        }
        // Reports 0 when no player exists.
        return 0;
    }

    // Re-enables moveTo() 500 ms after the last seek
    private void resetSeekAble(){
        // Removing the pending reset first means only one reset is ever queued.
        mHandler.removeCallbacks(mResetSeekingRunnable);
        mHandler.postDelayed(mResetSeekingRunnable,500);
    }
    /**
     * Runs on the main looper through mHandler; moveTo reads the flag it clears.
     */
    private Runnable mResetSeekingRunnable = new Runnable() {
        @Override
        public void run() {
            isSeeking = false;
        }
    };
}
