/*
 * playByIntent() replaces the play context with one built from the intent. play() then removes the
 * old video view and ads, creates a view from the context's factory, attaches listeners and starts
 * at the saved position. Completion, episode switches, screen-off and lifecycle events save the
 * position through the play context before changing what plays. mRoot, mVideoFrame and mController
 * are made once in onCreate and reused when the fragment's view is recreated.
 */
package com.miui.videoplayer.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.video.common.logger.EventAction;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.localvideoplayer.utils.OnErrorAlertDialog;
import com.miui.videoplayer.ads.AdsContainer;
import com.miui.videoplayer.common.MiAudioManager;
import com.miui.videoplayer.common.RuntimeErrorUtil;
import com.miui.videoplayer.engine.UriLoader;
import com.miui.videoplayer.engine.VideoPlayContext;
import com.miui.videoplayer.engine.model.BaseUri;
import com.miui.videoplayer.engine.model.Episode;
import com.miui.videoplayer.engine.model.OnlineUri;
import com.miui.videoplayer.media.IMediaPlayer;
import com.miui.videoplayer.ui.controller.FullScreenVideoController;
import com.miui.videoplayer.videoview.IVideoView;

import java.util.List;

/**
 * The full-screen player: the play context made from the intent picks the uri, the video view
 * and the episode list; the fragment plays, keeps the position and shows the controls.
 */
public class VideoFragment extends BaseVideoFragment implements IVideoFragment {
    private static final String TAG = "VideoFragment";

    private FrameLayout mVideoFrame;
    private FullScreenVideoController mController;
    private MiAudioManager mAudioManager;
    /**
     * True when onPause found the video playing; onResume resumes only then, so a video the user
     * had paused stays paused.
     */
    private boolean mPausedByLifecycle;
    /**
     * Saved position still to apply. onPrepared seeks to it once the main video is ready, then
     * sets it to 0 so later prepares do not jump back.
     */
    private int mResumeOffset;
    /**
     * Exists only while an online uri plays; clearVideoView() destroys it.
     */
    private AdsContainer mAdsContainer;

    private FrameLayout mRoot;

    /**
     * The views are made here rather than in onCreateView: the activity may hand over the
     * intent to play right after adding the fragment, before its view is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = new FrameLayout(getActivity());
        mRoot.setBackgroundColor(Color.BLACK);
        mVideoFrame = new FrameLayout(getActivity());
        mRoot.addView(mVideoFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mController = new FullScreenVideoController(getActivity());
        mController.attachActivity(getActivity());
        mRoot.addView(mController, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent. When the view is recreated, mRoot may still sit in the
        // old container and adding it again would throw, so it is detached first.
        if (mRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
        return mRoot;
    }

    /**
     * Plays what the intent describes (see Player.PlayInfo.fromIntent).
     */
    public void playByIntent(Intent intent) {
        if (mPlayContext != null) {
            // The outgoing play's position is saved before its context is replaced.
            mPlayContext.savePlayStatus(false);
        }
        clearVideoView();
        mPlayContext = VideoPlayContext.createPlayContext(getActivity(), mVideoFrame, intent);
        play(mPlayContext.getUri());
    }

