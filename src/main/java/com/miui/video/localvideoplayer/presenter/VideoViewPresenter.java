/*
 * Creates a SolvoVanView, inserts it into the controller view and binds it to the full-screen and
 * media controllers, then plays either a plain uri with an optional playlist (play, playNext) or a
 * gallery request (playFromGallery). Activity lifecycle calls are forwarded to the view, and audio
 * focus is requested on every start and given up on releasing pauses, stop and destroy; a focus
 * loss sets a flag so that only that pause is undone on gain. Playback events go out as broadcasts
 * carrying a play_action extra. The player callbacks drive the rest: prepared applies ratio,
 * orientation and slow-motion settings, completion stays, advances or finishes the activity, and
 * error tears the view down before showing a dialog.
 */
package com.miui.video.localvideoplayer.presenter;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.play.utils.MediaEventReceiver;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.audioeffcet.MiAudioManager;
import com.miui.video.corelocalvideo.audioeffcet.SoundEffect;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.utils.AndroidUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.MiStringUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.localvideoplayer.PresenterManager;
import com.miui.video.localvideoplayer.controller.ControllerView;
import com.miui.video.localvideoplayer.controller.FullScreenVideoController;
import com.miui.video.localvideoplayer.controller.widget.MediaController;
import com.miui.video.localvideoplayer.player.AudioTrackFormat;
import com.miui.video.localvideoplayer.player.IMediaPlayer;
import com.miui.video.localvideoplayer.settings.player.PlayerSettings;
import com.miui.video.localvideoplayer.utils.OnErrorAlertDialog;
import com.miui.video.localvideoplayer.utils.SystemUtils;
import com.miui.video.localvideoplayer.videoview.SolvoVanView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter that owns the SolvoVanView. It creates it and adds it to the controller view, forwards
 * activity lifecycle and audio-focus events to it, and releases it again. vVideoView is null
 * between clearVideoView and the next play or initVideoView.
 */
public class VideoViewPresenter extends BasePresenter {
    public static final String TAG = VideoViewPresenter.class.getSimpleName();
    /**
     * Values put into the play_action extra by sendPlayActionBroadcast; each names the event that
     * caused it, for example audio_loss_pause from the focus listener and videoview_released from
     * clearVideoView.
     */
    private static final String PLAY_ACTION_START = "play_start";
    private static final String PLAY_ACTION_CONTINUE = "play_continue";
    private static final String PLAY_ACTION_START_BUTTON_CLICKED ="start_button_clicked";
    private static final String PLAY_ACTION_PAUSE_BUTTON_CLICKED ="pause_button_clicked";
    private static final String PLAY_ACTION_AUDIO_GAIN_START = "audio_gain_start";
    private static final String PLAY_ACTION_AUDIO_LOSS_PAUSE = "audio_loss_pause";
    private static final String PLAY_ACTION_ACTIVITY_RESUME_START = "activity_resume_start";
    private static final String PLAY_ACTION_ACTIVITY_PAUSED_PAUSE = "activity_paused_pause";
    private static final String PLAY_ACTION_VIDEOVIEW_RELEASED = "videoview_released";
    private static final String PLAY_ACTION_COMPLETE = "play_complete";
    /**
     * Compared case-insensitively with mPresenterManager.getRef() by isFromGallery,
     * isFromFashionGallery and isFromCamera to pick orientation and background behaviour.
     */
    private static final String GALLERY_PACKAGE_NAME = "com.miui.gallery";
    private static final String LOCK_SCREEN_PACKAGE_NAME = "com.miui.cloudservice.sysbase";
    private static final String CAMERA_PACKAGE_NAME = "com.android.camera";
    private static final String MIUI_VIDEO_EXTRA_PLAY_ACTION = "com.miui.video.play.action";
    /**
     * File path resolved from the content uri through the MediaStore DATA column; null when the
     * query fails, in which case getCurrentPath falls back to the path of mUri.
     */
    private String mCurrentPath;
    /**
     * Uri handed in by the caller; playFromGallery keeps the original content uri here even when
     * it plays the resolved file path, and start checks it for RTSP.
     */
    private Uri mUri;

    /**
     * Refreshed on every activity start and resume; when true, onActivityStart also resumes the
     * player and onActivityStop also pauses it.
     */
    private boolean mIsInMultiWindowMode = false;
    /**
     * Captured once in the constructor from the current configuration and reapplied to the
     * controller UI by play and by playFromGallery when no orientation change is requested.
     */
    private boolean mIsLandscape = false;
    /**
     * Re-read from PlayerSettings by each initVideoView, so every new view gets the stored
     * setting.
     */
    private boolean mForceFullScreen = false;
    /**
     * Both flags are set by playFromGallery and reused by startForSave; mIsFromCameraAndLocked
     * lets onPlayerResume auto-start while the device is locked.
     */
    private boolean mIsFromFashionGallery = false;
    private boolean mIsFromCameraAndLocked = false;
    private KeyguardManager mKeyguardManager;

    private ControllerView vControllerView;
    private FullScreenVideoController vFullScreenController;
    private MediaController vMediaController;
    private MediaSession mMediaSession;
    private MiAudioManager mMiAudioManager;
    /**
     * Set only when a focus loss actually paused a playing video, so a later focus gain resumes
     * that case and never overrides a pause the user made.
     */
    private boolean mPausedByLossAudio = false;
    /**
     * True after a toggle paused playback, false after a toggle started it.
     */
    private boolean mIsClickVideoPause = false;
    /**
     * Playback ratio pushed to the view in onPrepared; playNext resets it to 1.0 together with the
     * presenter manager's ratio.
     */
    private float mCurrentRatio = 1.0f;


