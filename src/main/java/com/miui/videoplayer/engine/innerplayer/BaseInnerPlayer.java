/*
 * Loads an episode, shows it in the page's frame and keeps its play history, following the owning
 * activity's pause and resume. playEpisode saves the current position, shows the loading sign and
 * asks the UriLoader for the episode; the answer is posted to the main thread, where playUri swaps
 * in a new video view and sets its data source at the saved offset. Listeners on the view drive
 * the loading and message overlays, the play-state reports and completion, which saves the episode
 * as watched and can start the next one. Lifecycle callbacks are registered on the application in
 * the constructor, and onActivityDestroy must be called to unregister them and release the view.
 */
package com.miui.videoplayer.engine.innerplayer;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.video.common.logger.EventAction;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.videoplayer.R;
import com.miui.videoplayer.ads.AdsContainer;
import com.miui.videoplayer.engine.UriLoader;
import com.miui.videoplayer.engine.VideoPlayContext;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.main.IVideoPlayListener;
import com.miui.videoplayer.main.VideoProxy;
import com.miui.videoplayer.media.IMediaPlayer;
import com.miui.videoplayer.videoview.IVideoView;
import com.miui.videoplayer.videoview.MiAdsVideoView;
import com.miui.videoplayer.videoview.VideoViewContainer;
import com.miui.videoplayer.videoview.VideoViewFactory;

import java.util.Map;

/**
 * A player that plays inside a page (not full screen) on the given frame. It loads each episode
 * through its UriLoader, puts the video view of the resolved uri into the frame, resumes from the
 * saved offset and follows the activity's pause and resume.
 */
public abstract class BaseInnerPlayer extends VideoPlayContext {
    private static final String TAG = "BaseInnerPlayer";

    /** Play states reported to IVideoPlayListener.onPlayStateChanged. */
    public static final int STATE_PREPARED = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_RESUMED = 2;
    public static final int STATE_COMPLETED = 3;
    /**
     * Sent by playUri right after the data source is set, so for one uri it comes before
     * STATE_PREPARED.
     */
    public static final int STATE_STARTED = 4;

    /**
     * When set, onPlayCompletion hands the next ci here instead of calling playEpisode itself, so
     * the owner decides whether and how the next episode plays.
     */
    public interface OnAutoPlayListener {
        void onPlayNext(int episode);
    }