    @Override
    public void play(BaseUri uri) {
        // For a missing uri nothing is torn down; only the no-episode error dialog is shown.
        if (uri == null || uri.getUri() == null) {
            showErrorDialog(UriLoader.ERROR_NO_EPISODE);
            return;
        }
        clearVideoView();
        mPlayContext.onNewUri(uri);
        IVideoView videoView = mPlayContext.getVideoViewFactory(uri).create(getActivity());
        mVideoView = videoView;
        View view = videoView.asView();
        // A video view may have no Android view of its own; it is still driven through its
        // interface.
        if (view != null) {
            mVideoFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Listeners go on before the data source is set, so the first prepared event can apply
        // mResumeOffset.
        attachListeners(videoView);
        if (uri instanceof OnlineUri) {
            mAdsContainer = new AdsContainer(getActivity(), videoView);
            // Added after the video view, the ads container is drawn above it.
            mVideoFrame.addView(mAdsContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAdsContainer.loadAds((OnlineUri) uri);
        }
        mPlayContext.playOnViedeoView(videoView);
        int offset = mPlayContext.loadPlayHistoryOffset();
        mResumeOffset = offset;
        // A history offset of 0 or less is passed as -1: 0 gives -1, and 12000 gives 12000.
        videoView.setDataSource(uri.getUri().toString(), offset > 0 ? offset : -1, null);
        mController.attachMediaPlayer(videoView);
        mController.setVideoTitle(mPlayContext.getVideoTitle());
        requestAudioFocus(true);
    }

    private void attachListeners(final IVideoView videoView) {
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The saved position is applied once the video itself (not an ad) is ready.
                if (mResumeOffset > 0 && !videoView.isAdsPlaying()) {
                    videoView.continuePlay(mResumeOffset);
                    mResumeOffset = 0;
                }
                mPlayContext.postGrowthEvent(EventAction.VIDEOSTART);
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
                // Every error is logged. The dialog appears only when the play context says errors
                // end the play, and true is returned either way.
                RuntimeErrorUtil.printPlayError("play error", mPlayContext.getUri(), what, extra, mVideoView);
                if (mPlayContext.exit4Error()) {
                    showErrorDialog(what);
                }
                return true;
            }
        });
    }

    private void onPlayCompletion() {
        // Saved with true because the video finished, before deciding what plays next.
        mPlayContext.savePlayStatus(true);
        mPlayContext.postGrowthEvent(EventAction.VIDEOCOMPLETE);
        UriLoader loader = mPlayContext.getVideoInfoLoader();
        // Order: the next episode if the loader has one, else finish if the context exits on
        // completion, else replay from the start.
        if (loader != null && loader.hasNext()) {
            playNext(true);
        } else if (mPlayContext.exit4Completion()) {
            finish();
        } else if (mVideoView != null) {
            mVideoView.seekTo(0);
            mVideoView.start();
        }
    }

    @Override
    public void playNext(boolean auto) {
        UriLoader loader = mPlayContext != null ? mPlayContext.getVideoInfoLoader() : null;
        if (loader == null) {
            return;
        }
        int position = loader.getNextEpisode();
        List<Episode> episodes = loader.getEpisodeList();
        // The next-episode index is checked against the list, so -1 or an index past the end plays
        // nothing.
        if (position >= 0 && position < episodes.size()) {
            playEpisode(episodes.get(position).getCi(), auto ? "auto" : "next");
        }
    }

    @Override
    public void playEpisode(int ci, String playFrom) {
        UriLoader loader = mPlayContext != null ? mPlayContext.getVideoInfoLoader() : null;
        if (loader == null) {
            return;
        }
        LogUtils.d(TAG, "playEpisode " + ci + " from " + playFrom);
        // The current position is saved before the asynchronous episode load.
        mPlayContext.savePlayStatus(false);
        loader.loadEpisode(ci, new UriLoader.OnUriLoadedListener() {
            @Override
            public void onUriLoaded(int loadedCi, BaseUri resolvedUri) {
                // The load may return after the fragment is detached; playing then would use a
                // null activity.
                if (isAdded()) {
                    play(resolvedUri);
                }
            }

            @Override
            public void onUriLoadError(int errorCode) {
                // showErrorDialog() itself skips a detached or finishing activity.
                showErrorDialog(errorCode);
            }
        });
    }

    @Override
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public FullScreenVideoController getFullScreenController() {
        return mController;
    }

    @Override
    public View getMediaController() {
        return mController;
    }

    @Override
    public void hideController() {
        if (mController != null) {
            mController.hideController();
        }
    }

    @Override
    public IVideoView getVideoView() {
        return mVideoView;
    }

    @Override
    public void changeResolution(int resolution) {
        if (mPlayContext != null) {
            // The preference is stored on the context as well as applied to the current view.
            mPlayContext.setPreferResolution(resolution);
        }
        if (mVideoView != null) {
            mVideoView.setResolution(resolution);
        }
    }

    @Override
    public int getCurrentResolution() {
        // -1 when no video view exists.
        return mVideoView != null ? mVideoView.getCurrentResolution() : -1;
    }

    @Override
    public void requestAudioFocus(boolean getFocus) {
        // The audio manager is made lazily, on the first request after the fragment is attached.
        if (mAudioManager == null && getActivity() != null) {
            mAudioManager = new MiAudioManager(getActivity());
        }
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(getFocus, null);
        }
    }

    @Override
    public void showErrorDialog(int what) {
        Activity activity = getActivity();
        // A dialog needs a live activity, so nothing is shown when detached or finishing.
        if (activity != null && !activity.isFinishing()) {
            BaseUri uri = mPlayContext != null ? mPlayContext.getUri() : null;
            OnErrorAlertDialog.build(activity, uri != null ? uri.getUri() : null, what).show();
        }
    }

    @Override
    public boolean isShowAlertDlgView() {
        // Reads the dialog that OnErrorAlertDialog holds statically, whichever screen showed it.
        return OnErrorAlertDialog.sDialog != null && OnErrorAlertDialog.sDialog.isShowing();
    }

    @Override
    public void setPlayRatio(float ratio, int ratioIvId) {
        // Only the ratio is used; ratioIvId is ignored here.
        if (mVideoView != null) {
            mVideoView.setPlayRatio(ratio);
        }
    }

    /**
     * The screen went off: pause and keep the position.
     */
    public void onScreenOff() {
        // Nothing happens when the video is not playing.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mPlayContext.savePlayStatus(false);
            mVideoView.pause();
        }
    }

    @Override
    public boolean onKeyDown(KeyEvent event) {
        // False without a video view, which leaves the key to the caller.
        return mVideoView != null && mVideoView.invokeOnKeyDown(event);
    }

    @Override
    public void clearVideoView() {
        // Ads go first, then the video view is closed and removed. mVideoView becomes null, so
        // repeated calls do nothing.
        if (mAdsContainer != null) {
            mAdsContainer.destroy();
            mVideoFrame.removeView(mAdsContainer);
            mAdsContainer = null;
        }
        if (mVideoView != null) {
            View view = mVideoView.asView();
            mVideoView.close();
            if (view != null && mVideoFrame != null) {
                mVideoFrame.removeView(view);
            }
            mVideoView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null && mPausedByLifecycle) {
            mPausedByLifecycle = false;
            mVideoView.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mPlayContext.savePlayStatus(false);
            // Read before onActivityPause(), which may stop playback.
            mPausedByLifecycle = mVideoView.isPlaying();
            mVideoView.onActivityPause();
        }
    }

    @Override
    public void onDestroy() {
        // The position is saved before clearVideoView() drops mVideoView; audio focus is then
        // given up.
        if (mVideoView != null && mPlayContext != null) {
            mPlayContext.savePlayStatus(false);
        }
        clearVideoView();
        requestAudioFocus(false);
        super.onDestroy();
    }
}
