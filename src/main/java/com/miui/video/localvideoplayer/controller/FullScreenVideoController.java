/*
 * Runs the full-screen control layer as a small state machine over the inherited flags mIsShowing,
 * mIsScreenLocked and isMusicing. Gesture callbacks from ControllerView drive it. A tap calls
 * showController or hideController, a double tap toggles play, and a drag picks one scroll mode in
 * onScrollStart, which onScroll and onScrollEnd then follow until the drag ends. Each full show
 * posts mAutoHideRunnable again, and every hide removes it first. The views are bound in
 * onFinishInflate. attachActivity creates the gesture overlays, which the drag handlers
 * null-check. setPresenter and attachMediaPlayer must run before brightness, volume and seek drags
 * do anything. onDestroy cancels the timer and animators and releases the overlays.
 */
package com.miui.video.localvideoplayer.controller;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.video.common.impl.OnShowHideListener;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.play.animator.AnimatorFactory;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.utils.AndroidUtils;
import com.miui.video.localvideoplayer.PresenterManager;
import com.miui.video.localvideoplayer.controller.widget.GestureBrightness;
import com.miui.video.localvideoplayer.controller.widget.GestureSeek;
import com.miui.video.localvideoplayer.controller.widget.GestureVolume;
import com.miui.video.localvideoplayer.controller.widget.LocalTopBar;
import com.miui.video.localvideoplayer.controller.widget.MediaController;
import com.miui.video.localvideoplayer.presenter.SettingPresenter;
import com.miui.video.localvideoplayer.screenshot.ScreenShotActivity;
import com.miui.video.localvideoplayer.settings.FragmentLauncherUtils;
import com.miui.video.localvideoplayer.settings.player.PlayerSettings;
import com.miui.video.localvideoplayer.utils.OrientationUpdater;
import com.miui.video.localvideoplayer.videoview.IVideoView;
import com.miui.video.localvideoplayer.videoview.MediaPlayerControl;

/**
 * The full-screen controls over the local player: top bar, media controller, screen lock and screenshot
 * button. A tap shows or hides them (they hide again after a while), a double tap plays or pauses, a
 * sideways drag seeks, and an up/down drag changes the volume on the right half of the screen and the
 * brightness on the left. While the screen is locked only the lock button shows.
 */
public class FullScreenVideoController extends FullScreenControllerLayout implements ControllerView.OnGestureListener {
    /**
     * Milliseconds, so the controls hide five seconds after each show unless another show or hide
     * resets the timer.
     */
    private static final long AUTO_HIDE_DELAY = 5000;

    /**
     * Set once when a drag starts and kept for the whole drag, so moving across the middle of the
     * screen mid-drag never switches from volume to brightness.
     */
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_SEEK = 1;
    private static final int SCROLL_VOLUME = 2;
    private static final int SCROLL_BRIGHTNESS = 3;

    private PresenterManager mPresenter;
    private MediaPlayerControl mPlayer;
    private OnShowHideListener<Integer> mOnShowListener;
    private GestureSeek mGestureSeek;
    private GestureVolume mGestureVolume;
    private GestureBrightness mGestureBrightness;
    private int mScrollMode = SCROLL_NONE;

    /**
     * A single Runnable instance, because removeCallbacks matches by identity and a new lambda per
     * call could never cancel an earlier post.
     */
    private final Runnable mAutoHideRunnable = this::hideController;

    public FullScreenVideoController(Context context) {
        super(context);
    }