    protected final Activity mActivity;
    protected final FrameLayout mVideoLayout;
    protected OnAutoPlayListener mAutoPlayListener;
    protected IVideoPlayListener mVideoPlayListener;
    private ProgressBar mLoadingView;
    private AdsContainer mAdsContainer;
    private TextView mMessageView;
    /**
     * Set by onActivityPause to whether the view was playing. onActivityResume resumes only when
     * it is true and then clears it, so a video the user had paused stays paused after the
     * activity returns.
     */
    private boolean mPausedByActivity;
    /**
     * Holds the history offset from playUri until the first prepared callback where the video, not
     * an ad, is ready. It is reset to 0 once applied, so a later prepare does not seek back again.
     */
    private int mResumeOffset;
    /** Loaders may answer on a network thread; the views are touched on the main thread. */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * It hears every activity of the application, so the identity checks keep only this player's
     * activity.
     */
    private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == mActivity) {
                onActivityResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == mActivity) {
                onActivityPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public BaseInnerPlayer(Activity activity, FrameLayout videoLayout) {
        super(activity, videoLayout);
        mActivity = activity;
        mVideoLayout = videoLayout;
        // From here the application holds this player through the callbacks until
        // onActivityDestroy unregisters them.
        mActivity.getApplication().registerActivityLifecycleCallbacks(mLifecycle);
    }

    public void setAutoPlayListener(OnAutoPlayListener listener) {
        mAutoPlayListener = listener;
    }

    public void setVideoPlayListener(IVideoPlayListener listener) {
        mVideoPlayListener = listener;
    }

    /**
     * The VIP account the CP player logs in with (cp, openid, access token); null for none.
     */
    public Map<String, String> getVipInfo() {
        return null;
    }

    /**
     * Direct streams play on the system player, wrapped with the CP they come from.
     */
    @Override
    public VideoViewFactory getVideoViewFactory(final BaseUri uri) {
        return new VideoViewFactory() {
            @Override
            public IVideoView create(Activity context) {
                // Only an OnlineUri carries a CP source; any other uri gives the container a null
                // source.
                String source = uri instanceof OnlineUri ? ((OnlineUri) uri).getSource() : null;
                return new VideoViewContainer(context, source, new MiAdsVideoView(context));
            }
        };
    }

    @Override
    public CharSequence getVideoTitle() {
        return getUri() != null ? getUri().getTitle() : null;
    }

    @Override
    public CharSequence getVideoSubtitle() {
        return null;
    }

    @Override
    public void onVideoSwitchEpisode(VideoProxy player, int ci) {
        // Switching from the video view takes the same path as a page-chosen episode, including
        // saving the current position.
        playEpisode(ci);
    }

    /**
     * Called when an episode is about to be loaded.
     */
    protected void onPlayEpisode(int ci) {
        LogUtils.d(TAG, "onPlayEpisode " + ci);
    }

    /**
     * Saves the position of the playing episode, then loads and plays the episode ci.
     */
    public void playEpisode(final int ci) {
        // Without a loader a ci cannot be resolved, so the call does nothing, not even showing the
        // loading sign.
        UriLoader loader = getVideoInfoLoader();
        if (loader == null) {
            return;
        }
        // The old episode's position is saved before anything is replaced, so switching mid-play
        // keeps its offset. The view is paused so it does not go on playing while the next uri
        // loads.
        if (mVideoView != null) {
            savePlayStatus(false);
            mVideoView.pause();
        }
        // Any load still pending from an earlier call is cancelled before the new one starts.
        loader.cancel();
        showLoading();
        onPlayEpisode(ci);
        loader.loadEpisode(ci, new UriLoader.OnUriLoadedListener() {
            @Override
            public void onUriLoaded(int loadedCi, final BaseUri resolvedUri) {
                // The loader may answer on another thread, so the view work is posted to the main
                // looper. The finishing check skips playing into an activity that is closing.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mActivity.isFinishing()) {
                            playUri(resolvedUri);
                        }
                    }
                });
            }

            @Override
            public void onUriLoadError(final int errorCode) {
                LogUtils.e(TAG, "load episode " + ci + " failed: " + errorCode);
                // The error is posted like a result, and its message replaces the loading sign.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showError(errorCode);
                    }
                });
            }
        });
    }

    /**
     * Replaces the video view by a new one for this uri and starts it at the saved offset.
     */
    public void playUri(BaseUri uri) {
        // The previous view and ads container are removed first, so the frame holds one video view
        // at a time. setUri comes before the factory call so later calls read the new uri.
        releaseVideoView();
        setUri(uri);
        IVideoView videoView = getVideoViewFactory(uri).create(mActivity);
        View view = videoView.asView();
        if (view != null) {
            // Index 0 puts the video under the loading, message and other overlays already in the
            // frame.
            mVideoLayout.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Listeners are attached before setDataSource, so callbacks caused by that call reach
        // them.
        attachListeners(videoView);
        playOnViedeoView(videoView);
        if (uri instanceof OnlineUri) {
            mAdsContainer = new AdsContainer(mActivity, videoView);
            // The ads container sits right above the video view and below the overlays. If view is
            // null, indexOfChild gives -1, so the index becomes 0.
            mVideoLayout.addView(mAdsContainer, mVideoLayout.indexOfChild(view) + 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAdsContainer.loadAds((OnlineUri) uri);
        }
        // Example: a saved 120000 passes 120000 as the start and keeps mResumeOffset at 120000 for
        // the prepared callback; a saved 0 passes -1 and nothing is reapplied.
        int offset = loadPlayHistoryOffset();
        mResumeOffset = offset;
        // A uri without an inner Uri gives a null source instead of failing here.
        String source = uri.getUri() != null ? uri.getUri().toString() : null;
        videoView.setDataSource(source, offset > 0 ? offset : -1, null);
        notifyPlayState(STATE_STARTED, 0);
    }

    private void attachListeners(final IVideoView videoView) {
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The loading sign ends on every prepare, whether an ad or the video prepared.
                hideLoading();
                // The saved position is applied once the video itself (not an ad) is ready.
                if (mResumeOffset > 0 && !videoView.isAdsPlaying()) {
                    videoView.continuePlay(mResumeOffset);
                    mResumeOffset = 0;
                }
                notifyPlayState(STATE_PREPARED, 0);
                postGrowthEvent(EventAction.VIDEOSTART);
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                onPlayCompletion();
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                LogUtils.e(TAG, "play error " + what + "/" + extra + " " + getUri());
                showError(what);
                // Returning true marks the error as handled, and the message takes the place of
                // the loading sign.
                return true;
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Buffering start and end drive the same loading sign as episode loading.
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showLoading();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    hideLoading();
                }
                return false;
            }
        });
        videoView.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
                BaseInnerPlayer.this.onVideoSizeChanged(width, height);
            }
        });
        videoView.setOnVideoLoadingListener(new IVideoView.OnVideoLoadingListener() {
            @Override
            public void onVideoLoading(IVideoView v) {
                showLoading();
            }

            @Override
            public void onVideoHideLoading(IVideoView v) {
                hideLoading();
            }
        });
    }

    /**
     * Hook for subclasses; it is called on each size report from the view.
     */
    protected void onVideoSizeChanged(int width, int height) {
    }

    /**
     * Saves the episode as watched and goes on with the next one, if there is one.
     */
    protected void onPlayCompletion() {
        // The finished episode is written with playComplete true before the next episode's load
        // can save anything.
        savePlayStatus(true);
        notifyPlayState(STATE_COMPLETED, 0);
        postGrowthEvent(EventAction.VIDEOCOMPLETE);
        // When exit4Completion() returns false, playback stops after this episode. A next ci of -1
        // also ends it.
        if (exit4Completion()) {
            int next = getNextEpisodeCi();
            if (next >= 0) {
                if (mAutoPlayListener != null) {
                    mAutoPlayListener.onPlayNext(next);
                } else {
                    playEpisode(next);
                }
            }
        }
    }

    /**
     * The ci to play after the current episode, -1 for none.
     */
    protected int getNextEpisodeCi() {
        UriLoader loader = getVideoInfoLoader();
        // Returns -1 when there is no loader; otherwise it returns whatever the loader reports.
        return loader != null ? loader.getNextEpisode() : -1;
    }

    public boolean isVideoPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    public void pausePlayer() {
        if (mVideoView != null) {
            mVideoView.pause();
            if (mAdsContainer != null) {
                mAdsContainer.showPauseAd();
            }
            // The pause ad appears only when an ads container exists, that is for an OnlineUri.
            // The state reports the current position as its extra.
            notifyPlayState(STATE_PAUSED, mVideoView.getCurrentPosition());
        }
    }

    public void resumePlayer() {
        if (mVideoView != null) {
            mVideoView.start();
            if (mAdsContainer != null) {
                mAdsContainer.closePauseAd();
            }
            notifyPlayState(STATE_RESUMED, mVideoView.getCurrentPosition());
        }
    }

    /**
     * The activity went to the background: save the position and pause.
     */
    public void onActivityPause() {
        if (mVideoView != null) {
            // The position is saved on every activity pause, so it is kept even if the activity
            // does not come back.
            savePlayStatus(false);
            mPausedByActivity = mVideoView.isPlaying();
            mVideoView.onActivityPause();
        }
    }

    /**
     * The activity is back: go on playing if it was playing when it left.
     */
    public void onActivityResume() {
        if (mVideoView != null && mPausedByActivity) {
            mPausedByActivity = false;
            mVideoView.onActivityResume();
        }
    }

    public void onActivityDestroy() {
        // Unregistering first stops lifecycle calls from reaching a player that is about to lose
        // its view. The pending load is cancelled so no reply plays into the closing activity. The
        // position is saved before releaseVideoView clears mVideoView.
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(mLifecycle);
        UriLoader loader = getVideoInfoLoader();
        if (loader != null) {
            loader.cancel();
        }
        if (mVideoView != null) {
            savePlayStatus(false);
        }
        releaseVideoView();
    }

    /**
     * Stops the playing video and takes its view out of the frame.
     */
    public void releaseVideoView() {
        if (mAdsContainer != null) {
            mAdsContainer.destroy();
            mVideoLayout.removeView(mAdsContainer);
            mAdsContainer = null;
        }
        if (mVideoView != null) {
            // mVideoView is cleared before the old view is torn down, and its View is read first
            // so it can still be removed from the frame afterwards.
            IVideoView videoView = mVideoView;
            mVideoView = null;
            View view = videoView.asView();
            videoView.onActivityDestroy();
            if (view != null) {
                mVideoLayout.removeView(view);
            }
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key downs go to the view; any other action returns false so a subclass or the
        // activity can handle it.
        return event.getAction() == KeyEvent.ACTION_DOWN && mVideoView != null && mVideoView.invokeOnKeyDown(event);
    }

    protected void notifyPlayState(int state, long extra) {
        if (mVideoPlayListener != null) {
            // The uri reported is the view's, or null when no view is playing, for example after
            // release.
            mVideoPlayListener.onPlayStateChanged(state, mVideoView != null ? mVideoView.getUri() : null, extra);
        }
    }

    public void showLoading() {
        if (mMessageView != null) {
            // Loading and message share the centre, so showing one hides the other. Both views are
            // created on first use and then reused.
            mMessageView.setVisibility(View.GONE);
        }
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(mActivity);
            mVideoLayout.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows that the video cannot be played, with the error code.
     */
    protected void showError(int what) {
        // Example: what 100 shows the unknown-error text followed by "(100)".
        showMessage(mActivity.getString(R.string.vp_VideoView_error_text_unknown) + "(" + what + ")");
    }

    /**
     * Shows a message in the middle of the player instead of the loading sign.
     */
    protected void showMessage(String message) {
        hideLoading();
        if (mMessageView == null) {
            mMessageView = new TextView(mActivity);
            mMessageView.setTextColor(Color.WHITE);
            mVideoLayout.addView(mMessageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mMessageView.setText(message);
        mMessageView.setVisibility(View.VISIBLE);
    }
}
