/*
 * Extends the gallery player activity with playback statistics and a delayed consent popup.
 * handleIntent builds a Statistics object for the incoming URI, and onPause and onDestroy report
 * through it. After permissions are granted, checkCtaControl either schedules mCtaRunnable to show
 * the popup 5000 ms later, or, when no popup is needed and statistics are not yet initialized,
 * initializes UI statistics 2000 ms later if the settings allow it. onDestroy sends statistics,
 * dismisses the popup and recycles the last bitmap; finish hands off to a save dialog while the
 * presenter has unsaved work.
 */
package com.miui.videoplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.miui.video.common.data.Settings;
import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.common.statistics.XiaomiStatistics;
import com.miui.video.common.ui.CtaPopupWindow;
import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.SDKUtils;
import com.miui.video.localvideoplayer.GalleryPlayerActivity;
import com.miui.video.localvideoplayer.presenter.StatisticsManagerPlusUtils;
import com.miui.video.localvideoplayer.utils.LocalSlideStatistic;
import com.miui.videoplayer.engine.model.LocalUri;
import com.miui.videoplayer.external.statistic.Statistics;

public class VideoPlayerActivity extends GalleryPlayerActivity {
    public static final String TAG = VideoPlayerActivity.class.getSimpleName();

    /**
     * Created in checkCtaControl only when the consent check asks for it, so every use is
     * null-guarded; onDestroy dismisses it and sets it back to null.
     */
    private CtaPopupWindow mCtaPopupWindow;
    /**
     * Set by handleIntent only when mUri is non-null; until then onPause and onDestroy skip
     * reporting.
     */
    private Statistics mStatistics;
    /**
     * Path of a PNG in the context's cache directory, set only when both mUri and mContext are
     * non-null.
     */
    private String mLastFramePath;
    private boolean forceFinsh;

    /**
     * While the activity is paused, the runnable re-posts itself every 5000 ms, so the popup waits
     * until the activity is visible; once the activity is destroyed it does nothing.
     */
    Runnable mCtaRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDestroyed()) {
                if (isPause()) {
                    // Removing before posting keeps at most one pending copy of this runnable on
                    // the handler.
                    mUIHandler.removeCallbacks(mCtaRunnable);
                    mUIHandler.postDelayed(mCtaRunnable, 5000);
                } else if (mCtaPopupWindow != null) {
                    // Hides the full-screen controller so it does not cover the popup, and
                    // registers the popup as its show listener so later controller shows reach it.
                    if (mPresenter != null && mPresenter.getFullScreenController() != null) {
                        if (mPresenter.getFullScreenController().isShowing()) {
                            mPresenter.getFullScreenController().hideController();
                        }
                        mPresenter.getFullScreenController().setOnShowListener(mCtaPopupWindow);
                    }
                    // With a navigation bar, the y offset equals the bar's height so the popup
                    // sits above it; otherwise it is placed at offset 0.
                    if (NavigationUtils.haveNavigation(VideoPlayerActivity.this)) {
                        mCtaPopupWindow.showAtLocation(
                                mControllerView,
                                0,
                                DeviceUtils.getInstance().getNavigationBarHeight());
                    } else {
                        mCtaPopupWindow.showAtLocation(
                                mControllerView,
                                0,
                                0);
                    }
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the popup lay itself out again, passing true for landscape and false for any other
        // orientation.
        if (mCtaPopupWindow != null) {
            mCtaPopupWindow.onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        // Tags later playback statistics with this play-from value before any playback starts.
        StatisticsManagerPlusUtils.setPlayFrom("14");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when SDKUtils reports the matching API level is the activity explicitly kept from
        // showing over the lock screen.
        if(SDKUtils.equalAPI_27_API()){
            setShowWhenLocked(false);
        }
        Statistics.recordUiAccessCalculateEvent(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mStatistics!=null) {
            // Skipped until handleIntent has created the statistics object.
            mStatistics.onVideoPause(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent: " + intent);
        super.onNewIntent(intent);
        // Records a resume and pause pair for the page at once, plus a UI access event, so each
        // new intent counts as a page visit.
        UIStatistics.atActivtyResume(this, "播放器-图库");
        UIStatistics.atActivtyPause(this, "播放器-图库");
        Statistics.recordUiAccessCalculateEvent(this);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        // Slide statistics are sent before super.onDestroy and playback statistics after it.
        LocalSlideStatistic.getInstance().sendStatistic();
        super.onDestroy();
        if(mStatistics!=null) {
            mStatistics.sendStatistics();
        }
        // The popup is dismissed before the reference is dropped, so a showing popup is not left
        // attached to the destroyed window.
        if (mCtaPopupWindow != null) {
            if (mCtaPopupWindow.isShowing()) {
                mCtaPopupWindow.dismiss();
            }
            mCtaPopupWindow = null;
        }
        // Recycles the inherited last-frame bitmap to free its memory once the activity is gone.
        if (mLastBm != null) {
            mLastBm.recycle();
            mLastBm = null;
        }
    }

    @Override
    public void handleIntent() {
        super.handleIntent();
        // Without a URI no statistics object is made, so the later reporting calls do nothing.
        if (mUri != null) {
            // Wraps the URI, passing its string form as the second argument and 0 and null for the
            // remaining ones.
            LocalUri localUri = new LocalUri(this, mUri, mUri.toString(), 0, null);
            mStatistics = new Statistics(getApplicationContext(), localUri, Statistics.getPlayFrom(this,localUri));
            if (mContext != null) {
                mLastFramePath = mContext.getCacheDir() + "/last_frame.png";
            }
        }
    }


    @Override
    public void grantPermissionAndContinue() {
        super.grantPermissionAndContinue();
        // Consent handling runs only after the parent has handled the granted permissions.
        checkCtaControl();
    }

    private void checkCtaControl() {
        // When the popup is required, an existing one is dismissed and reused, otherwise a new one
        // is created; either way the show is rescheduled 5000 ms out, replacing any pending one.
        if (CtaPopupWindow.checkCtaControl(getApplicationContext())) {
            if (mCtaPopupWindow != null) {
                mCtaPopupWindow.dismiss();
            } else {
                mCtaPopupWindow = new CtaPopupWindow(VideoPlayerActivity.this);
            }
            mUIHandler.removeCallbacks(mCtaRunnable);
            mUIHandler.postDelayed(mCtaRunnable, 5000);
        } else if (!XiaomiStatistics.initialed) {
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Settings.isUserDeclarationAccepted(getApplicationContext())
                            || !Settings.isAlertLocalCta(getApplicationContext())) {
                        UIStatistics.init(getApplication());
                        UIStatistics.atActivtyResume(VideoPlayerActivity.this, "播放器-图库");
                        UIStatistics.atActivtyPause(VideoPlayerActivity.this, "播放器-图库");
                        Statistics.recordUiAccessCalculateEvent(VideoPlayerActivity.this);
                    }
                }
            }, 2000);
        }
    }

    @Override
    public String getPageName() {
        return "播放器-图库";
    }

    @Override
    public void finish() {
        // With unsaved edits, only the save dialog is shown and the activity stays open; otherwise
        // the presenter sets the result before super.finish closes the activity.
        if (mPresenter != null && mPresenter.needSave()) {
            mPresenter.showSaveDialog();
        } else {
            if (mPresenter != null) {
                mPresenter.setResult();
            }
            super.finish();
        }
        // Runs on both branches, so the window transition is turned off even when finish only
        // opened the dialog.
        overridePendingTransition(0, 0);
    }
}