    public FullScreenVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTopBar = (LocalTopBar) findViewById(R.id.lp_top_bar);
        mMediaController = (MediaController) findViewById(R.id.lp_media_controller);
        mScreenLocker = findViewById(R.id.lp_screen_locker);
        mScreenShot = findViewById(R.id.lp_screen_shot);
        mLockerMarginLeft = getResources().getDimensionPixelOffset(R.dimen.lp_locker_margin_left);
        mScreenLocker.setOnClickListener(v -> toggleScreenLock());
        mScreenShot.setOnClickListener(v -> startScreenShot());
        // Hidden until the first tap. The bars stay laid out while hidden: the media controller
        // waits for its time label to have a width.
        mTopBar.setVisibility(INVISIBLE);
        mMediaController.setVisibility(INVISIBLE);
        mScreenLocker.setVisibility(GONE);
        mScreenShot.setVisibility(GONE);
        mIsShowing = false;
    }

    /**
     * Keeps the activity the layout code works on, puts the gesture overlays into the root container and
     * registers for the system bar changes.
     */
    @Override
    public void attachActivity(Activity activity, FrameLayout rootContainer, OrientationUpdater orientationUpdater) {
        super.attachActivity(activity, rootContainer, orientationUpdater);
        // Without a root container no overlays exist, so the gesture handlers below skip their
        // overlay updates.
        if (rootContainer != null) {
            mGestureSeek = GestureSeek.create(rootContainer);
            mGestureVolume = GestureVolume.create(rootContainer);
            mGestureBrightness = GestureBrightness.create(rootContainer);
            mMediaController.setGestureSeek(mGestureSeek);
        }
    }

    public void setPresenter(PresenterManager presenter) {
        mPresenter = presenter;
        mTopBar.setPresenter(presenter);
    }

    public MediaController getMediaController() {
        return mMediaController;
    }

    public void attachMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        mMediaController.attachPlayer(player);
    }

    public void setVideoTitle(String title) {
        mTopBar.updateStatus(title, "");
    }

    public void setOrientationMode(boolean isLandscape) {
        mTopBar.setOrientationMode(isLandscape);
        // AirKan mode is entered on the top bar again after every orientation switch while the
        // flag is set.
        if (mIsAirKanMode) {
            mTopBar.enterAirKanMode();
        }
        // Lays the views out again for the new orientation, keeping whether they are shown or
        // hidden.
        layoutControllerViews(mIsShowing);
    }

    public void setOnShowListener(OnShowHideListener<Integer> listener) {
        mOnShowListener = listener;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public boolean isImgLocal() {
        return mImgLocal;
    }

    @Override
    public void showController() {
        // While locked, only the locker appears, with its own auto-hide. mIsShowing is left alone,
        // so the bars stay hidden.
        if (mIsScreenLocked) {
            mScreenLocker.setVisibility(VISIBLE);
            scheduleAutoHide();
            return;
        }
        // A repeated show is a no-op: the fades are not restarted and the auto-hide timer is not
        // reset.
        if (mIsShowing || isMusicing) {
            return;
        }
        super.showController();
        mIsShowing = true;
        // Stops any fade still running and empties the list, so the loop below starts only this
        // show's animators.
        cancelAnimators();
        mTopBar.setVisibility(VISIBLE);
        mMediaController.setVisibility(VISIBLE);
        mScreenLocker.setVisibility(VISIBLE);
        mScreenShot.setVisibility(mImgLocal ? GONE : VISIBLE);
        mAnimators.add(AnimatorFactory.animateAlphaIn(mTopBar));
        mAnimators.add(AnimatorFactory.animateAlphaIn(mMediaController));
        navigationBarIn();
        for (Animator animator : mAnimators) {
            if (animator != null) {
                animator.start();
            }
        }
        if (mOnShowListener != null) {
            // Passes the media controller's layout height. This is a negative LayoutParams
            // constant when the layout gives no fixed height.
            mOnShowListener.onShow(mMediaController.getLayoutParams().height);
        }
        scheduleAutoHide();
    }

    @Override
    public void hideController() {
        // Done before any early return, so a stale auto-hide can never fire after a manual or
        // locked hide.
        removeCallbacks(mAutoHideRunnable);
        // Hiding while locked only hides the locker. The full controls were already hidden when
        // the lock was turned on.
        if (mIsScreenLocked) {
            mScreenLocker.setVisibility(GONE);
            return;
        }
        if (!mIsShowing || isMusicing) {
            return;
        }
        super.hideController();
        mIsShowing = false;
        cancelAnimators();
        // The bars stay laid out while hidden: the media controller waits for its time label to
        // have a width.
        mTopBar.setVisibility(INVISIBLE);
        mMediaController.setVisibility(INVISIBLE);
        mScreenLocker.setVisibility(GONE);
        mScreenShot.setVisibility(GONE);
        navigationBarOut();
        if (mOnShowListener != null) {
            // Hidden controls report a height of zero, mirroring the height onShow passes.
            mOnShowListener.onHide(0);
        }
    }

    /** Closes the player dialog (settings, subtitles, audio, devices) that may be open. */
    @Override
    public void hidePopupWindow() {
        if (FragmentLauncherUtils.isShowingDialog()) {
            FragmentLauncherUtils.closeDialog();
        }
    }

    public void hideScreenLocker() {
        // While the controls are showing, the locker belongs to them and stays visible.
        if (!mIsShowing) {
            mScreenLocker.setVisibility(GONE);
        }
    }

    public void setSaveEnable(boolean enable) {
        mTopBar.setSaveEnable(enable);
    }

    public void setSlidePosition(int min, int max) {
        mMediaController.setSlidePosition(min, max);
    }

    public void setSpeedTime(float speedTime) {
        mMediaController.setSpeedTime(speedTime);
    }

    public int getMinSlidePos() {
        return mMediaController.getMinSlidePos();
    }

    public int getMaxSlidePos() {
        return mMediaController.getMaxSlidePos();
    }

    /** Lays the window into or out of the notch area after the setting changed. */
    public void onUseNotchChecked() {
        // adjustNotch itself returns early on a null activity. The top bar is then set from the
        // orientation in the current configuration.
        SingletonManager.get(PlayerSettings.class).adjustNotch(mActivity);
        if (mActivity != null) {
            mTopBar.setOrientationMode(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void showGestureVolumn(int percent) {
        if (mGestureVolume != null) {
            // The percent is shown out of a maximum of 100.
            mGestureVolume.setPercent(percent, 100);
        }
    }

    public void supportAikKanMode(boolean support) {
        mTopBar.supportAikKan(support);
    }

    public void enterAirKanMode() {
        mIsAirKanMode = true;
        mTopBar.enterAirKanMode();
        mScreenShot.setVisibility(GONE);
    }

    public void exitAirKanMode() {
        mIsAirKanMode = false;
        mTopBar.exitAirKanMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending hide is removed before teardown, so it cannot touch released views.
        removeCallbacks(mAutoHideRunnable);
        cancelAnimators();
        mMediaController.onDestroy();
        if (mGestureSeek != null) mGestureSeek.release();
        if (mGestureVolume != null) mGestureVolume.release();
        if (mGestureBrightness != null) mGestureBrightness.release();
    }

    private void toggleScreenLock() {
        mIsScreenLocked = !mIsScreenLocked;
        mScreenLocker.setImageResource(mIsScreenLocked ? R.drawable.ic_lp_screen_locked : R.drawable.ic_lp_screen_unlocked);
        if (mIsScreenLocked) {
            // The lock flag is cleared for one call so hideController takes its full path: bars
            // hidden, mIsShowing false, listener told. The flag is then restored and only the
            // locker is shown. Example: controls showing, lock tapped: the bars go, the locker
            // stays for five seconds.
            boolean locked = mIsScreenLocked;
            mIsScreenLocked = false;
            hideController();
            mIsScreenLocked = locked;
            mScreenLocker.setVisibility(VISIBLE);
            scheduleAutoHide();
        } else {
            // The flag is already false here, so showController brings back the full controls.
            showController();
        }
    }

    private void startScreenShot() {
        if (mActivity == null) {
            return;
        }
        boolean online = false;
        // Only an IVideoView exposes a Uri. Any other player counts as not online.
        if (mPlayer instanceof IVideoView) {
            online = AndroidUtils.isOnlineVideo(((IVideoView) mPlayer).getUri());
        }
        Intent intent = new Intent(mActivity, ScreenShotActivity.class);
        intent.putExtra(ScreenShotActivity.KEY_IS_LIVE_VIDEO, false);
        intent.putExtra(ScreenShotActivity.KEY_IS_ONLINE_VIDEO, online);
        mActivity.startActivity(intent);
        // The controls are hidden once the screenshot activity has been started.
        hideController();
    }

    private void scheduleAutoHide() {
        // Removing first keeps at most one auto-hide pending.
        removeCallbacks(mAutoHideRunnable);
        postDelayed(mAutoHideRunnable, AUTO_HIDE_DELAY);
    }

    private void cancelAnimators() {
        for (Animator animator : mAnimators) {
            if (animator != null) {
                animator.cancel();
            }
        }
        mAnimators.clear();
    }

    private SettingPresenter getSettingPresenter() {
        // Null when no presenter is set, which makes the volume and brightness drags no-ops.
        return mPresenter != null ? mPresenter.getSettingPresenter() : null;
    }

    @Override
    public void onTap() {
        // While locked, a tap only toggles the locker, through the locked branches of show and
        // hide.
        if (mIsScreenLocked) {
            if (mScreenLocker.getVisibility() == VISIBLE) {
                hideController();
            } else {
                showController();
            }
        } else if (mIsShowing) {
            hideController();
        } else {
            showController();
        }
    }

    @Override
    public void onDoubleTap() {
        if (!mIsScreenLocked && !isMusicing) {
            mMediaController.togglePlayState();
        }
    }

    @Override
    public void onScrollStart(float x, float y, boolean horizontal) {
        // Reset before the early return, so a refused drag leaves SCROLL_NONE and onScroll and
        // onScrollEnd ignore it.
        mScrollMode = SCROLL_NONE;
        if (mIsScreenLocked || isMusicing || mPlayer == null) {
            return;
        }
        if (horizontal) {
            // A sideways drag seeks only when the media controller reports no slide support.
            // Otherwise the mode stays SCROLL_NONE.
            if (!mMediaController.isSupportSlide()) {
                mScrollMode = SCROLL_SEEK;
                mMediaController.onSeekStart();
            }
        } else if (!mIsAirKanMode || x >= getWidth() / 2f) {
            mScrollMode = x >= getWidth() / 2f ? SCROLL_VOLUME : SCROLL_BRIGHTNESS;
        }
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        SettingPresenter settings = getSettingPresenter();
        switch (mScrollMode) {
            case SCROLL_SEEK:
                // distanceX is negated before it is handed on, so the seek gets the opposite sign
                // of the value received.
                mMediaController.onSeekingByMovement(-distanceX);
                break;
            case SCROLL_VOLUME:
                if (settings != null) {
                    settings.onAdjustVolumeByMovementY(getContext(), distanceY);
                }
                break;
            case SCROLL_BRIGHTNESS:
                if (settings != null) {
                    settings.onAdjustBrightnessByMovement(distanceY);
                    if (mGestureBrightness != null) {
                        // Unlike volume, brightness refreshes its overlay here, from the percent
                        // the presenter reports after the adjustment.
                        mGestureBrightness.setPercent(settings.getBrightnessPercent(), 100);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollEnd() {
        // Only the operation started by this drag is ended, and the mode is then cleared for the
        // next drag.
        if (mScrollMode == SCROLL_SEEK) {
            mMediaController.onSeekEnd();
        } else if (mScrollMode == SCROLL_VOLUME && mGestureVolume != null) {
            mGestureVolume.adjustEnd();
        } else if (mScrollMode == SCROLL_BRIGHTNESS && mGestureBrightness != null) {
            mGestureBrightness.adjustEnd();
        }
        mScrollMode = SCROLL_NONE;
    }
}