    /**
     * Registered with the media session in onActivityResume and unregistered in onActivityPause;
     * checkResult passes the requested play state to togglePlayState(boolean).
     */
    private MediaEventReceiver.MediaEventCallBack mOnReceiveMediaEventListener = new MediaEventReceiver.MediaEventCallBack() {
        @Override
        protected void mediaStateChange(boolean b) {
            LogUtils.d(TAG, "mediaStateChange :" + b);
        }

        @Override
        public void checkResult(boolean b) {
            togglePlayState(b);
        }
    };
    /**
     * While true, both togglePlayState variants ignore play and pause requests; changed only
     * through setMusicing.
     */
    private boolean isMusicing = false;

    /**
     * Builds the view at once through initVideoView, so controllerView must be non-null here
     * because initVideoView adds the new view to it.
     */
    public VideoViewPresenter(Activity context, PresenterManager presenterManager,
                              FullScreenVideoController controller, ControllerView controllerView) {
        super(context, presenterManager);
        vFullScreenController = controller;
        vControllerView = controllerView;
        if (vFullScreenController != null) {
            vMediaController = vFullScreenController.getMediaController();
        }
        mForceFullScreen = SingletonManager.get(PlayerSettings.class).isForceFullScreen();
        mIsLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        initVideoView(context);
    }

    public void setControllerView(ControllerView controllerView) {
        this.vControllerView = controllerView;
    }

    public void setMediaController(MediaController mediaController) {
        this.vMediaController = mediaController;
    }

    public void setMiAudioManager(MiAudioManager miAudioManager) {
        mMiAudioManager = miAudioManager;
    }

    public void setUIOrientation(boolean isLandscape) {
        if (vFullScreenController != null) {
            vFullScreenController.setOrientationMode(isLandscape);
        }
    }

