/*
 * Wires a full-screen controller and a set of presenters around one local-video activity, then
 * forwards lifecycle, key and configuration events to them. It also runs two background jobs. The
 * first exports the slide range of a video through a slow-motion transcoder into a hidden temp
 * file, which is renamed when done. The second detects a scene, mixes a matching music track into
 * a cache file, and copies that file next to the video on request. Transcoder and scene work runs
 * on worker threads and posts results back to the UI handler. Flags such as isSaving,
 * isAIMusicPlaying and hasSaved carry state between those callbacks and the lifecycle methods.
 * mActivity is cleared in onActivityDestroy, so later callbacks check it for null.
 */
package com.miui.video.localvideoplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import miui.os.BuildV9;
import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.corelocalvideo.CLVDialog;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.audioeffcet.MiAudioManager;
import com.miui.video.corelocalvideo.manager.AIMusicSPHelper;
import com.miui.video.corelocalvideo.manager.AIMusicSaveSPHelper;
import com.miui.video.corelocalvideo.manager.LocalSlideSPHelper;
import com.miui.video.corelocalvideo.ui.UIVideoSaveDialog;
import com.miui.video.framework.ext.BaseFragmentActivity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.FileUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.localvideoplayer.airkan.DevicesPopup;
import com.miui.video.localvideoplayer.controller.ControllerView;
import com.miui.video.localvideoplayer.controller.FullScreenVideoController;
import com.miui.video.localvideoplayer.presenter.AirkanPresenter;
import com.miui.video.localvideoplayer.presenter.SettingPresenter;
import com.miui.video.localvideoplayer.presenter.StatisticsPresenter;
import com.miui.video.localvideoplayer.presenter.TrackPresenter;
import com.miui.video.localvideoplayer.presenter.VideoViewPresenter;
import com.miui.video.localvideoplayer.settings.FragmentLauncherUtils;
import com.miui.video.localvideoplayer.utils.AiMusicUtils;
import com.miui.video.localvideoplayer.utils.LocalSlideStatistic;
import com.miui.video.localvideoplayer.utils.OrientationUpdater;
import com.miui.video.localvideoplayer.videoview.SolvoVanView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.videolan.libvlc.MIPlayerGetScene;
import org.videolan.libvlc.MIPlayerTranscoder;

public class PresenterManager {
    private static final String TAG = "PresenterManager";
    private BaseFragmentActivity mActivity;
    private AirkanPresenter mAirkanPresenter;
    /**
     * True from the moment saveSlidePos shows the save dialog until the delayed runnable in
     * hideSaveDialog clears it; while true, onActivityResume suppresses autoplay and keeps the
     * last frame, and onActivityDestroy dismisses the dialog.
     */
    private boolean isSaving = false;
    private WeakHandler mUIHandler;

    private OrientationUpdater mOrientationUpdater;
    private VideoViewPresenter mVideoViewPresenter;
    private TrackPresenter mTrackPresenter;
    private SettingPresenter mSettingPresenter;
    private FullScreenVideoController vFullScreenController;
    private StatisticsPresenter mStatisticsPresenter;
    private String mRef;
    private MiAudioManager mMiAudioManager;
    /**
     * Final output path of the slide export, also preferred as the result URI in getResultIntent.
     */
    private String mediaPath;
    /**
     * Cached output path for the mixed music file, computed once by getMusicTempPath.
     */
    private String mTemPath;
    /**
     * Input frame rate handed to the slow-motion transcoder; stays 120 until initLocalPlay sets
     * it.
     */
    private int mFPS = 120;
    private boolean isAIMusicPlaying = false;
    /**
     * Guards saveAiMusic against a second copy while one is running; reset by saveMusicSuccess and
     * saveMusicFailed.
     */
    private boolean hasSaved = false;
    /**
     * Scene id from the last successful detection (non-negative); it is part of the AI music file
     * name, and stays -1 until detection succeeds.
     */
    private int sceneId = -1;
    /**
     * Slow-motion transcoder for slide export; created on first save and reused, and stopped and
     * cleared on destroy.
     */
    private MIPlayerTranscoder mTransCoder;
    /**
     * Music-matching transcoder; created and configured only on the first matchMusic call.
     */
    private MIPlayerTranscoder mMiPlayerTranscoder;
    /**
     * Decides between RESULT_OK and RESULT_CANCELED in setResult; set by a finished slide save or
     * a successful music copy.
     */
    private boolean saveResult = false;
    /**
     * Set when a save finishes while the activity is paused, so that the next onActivityResume
     * finishes the activity instead.
     */
    private boolean hasSavedCompleteBack;
    private boolean mSupportSlide;
    /**
     * Dot-prefixed temp file the slide transcoder writes into; renamed to mediaPath on completion
     * and deleted on a cancel.
     */
    private String currentTempPath = "";
    /**
     * Re-entry flag for getAiMusic; cleared by handleMusicError and handleMusicSuccess.
     */
    private boolean isMatchMusic = false;

