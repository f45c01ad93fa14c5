/*
 * An abstract full-screen overlay for a video player that hides and shows the system navigation
 * and status bars. It lays out the media controller, top bar, screen-lock button and screenshot
 * button around wherever the navigation bar sits for the current orientation, rotation and text
 * direction. attachActivity must run first, because every other method reads mActivity. After
 * that, active and disActive save and restore the window's system UI flags, and
 * onSystemUiVisibilityChange shows the controls when the system clears the low-profile flag. A
 * background view shaped like the navigation bar is added to or removed from the parent
 * FrameLayout through a single posted runnable, so only the latest request is applied.
 */
package com.miui.video.localvideoplayer.controller;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miui.video.common.play.animator.AnimatorFactory;
import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.localvideoplayer.controller.widget.LocalTopBar;
import com.miui.video.localvideoplayer.controller.widget.MediaController;
import com.miui.video.localvideoplayer.settings.FragmentLauncherUtils;
import com.miui.video.localvideoplayer.utils.OrientationUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses provide the actual child views and the popup handling. This base class only sets
 * their paddings, margins and heights, and drives the system UI flags.
 */
public abstract class FullScreenControllerLayout extends RelativeLayout implements View.OnSystemUiVisibilityChangeListener {
    private static final String TAG = "FullLayout";
    /**
     * Holds navigation-bar entry animators that navigationBarIn creates; nothing in this class
     * starts or clears them.
     */
    protected List<Animator> mAnimators = new ArrayList<Animator>();
    protected MediaController mMediaController;
    protected LocalTopBar mTopBar;
    protected ImageView mScreenLocker;
    protected ImageView mScreenShot;
    protected boolean mSupportSlide;
    protected boolean mAIMusic;
    /**
     * These base flags let content lay out behind the status and navigation bars while the bars
     * stay visible; layoutNavigation starts every flag set from this value.
     */
    private int mBaseSystemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    protected boolean mIsScreenLocked = false;
    protected boolean mIsShowing = false;
    protected boolean mIsAirKanMode = false;
    /**
     * Records the last value passed to layoutNavigation, whether that call showed or hid the bars.
     */
    protected boolean mIsShowingNaviBar = true;
    protected boolean mImgLocal;
    /**
     * Base start-side margin for the lock and screenshot buttons, in pixels; the landscape layouts
     * add the navigation or status bar height to it.
     */
    protected int mLockerMarginLeft = 0;
    /**
     * Cleared by onActivityPause and set again by active; while it is false, system UI visibility
     * callbacks are ignored.
     */
    protected boolean mActivityFocus = true;
    /**
     * Bound to the main looper, so the navigation-background runnable always runs on the UI
     * thread, even when it is posted from another thread.
     */
    protected WeakHandler mUiHandler = new WeakHandler(Looper.getMainLooper());
    protected boolean isMusicing = false;
    /**
     * Created lazily the first time the bars are shown, and reused afterwards; it acts as a
     * backdrop behind the navigation bar.
     */
    private View mNavigationBarBg;
    /**
     * Layout params from the most recent addNavigationBarByGravity call; they are only present
     * once a landscape layout has run.
     */
    private FrameLayout.LayoutParams mNavBglParams;
    /**
     * Tells the runnable whether to add the background back after removing it; it is read when the
     * runnable runs, not when it is posted.
     */
    private boolean isAdded;
    /**
     * Always removes the background first and re-adds it only when asked, so the view never gets a
     * second parent and picks up fresh params such as a new gravity.
     */
    private Runnable mRemoveNavBarBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // The parent is cast to FrameLayout in this method, so this layout must sit directly
            // inside a FrameLayout.
            if (getParent() != null) {
                // indexOfChild returns -1 when the view is not a child; the check skips the
                // removal in that case.
                if (((FrameLayout) getParent()).indexOfChild(mNavigationBarBg) != -1) {
                    ((FrameLayout) getParent()).removeView(mNavigationBarBg);
                }
                // isAdded is false after postNavigationBar(false), so the runnable only removes;
                // adding also needs params from a previous addNavigationBarByGravity call.
                if (isAdded && mNavBglParams != null) {
                    ((FrameLayout) getParent()).addView(mNavigationBarBg, mNavBglParams);
                }
            }
        }
    };
    protected Activity mActivity;
    /**
     * The previous visibility reported to onSystemUiVisibilityChange, used to work out which flags
     * changed.
     */
    private int mLastSystemUiVisibility;
    /**
     * The decor view's system UI flags as captured by active; disActive writes them back.
     */
    private int mVisibility;

    public FullScreenControllerLayout(Context context) {
        super(context);
    }

    public FullScreenControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenControllerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the activity and registers the visibility listener on devices with a navigation
     * bar; rootContainer and orientationUpdater are not used here.
     */
    protected void attachActivity(Activity activity, FrameLayout rootContainer, OrientationUpdater orientationUpdater) {
        mActivity = activity;
        if (NavigationUtils.haveNavigation(activity)) {
            setOnSystemUiVisibilityChangeListener(this);
        }
    }

    /**
     * Stops onSystemUiVisibilityChange from relaying out the views while the activity is paused.
     */
    public void onActivityPause() {
        mActivityFocus = false;
    }

    /**
     * Saves the current decor flags for disActive, then hides the bars and lays out the controls
     * for the hidden state. Focus is restored only after that, so any visibility callback caused
     * by this call is ignored.
     */
    public void active() {
        if (NavigationUtils.haveNavigation(mActivity)) {
            mVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
            layoutControllerViews(false);
            mActivityFocus = true;
        }
    }

    /**
     * Undoes active: it restores the saved flags, removes the no-limits window flag, clears decor
     * padding and hides the navigation background. It is skipped entirely when the saved value is
     * -1.
     */
    public void disActive() {
        if (NavigationUtils.haveNavigation(mActivity) && mVisibility != -1) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mActivity.getWindow().getDecorView().setSystemUiVisibility(mVisibility);
            mActivity.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            setExtrasViewVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while the navigation background has not been created.
     */
    private void setExtrasViewVisibility(int visibility) {
        if (mNavigationBarBg != null) {
            mNavigationBarBg.setVisibility(visibility);
        }
    }

    /**
     * Only queues an entry animator in mAnimators and does not start it. Tablets slide in from the
     * bottom; phones slide in from the right at ROTATION_90 and from the left at ROTATION_270. On
     * devices where the bar does not move it always slides in from the right.
     */
    protected void navigationBarIn() {
        if (NavigationUtils.haveNavigation(mActivity) && mActivity != null) {
            if (NavigationUtils.isNavigationBarCanMove()) {
                if (NavigationUtils.isTabletDevice(mActivity)) {
                    mAnimators.add(AnimatorFactory.animateInBottomView(mNavigationBarBg));
                } else {
                    // Phones at ROTATION_0 or ROTATION_180 fall through both checks and queue no
                    // animator.
                    if (mActivity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                        mAnimators.add(AnimatorFactory.animateInRightView(mNavigationBarBg));
                    } else if (mActivity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                        mAnimators.add(AnimatorFactory.animateInLeftView(mNavigationBarBg, 0));
                    }
                }
            } else {
                mAnimators.add(AnimatorFactory.animateInRightView(mNavigationBarBg));
            }
        }
    }

    /**
     * Hides the background at once, with no animation.
     */
    protected void navigationBarOut() {
        if (NavigationUtils.haveNavigation(mActivity) && mActivity != null) {
            mNavigationBarBg.setVisibility(GONE);
        }
    }

    /**
     * A no-op while the controls are showing, music mode is on, or the screen is locked.
     */
    protected void showController() {
        if (mIsShowing == false && !isMusicing && !mIsScreenLocked) {
            layoutControllerViews(true);
        }
    }

    /**
     * Unlike showController, this also runs while the screen is locked, but it does nothing in
     * music mode.
     */
    protected void hideController() {
        if (mIsShowing == true && !isMusicing) {
            layoutControllerViews(false);
        }
    }

    /**
     * Called from onSystemUiVisibilityChange when the low-profile flag was the only flag that
     * changed.
     */
    abstract protected void hidePopupWindow();

    /**
     * The system clears the low-profile flag when the user touches the screen in that mode, and
     * that event is what brings the bars and controls back.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (NavigationUtils.haveNavigation(mActivity) && mActivityFocus) {
            // The XOR marks each flag that changed. For example, going from
            // LOW_PROFILE|HIDE_NAVIGATION to 0 gives diff = LOW_PROFILE|HIDE_NAVIGATION.
            int diff = mLastSystemUiVisibility ^ visibility;
            mLastSystemUiVisibility = visibility;
            // Reacts only when low-profile was just turned off; turning it on, or changes to other
            // flags, are ignored.
            if ((diff & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0 && (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                layoutControllerViews(true);
                if (!FragmentLauncherUtils.isShowingDialog()) {
                    showController();
                }
                // True only when low-profile was the sole changed flag. In the example above
                // HIDE_NAVIGATION also changed, so the popup stays open.
                if ((diff & ~View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
                    hidePopupWindow();
                }
            }
        }
    }

    //布局控制栏上的所有View
    protected void layoutControllerViews(boolean isShow) {
        // Without an attached activity there is no window to change and no configuration to read.
        if (mActivity == null) {
            return;
        }
        // Flags are set first so the view layout below matches the bar state being requested.
        layoutNavigation(isShow);

        Configuration config = mActivity.getResources().getConfiguration();
        // Tablets always use the portrait layout, with the bar kept at the bottom.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT || NavigationUtils.isTabletDevice(mActivity)) {
            layoutPortraitViews();
        } else {
            layoutLandViews();
        }
    }

    /**
     * When showing, the bars stay visible with only the base flags set. When hiding, the no-limits
     * window flag is added and the immersive flags are combined with the base flags.
     */
    private void layoutNavigation(boolean isShow) {
        if (NavigationUtils.haveNavigation(mActivity)) {
            mIsShowingNaviBar = isShow;
            int newVis = mBaseSystemUiVisibility;

            // Showing posts a remove-only request. In landscape, the addNavigationBarByGravity
            // call that follows cancels it and posts an add instead.
            if (isShow) {// the navigation shoud not be hidden
                if (mNavigationBarBg == null) {
                    mNavigationBarBg = new View(getContext());
                    mNavigationBarBg.setId(R.id.navigationbar_bg);
                }
                postNavigationBar(false);
            } else {// hide the navigation
                // Lets the window draw beneath the system bars while they are hidden; disActive
                // clears it again.
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // IMMERSIVE_STICKY keeps the bars hidden after a swipe brings them back briefly,
                // and LOW_PROFILE is the flag onSystemUiVisibilityChange watches to detect a
                // touch.
                newVis |= (View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            // The base flags are set even in the show case, which clears any hide flags left from
            // before.
            mActivity.getWindow().getDecorView().setSystemUiVisibility(newVis);
        }
    }

    /**
     * Places the navigation bar at the bottom. The media controller grows by the bar height and
     * pads its bottom by the same amount, so its content stays above the bar.
     */
    private void layoutPortraitViews() {
        boolean isHaveNav = NavigationUtils.haveNavigation(mActivity);
        int naviHeight = DeviceUtils.getInstance().getNavigationBarHeight();

        // In multi-window mode the window does not touch the navigation bar, so no extra height is
        // reserved.
        if (AppUtils.isInMultiWindowMode(mActivity)) {
            naviHeight = 0;
        }

        RelativeLayout.LayoutParams mcParams = (RelativeLayout.LayoutParams) mMediaController
                .getLayoutParams();
        // For example, with a 100 px dimension and a 48 px bar, the height becomes 148 and the
        // bottom padding below is 48.
        if (isHaveNav) {
            mcParams.height = getResources().getDimensionPixelOffset(
                    mSupportSlide ? R.dimen.comm_vp_mc_fullscreen_bottom_margin_slide : R.dimen.comm_vp_mc_fullscreen_bottom_margin_full) + naviHeight;
        } else {
            mcParams.height = getResources().getDimensionPixelOffset(
                    mSupportSlide ? R.dimen.comm_vp_mc_fullscreen_bottom_margin_slide : R.dimen.comm_vp_mc_fullscreen_bottom_margin_full);
        }

        mMediaController.setLayoutParams(mcParams);

        // Left and right padding are reset to 0, which clears the side padding the landscape
        // layouts apply.
        mMediaController.setPadding(0, mMediaController.getPaddingTop(), 0, isHaveNav ? naviHeight : 0);
        // Clears the side padding on the top bar that the landscape layouts set.
        mTopBar.setPadding(0, mTopBar.getPaddingTop(), 0, mTopBar.getPaddingBottom());

        // In left-to-right layouts the base margin goes on the left; in right-to-left layouts it
        // goes on the right, the start side.
        if (DeviceUtils.isLayoutLTR(mActivity)) {
            RelativeLayout.LayoutParams lockerLayoutParams = (RelativeLayout.LayoutParams) mScreenLocker
                    .getLayoutParams();
            lockerLayoutParams.setMargins(mLockerMarginLeft, lockerLayoutParams.topMargin,
                    lockerLayoutParams.rightMargin, lockerLayoutParams.bottomMargin);
            mScreenLocker.setLayoutParams(lockerLayoutParams);

            RelativeLayout.LayoutParams screenShotLayoutParams = (RelativeLayout.LayoutParams) mScreenShot
                    .getLayoutParams();
            // The screenshot button takes the base margin on the left and the lock button's right
            // margin.
            screenShotLayoutParams.setMargins(mLockerMarginLeft, screenShotLayoutParams.topMargin,
                    lockerLayoutParams.rightMargin, screenShotLayoutParams.bottomMargin);
            mScreenShot.setLayoutParams(screenShotLayoutParams);
        } else {
            RelativeLayout.LayoutParams lockerLayoutParams = (RelativeLayout.LayoutParams) mScreenLocker
                    .getLayoutParams();
            lockerLayoutParams.setMargins(lockerLayoutParams.leftMargin, lockerLayoutParams.topMargin,
                    mLockerMarginLeft, lockerLayoutParams.bottomMargin);
            mScreenLocker.setLayoutParams(lockerLayoutParams);

            RelativeLayout.LayoutParams screenShotLayoutParams = (RelativeLayout.LayoutParams) mScreenShot
                    .getLayoutParams();
            // In right-to-left layouts the screenshot button copies the lock button's left, top
            // and bottom margins and takes the base margin on the right.
            screenShotLayoutParams.setMargins(lockerLayoutParams.leftMargin, lockerLayoutParams.topMargin,
                    mLockerMarginLeft, lockerLayoutParams.bottomMargin);
            mScreenShot.setLayoutParams(screenShotLayoutParams);
        }
    }

    /**
     * Chooses the side of the bar from the display rotation when the bar follows rotation;
     * otherwise it assumes the bar is always on the right.
     */
    private void layoutLandViews() {
        if (NavigationUtils.isNavigationBarCanMove()) {
            // Clears any running animation before the background is moved to its new side.
            if (mNavigationBarBg != null && mNavigationBarBg.getAnimation() != null) {
                mNavigationBarBg.clearAnimation();
            }

            // ROTATION_0 while the configuration reports landscape keeps the bar at the bottom, so
            // the portrait layout is reused. ROTATION_180 matches no branch and leaves the layout
            // unchanged.
            if (mActivity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
                layoutPortraitViews();
            } else if (mActivity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                updateUIByNavPositionOnRight();
            } else if (mActivity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                updateUIByNavPositionOnLeft();
            }
        } else {
            // Devices whose bar does not move keep it on the right edge in landscape.
            updateUIByNavPositionOnRight();
        }
    }


    /**
     * Used at ROTATION_270, which puts the bar on the left and the top edge of the device, with
     * its status bar area, on the right.
     */
    private void updateUIByNavPositionOnLeft() {
        try {
            LogUtils.d(TAG, "NavPositionOnLeft");
            boolean isHaveNav = NavigationUtils.haveNavigation(mActivity);
            int naviHeight = DeviceUtils.getInstance().getNavigationBarHeight();
            int statueBarHeight = DeviceUtils.getInstance().getStatusBarHeight(mActivity);
            if (AppUtils.isInMultiWindowMode(mActivity)) {
                LogUtils.i(TAG, "updateUIByNavPositionOnRight is window mode, doesn't care the status bar and nagigation bar height");
                naviHeight = 0;
                statueBarHeight = 0;
            }
            // Margin for the right side: it clears the status bar height only on notch screens
            // whose window uses the short-edge cutout area.
            int lockerMaginLeft = mLockerMarginLeft;
            if (DeviceUtils.isNotchScreen() && DeviceUtils.isDisplayShortEdges(mActivity.getWindow())) {
                lockerMaginLeft += statueBarHeight;
            }
            // Margin for the left side, which clears the bar. For example, a 30 px base and a 48
            // px bar give 78.
            int navigationMaginLeft = isHaveNav ? mLockerMarginLeft + naviHeight : mLockerMarginLeft;

            // Left padding keeps the top bar's content clear of the bar on the left.
            mTopBar.setPadding(isHaveNav ? naviHeight : 0, mTopBar.getPaddingTop(), 0, mTopBar.getPaddingBottom());
            RelativeLayout.LayoutParams mcParams = (RelativeLayout.LayoutParams) mMediaController
                    .getLayoutParams();
            // The bar is on a side edge here, so the controller height does not include the bar
            // height.
            mcParams.height = getResources().getDimensionPixelOffset(
                    mSupportSlide ? R.dimen.comm_vp_mc_fullscreen_bottom_margin_slide : R.dimen.comm_vp_mc_fullscreen_bottom_margin_full);
            mMediaController.setLayoutParams(mcParams);
            // The controller pads on the left by the bar height, and its bottom padding from the
            // portrait layout is cleared.
            mMediaController.setPadding(isHaveNav ? naviHeight : 0, mMediaController.getPaddingTop(), 0, 0);

            // Left-to-right layouts put the buttons on the left, next to the bar. Right-to-left
            // layouts put them on the right, next to the status bar side.
            if (DeviceUtils.isLayoutLTR(mActivity)) {
                //锁和截屏按钮
                RelativeLayout.LayoutParams lockerLayoutParams = (RelativeLayout.LayoutParams) mScreenLocker
                        .getLayoutParams();
                lockerLayoutParams.setMargins(navigationMaginLeft, lockerLayoutParams.topMargin,
                        lockerLayoutParams.rightMargin, lockerLayoutParams.bottomMargin);

                mScreenLocker.setLayoutParams(lockerLayoutParams);

                RelativeLayout.LayoutParams screenShotLayoutParams = (RelativeLayout.LayoutParams) mScreenShot
                        .getLayoutParams();

                screenShotLayoutParams.setMargins(navigationMaginLeft, lockerLayoutParams.topMargin,
                        lockerLayoutParams.rightMargin, lockerLayoutParams.bottomMargin);
                mScreenShot.setLayoutParams(screenShotLayoutParams);

            } else {
                //锁和截屏按钮
                RelativeLayout.LayoutParams lockerLayoutParams = (RelativeLayout.LayoutParams) mScreenLocker
                        .getLayoutParams();
                // In right-to-left layouts the right margin uses the notch-adjusted value.
                lockerLayoutParams.setMargins(lockerLayoutParams.leftMargin, lockerLayoutParams.topMargin,
                        lockerMaginLeft, lockerLayoutParams.bottomMargin);

                mScreenLocker.setLayoutParams(lockerLayoutParams);

                RelativeLayout.LayoutParams screenShotLayoutParams = (RelativeLayout.LayoutParams) mScreenShot
                        .getLayoutParams();

                screenShotLayoutParams.setMargins(lockerLayoutParams.leftMargin, lockerLayoutParams.topMargin,
                        lockerMaginLeft, lockerLayoutParams.bottomMargin);
                mScreenShot.setLayoutParams(screenShotLayoutParams);

            }
            // In multi-window mode no background is added, matching the zeroed heights above.
            if (!AppUtils.isInMultiWindowMode(mActivity)) {
                addNavigationBarByGravity(Gravity.LEFT);
            }

        } catch (Exception e) {
            // Any failure is only logged, so the layout can be left with only some of the margins
            // applied.
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Used at ROTATION_90, and whenever the bar does not move: the bar is on the right and the
     * status bar side is on the left.
     */
    private void updateUIByNavPositionOnRight() {
        try {
            LogUtils.d(TAG, "NavPositionOnRight");
            boolean isHaveNav = NavigationUtils.haveNavigation(mActivity);
            int naviHeight = DeviceUtils.getInstance().getNavigationBarHeight();
            int statueBarHeight = DeviceUtils.getInstance().getStatusBarHeight(mActivity);
            if (AppUtils.isInMultiWindowMode(mActivity)) {
                LogUtils.i(TAG, "updateUIByNavPositionOnRight is window mode, doesn't care the status bar and nagigation bar height");
                naviHeight = 0;
                statueBarHeight = 0;
            }

            // Unlike the left-side layout, the status bar height is added here with no notch
            // check. For example, a 30 px base and a 24 px status bar give 54.
            int lockerMaginLeft = mLockerMarginLeft + statueBarHeight;
            // Margin for the right side next to the bar, for example a 30 px base plus a 48 px bar
            // gives 78.
            int navigationMaginLeft = isHaveNav ? mLockerMarginLeft + naviHeight : mLockerMarginLeft;

            // Right padding keeps the top bar's content clear of the bar.
            mTopBar.setPadding(0, mTopBar.getPaddingTop(), isHaveNav ? naviHeight : 0, mTopBar.getPaddingBottom());
            RelativeLayout.LayoutParams mcParams = (RelativeLayout.LayoutParams) mMediaController
                    .getLayoutParams();
            mcParams.height = getResources().getDimensionPixelOffset(
                    mSupportSlide ? R.dimen.comm_vp_mc_fullscreen_bottom_margin_slide : R.dimen.comm_vp_mc_fullscreen_bottom_margin_full);
            mMediaController.setLayoutParams(mcParams);
            // The controller pads on the right by the bar height and clears its bottom padding.
            mMediaController.setPadding(0, mMediaController.getPaddingTop(), isHaveNav ? naviHeight : 0, 0);

            if (DeviceUtils.isLayoutLTR(mActivity)) {
                //锁和截屏按钮
                RelativeLayout.LayoutParams lockerLayoutParams = (RelativeLayout.LayoutParams) mScreenLocker
                        .getLayoutParams();
                // In left-to-right layouts the buttons sit on the left, clearing the status bar
                // side.
                lockerLayoutParams.setMargins(lockerMaginLeft, lockerLayoutParams.topMargin,
                        lockerLayoutParams.rightMargin, lockerLayoutParams.bottomMargin);

                mScreenLocker.setLayoutParams(lockerLayoutParams);

                RelativeLayout.LayoutParams screenShotLayoutParams = (RelativeLayout.LayoutParams) mScreenShot
                        .getLayoutParams();

                screenShotLayoutParams.setMargins(lockerMaginLeft, lockerLayoutParams.topMargin,
                        lockerLayoutParams.rightMargin, lockerLayoutParams.bottomMargin);
                mScreenShot.setLayoutParams(screenShotLayoutParams);

            } else {
                //锁和截屏按钮
                RelativeLayout.LayoutParams lockerLayoutParams = (RelativeLayout.LayoutParams) mScreenLocker
                        .getLayoutParams();
                // In right-to-left layouts the buttons sit on the right and clear the bar.
                lockerLayoutParams.setMargins(lockerLayoutParams.leftMargin, lockerLayoutParams.topMargin,
                        navigationMaginLeft, lockerLayoutParams.bottomMargin);

                mScreenLocker.setLayoutParams(lockerLayoutParams);

                RelativeLayout.LayoutParams screenShotLayoutParams = (RelativeLayout.LayoutParams) mScreenShot
                        .getLayoutParams();

                screenShotLayoutParams.setMargins(lockerLayoutParams.leftMargin, lockerLayoutParams.topMargin,
                        navigationMaginLeft, lockerLayoutParams.bottomMargin);
                mScreenShot.setLayoutParams(screenShotLayoutParams);

            }
            // In multi-window mode the background is not added.
            if (!AppUtils.isInMultiWindowMode(mActivity)) {
                addNavigationBarByGravity(Gravity.RIGHT);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Does nothing until layoutNavigation has created the background view.
     */
    private void addNavigationBarByGravity(int gravity) {
        if (mNavigationBarBg != null) {
            // As wide as the bar is tall and stretched to full height, so it covers a side-mounted
            // bar.
            mNavBglParams = new FrameLayout.LayoutParams(DeviceUtils.getInstance().getNavigationBarHeight(), LayoutParams.MATCH_PARENT);
            mNavBglParams.gravity = gravity;
            // It is black on MIUI when the bar does not auto-hide, and transparent otherwise.
            if (MiuiUtils.isMIUI() && !NavigationUtils.getIsAutoHideNavigationBar(mActivity)) {
                mNavigationBarBg.setBackgroundResource(R.color.black);
            } else {
                mNavigationBarBg.setBackgroundResource(R.color.transparent);
            }
            // The add request cancels any pending remove-only request posted earlier in the same
            // layout pass.
            postNavigationBar(true);
        }
    }

    /**
     * Does nothing if the handler is null, so nothing is posted.
     */
    private void postNavigationBar(boolean isAdd) {
        if (mUiHandler != null) {
            // Dropping the pending run before changing isAdded means only the latest request takes
            // effect.
            mUiHandler.removeCallbacks(mRemoveNavBarBackgroundRunnable);
            isAdded = isAdd;
            mUiHandler.post(mRemoveNavBarBackgroundRunnable);
        }
    }

    /**
     * Subclasses that override this must call it, so the window flags saved by active are
     * restored.
     */
    @CallSuper
    public void onDestroy() {
        disActive();
    }

    /**
     * Forwards the flags to each child view that exists, then recomputes the controller height
     * from the new slide setting.
     */
    public void setSourceFrom(boolean isImgLocal, boolean isSupportSlide, boolean isAIMusic) {
        mImgLocal = isImgLocal;
        mSupportSlide = isSupportSlide;
        this.mAIMusic = isAIMusic;
        if (mMediaController != null) {
            mMediaController.setSourceFrom(isImgLocal, isSupportSlide);
        }
        if (mTopBar != null) {
            mTopBar.setSourceFrom(isImgLocal, isSupportSlide, isAIMusic);
        }
        // mMediaController must already be assigned here, because updateUIForImgLocal reads its
        // layout params without a null check.
        updateUIForImgLocal();
    }

    /**
     * With a navigation bar, the controller uses the slide dimension or the plain fullscreen one.
     * Without one, it always uses the full dimension, whatever mSupportSlide is.
     */
    protected void updateUIForImgLocal(){
        RelativeLayout.LayoutParams mcParams = (RelativeLayout.LayoutParams) mMediaController
                .getLayoutParams();
        if (NavigationUtils.haveNavigation(mActivity)) {
            mcParams.height = getResources().getDimensionPixelOffset(
                    mSupportSlide ? R.dimen.comm_vp_mc_fullscreen_bottom_margin_slide : R.dimen.comm_vp_mc_fullscreen_bottom_margin);
        } else {
            mcParams.height = getResources().getDimensionPixelOffset(
                    R.dimen.comm_vp_mc_fullscreen_bottom_margin_full);
        }
        mMediaController.setLayoutParams(mcParams);
    }

    /**
     * True when either slide support or AI music mode is on.
     */
    public boolean isNeedStayComplete() {
        return mSupportSlide || mAIMusic;
    }

    /**
     * While this is true, showController and hideController do nothing.
     */
    public void setMusicing(boolean isMusic) {
        this.isMusicing = isMusic;
    }
}