    /**
     * Gallery callers on API 26 and above get only the UI mode change, with no activity
     * orientation request. With system rotation locked, portrait becomes a fixed PORTRAIT instead
     * of sensor portrait, while landscape stays sensor-driven in both cases.
     */
    public void setOrientation(boolean isLandscape, Activity context) {
        if (vFullScreenController != null) {
            vFullScreenController.setOrientationMode(isLandscape);
        }
        if (isFromGallery() && SDKUtils.isAPI_26_OREO()) {
            return;
        }
        if (!SystemUtils.isSystemRotationLocked(context)) {
            context.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            context.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Display ratio is width/height scaled by the sample aspect ratio when both parts are
     * positive, e.g. 720x576 with SAR 16:15 gives 1.25*16/15 ≈ 1.33, so landscape. A zero height
     * yields Infinity or NaN in float, and neither compares below 1, so landscape is requested.
     */
    private void requestOrientationByVideoRatio(SolvoVanView videoView, Activity context) {
        int videoWidth = videoView.getVideoWidth();
        int videoHeight = videoView.getVideoHeight();
        int sarNum = videoView.getVideoSarNum();
        int sarDen = videoView.getVideoSarDen();
        float videoRatio = videoWidth / (float)videoHeight ;
        if (sarNum > 0 && sarDen > 0) {
            videoRatio = videoRatio * sarNum / sarDen;
        }

        if (isFromGallery() && SDKUtils.isAPI_26_OREO()) {
            return;
        }

        if (!SystemUtils.isSystemRotationLocked(context)) {
            context.setRequestedOrientation(videoRatio < 1 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            context.setRequestedOrientation(videoRatio < 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Media-button events are dropped before pausing; the pause keeps audio focus and switches the
     * sound effect back to music mode.
     */
    public void onActivityPause() {
        LogUtils.d(TAG, "onActivityPause: ");
        MediaEventReceiver.unRegister(mActivity);
        onPlayerPause();
    }

    /**
     * A missing or inactive MediaSession is replaced, releasing the inactive one first, before the
     * receiver is registered with it.
     */
    public void onActivityResume(boolean isAutoStartPlayer) {
        LogUtils.d(TAG, "onActivityResume: ");
        if (mMediaSession == null || !mMediaSession.isActive()) {
            if (mMediaSession != null) {
                mMediaSession.release();
            }
            mMediaSession = new MediaSession(mActivity, "media_broadcast_tag");
        }
        MediaEventReceiver.register(mActivity, mOnReceiveMediaEventListener, mMediaSession);
        mIsInMultiWindowMode = AppUtils.isInMultiWindowMode(mActivity);
        onPlayerResume(isAutoStartPlayer);
        if(vFullScreenController!=null){
            vFullScreenController.setOrientationMode(mActivity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Outside multi-window mode the player is resumed only from onActivityResume.
     */
    public void onActivityStart(boolean isAutoStartPlayer) {
        LogUtils.d(TAG, "onActivityStart: ");
        mIsInMultiWindowMode = AppUtils.isInMultiWindowMode(mActivity);
        if (mIsInMultiWindowMode) {
            onPlayerResume(isAutoStartPlayer);
        }
    }

    public void onActivityBackPressed() {
        LogUtils.d(TAG, "onActivityBackPressed: ");
        onPlayerBackPress();
    }

    @Override
    public void setPlayRatio(float ratio) {
        mCurrentRatio = ratio;
    }

    /**
     * Audio focus is given up on every stop; the player itself is paused here only in multi-window
     * mode.
     */
    public void onActivityStop() {
        LogUtils.d(TAG, "onActivityStop: ");
        if (vVideoView != null) {
        }

        requestAudioFocus(false);

        if (mIsInMultiWindowMode) {
            onPlayerPause();
        }
    }

    /**
     * Pauses without releasing audio focus, broadcasts the pause, then lets the view handle the
     * activity pause.
     */
    public void onPlayerPause() {
        LogUtils.d(TAG, "onPlayerPause: ");
        pause(false);
        sendPlayActionBroadcast(PLAY_ACTION_ACTIVITY_PAUSED_PAUSE);
        if (vVideoView != null) {
            vVideoView.onActivityPause();
        }
    }

    public void onPlayerBackPress() {
        LogUtils.d(TAG, "onPlayerBackPress: ");
        if (vVideoView != null) {
            vVideoView.onActivityBackPress();
        }
    }

    /**
     * The view always gets its resume call; playback restarts only when auto-start is asked, the
     * device is unlocked or the request came from the camera while locked, and the app is in the
     * foreground. E.g. locked and from camera while in the foreground: starts and broadcasts.
     */
    public void onPlayerResume(boolean isAutoStartPlayer) {
        LogUtils.d(TAG, "onPlayerResume:  isAutoStartPlayer." + isAutoStartPlayer);
        if (vVideoView != null) {
            vVideoView.onActivityResume();
        }
        if (isAutoStartPlayer) {
            boolean isLocked = DeviceUtils.isDeviceLocked(mActivity);
            if (isLocked && !mIsFromCameraAndLocked) {
                LogUtils.d(TAG, "onPlayerResume: isKeyguardLocked isDeviceLocked == " + isLocked + " mIsFromCameraAndLocked ==  " + mIsFromCameraAndLocked);
            } else {
                if (AppUtils.isAppForeground(mActivity)) {
                    LogUtils.d(TAG, "onPlayerResume: isAppForeground true.");
                    start();
                    sendPlayActionBroadcast(PLAY_ACTION_ACTIVITY_RESUME_START);
                } else {
                    LogUtils.d(TAG, "onPlayerResume: isAppForeground false.");
                }
            }
        }
    }

    /**
     * Any exception thrown while hiding controller, popup or screen locker is swallowed, so a
     * configuration change never fails here.
     */
    public void onConfigurationChanged(Activity activity,Configuration newConfig){
        if(vFullScreenController!=null){
            try{
                vFullScreenController.setOrientationMode(newConfig.orientation ==
                        Configuration.ORIENTATION_LANDSCAPE);
                vFullScreenController.hideController();
                vFullScreenController.hidePopupWindow();
                vFullScreenController.hideScreenLocker();
            }catch (Exception e){

            }

        }

    }

    /**
     * The view is notified first, then the dialog, audio focus and media session are released, and
     * only then is the view detached and closed before the base cleanup.
     */
    @Override
    public void onActivityDestroy() {
        if (vVideoView != null) {
            vVideoView.onActivityDestroy();
        }
        OnErrorAlertDialog.destroyDialog();
        requestAudioFocus(false);
        if (mMediaSession != null) {
            mMediaSession.release();
            mMediaSession = null;
        }
        clearVideoView();
        super.onActivityDestroy();
    }

    /**
     * Playlist given to play; mCurrentPlayingVideo holds the current uri string and
     * mCurrentPlayingVideoIndex its position, which canNextButtonVisible recomputes.
     */
    private ArrayList<String> mVideoList;
    private String mCurrentPlayingVideo;
    private int mCurrentPlayingVideoIndex;

    /**
     * Returns true and restarts the current video when the new intent carries the same data uri;
     * otherwise the view is torn down and false is returned, so the next play builds a fresh view.
     */
    public boolean onNewIntent(Intent intent, Intent lastIntent) {
        if(isSamePlayRequest(intent, lastIntent)){
            start();
            return true;
        }else{
            clearVideoView();
            return false;}
    }

    /**
     * Same request only when both intents and both data uris are non-null and equal.
     */
    private boolean isSamePlayRequest(Intent intent, Intent lastIntent) {
        if(intent == null || lastIntent == null) return false;
        Uri uri1 = intent.getData();
        Uri uri2 = lastIntent.getData();
        return uri1!=null && uri2!=null && uri1.equals(uri2);
    }

    public void setPlayFromOutPackage(boolean isPlayFromOtherPackage) {
        if (vVideoView != null) {
            vVideoView.setPlayFromOutPackage(isPlayFromOtherPackage);
        }
    }

    /**
     * source must be non-null, since getPath is called on it in the log line.
     * vFullScreenController and vMediaController must also be non-null here. A missing title
     * becomes the last path segment, e.g. /storage/movies/a.mp4 gives a.mp4. The index is reset to
     * 0 and canNextButtonVisible then looks the uri up in the list.
     */
    public void play(Uri source, String videoTitle, Activity context, ArrayList<String> videoList) {
        LogUtils.i(TAG, "VideoViewPresenter#play uri = " + source + " uri.getPath = " + source.getPath());
        mUri=source;
        if (vVideoView == null) {
            initVideoView(context);
        }
        mCurrentPlayingVideo = source.toString();
        String path = source.getPath();
        if (TextUtils.isEmpty(videoTitle)) {
            if (!TextUtils.isEmpty(path)) {
                int idx = path.lastIndexOf('/');
                videoTitle = path.substring(idx + 1);
            }
        }
        mCurrentPath = getRealFilePathFromContentUri(context, source);
        LogUtils.d(TAG, "mCurrentPath = " + mCurrentPath);
        mVideoList = videoList;
        mCurrentPlayingVideoIndex = 0;
        vFullScreenController.setVideoTitle(videoTitle);
        vFullScreenController.attachMediaPlayer(vVideoView);
        vMediaController.setPresenter(this);
        vMediaController.setNextButtonVisible(canNextButtonVisible());
        setUIOrientation(mIsLandscape);
        vVideoView.setDataSource(source.toString(), 0, null);
        start();
    }

    public void asyncSaveHistory(boolean finished) {
        if (vVideoView != null) {
            vVideoView.asyncSaveHistory(finished);
        }
    }

    /**
     * The loop increments before comparing, so after a match idx is the position after the current
     * entry: for [a, b, c] playing b, idx is 2 and c plays. With c playing or no match, idx equals
     * the size and false is returned. Empty entries are skipped, and the view is reused with a new
     * data source.
     */
    public boolean playNext() {
        if (mVideoList == null || mVideoList.size() <= 1) {
            return false;
        }

        if (mPresenterManager != null) {
            mPresenterManager.initRatioValue();
            mCurrentRatio = 1.0f;
        }

        int idx = 0;
        for (String url : mVideoList) {
            idx++;
            if (url.equalsIgnoreCase(mCurrentPlayingVideo)) {
                break;
            }
        }

        if (idx <= 0 || idx >= mVideoList.size()) {
            return false;
        }

        // Stops at the first non-empty entry or runs off the end, which makes the check below
        // return false.
        mCurrentPlayingVideo = mVideoList.get(idx);
        // skip empty entries
        while (TextUtils.isEmpty(mCurrentPlayingVideo) && idx < mVideoList.size()) {
            idx++;
            mCurrentPlayingVideo = idx < mVideoList.size() ? mVideoList.get(idx) : null;
        }
        if(idx >= mVideoList.size()) return false;
        mCurrentPlayingVideoIndex = idx;
        if (TextUtils.isEmpty(mCurrentPlayingVideo)) {
            return false;
        }

        Uri uri = Uri.parse(mCurrentPlayingVideo);
        String path = uri.getPath();
        // Title is the text after the last slash of the uri path; an empty result keeps the
        // previous title.
        String videoTitle = path.substring(path.lastIndexOf('/') + 1);
        if (!TextUtils.isEmpty(videoTitle)) {
            vFullScreenController.setVideoTitle(videoTitle);
        }

        if (vVideoView == null) {
            initVideoView(mActivity);
        }
        vFullScreenController.attachMediaPlayer(vVideoView);
        vMediaController.resetPlayingState();
        Map<String, String> header = new HashMap<String, String>();
        vVideoView.setDataSource(mCurrentPlayingVideo, 0, header);
        start();

        // Hidden when the new entry is the last one in the list.
        vMediaController.setNextButtonVisible(mCurrentPlayingVideoIndex != (mVideoList.size() - 1));
        StatisticsManagerPlusUtils.setPlayType(3);
        return true;
    }

    /**
     * The first index check uses the stored value; the search afterwards sets the real position,
     * unlike playNext, without the +1. E.g. after play with [a, b] playing b: stored 0 passes, the
     * search gives 1, and 1 < 1 is false. An unmatched uri leaves idx at the size, which also
     * returns false.
     */
    public boolean canNextButtonVisible() {
        if (mVideoList == null || mVideoList.size() <= 1) {
            return false;
        }

        if (mCurrentPlayingVideoIndex >= mVideoList.size() - 1) {
            return false;
        }

        if (mVideoList.size() > 1) {
            int idx = 0;
            for (String url : mVideoList) {
                if (url.equalsIgnoreCase(mCurrentPlayingVideo)) {
                    break;
                }
                idx++;
            }
            mCurrentPlayingVideoIndex = idx;
        }

        return mCurrentPlayingVideoIndex < mVideoList.size() - 1;
    }

    /**
     * The view is inserted at child index 0 so the controller widgets stay drawn above it, and the
     * presenter manager is told so other presenters use this same instance.
     */
    private void initVideoView(Context context) {
        mForceFullScreen = SingletonManager.get(PlayerSettings.class).isForceFullScreen();
        vVideoView = new SolvoVanView(context);
        vVideoView.setPresenterManager(mPresenterManager);
        vVideoView.setOnPreparedListener(mOnPreparedListener);
        vVideoView.setOnInfoListener(mOnInfoListener);
        vVideoView.setOnErrorListener(mOnErrorListener);
        vVideoView.setOnCompletionListener(mOnCompletionListener);
        vVideoView.setForceFullScreen(mForceFullScreen);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        vVideoView.asView().setLayoutParams(params);
        vControllerView.addView(vVideoView.asView(), 0);
        if (mPresenterManager != null) {
            mPresenterManager.updateVideoViewInPresenter(vVideoView);
        }
    }

    /**
     * originUri is recorded by stopForMusic(true); cancelMusic restores it and getCurrentPath
     * prefers it while it is set.
     */
    private String mVideoTitle;
    private Uri originUri;

    /**
     * The content uri is resolved to a file path and that path is played, unless isNeedEncrypt,
     * which plays the original uri; mUri always keeps the original. When isNeedAiKanSong is true,
     * title, controllers and orientation are set up but no data source is set and nothing starts.
     */
    public void playFromGallery(Uri source, String videoTitle, Activity context,
                                boolean needChangeOrientation, boolean isFromFashionGallery,
                                boolean isFromCameraAndLocked, boolean isNeedAiKanSong, boolean isNeedEncrypt) {
        LogUtils.i(TAG, "VideoViewPresenter#playFromGallery uri = " + source + " uri.getPath = " + source.getPath() + "  mIsFromCameraAndLocked == " + mIsFromCameraAndLocked);
        mIsFromFashionGallery = isFromFashionGallery;
        mIsFromCameraAndLocked = isFromCameraAndLocked;
        if (vVideoView == null) {
            initVideoView(context);
        }

        // Taken before source may be replaced, so the fallback title comes from the original uri
        // path.
        String sourcePath = source.getPath();
        mCurrentPath = getRealFilePathFromContentUri(context, source);
        Uri oldSource=source;
        if (!TextUtils.isEmpty(mCurrentPath)) {
            source = Uri.parse(mCurrentPath);
        }

        if (TextUtils.isEmpty(videoTitle) && !TextUtils.isEmpty(sourcePath)) {
            int idx = sourcePath.lastIndexOf('/');
            videoTitle = sourcePath.substring(idx + 1);
        }
        mUri=oldSource;
        mVideoTitle = videoTitle;
        vFullScreenController.setVideoTitle(videoTitle);
        vFullScreenController.attachMediaPlayer(vVideoView);
        vMediaController.setPresenter(this);
        // needChangeOrientation is true in this branch, so it always requests landscape.
        if (needChangeOrientation) {
            setOrientation(needChangeOrientation, context);
        } else {
            setUIOrientation(mIsLandscape);
        }
        if(!isNeedAiKanSong){
            Map<String, String> header = new HashMap<String, String>();
            // Header passed with the data source; its meaning is up to the view's player.
            header.put("pause-after-eof", "1");
            vVideoView.setDataSource(isNeedEncrypt ? oldSource.toString() : source.toString(), 0, header);
            if (vMediaController.isSupportSlide()) {
                vVideoView.setSlowMotionTime(vMediaController.getMinSlidePos(), vMediaController.getMaxSlidePos());
            }

            start();
        }
    }

    /**
     * The view is closed before the dialog appears, so a new play must rebuild it.
     */
    private void handlePlayError(int what, int extra) {
        LogUtils.e(TAG, "handlePlayError what:  " + what + " extra = " + extra);
        clearVideoView();
        showErrorDialog(what);
    }

    /**
     * Exceptions from building or showing the dialog are printed and swallowed.
     */
    public void showErrorDialog(int what) {
        try {
            OnErrorAlertDialog.build(mActivity, null, what, true).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // whether playback runs slowed down, from the start or inside the slow-motion range
    private boolean isNeedSpeed() {
        // Both bounds are exclusive: with a slide range from 1000 to 5000, a seek position of 1000
        // does not count and 3000 does. Needs non-null vMediaController and vVideoView.
        return vMediaController.getPlaySpeed() < 1.0f || vMediaController.isLowFromStart()
                || (vMediaController.isSupportSlide() && vVideoView.getSeekWhenPrepared() > vMediaController.getMinSlidePos()
                && vVideoView.getSeekWhenPrepared() < vMediaController.getMaxSlidePos());
    }

    private boolean isFromGallery() {
        if (mPresenterManager == null) {
            return false;
        } else {
            String callingPackageName = mPresenterManager.getRef();
            return GALLERY_PACKAGE_NAME.equalsIgnoreCase(callingPackageName);
        }
    }


    /**
     * Without a presenter manager only the playFromGallery flag decides; otherwise the lock-screen
     * caller also counts.
     */
    private boolean isFromFashionGallery() {
        if (mPresenterManager == null) {
            return mIsFromFashionGallery;
        } else {
            String callingPackageName = mPresenterManager.getRef();
            return LOCK_SCREEN_PACKAGE_NAME.equalsIgnoreCase(callingPackageName) || mIsFromFashionGallery;
        }
    }

    private boolean isFromCamera() {
        if (mPresenterManager == null) {
            return false;
        } else {
            String callingPackageName = mPresenterManager.getRef();
            return CAMERA_PACKAGE_NAME.equalsIgnoreCase(callingPackageName);
        }
    }

    /**
     * Applies to the current view at once; a view built later by initVideoView reads the value
     * from PlayerSettings instead.
     */
    public void setForceFullScreen(boolean isForceFullScreen) {
        mForceFullScreen = isForceFullScreen;
        if (vVideoView != null) {
            vVideoView.setForceFullScreen(mForceFullScreen);
        }
    }

    /**
     * Listeners are detached before close so the closing view cannot call back into this
     * presenter. Does nothing when either view is null, leaving the video view attached.
     */
    public void clearVideoView() {
        if (vVideoView == null || vControllerView == null) {
            return;
        }

        vVideoView.setOnPreparedListener(null);
        vVideoView.setOnInfoListener(null);
        vVideoView.setOnErrorListener(null);
        vVideoView.setOnCompletionListener(null);
        vVideoView.setOnBufferingUpdateListener(null);
        vVideoView.setOnSeekCompleteListener(null);
        vVideoView.setOnVideoSizeChangedListener(null);
        vVideoView.setOnVideoLoadingListener(null);

        vControllerView.removeView(vVideoView.asView());
        vVideoView.close();
        vVideoView = null;
        sendPlayActionBroadcast(PLAY_ACTION_VIDEOVIEW_RELEASED);
    }
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Moves toward the requested state: pauses only a playing, pausable video and starts only a
     * stopped one; a request matching the current state does nothing. The slow-motion range is
     * reapplied before each start.
     */
    public void togglePlayState(boolean isPlayingState) {
        if(vVideoView != null && !isMusicing) {

            if(!isPlayingState && vVideoView.isPlaying() && vVideoView.canPause()) {
                LogUtils.d(TAG, "onKeyDown vVideoView.isPlaying");
                mIsClickVideoPause = true;
                pause(true);
                sendPlayActionBroadcast(PLAY_ACTION_PAUSE_BUTTON_CLICKED);
            }else if(isPlayingState && !vVideoView.isPlaying()){
                LogUtils.d(TAG, "onKeyDown vVideoView. is not Playing");
                mIsClickVideoPause = false;
                if (vMediaController.isSupportSlide()) {
                    vVideoView.setSlowMotionTime(vMediaController.getMinSlidePos(), vMediaController.getMaxSlidePos());
                }
                start();
                sendPlayActionBroadcast(PLAY_ACTION_START_BUTTON_CLICKED);
            }
        }
    }

    @Override
    public void togglePlayState() {
        if (vVideoView != null && !isMusicing) {
            if (vVideoView.isPlaying() && vVideoView.canPause()) {
                LogUtils.d(TAG, "onKeyDown vVideoView.isPlaying");
                mIsClickVideoPause = true;
                pause(true);
                sendPlayActionBroadcast(PLAY_ACTION_PAUSE_BUTTON_CLICKED);
            } else if (!vVideoView.isPlaying()) {
                LogUtils.d(TAG, "onKeyDown vVideoView. is not Playing");
                mIsClickVideoPause = false;
                if (vMediaController.isSupportSlide()) {
                    vVideoView.setSlowMotionTime(vMediaController.getMinSlidePos(), vMediaController.getMaxSlidePos());
                }
                start();
                sendPlayActionBroadcast(PLAY_ACTION_START_BUTTON_CLICKED);
            }
        }

    }

    /**
     * The UI update is posted to the media controller's queue. With false, audio focus is kept and
     * only the sound effect returns to music mode; with true, requestAudioFocus(false) does both.
     */
    public void pause(boolean needReleaseAudioFocus) {
        LogUtils.d(TAG, "VideoViewPresenter#pause");
        if (vVideoView != null) {
            vVideoView.pause();
        }

        if (vMediaController != null) {
            vMediaController.post(new Runnable() {
                @Override
                public void run() {
                    vMediaController.updatePlayingState(true);
                }
            });
        }

        if (needReleaseAudioFocus) {
            requestAudioFocus(false);
        } else {
            SoundEffect.turnOnMusicSoundEffect(mActivity.getApplicationContext());

        }
    }

    /**
     * The AikKan mode is enabled only when mUri is not an RTSP uri; the UI is updated
     * synchronously and audio focus is requested on every start.
     */
    public void start() {
        if (vFullScreenController != null) {
            vFullScreenController.supportAikKanMode(!AndroidUtils.isRtspVideo(mUri));
        }
        LogUtils.d(TAG, "VideoViewPresenter#start");
        if (vVideoView != null) {
            vVideoView.start();
        }
        if (vMediaController != null) {
            vMediaController.updatePlayingState(false);
        }
        requestAudioFocus(true);
    }

    public void stop() {
        if (vVideoView != null) {
            vVideoView.stop();
        }
    }

    public void release() {
        if (vVideoView != null) {
            vVideoView.release();
        }
    }

    /**
     * Reads the DATA column of the first row; returns null for a null cursor or when any exception
     * occurs, and always closes the cursor.
     */
    public String getRealFilePathFromContentUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        try{
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if(cursor == null){
                return null;
            }
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return null;
    }

    /**
     * These accessors return false or 0 while no view exists, e.g. between clearVideoView and the
     * next play.
     */
    public boolean videoCanPause() {
        if (vVideoView == null) {
            return false;
        }
        return vVideoView.canPause();
    }

    public boolean videoCanSeekForward() {
        if (vVideoView == null) {
            return false;
        }
        return vVideoView.canSeekForward();
    }

    public boolean videoCanSeekBackward() {
        if (vVideoView == null) {
            return false;
        }
        return vVideoView.canSeekBackward();
    }

    @Override
    public int getCurrentPosition() {
        if (vVideoView == null) {
            return 0;
        }

        return vVideoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (vVideoView == null) {
            return 0;
        }

        return vVideoView.getDuration();
    }

    public int getBufferPercentage() {
        if (vVideoView == null) {
            return 0;
        }

        return vVideoView.getBufferPercentage();
    }

    @Override
    public boolean isPlaying() {
        if (vVideoView == null) {
            return false;
        }

        return vVideoView.isPlaying();
    }

    @Override
    public boolean isAirPlayEnabled() {
        // Needs a view with the AirKan feature enabled and a uri already set.
        return vVideoView != null && vVideoView.isAirkanEnable() && vVideoView.getUri() != null;
    }

    /**
     * The sound effect is switched before the focus call; the movie effect is turned on only when
     * the audio-effect setting is on. The audio manager is created lazily, and the result is false
     * when there is no activity.
     */
    public boolean requestAudioFocus(boolean isRequest) {
        if (mActivity == null) {
            return false;
        }
        if (!isRequest) {
            SoundEffect.turnOnMusicSoundEffect(mActivity.getApplicationContext());

        } else {
            if (SingletonManager.get(PlayerSettings.class).isAudioEffectOn()) {
                SoundEffect.turnOnMovieSoundEffect(mActivity.getApplicationContext(), true);
            }
        }

        if (mMiAudioManager == null) {
            mMiAudioManager = new MiAudioManager(mActivity);
        }
        return mMiAudioManager.requestAudioFocus(isRequest, mAudioFoucusChangeListener);
    }

    /**
     * Empty actions are ignored and send failures are printed and swallowed.
     */
    public void sendPlayActionBroadcast(String action) {

        if(mActivity == null || TextUtils.isEmpty(action)) return;
        try {
            Intent musicServiceCmd = new Intent();
            musicServiceCmd.setAction(MIUI_VIDEO_EXTRA_PLAY_ACTION);
            musicServiceCmd.putExtra("play_action", action);
            if (mActivity != null) {
                mActivity.sendBroadcast(musicServiceCmd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While originUri is set it is resolved again on every call; otherwise the cached path is
     * returned, falling back to the path of mUri and caching it.
     */
    public String getCurrentPath() {
        if(originUri!=null){
            return getRealFilePathFromContentUri(mActivity,originUri);
        }
        if (TextUtils.isEmpty(mCurrentPath)) {
            mCurrentPath = getOriginPath();
        }
        return mCurrentPath;
    }

    public String getOriginPath() {
        return mUri != null ? mUri.getPath() : null;
    }

    /**
     * Ratio at which the last toast was shown, so the same ratio does not toast twice.
     */
    private float mLastToastRatio = 0;

    /**
     * Saves history as unfinished, releases and detaches the view; startForSave rebuilds it
     * through playFromGallery with the stored uri, title and flags and starts playing.
     */
    public void pauseForSave() {
        asyncSaveHistory(false);
        release();
        clearVideoView();
    }
    public void startForSave(Activity activity) {
        playFromGallery(mUri,mVideoTitle, activity, false, mIsFromFashionGallery,mIsFromCameraAndLocked,false,false);
    }

    /**
     * Swaps the data source on the existing view, which must be non-null; the title is derived
     * only if none was stored yet.
     */
    public void startAIMusic(Activity activity,Uri uri) {
        mUri=uri;
        String sourcePath = uri.getPath();
        mCurrentPath = getRealFilePathFromContentUri(activity, uri);

        if (TextUtils.isEmpty(mVideoTitle) && !TextUtils.isEmpty(sourcePath)) {
            int idx = sourcePath.lastIndexOf('/');
            mVideoTitle = sourcePath.substring(idx + 1);
        }
        mUri=uri;
        vFullScreenController.setVideoTitle(mVideoTitle);
        vVideoView.changeDataSource(uri.toString(), null);
    }

    /**
     * Requires an earlier stopForMusic(true) so originUri is non-null; like playFromGallery it
     * plays the resolved file path when available.
     */
    public void cancelMusic(Activity activity) {

        String sourcePath = originUri.getPath();
        mCurrentPath = getRealFilePathFromContentUri(activity, originUri);
        if (TextUtils.isEmpty(mVideoTitle) && !TextUtils.isEmpty(sourcePath)) {
            int idx = sourcePath.lastIndexOf('/');
            mVideoTitle = sourcePath.substring(idx + 1);
        }
        Uri source=originUri;
        if (!TextUtils.isEmpty(mCurrentPath)) {
            source = Uri.parse(mCurrentPath);
        }
        mUri=originUri;
        vFullScreenController.setVideoTitle(mVideoTitle);
        vVideoView.changeDataSource(source.toString(), null);
    }

    /**
     * The current uri is recorded only when entering music mode; history is saved as finished in
     * both cases.
     */
    public void stopForMusic(boolean isMusic) {
        if(isMusic){
            originUri=mUri;
        }
        asyncSaveHistory(true);
    }

    public void setMusicing(boolean musicing) {
        isMusicing=musicing;
    }
    public void setSaveEnable(boolean saveEnable) {
        if(vFullScreenController!=null){
            vFullScreenController.setSaveEnable(saveEnable);
        }

    }




    /**
     * For code 100001 the audio format of the track in extra is looked up and a toast is shown if
     * the disable-codec-name setting lists it. For 100002, while the setting presenter's ratio is
     * above 1.0, a toast appears only when the view's ratio differs from the last toasted one.
     * Always returns false.
     */
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            LogUtils.d(TAG, "OnInfoListener what:  " + what + " extra = " + extra);
            if (what == 100001) {

                // Recorded only at ratios up to 1.0, which sets the baseline for the 100002
                // comparison.
                if (vVideoView.getCurrentRatio() <= 1.0f) {
                    mLastToastRatio = vVideoView.getCurrentRatio();
                }

                String currentaudio = AudioTrackFormat.getAudioTrackFormat(extra);
                String disableCodec = VideoDataORM.getSettingStringValue(mActivity.getApplication(), "disable-codec-name", "none");
                LogUtils.d(TAG, "disableCodec :" + disableCodec + " currentaudio = " + currentaudio);
                if (!TextUtils.isEmpty(disableCodec)) {
                    List<String> listStr = MiStringUtils.stringToStringList(disableCodec);
                    if (listStr != null && listStr.size() > 0) {
                        if (listStr.contains(currentaudio)) {
                            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.getInstance().showToast(mActivity.getString(R.string.dolby_audio_cant_play));
                                }
                            });
                        }
                    }
                }
            } else if (what == 100002 && mPresenterManager.getSettingPresenter().getCurrentRatio() > 1.0f) {
                if (mLastToastRatio != vVideoView.getCurrentRatio()) {
                    ToastUtils.getInstance().showToast(R.string.switch_ratio_pause);
                    mLastToastRatio = vVideoView.getCurrentRatio();
                }
            }
            return false;
        }
    };

    /**
     * Handling is posted to the view with a 150 delay; true marks the error as handled. No view
     * means nothing is handled.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, final int what, final int extra) {
            LogUtils.e(TAG, "OnErrorListener what:  " + what + " extra = " + extra);
            if(vVideoView != null){
                vVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handlePlayError(what, extra);
                    }
                },150);
            }
            return true;
        }
    };

    /**
     * If the full-screen controller asks to stay on the finished video, playback pauses with focus
     * released and controls shown. Otherwise history is saved as finished, the view released, and
     * playNext reuses the same view; when there is no next entry the activity finishes.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            LogUtils.d(TAG, "OnCompletionListener onCompletion :  ");
            if (vMediaController != null) {
                vMediaController.onComplete();
            }

            if (vFullScreenController != null && vFullScreenController.isNeedStayComplete()) {
                pause(true);
                vFullScreenController.showController();
                return;
            }
            sendPlayActionBroadcast(PLAY_ACTION_COMPLETE);
            if (vVideoView != null) {
                vVideoView.asyncSaveHistory(true);
                if (vVideoView != null) {
                    vVideoView.onActivityBackPress();
                }
                vVideoView.release();
            }
            if (!playNext() && mActivity != null) {
                mActivity.finish();
            }
        }
    };


    /**
     * Gallery callers get a black background, and orientation follows the video only for callers
     * other than gallery, lock screen and camera. A positive seek position broadcasts
     * play_continue, otherwise play_start. Slow playback mutes the view after the volume is
     * recorded.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            LogUtils.d(TAG, "OnPreparedListener onPrepared :  ");
            if (isFromGallery() && vControllerView != null) {
                vControllerView.setBackground(mActivity.getResources().getDrawable(R.color.black));
            }

            if (vVideoView != null) {
                vVideoView.setPlayRatio(mCurrentRatio);

                if (!isFromGallery() && !isFromFashionGallery() && !isFromCamera()) {
                    requestOrientationByVideoRatio(vVideoView, mActivity);
                }
                int currentPosition = vVideoView.getSeekWhenPrepared();
                LogUtils.d(TAG, "OnPreparedListener onPrepared :  -- " + currentPosition);
                if (currentPosition > 0) {
                    sendPlayActionBroadcast(PLAY_ACTION_CONTINUE);
                } else {
                    sendPlayActionBroadcast(PLAY_ACTION_START);
                }
            }

            if (vFullScreenController != null) {
                vFullScreenController.setMusicing(false);
            }

            if (vMediaController != null && vVideoView != null && vMediaController.isSupportSlide()) {
                vVideoView.setSlowMotionTime(vMediaController.getMinSlidePos(), vMediaController.getMaxSlidePos());
                vMediaController.updatePlaySpeed(vVideoView.getSeekWhenPrepared());
                if (isNeedSpeed()) {
                    vMediaController.recordVolume();
                    vVideoView.setVolume(0f);
                }
            }
        }
    };
    
    /**
     * Gain resumes only a pause caused by focus loss; full and transient loss pause a playing
     * video and set the flag; ducking is ignored and playback continues at full volume.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFoucusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.d(TAG, "onAudioFocusChange   focusChange == :" + focusChange);
            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                LogUtils.d(TAG, "audio gain");
                if (vVideoView != null) {
                    if (mPausedByLossAudio) {
                        if (SingletonManager.get(PlayerSettings.class).isAudioEffectOn()) {
                            SoundEffect.turnOnMovieSoundEffect(mActivity.getApplicationContext(), true);
                        }
                        mPausedByLossAudio = false;
                        start();
                        sendPlayActionBroadcast(PLAY_ACTION_AUDIO_GAIN_START);
                    }
                }
                
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                LogUtils.d(TAG, "audio loss");
                if (vVideoView != null && vVideoView.isPlaying()) {
                    vVideoView.pause();
                    if(vMediaController != null){
                        vMediaController.updatePlayingState(true);
                    }
                    mPausedByLossAudio = true;
                    sendPlayActionBroadcast(PLAY_ACTION_AUDIO_LOSS_PAUSE);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                LogUtils.d(TAG, "audio AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
            default:
                break;
            }
            
        }
    };
}