    /**
     * Called by the transcoder when the export ends. The rename and the media store update run on
     * the calling thread, and only the dialog work is posted to the UI handler.
     */
    private MIPlayerTranscoder.onCompletionListener mOnCompletionListener = new MIPlayerTranscoder.onCompletionListener() {
        @Override
        public void onCompletion() {
            Log.d(TAG, "save -- onCompletion");
            // The final path appears only after transcoding completes, because the transcoder
            // writes to currentTempPath.
            FileUtils.renameFile(currentTempPath, mediaPath);
            AiMusicUtils.updateMediaStore(mediaPath);
            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                @Override
                public void run() {
                    saveComplete();
                }
            });
        }
    };

    /**
     * Failure path of the slide export; the dialog update is posted to the UI handler.
     */
    private MIPlayerTranscoder.onErrorListener mOnErrorListener = new MIPlayerTranscoder.onErrorListener() {
        @Override
        public void onError() {
            Log.d(TAG, "save -- onError");
            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                @Override
                public void run() {
                    saveError();
                }
            });
        }
    };

    public static final int SAVE_SLIDE_COMPLETE = 1;
    public static final int SAVE_SLIDE_ERROR = 2;

    /**
     * Main-looper handler; its only message (what 0) resets isFirstBack, which arms the
     * double-back cancel in onKeyListener.
     */
    private Handler mHandler;
    /**
     * Tracks onActivityResume and onActivityPause; hideSaveDialog reads it to choose between
     * finishing now and deferring.
     */
    private boolean isActivityResume;
    private UIVideoSaveDialog mSaveDialog;
    /**
     * Set when the user picks cancel in the AI music save dialog; it makes needSave return false.
     */
    private boolean forceFinish;

    /**
     * 关闭慢动作保存进度页面
     */
    private void saveComplete() {
        Log.d(TAG, "media scan path -- saveComplete");
        if (mSaveDialog != null) {
            mSaveDialog.completeSave(true);
        }
        saveResult = true;
        hideSaveDialog(true, 1000L);
    }

    /**
     * Shows the failure state and closes the dialog after 1000 ms; saveResult is left unchanged.
     */
    private void saveError() {
        if (mSaveDialog != null) {
            mSaveDialog.completeSave(false);
        }
        hideSaveDialog(false, 1000L);
    }

    /**
     * The close is queued on the controller view after delay ms. If the activity is resumed, it
     * finishes at once, with a toast on success. Otherwise hasSavedCompleteBack defers the finish
     * to onActivityResume. If no controller exists, nothing is queued.
     */
    private void hideSaveDialog(final boolean success, long delay) {
        if (vFullScreenController != null) {
            vFullScreenController.postDelayed(new Runnable() {
                @Override
                public void run() {
                    vFullScreenController.setSaveEnable(false);
                    CLVDialog.dismiss(mActivity);
                    Log.d(TAG, "media scan path -- mSaveDialog = null　１１１");
                    hideLastFrame();
                    if (isActivityResume) {
                        if (success) {
                            ToastUtils.getInstance().showToast(mActivity.getString(R.string.ai_music_save_success));
                        }
                        mActivity.finish();
                    } else {
                        hasSavedCompleteBack = true;
                    }
                    // The only place isSaving goes back to false.
                    isSaving = false;
                }
            }, delay);
        }
    }

    /**
     * Back key: an open launcher dialog is closed and the key is consumed. Otherwise the video
     * view presenter and then the airkan presenter are asked in turn, and handle keeps the last
     * answer. Every other key returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (FragmentLauncherUtils.isShowingDialog()) {
                    FragmentLauncherUtils.closeDialog();
                    handle = true;
                } else {
                    if (mVideoViewPresenter != null) {
                        handle = mVideoViewPresenter.onBackPressed();
                    }

                    if (mAirkanPresenter != null) {
                        handle = mAirkanPresenter.onBackPressed();
                    }
                    if (handle) {
                        break;
                    }
                }
            default:
                break;
        }
        return handle;
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        LogUtils.d(TAG, "PresenterManager#onConfigurationChanged");

        if (mVideoViewPresenter != null) {
            // The orientation flag is set before the presenter's own onConfigurationChanged runs,
            // so that handler sees the new orientation.
            mVideoViewPresenter.setUIOrientation(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
            mVideoViewPresenter.onConfigurationChanged(activity, configuration);
        }

        if (mOrientationUpdater != null) {
            mOrientationUpdater.onConfigurationChanged(configuration);
        }

    }

    public boolean onNewIntent(Intent intent, Intent lastIntent) {
        if (mVideoViewPresenter != null) {
            return mVideoViewPresenter.onNewIntent(intent, lastIntent);
        } else {
            return false;
        }
    }

    /**
     * Resets the playback ratio to normal speed (1.0).
     */
    public void initRatioValue() {
        if (mSettingPresenter != null) {
            mSettingPresenter.setPlayRatio(1.0f);
        }
    }


    /**
     * Construction order matters. The controller is inflated first because three presenters take
     * it. VideoViewPresenter must exist before the settings, track and airkan presenters, which
     * share its video view. The settings and airkan presenters are linked to each other only after
     * both exist.
     */
    public PresenterManager(BaseFragmentActivity activity, WeakHandler handler, ControllerView controllerView) {
        this.mActivity = activity;
        // Without a caller-supplied handler, a WeakHandler on the main looper is used.
        if (handler == null) {
            mUIHandler = new WeakHandler(Looper.getMainLooper());
        } else {
            mUIHandler = handler;
        }

        mOrientationUpdater = new OrientationUpdater(mActivity);
        mMiAudioManager = new MiAudioManager(mActivity);
        initFullScreenController(mActivity, controllerView, mOrientationUpdater);
        mVideoViewPresenter = new VideoViewPresenter(mActivity, this, vFullScreenController, controllerView);
        mVideoViewPresenter.setMiAudioManager(mMiAudioManager);
        mSettingPresenter = new SettingPresenter(mActivity, vFullScreenController, mVideoViewPresenter.getVideoView());
        mTrackPresenter = new TrackPresenter(mActivity, mVideoViewPresenter.getVideoView(), this);
        mAirkanPresenter = new AirkanPresenter(mActivity, this, vFullScreenController, controllerView, mVideoViewPresenter.getVideoView());
        mSettingPresenter.setAirkanPresenter(mAirkanPresenter);
        mAirkanPresenter.setSettingPresenter(mSettingPresenter);
        vFullScreenController.setPresenter(this);
        mStatisticsPresenter = new StatisticsPresenter(mActivity, this);
        initHandler();
    }

    private void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any message ends the double-back window; onKeyListener sends it 3000 ms after
                // the first back press.
                isFirstBack = true;
            }
        };
    }


    public SettingPresenter getSettingPresenter() {
        return mSettingPresenter;
    }

    public VideoViewPresenter getVideoViewPresenter() {
        return mVideoViewPresenter;
    }

    public TrackPresenter getTrackPresenter() {
        return mTrackPresenter;
    }

    public AirkanPresenter getAirkanPresenter() {
        return mAirkanPresenter;
    }

    /**
     * Pushes a replacement video view to the presenters that hold a reference to it;
     * VideoViewPresenter is not updated here.
     */
    public void updateVideoViewInPresenter(SolvoVanView videoView) {

        if (mSettingPresenter != null) {
            mSettingPresenter.setVideoView(videoView);
        }
        if (mTrackPresenter != null) {
            mTrackPresenter.setVideoView(videoView);
        }
        if (mAirkanPresenter != null) {
            mAirkanPresenter.setVideoView(videoView);
        }
    }

    /**
     * Teardown order: saveLastPos reads the slide range from the controller, so it runs before the
     * controller's onDestroy. The duration is read before VideoViewPresenter is destroyed and is
     * passed to statistics. mActivity is cleared last.
     */
    public void onActivityDestroy() {
        if (mSupportSlide) {
            saveLastPos();
        }
        if (vFullScreenController != null) {
            vFullScreenController.onDestroy();
        }
        long duration = 0;
        if (mVideoViewPresenter != null) {
            duration = mVideoViewPresenter.getDuration();
            mVideoViewPresenter.onActivityDestroy();
        }
        if (mMiAudioManager != null) {
            mMiAudioManager.destroyListen();
        }
        if (mTrackPresenter != null) {
            mTrackPresenter.onActivityDestroy();
        }
        if (mAirkanPresenter != null) {
            mAirkanPresenter.onActivityDestroy();
        }
        FragmentLauncherUtils.onDestroy();

        if (mStatisticsPresenter != null) {
            mStatisticsPresenter.sendStatistic(duration);
        }
        if (mSettingPresenter != null) {
            mSettingPresenter.onActivityDestroy();
        }
        if (isSaving) {
            Log.d(TAG, "media scan path -- onActivityDestroy");
            CLVDialog.dismiss(mActivity);
            hideLastFrame();
        }

        // Stops any running export and drops the transcoder. The worker thread in saveSlidePos
        // holds its own reference.
        if (mTransCoder != null) {
            mTransCoder.stopTranscoder();
            mTransCoder = null;
        }
        if (mHandler != null) {
            // Drops a pending isFirstBack reset, because the handler is discarded.
            mHandler.removeMessages(0);
            mHandler = null;
        }
        mActivity = null;

    }

    /**
     * The data URI is mediaPath when a slide export set it; otherwise it is the AI music path
     * derived from the current video, for example /dir/v.mp4 with sceneId 3 giving
     * /dir/vai_music3.mp4. An empty result leaves the intent without data.
     */
    private Intent getResultIntent() {
        Intent intent = new Intent();// 需要返回的数据
        String resultPath = "";
        if (TextUtils.isEmpty(mediaPath)) {
            resultPath = getAIMusicPath(mVideoViewPresenter.getCurrentPath());
        } else {
            resultPath = mediaPath;
        }
        if (!TextUtils.isEmpty(resultPath)) {
            Uri uri = Uri.parse(resultPath);
            intent.setData(uri);//设置要回传的数据
        }
        return intent;
    }

    public void onActivityReStart() {
        if (vFullScreenController != null) {
            vFullScreenController.active();
        }
    }

    /**
     * The ratio from settings is pushed into the video presenter before it starts, so playback
     * resumes at the chosen speed.
     */
    public void onActivityStart(boolean isAutoStartPlayer) {
        LogUtils.d(TAG, "PresenterManager#onActivityStart");

        if (mOrientationUpdater != null) {
            mOrientationUpdater.onStart();
        }

        // The orientation listener of the audio manager is enabled only when BuildV9.IS_MI_MAX2 is
        // set; onActivityStop disables it under the same check.
        if (BuildV9.IS_MI_MAX2) {
            if (mMiAudioManager != null && mActivity != null) {
                mMiAudioManager.enableOrientationListener(mActivity);
            }
        }

        if (mVideoViewPresenter != null) {
            if (mSettingPresenter != null) {
                mVideoViewPresenter.setPlayRatio(mSettingPresenter.getCurrentRatio());
            }
            mVideoViewPresenter.onActivityStart(isAutoStartPlayer);
        }
    }

    public void onActivityBackPressed() {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.onActivityBackPressed();
        }
    }

    public void onActivityStop() {
        LogUtils.d(TAG, "PresenterManager#onActivityStop");
        if (mOrientationUpdater != null) {
            mOrientationUpdater.onStop();
        }
        if (vFullScreenController != null) {
            vFullScreenController.disActive();
        }
        if (BuildV9.IS_MI_MAX2) {
            if (mMiAudioManager != null) {
                mMiAudioManager.disableOrientationListener();
            }
        }

        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.onActivityStop();
        }
    }

    public void onActivityPause() {
        // Cleared first so that a save finishing from here on defers the finish to
        // onActivityResume.
        isActivityResume = false;
        LogUtils.d(TAG, "PresenterManager#onActivityPause");
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.onActivityPause();
        }
        if (mStatisticsPresenter != null) {
            mStatisticsPresenter.onVideoPause();
        }
        if (vFullScreenController != null) {
            vFullScreenController.onActivityPause();
        }
    }

    public void onActivityResume(boolean isAutoStartPlayer) {
        isActivityResume = true;
        LogUtils.d(TAG, "PresenterManager#onActivityResume");

        // A save finished while the activity was away; the activity finishes now, and the
        // remaining resume steps still run.
        if (hasSavedCompleteBack && mVideoViewPresenter != null) {
            hasSavedCompleteBack = false;
            mActivity.finish();
        }

        if (mVideoViewPresenter != null) {
            //在保存slide的情况下不去自动播放
            boolean autoPlay = isAutoStartPlayer && !isSaving;
            mVideoViewPresenter.onActivityResume(autoPlay);
        }
        if (vFullScreenController != null) {
            vFullScreenController.hideController();
        }
        if (mStatisticsPresenter != null) {
            mStatisticsPresenter.onVideoResume();
        }
        if (mSettingPresenter != null) {
            mSettingPresenter.onActivityResume();
        }

        // Keeps the frozen last frame over the player while the export continues.
        if (isSaving) {
            showLastFrame();
        }
    }

    /**
     * Each launcher method hides the controller first so that it does not stay over the fragment.
     */
    public void showSubTitleList() {
        if (vFullScreenController != null) {
            vFullScreenController.hideController();
        }
        FragmentLauncherUtils.launchSubtitleFragment(mActivity, mTrackPresenter);
    }

    public void showAudioList() {
        if (vFullScreenController != null) {
            vFullScreenController.hideController();
        }
        FragmentLauncherUtils.launchAudioFragment(mActivity, mTrackPresenter);
    }

    public void showPlayerSetting() {
        if (vFullScreenController != null) {
            vFullScreenController.hideController();
        }
        FragmentLauncherUtils.launchPlayerSettingFragment(mActivity, mSettingPresenter);
    }

    public void showOnlineSubTitleList() {
        if (vFullScreenController != null) {
            vFullScreenController.hideController();
        }
        FragmentLauncherUtils.launchOnlineFragment(mActivity, mTrackPresenter);
    }


    /**
     * Returns the popup created by the launcher so the caller can keep it.
     */
    public DevicesPopup showAirkanFragment() {
        if (vFullScreenController != null) {
            vFullScreenController.hideController();
        }
        return FragmentLauncherUtils.launchAirKanFragment(mActivity, mAirkanPresenter);
    }

    public void closeDialogFragment() {
        FragmentLauncherUtils.closeDialog();
    }

    /**
     * On devices with a navigation bar, the bar is hidden and the status bar is made translucent
     * and dark. The controller is inflated without attaching, then added to playController by
     * hand, and it receives that view's gestures. With a null playController it is created but not
     * added.
     */
    public void initFullScreenController(Activity activity, ControllerView playController, OrientationUpdater orientationUpdater) {
        if (NavigationUtils.haveNavigation(activity)) {
            NavigationUtils.hideNavigationBar(activity);
            MiuiUtils.setTranslucentStatus(activity, true);
            MiuiUtils.setStatusBarDarkMode(activity, true);
        }

        vFullScreenController = (FullScreenVideoController) LayoutInflater.from(activity).inflate(R.layout.lp_fullscreen_controller, playController, false);
        vFullScreenController.attachActivity(activity, playController, orientationUpdater);
        vFullScreenController.active();
        if (playController != null) {
            playController.addView(vFullScreenController);
            playController.setGestureListener(vFullScreenController);
        }
    }

    public FullScreenVideoController getFullScreenController() {
        return vFullScreenController;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    public String getRef() {
        return mRef;
    }

    public void setRef(String ref) {
        this.mRef = ref;
    }

    /**
     * Configures the controller for the source. For slide-capable video, the speed factor is
     * 30/fps, for example fps 120 gives 0.25. Save is disabled when an export of this exact range
     * already exists. The file name joins start and end, so start 1500 and end 4200 give
     * /dir/15004200.mp4.
     */
    public void initLocalPlay(boolean imgLocal, boolean supportSlide, int start, int end, int fps, boolean isAIMusic, String path) {
        mFPS = fps;
        mSupportSlide = supportSlide;
        if (vFullScreenController != null) {
            vFullScreenController.setSourceFrom(imgLocal, supportSlide, isAIMusic);

            if (supportSlide) {
                vFullScreenController.setSlidePosition(start, end);
                vFullScreenController.setSpeedTime(30.0f / fps);
                String pathTime = "" + start + end;
                String newPath = getNewPath(path, pathTime);
                Log.d(TAG, "new path -- check " + newPath);
                if (FileUtils.isFileExist(newPath)) {
                    vFullScreenController.setSaveEnable(false);
                }
            }
        }
        // AI music in the gallery activity: save is disabled through the controller's queue,
        // bundled music is copied if missing, and the activity updates its music UI.
        if (mActivity != null && mActivity instanceof GalleryPlayerActivity && isAIMusic) {
            if (vFullScreenController != null) {
                vFullScreenController.post(new Runnable() {
                    @Override
                    public void run() {
                        vFullScreenController.setSaveEnable(false);
                    }
                });
            }
            initMusicSource();
            ((GalleryPlayerActivity) mActivity).updateAIMusicUI(isAIMusic);
        }
    }

    /**
     * Returns 0 when there is no controller; the same holds for getMaxSlidePos.
     */
    public int getMinSlidePos() {
        return vFullScreenController != null ? vFullScreenController.getMinSlidePos() : 0;
    }

    public int getMaxSlidePos() {
        return vFullScreenController != null ? vFullScreenController.getMaxSlidePos() : 0;
    }

    /**
     * Exports the selected range. Millisecond positions become seconds: min 1500, max 4200 and
     * duration 10000 give 1.5, 4.2 and 10.0. The output is /dir/15004200.mp4 and the temp file is
     * /dir/.15004200.mp4. The transcoder runs on a new thread while playback pauses, the last
     * frame is shown and the save dialog opens.
     */
    public void saveSlidePos() {
        if (mVideoViewPresenter != null) {
            String path = mVideoViewPresenter.getCurrentPath();
            float min = getMinSlidePos() / 1000f;
            float max = getMaxSlidePos() / 1000f;
            float duration = mVideoViewPresenter.getDuration() / 1000f;
            String time = "" + getMinSlidePos() + getMaxSlidePos();
            String newPath = getNewPath(path, time);
            Log.d(TAG, "new path -- " + newPath);
            // Returns early for an empty source path; no transcoder or dialog is created.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(newPath)) {
                return;
            }
            if (mTransCoder == null) {
                mTransCoder = new MIPlayerTranscoder(MIPlayerTranscoder.TrancoderType.TYPE_SLOW_MOTION);
            }
            mediaPath = newPath;
            currentTempPath = replaceTemp(newPath);
            // Listeners and inputs are set again on each call, because the transcoder instance is
            // reused.
            mTransCoder.setOnCompletionListener(mOnCompletionListener);
            mTransCoder.setOnErrorListener(mOnErrorListener);
            mTransCoder.setTimePoint(min, max, duration);
            mTransCoder.setInputOutput(path, currentTempPath);
            mTransCoder.setInputFps(mFPS);
            // Local copy so the worker keeps its reference even if onActivityDestroy clears
            // mTransCoder.
            final MIPlayerTranscoder transCoder = mTransCoder;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    transCoder.transcoderVideo();
                }
            }).start();
            if (vFullScreenController != null) {
                vFullScreenController.hideController();
            }
            if (mVideoViewPresenter != null) {
                mVideoViewPresenter.pauseForSave();
            }
            showLastFrame();
            mSaveDialog = new UIVideoSaveDialog(mActivity);
            CLVDialog.showSlideSaveDialog(mActivity, mSaveDialog, onKeyListener);
            isSaving = true;
        }
    }

    /**
     * Inserts a dot before the file name: /a/b/c.mp4 becomes /a/b/.c.mp4. With no slash, index is
     * -1 and the dot is placed at the front. An empty path gives "".
     */
    private String replaceTemp(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf("/");
        return new StringBuffer().append(path.substring(0, index + 1)).append(".").append(path.substring(index + 1)).toString();
    }

    /**
     * True until the first back press on the save dialog; reset by mHandler after 3 s or by the
     * second press.
     */
    private boolean isFirstBack = true;
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean result = false;
            // Only key-up back events count, so one press counts once; those events are consumed.
            if (KeyEvent.KEYCODE_BACK == keyCode
                    && event.getAction() == KeyEvent.ACTION_UP) {
                result = true;
                // The first press only shows a toast and opens a 3-second window for the second
                // press.
                if (isFirstBack) {
                    isFirstBack = false;
                    ToastUtils.getInstance().showToast(mActivity.getString(R.string.save_cancel_toast));
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 3000L);
                } else {
                    // The second press within the window closes the dialog immediately as a
                    // failure.
                    hideSaveDialog(false, 0);
                    if (!TextUtils.isEmpty(currentTempPath)) {
                        // The transcoder is stopped and the hidden temp file is deleted off the UI
                        // thread. The media store is then refreshed for that path. The transcoder is
                        // taken now, because finishing the activity clears mTransCoder.
                        final MIPlayerTranscoder transCoder = mTransCoder;
                        AsyncTaskUtils.runOnIOThread(new Runnable() {
                            @Override
                            public void run() {
                                transCoder.stopTranscoder();
                                FileUtils.deleteDirOrFile(currentTempPath);
                                AiMusicUtils.updateMediaStore(currentTempPath);
                            }
                        });
                    }
                    // Re-arms the double-back sequence and cancels the pending reset.
                    isFirstBack = true;
                    mHandler.removeMessages(0);
                }
            }
            return result;
        }
    };

    /**
     * Falls back to the origin path when the current path is empty, and returns null if both are
     * empty. The extension is replaced by "ai_music" plus sceneId plus ".mp4", so /dir/v.mp4 with
     * sceneId -1 gives /dir/vai_music-1.mp4.
     */
    public String getAIMusicPath(String path) {
        if (TextUtils.isEmpty(path)) {
            path = mVideoViewPresenter.getOriginPath();
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int index = path.lastIndexOf(".");
        return path.substring(0, index) + "ai_music" + sceneId + ".mp4";
    }

    /**
     * Keeps the directory and replaces the file name with time plus ".mp4": /dir/v.mp4 with
     * "15004200" gives /dir/15004200.mp4. An empty or null path is returned unchanged.
     */
    public String getNewPath(String path, String time) {
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf("/");
            path = path.substring(0, index + 1) + time + ".mp4";
        }
        return path;
    }

    public int getCurrentPos() {
        return mVideoViewPresenter != null ? mVideoViewPresenter.getCurrentPosition() : 0;
    }

    private void hideLastFrame() {
        // Frame overlay calls reach only a GalleryPlayerActivity; other hosts ignore them.
        if (mActivity != null && mActivity instanceof GalleryPlayerActivity) {
            ((GalleryPlayerActivity) mActivity).hideLastFrame();
        }
    }

    private void showLastFrame() {
        if (mActivity != null && mActivity instanceof GalleryPlayerActivity) {
            ((GalleryPlayerActivity) mActivity).showLastFrame();
        }
    }

    /**
     * Starts AI music matching. Playback pauses and both views enter the musicing state. Scene
     * detection then blocks a new thread on getScene. A non-negative result is stored in sceneId,
     * and matchMusic continues on that same thread. A negative result is posted to
     * handleMusicError on the UI handler.
     */
    public void getAiMusic() {
        if (isMatchMusic) {
            return;
        }
        isMatchMusic = true;
        LocalSlideStatistic.getInstance().matchAiMusic();
        if (mVideoViewPresenter != null) {
            if (vFullScreenController != null) {
                vFullScreenController.hideController();
                vFullScreenController.setMusicing(true);
            }
            mVideoViewPresenter.setMusicing(true);
            mVideoViewPresenter.pause(true);
            String input = mVideoViewPresenter.getCurrentPath();
            if (TextUtils.isEmpty(input)) {
                // An empty source path ends matching at once with the local -100 code.
                handleMusicError(ERROR_MATCH_PATH_IS_EMPTY);
                isMatchMusic = false;
            } else {
                if (mScene == null) {
                    mScene = new MIPlayerGetScene();
                }
                mScene.setInputOutput(input, getMusicCacheDir());
                mScene.setOnCompletionListener(mSceneCompletionListener);
                mScene.setOnErrorListener(mSceneOnErrorListener);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "ai music getAiMusic --- start");
                        final int ret = mScene.getScene();
                        Log.d(TAG, "ai music getAiMusic --- end" + ret);
                        if (ret >= 0) {
                            sceneId = ret;
                            matchMusic(ret);
                        } else {
                            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    handleMusicError(ret);
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Runs on the detection worker thread and blocks in transcoderVideo. Scene 0 with the new
     * default music present takes a default track indexed by the video path; any other scene picks
     * a track by scene. A return of 0 posts success, and any other value posts an error.
     */
    private void matchMusic(final int scene) {
        if (mActivity != null) {
            // Configuration happens only when the transcoder is first created; later calls reuse
            // its first inputs and output.
            if (mMiPlayerTranscoder == null) {
                mMiPlayerTranscoder = new MIPlayerTranscoder(MIPlayerTranscoder.TrancoderType.TYPE_MATCH_MUSIC);
                mMiPlayerTranscoder.setOnCompletionListener(mMusicCompletionListener);
                mMiPlayerTranscoder.setOnErrorListener(mMusicErrorListener);
                String videoPath = mVideoViewPresenter.getCurrentPath();
                String videoTime = AiMusicUtils.getAiMusicTime(videoPath);
                String musicPath;
                if (scene == 0 && AiMusicUtils.isNewDefaultMusicExist()) {//兜底音乐找到
                    musicPath = AiMusicUtils.getMusicPathByDefault(AIMusicSPHelper.getInstance(mActivity).getIndexByPath(videoPath));
                } else {
                    musicPath = AiMusicUtils.getMusicPathByScene(scene);
                }
                Log.d(TAG, "ai music matchMusic --- video path --" + videoPath + " and music path --" + musicPath);
                mMiPlayerTranscoder.setInputOutput(musicPath, videoPath, videoTime, getMusicTempPath());
            }
            final int ret = mMiPlayerTranscoder.transcoderVideo();
            Log.d(TAG, "ai music matchMusic ---" + ret);
            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (ret == 0) {
                        handleMusicSuccess();
                    } else {
                        handleMusicError(ret);
                    }
                }
            });
        }
    }

    /**
     * Copies the mixed file to the AI music path on the IO thread, then finishes the activity.
     * This happens only while music is playing, no copy is in flight and the target does not yet
     * exist.
     */
    public void saveAiMusic(boolean fromFish) {
        if (isAIMusicPlaying && !hasSaved && !hasSaved()) {
            hasSaved = true;
            AsyncTaskUtils.runOnIOThread(new Runnable() {
                @Override
                public void run() {
                    copyFile(getMusicTempPath(), getAIMusicPath(mVideoViewPresenter.getCurrentPath()));
                    BaseFragmentActivity activity = mActivity;
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Creates the cache subdirectory if needed and returns its path for scene detection output.
     */
    private String getMusicCacheDir() {
        FileUtils.createDir(mActivity.getCacheDir() + "/music_cache");
        return mActivity.getCacheDir() + "/music_cache";
    }

    /**
     * Computed once per instance, for example cache/<millis>.mp4, so mixing, playback and the
     * later copy all use the same file.
     */
    private String getMusicTempPath() {
        if (TextUtils.isEmpty(mTemPath)) {
            String path = mActivity.getCacheDir() + "/music_temp.mp4";
            mTemPath = getNewPath(path, "" + System.currentTimeMillis());
        }
        return mTemPath;
    }

    /**
     * Restores normal playback and the music UI, and clears isAIMusicPlaying; ret is not
     * inspected.
     */
    private void handleMusicError(int ret) {
        if (mActivity == null) {
            return;
        }
        isMatchMusic = false;
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.start();
            mVideoViewPresenter.setMusicing(false);
        }
        if (vFullScreenController != null) {
            vFullScreenController.setMusicing(false);
        }
        if (mActivity != null && mActivity instanceof GalleryPlayerActivity) {
            ((GalleryPlayerActivity) mActivity).cancelAiMusic();
        }
        isAIMusicPlaying = false;
    }

    /**
     * If the activity is alive and not paused, the mixed file starts playing, save is enabled
     * unless the output already exists, and isAIMusicPlaying becomes true. If paused, only the
     * musicing state is cleared and the music UI is cancelled.
     */
    private void handleMusicSuccess() {
        isMatchMusic = false;
        if (!(mActivity == null || mActivity.isPause())) {
            isMatchMusic = false;
            if (mVideoViewPresenter != null) {
                mVideoViewPresenter.stopForMusic(true);
                mVideoViewPresenter.startAIMusic(mActivity, Uri.parse(getMusicTempPath()));
                mVideoViewPresenter.setMusicing(false);
                mVideoViewPresenter.start();
            }
            if (vFullScreenController != null && !hasSaved()) {
                vFullScreenController.setSaveEnable(true);
            }
            if (mActivity instanceof GalleryPlayerActivity) {
                ((GalleryPlayerActivity) mActivity).onAiMusicSuccess();
            }
            isAIMusicPlaying = true;
        } else if (mActivity != null) {
            if (mVideoViewPresenter != null) {
                mVideoViewPresenter.setMusicing(false);
            }
            if (vFullScreenController != null) {
                vFullScreenController.setMusicing(false);
            }
            if (mActivity instanceof GalleryPlayerActivity) {
                ((GalleryPlayerActivity) mActivity).cancelAiMusic();
            }
        }
    }

    /**
     * isSelected is the current state of the music button: unselected starts matching, selected
     * cancels.
     */
    public void onMusicClick(boolean isSelected) {
        if (!isSelected) {
            getAiMusic();
        } else {
            cancelMusic();
        }
    }

    /**
     * Does nothing without a video presenter or activity, or while the activity is paused.
     * Otherwise it returns playback to the original audio, cancels the music UI and disables save.
     */
    private void cancelMusic() {
        if (!(mVideoViewPresenter == null || mActivity == null || mActivity.isPause())) {
            mVideoViewPresenter.setMusicing(true);
            if (vFullScreenController != null) {
                vFullScreenController.hideController();
                vFullScreenController.setMusicing(true);
            }
            mVideoViewPresenter.stopForMusic(false);
            mVideoViewPresenter.cancelMusic(mActivity);
            if (mActivity instanceof GalleryPlayerActivity) {
                ((GalleryPlayerActivity) mActivity).cancelAiMusic();
            }
            mVideoViewPresenter.setMusicing(false);
            if (vFullScreenController != null) {
                vFullScreenController.setMusicing(false);
                vFullScreenController.post(new Runnable() {
                    @Override
                    public void run() {
                        vFullScreenController.setSaveEnable(false);
                    }
                });
            }
            isAIMusicPlaying = false;
        }

    }

    //复制单个文件
    public void copyFile(String oldPath$Name, String newPath$Name) {
        LogUtils.d(TAG, " copyFile oldPath = " + oldPath$Name + " newPath = " + newPath$Name);
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteread = 0;
            int bytesum = 0;
            File oldfile = new File(oldPath$Name);
            if (!oldfile.exists()) { //文件不存在时
                saveMusicFailed();
                return;
            }
            inStream = new FileInputStream(oldPath$Name); //读入原文件
            fs = new FileOutputStream(newPath$Name);
            byte[] buffer = new byte[1444];
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread; //字节数 文件大小
                System.out.println(bytesum);
                fs.write(buffer, 0, byteread);
            }
            saveMusicSuccess(newPath$Name);
        } catch (Exception e) {
            e.printStackTrace();
            saveMusicFailed();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets saveResult so that setResult reports RESULT_OK, clears hasSaved, and registers the new
     * file with the media store.
     */
    private void saveMusicSuccess(String newPath) {
        BaseFragmentActivity activity = mActivity;
        if (activity != null) {
            ToastUtils.getInstance().showToast(activity.getString(R.string.ai_music_save_success));
        }
        saveResult = true;
        hasSaved = false;
        AiMusicUtils.updateMediaStore(newPath);
        AiMusicUtils.updateMediaStore(newPath);
        Log.d(TAG, "save music file saveMusicSuccess");
    }

    /**
     * Clears hasSaved so that a later saveAiMusic can try again; saveResult is left as it was.
     */
    private void saveMusicFailed() {
        BaseFragmentActivity activity = mActivity;
        if (activity != null) {
            ToastUtils.getInstance().showToast(activity.getString(R.string.ai_music_save_fail));
        }
        hasSaved = false;
        Log.d(TAG, "save music file saveMusicFailed");
    }

    /**
     * Negative so it cannot collide with scene ids, which are non-negative.
     */
    private static final int ERROR_MATCH_PATH_IS_EMPTY = -100;
    private MIPlayerGetScene mScene;
    /**
     * The scene and music listeners do nothing; results come from the return values of getScene
     * and transcoderVideo.
     */
    private MIPlayerGetScene.onCompletionListener mSceneCompletionListener = new MIPlayerGetScene.onCompletionListener() {
        @Override
        public void onCompletion() {
            //ignore
        }
    };
    private MIPlayerGetScene.onErrorListener mSceneOnErrorListener = new MIPlayerGetScene.onErrorListener() {
        @Override
        public void onError() {
            //ignore
        }
    };

    private MIPlayerTranscoder.onCompletionListener mMusicCompletionListener = new MIPlayerTranscoder.onCompletionListener() {
        @Override
        public void onCompletion() {
            //ignore
        }
    };

    private MIPlayerTranscoder.onErrorListener mMusicErrorListener = new MIPlayerTranscoder.onErrorListener() {
        @Override
        public void onError() {
            //ignore
        }
    };

    /**
     * Copies the bundled "music" assets to MIUI/.music only when AiMusicUtils reports that they
     * are missing.
     */
    private void initMusicSource() {
        boolean musicExist = AiMusicUtils.isMusicExist();
        if (!musicExist) {
            AiMusicUtils.copyAssetsToDst(mActivity, "music", "MIUI/.music");
        }
    }

    /**
     * True when the AI music output for the current video already exists on disk;
     * mVideoViewPresenter must be non-null.
     */
    public boolean hasSaved() {
        return FileUtils.isFileExist(getAIMusicPath(mVideoViewPresenter.getCurrentPath()));
    }

    /**
     * True only while music plays, the output is not saved, the user has not declined, and the
     * dialog has not yet been shown for this video (remembered in AIMusicSaveSPHelper).
     */
    public boolean needSave() {
        return isAIMusicPlaying && !hasSaved() && !forceFinish && !AIMusicSaveSPHelper.getInstance(mActivity).isSaveDialogShow(mVideoViewPresenter.getCurrentPath());
    }

    /**
     * Pauses, freezes the last frame and asks whether to save. The path is recorded so that
     * needSave returns false for this video afterwards. OK runs saveAiMusic, and cancel finishes
     * without saving.
     */
    public void showSaveDialog() {
        vFullScreenController.hideController();
        mVideoViewPresenter.pauseForSave();
        showLastFrame();
        CLVDialog.showMiUIOkCancel(mActivity, mActivity.getString(R.string.ai_music_save_dialog_title), mActivity.getString(R.string.ai_music_save_info),
                R.string.ai_music_save_cancel, R.string.ai_music_save_ok, cancelListener, okListener, false);
        AIMusicSaveSPHelper.getInstance(mActivity).setSaveDialogShow(mVideoViewPresenter.getCurrentPath(), true);
    }

    /**
     * 设置返回值
     */
    public void setResult() {
        // The result intent with data is sent only with RESULT_OK; on cancel, no data is attached.
        Intent intent = getResultIntent();
        if (saveResult) {
            mActivity.setResult(Activity.RESULT_OK, intent);
        } else {
            mActivity.setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Stores the slide range as "min#max", for example "1500#4200", keyed by the current path.
     */
    private void saveLastPos() {
        if (mVideoViewPresenter != null) {
            String currentPath = mVideoViewPresenter.getCurrentPath();
            if (!TextUtils.isEmpty(currentPath)) {
                String lastP = "" + getMinSlidePos() + "#" + getMaxSlidePos();
                LocalSlideSPHelper.getInstance(mActivity).saveLocalPos(mVideoViewPresenter.getCurrentPath(), lastP);
            }
        }
    }

    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveAiMusic(true);
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // forceFinish is set before finishing so that needSave returns false from this point
            // on.
            forceFinish = true;
            mActivity.finish();
        }
    };

}
