/*
 * Plays one gallery video inside a fragment. onCreate reads the attached GalleryPlayerState and
 * sizes a pager of one to three pages. initFindViews builds the main page, which holds a
 * GalleryVideoView, a preview texture and a frame-strip controller. Dragging the strip pauses
 * playback, shows decoded preview frames and seeks the player on release. Pausing, completion,
 * swiping to a neighbour page or losing focus each store a result intent, restart the preview
 * decoder and broadcast a return action; the fragment then finishes on a prepared broadcast or
 * after a one-second timeout. The isShowing flag records whether the controls are visible and
 * drives the edit buttons, bottom padding and the popup retry.
 */
package com.miui.video.galleryvideo.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miui.video.common.data.Settings;
import com.miui.video.common.play.animator.AnimatorFactory;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.common.statistics.UIStatistics;
import com.miui.video.common.statistics.XiaomiStatistics;
import com.miui.video.common.ui.CtaPopupWindow;
import com.miui.video.common.utils.NavigationUtils;
import com.miui.video.corelocalvideo.LocalVideoReport;
import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.utils.AndroidUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.galleryvideo.gallery.GalleryConstants;
import com.miui.video.galleryvideo.gallery.GalleryPlayerState;
import com.miui.video.galleryvideo.gallery.GalleryState;
import com.miui.video.galleryvideo.gallery.GalleryStateFactory;
import com.miui.video.galleryvideo.gallery.GalleryVideoInfo;
import com.miui.video.galleryvideo.utils.PreviewFrameUtils;
import com.miui.video.galleryvideo.utils.SeekBarFrameUtils;
import com.miui.video.galleryvideo.videoview.GalleryVideoView;
import com.miui.video.galleryvideo.videoview.IRenderView;
import com.miui.video.galleryvideo.widget.ComboTransformView;
import com.miui.video.galleryvideo.widget.FrameLocalController;
import com.miui.video.galleryvideo.widget.Gallery8KVideoProgress;
import com.miui.video.galleryvideo.widget.GalleryEditIcon;
import com.miui.video.galleryvideo.widget.PlayerContentView;
import com.miui.video.galleryvideo.widget.PreviewTextureView;
import com.miui.video.localvideoplayer.player.IMediaPlayer;
import com.miui.video.localvideoplayer.utils.OnErrorAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GalleryPlayerFragment extends BaseGalleryFragment implements PlayerContentView.OnPlayerContentListener, IRenderView.IRenderCallback {
    private static final String TAG = "GalleryPlayerFragment";
    /**
     * Message codes passed to runUIMessage and handled in onUIRefresh on the UI thread.
     */
    private static final int MSG_SHOW_GALLERY_TIMEOUT = 100;
    private static final int MSG_SHOW_GALLERY_PREPARED = 101;
    private static final int MSG_GET_SEEK_BAR_BITMAP_LIST = 102;
    private static final int MSG_HIDE_PREVIEW_VIEW = 103;
    private static final int MSG_HIDE_GALLERY = 104;
    private static final int MSG_HIDE_CONTROLLER = 105;

    /**
     * Tokens that group queued async tasks; removeAsyncTask(TOKEN_PREVIEW) uses one to drop stale
     * preview-frame work.
     */
    private static final String TOKEN_START_DECODER = "TOKEN_START_DECODER";
    private static final String TOKEN_PAUSE_DECODER = "TOKEN_PAUSE_DECODER";
    private static final String TOKEN_PREVIEW = "TOKEN_PREVIEW";

    /**
     * Raw pixel heights for the pause layout, used only when the state gives no menu height:
     * density 2.0 picks 123, 2.75 picks 213, and 3.0 or any other density picks 183.
     */
    private static final int X_PHONE_BOTTOM_HEIGHT = 123;
    private static final int XX_PHONE_BOTTOM_HEIGHT = 183;
    private static final int NX_PHONE_BOTTOM_HEIGHT = 213;

    private CtaPopupWindow mCtaPopupWindow;
    private GalleryPlayerState mGalleryState;

    private PlayerContentView mContentView;
    private TextView mBtnEdit;
    private GalleryEditIcon mImgEdit;
    private TextView mTopBtnEdit;
    private GalleryEditIcon mTopImgEdit;
    private boolean mCanEdit;
    private View mTopBar;
    private View mFrameBackground;
    private View mMainPage;
    private PreviewTextureView mPreviewView;
    private FrameLocalController mFrameLocalController;
    private GalleryVideoView mVideoView;
    private View mLineBottom;

    private Gallery8KVideoProgress m8KProgress;
    /**
     * Index of the video page in the pager: 0 without a left neighbour, 1 with one; it stays -1
     * until onCreate runs.
     */
    private int mMainPagePosition = -1;
    /**
     * Number of pager pages, from 1 (video only) to 3 (left image, video, right image).
     */
    private int mPageCount;

    /**
     * Animators started by show/hide; clearAnimations ends and empties the list before each new
     * transition so two sets never run at once.
     */
    protected List<Animator> mAnimators = new ArrayList<>();
    private GalleryPreparedReceiver mGalleryPreparedReceiver;
    /**
     * Set on completion so getCurrentPosition reports the full duration instead of the controller
     * position.
     */
    private boolean mPlayCompleted = false;
    /**
     * True while the top bar and bottom controls are shown; sent back to the gallery as
     * action_bar_visible, and it makes the popup runnable wait.
     */
    private boolean isShowing;

    /**
     * Pixel height for the pause layout, taken from the state; zero or negative selects the
     * density table.
     */
    private int mMenuHeight;
    /**
     * Main-looper handler used only for the popup and report runnables; onDestroy removes both
     * from it.
     */
    public WeakHandler mUIHandler = new WeakHandler(Looper.getMainLooper());

    /**
     * Makes the play report go out on the first onStart only, not on each return from the
     * background.
     */
    private boolean mIsFirstStart = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step dereferences the state, so without one the fragment ends at once.
        if (mGalleryState == null) {
            finish();
            return;
        }

        // A saved position within 100 ms of the end restarts from 0; e.g. duration 10000 and seek
        // 9950 differ by 50, so the seek is reset.
        if (Math.abs(mGalleryState.getVideoInfo().getDuration() - mGalleryState.getSeekWhenPrepared()) <= 100) {
            mGalleryState.setSeekWhenPrepared(0);
        }

        // pause the preview decoder
        postAsyncTask(() -> PreviewFrameUtils.pauseDecoder(mGalleryState.getUrl()), TOKEN_PAUSE_DECODER);

        // Worked example: with left and right URLs the video sits at index 1 of 3 pages; with only
        // a right URL it sits at index 0 of 2.
        mMainPagePosition = 0;
        mPageCount = 1;

        if (mGalleryState.getLeftUrl() != null) {
            mMainPagePosition = 1;
            mPageCount++;
        }

        if (mGalleryState.getRightUrl() != null) {
            mPageCount++;
        }

        mMenuHeight = mGalleryState.getHeight();
        checkCta();
    }
    /**
     * With popup control on, the popup is scheduled 3 s later; otherwise, if statistics are not
     * yet initialised, the report runs 2 s later. Removing before posting keeps at most one
     * pending copy of each.
     */
    private void checkCta() {
        if (getActivity() == null || getContext() == null) {
            return;
        }
        if (CtaPopupWindow.checkCtaControl(getActivity().getApplicationContext())) {
            if (mCtaPopupWindow == null) {
                mCtaPopupWindow = new CtaPopupWindow(getActivity());
            }
            mUIHandler.removeCallbacks(mCtaRunnable);
            mUIHandler.postDelayed(mCtaRunnable, 3000);
        } else if (!XiaomiStatistics.initialed) {
            mUIHandler.removeCallbacks(mReportRunnable);
            mUIHandler.postDelayed(mReportRunnable, 2000);
        }
    }
    /**
     * Starts statistics only when the user declaration is accepted or the local alert is off. It
     * then records one resume/pause pair for this screen and the access event.
     */
    private Runnable mReportRunnable = new Runnable() {
        @Override
        public void run() {
            if (Settings.isUserDeclarationAccepted(getActivity().getApplicationContext())
                    || !Settings.isAlertLocalCta(getActivity().getApplicationContext()) ) {
                UIStatistics.init(getActivity().getApplication());
                UIStatistics.atActivtyResume(getActivity(), "新版播放器-图库");
                UIStatistics.atActivtyPause(getActivity(), "新版播放器-图库");
                recordUiAccessCalculateEvent();
            }
        }
    };
    /**
     * Builds one event map of activity class name, system version, app version code, build
     * incremental, release and device model, and tracks it as a single "ui_access_dau" count of 1.
     */
    private void recordUiAccessCalculateEvent() {
        if (getActivity() != null) {
            HashMap<String, String> p = new HashMap<>();
            p.put("ui", getActivity().getClass().getName());
            p.put("miui", MiuiUtils.getMIUIVersion());
            p.put("version", String.valueOf(AppUtils.getAppVersionCode(getActivity())));
            p.put("version.incremental", Build.VERSION.INCREMENTAL);
            p.put("version.release", Build.VERSION.RELEASE);
            p.put("device", Build.MODEL);
            TrackerUtils.trackMiDev("ui_access_dau", "dau", 1, p);
        }
    }
    /**
     * While the controls are showing or the fragment is not resumed, the popup is rescheduled
     * every 2 s until it can appear. It is anchored to the background view and offset by the
     * navigation bar height when the device has one.
     */
    private Runnable mCtaRunnable = new Runnable() {
        @Override
        public void run() {
            // no CTA popup for videos of 7 seconds or less
            if( isDestroy() || mGalleryState == null || mGalleryState.getVideoInfo() == null
                    || mGalleryState.getVideoInfo().getDuration() <= 7000){
               return;
            }
            if (isShowing || !isResumed()) {
                mUIHandler.removeCallbacks(mCtaRunnable);
                mUIHandler.postDelayed(mCtaRunnable, 2000);
            } else {
                if (mCtaPopupWindow != null) {
                    if (NavigationUtils.haveNavigation(getActivity())) {
                        mCtaPopupWindow.showAtLocation(mFrameBackground, Gravity.NO_GRAVITY,
                                DeviceUtils.getInstance().getNavigationBarHeight());
                    } else {
                        mCtaPopupWindow.showAtLocation(mFrameBackground, Gravity.NO_GRAVITY, 0);
                    }
                }
            }
        }
    };

    /**
     * Resumes the player and frame strip on every start, because onStop paused them.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mVideoView != null) {
            mVideoView.start();
        }

        if (mFrameLocalController != null) {
            mFrameLocalController.onStart();
        }
        setBottomPadding();
        // mGalleryState may be null here
        if (mGalleryState != null) {

            // Reports the play event once, using the position the gallery asked playback to start
            // from.
            if (mIsFirstStart) {
                mIsFirstStart = false;
                LocalVideoReport.reportGalleryVideoPlay(String.valueOf(mGalleryState.getSeekWhenPrepared()));
            }
        }

    }

    /**
     * Pauses the player and controller; onStart resumes them.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mFrameLocalController != null) {
            mFrameLocalController.onStop();
        }

        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * Unregisters the receiver first so a late broadcast cannot queue a finish. It then closes the
     * player, releases the controller, cancels both pending runnables and dismisses the popup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OnErrorAlertDialog.destroyDialog();
        unRegisterGalleryPreparedReceiver();

        if (mVideoView != null) {
            mVideoView.close();
        }

        if (mFrameLocalController != null) {
            mFrameLocalController.onDestroy();
        }

        if (mUIHandler != null) {
            mUIHandler.removeCallbacks(mCtaRunnable);
            mUIHandler.removeCallbacks(mReportRunnable);
        }
        if (mCtaPopupWindow != null) {
            if (mCtaPopupWindow.isShowing()) {
                mCtaPopupWindow.dismiss();
            }
            mCtaPopupWindow = null;
        }
    }

    /**
     * A tap toggles the controls with animation and a background change. Showing the controls also
     * closes an open popup so the two do not overlap.
     */
    @Override
    public void onSingleTap() {
        if (isShowing) {
            LocalVideoReport.reportImmersionEvent();
            hideController(true, true);
        } else {
            if (mCtaPopupWindow != null && mCtaPopupWindow.isShowing()) {
                mCtaPopupWindow.dismiss();
            }
            showController(true, true);
        }
    }

    @Override
    public void onExitStart() {

    }
    /**
     * Animates the content back to the gallery's rect. Only the end callback acts: it stores a
     * result that asks the gallery to finish, then finishes this fragment.
     */
    @Override
    public void onExitConfirm() {
        LocalVideoReport.reportPullBackEvent();

        mContentView.postExitTransition(mGalleryState.getRect(), () -> {}, () -> {
            setResultToGallery(0, true);
            finish();
        });
    }

    /**
     * Restores full background opacity after a drag-to-exit was abandoned.
     */
    @Override
    public void onExitCancel() {
        Log.d(TAG, "frame test onExitCancel");

        if (mFrameBackground != null) {
            mFrameBackground.setAlpha(1f);
        }
    }

    /**
     * Squares the drag alpha so the background fades faster than the content, e.g. 0.5 becomes
     * 0.25.
     */
    @Override
    public void onAlphaChanged(float alpha) {
        Log.d(TAG, "frame test onAlphaChanged" + alpha);

        float a = alpha * alpha;
        if (mFrameBackground != null) {
            mFrameBackground.setAlpha(a);
        }
    }

    /**
     * Reapplies the current control state without animation, then recomputes bottom padding for
     * the new window mode.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (isShowing) {
            showController(false, true);
        } else {
            hideController(false, true);
        }
        setBottomPadding();
    }

    @Override
    void lossVideoFocus() {
        if (mVideoView != null) {
            mVideoView.pause();
        }

        if (mFrameLocalController != null) {
            mFrameLocalController.onStop();
        }

        setResultToGallery(0, false);
        showGallery(0);
    }

    /**
     * Returns the duration after completion, else the controller's position, else 0; the result
     * intent and the return broadcast both use it.
     */
    private long getCurrentPosition() {
        long pos = 0;

        if (mPlayCompleted) {
            pos = mGalleryState.getVideoInfo().getDuration();
        } else if (mFrameLocalController != null) {
            pos = mFrameLocalController.getCurrentPosition();
        }

        return pos;
    }

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_gallery_player;
    }

    @Override
    public void initFindViews() {
        // An empty URL leaves nothing to play, so the fragment finishes before any view is
        // touched.
        if (mGalleryState == null || TextUtils.isEmpty(mGalleryState.getUrl())) {
            LogUtils.w(TAG, "mGalleryState is or url is null, return");
            finish();
            return;
        }

        // The main page is inflated detached; VideoPageAdapter adds it to the pager when its
        // position is instantiated.
        mMainPage = LayoutInflater.from(getContext()).inflate(R.layout.item_frame_video, null, false);
        ViewPager viewPager = findViewById(R.id.frame_vp);
        mTopBar = findViewById(R.id.local_top_bar);
        mTopBtnEdit = findViewById(R.id.top_btn_edit);
        mTopImgEdit = findViewById(R.id.top_img_edit);
        mFrameBackground = findViewById(R.id.frame_bg);

        // Runs after the top edit views are found, because initMainPage configures them; it must
        // also run before the adapter is set, which returns mMainPage.
        initMainPage();
        setStatusBarHeight();

        findViewById(R.id.action_back).setOnClickListener(arg -> onBackPressed());
        VideoPageAdapter adapter = new VideoPageAdapter();
        viewPager.setAdapter(adapter);
        // Page gap of 46 pixels between the video and its neighbour images.
        viewPager.setPageMargin(46);
        // Opens on the video page, not on a neighbour image.
        viewPager.setCurrentItem(mMainPagePosition);
        viewPager.addOnPageChangeListener(onPageChangeListener);

        ((TextView) findViewById(R.id.top_bar_title)).setText(mGalleryState.getTitle());
        TextView subtitle = findViewById(R.id.top_bar_subtitle);
        View subtitleDivider = findViewById(R.id.top_bar_subtitle_divider);
        TextView location = findViewById(R.id.top_bar_location);

        // The divider is hidden when either the subtitle or the location is empty; otherwise it
        // keeps its layout visibility.
        if (TextUtils.isEmpty(mGalleryState.getSubtitle())) {
            subtitle.setVisibility(View.GONE);
            subtitleDivider.setVisibility(View.GONE);
        } else {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(mGalleryState.getSubtitle());
        }

        if (TextUtils.isEmpty(mGalleryState.getLocation())) {
            subtitleDivider.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(mGalleryState.getLocation());
        }

        // Matches the gallery's action-bar state without animation and without changing the
        // background.
        if (mGalleryState.isActionBarVisible()) {
            showController(false, false);
        } else {
            hideController(false, false);
        }
    }

    /**
     * Sizes the spacer at the top of the bar to the status bar height so the title sits below it.
     */
    private void setStatusBarHeight() {
        View view = mTopBar.findViewById(R.id.statue_bar);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = DeviceUtils.getInstance().getScreenStatusBarHeight();
        view.setLayoutParams(layoutParams);
    }

    private void initMainPage() {
        mContentView = mMainPage.findViewById(R.id.frame_content);
        mPreviewView = mMainPage.findViewById(R.id.frame_surface);
        mPreviewView.setUrl(mGalleryState.getUrl());
        // For a 90 or 270 rotation, width and height are swapped so the preview matches the
        // displayed orientation; e.g. a 1920x1080 stream with rotation 90 is sized 1080x1920.
        if (mGalleryState.getVideoInfo().getRotation() == 90 || mGalleryState.getVideoInfo().getRotation() == 270) {
            mPreviewView.setVideoSize(
                    mGalleryState.getVideoInfo().getHeight(),
                    mGalleryState.getVideoInfo().getWidth());
        } else {
            mPreviewView.setVideoSize(
                    mGalleryState.getVideoInfo().getWidth(),
                    mGalleryState.getVideoInfo().getHeight());
        }
        mPreviewView.setRenderCallback(this);
        mFrameLocalController = mMainPage.findViewById(R.id.frame_controller);
        View pauseLayout = mMainPage.findViewById(R.id.pause_layout);
        mLineBottom = mMainPage.findViewById(R.id.ll_bottom);
        mBtnEdit = mMainPage.findViewById(R.id.btn_edit);
        mImgEdit = mMainPage.findViewById(R.id.img_edit);

        // Slow and music types are editable unless the item is secret. The no-edit music type gets
        // only the icon views. Any other type cannot be edited.
        switch (mGalleryState.getVideoInfo().getType()) {
            case GalleryVideoInfo.VIDEO_TYPE_SLOW:
                mCanEdit = !mGalleryState.isSecret();
                mBtnEdit.setText(R.string.gallery_video_slow_edit);
                mTopBtnEdit.setText(R.string.gallery_video_slow_edit);
                Drawable drawableSlow = getResources().getDrawable(R.drawable.gallery_btn_slow);
                // In right-to-left layouts the icon goes on the right side of the text. Bounds are
                // set first because setCompoundDrawables draws with the drawable's own bounds.
                if (DeviceUtils.isLayoutRightToLeft(mContext)) {
                    drawableSlow.setBounds(0, 0, drawableSlow.getIntrinsicWidth(), drawableSlow.getIntrinsicHeight());
                    mBtnEdit.setCompoundDrawables(null, null, drawableSlow, null);
                    mTopBtnEdit.setCompoundDrawables(null, null, drawableSlow, null);
                } else {
                    drawableSlow.setBounds(0, 0, drawableSlow.getIntrinsicWidth(), drawableSlow.getIntrinsicHeight());
                    mBtnEdit.setCompoundDrawables(drawableSlow, null, null, null);
                    mTopBtnEdit.setCompoundDrawables(drawableSlow, null, null, null);
                }
                mImgEdit  .setImage(R.drawable.gallery_slow_edit);
                mTopImgEdit .setImage(R.drawable.gallery_slow_edit);
                mBtnEdit.setOnClickListener(v -> showSlowEditFragment());
                mImgEdit.setOnClickListener(v -> showSlowEditFragment());
                mTopBtnEdit.setOnClickListener(v -> showSlowEditFragment());
                mTopImgEdit .setOnClickListener(v -> showSlowEditFragment());
                break;
            case GalleryVideoInfo.VIDEO_TYPE_MUSIC:
                mCanEdit = !mGalleryState.isSecret();
                mBtnEdit.setText(R.string.gallery_video_operate_text);
                mTopBtnEdit.setText(R.string.gallery_video_operate_text);
                Drawable drawableMusic = getResources().getDrawable(R.drawable.gallery_btn_music);
                if (DeviceUtils.isLayoutRightToLeft(mContext)) {
                    drawableMusic.setBounds(0, 0, drawableMusic.getIntrinsicWidth(), drawableMusic.getIntrinsicHeight());
                    mBtnEdit.setCompoundDrawables(null, null, drawableMusic, null);
                    mTopBtnEdit.setCompoundDrawables(null, null, drawableMusic, null);
                } else {
                    drawableMusic.setBounds(0, 0, drawableMusic.getIntrinsicWidth(), drawableMusic.getIntrinsicHeight());
                    mBtnEdit.setCompoundDrawables(drawableMusic, null, null, null);
                    mTopBtnEdit.setCompoundDrawables(drawableMusic, null, null, null);
                }
                mImgEdit.setImage(R.drawable.gallery_super_slow_edit);
                mTopImgEdit.setImage(R.drawable.gallery_super_slow_edit);
                mBtnEdit.setOnClickListener(v -> showMusicEditFragment());
                mImgEdit.setOnClickListener(v -> showMusicEditFragment());
                mTopBtnEdit.setOnClickListener(v -> showMusicEditFragment());
                mTopImgEdit.setOnClickListener(v -> showMusicEditFragment());
                break;
            // Only the icon views get a listener here; setEditBtn never shows the text buttons for
            // this type.
            case GalleryVideoInfo.VIDEO_TYPE_MUSIC_NO_EDIT:
                mCanEdit = !mGalleryState.isSecret();
                mImgEdit.setImage(R.drawable.gallery_ai_music);
                mImgEdit.setOnClickListener(v -> showMusicEditFragment());
                mTopImgEdit.setImage(R.drawable.gallery_ai_music);
                mTopImgEdit.setOnClickListener(v -> showMusicEditFragment());
                break;
            default:
                mCanEdit = false;
                break;
        }

        // Chooses which edit view is visible for the current screen mode and locale.
        setEditBtn();

        float density = getResources().getDisplayMetrics().density;

        // The fallback height is chosen by comparing density to exact values within 0.00001.
        if (mMenuHeight <= 0) {
            LogUtils.d(TAG, "initMainPage menu height " + mMenuHeight);
            if (Math.abs(density - 3) < 0.00001) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XX_PHONE_BOTTOM_HEIGHT);
                pauseLayout.setLayoutParams(lp);
            } else if (Math.abs(density - 2.75) < 0.00001) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NX_PHONE_BOTTOM_HEIGHT);
                pauseLayout.setLayoutParams(lp);

            } else if (Math.abs(density - 2.0) < 0.00001) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, X_PHONE_BOTTOM_HEIGHT);
                pauseLayout.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XX_PHONE_BOTTOM_HEIGHT);
                pauseLayout.setLayoutParams(lp);
            }
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mMenuHeight);
            pauseLayout.setLayoutParams(lp);
        }

        // The pause button ends playback on this screen and hands the current position back to the
        // gallery.
        mMainPage.findViewById(R.id.ic_pause).setOnClickListener(v -> {
            if (mVideoView != null) {
                mVideoView.pause();
            }

            if (mFrameLocalController != null) {
                mFrameLocalController.onStop();
            }

            LocalVideoReport.reportGalleryVideoPause();
            setResultToGallery(0, false);
            showGallery(0);
        });

        // Sets the strip's duration and starting position; the saved seek is narrowed to int.
        mFrameLocalController.initData(
                mGalleryState.getVideoInfo().getDuration(),
                (int) mGalleryState.getSeekWhenPrepared());

        mFrameLocalController.setOnScrollChangeListener(scrollChangeListener);
        // Thumbnails for the strip are decoded off the UI thread and return through
        // MSG_GET_SEEK_BAR_BITMAP_LIST.
        postAsyncTask(new LoadSeekBarTask(this));

        // The player must exist before playVideo sets its source.
        initVideoView();
        playVideo();
    }

    /**
     * Full screen places the edit entry in the top bar, otherwise at the bottom. Within that, the
     * text button is used only for the "zh_CN" locale and types other than the no-edit music type;
     * every other case uses the icon.
     */
    private void setEditBtn() {
        if (AppUtils.isFullScreen(getActivity(), null)) {
            mBtnEdit.setVisibility(View.GONE);
            mImgEdit.setVisibility(View.GONE);
            if (mCanEdit) {
                if (isUseCNLanguage()) {
                    if (mGalleryState.getVideoInfo().getType() == GalleryVideoInfo.VIDEO_TYPE_MUSIC_NO_EDIT) {
                        mTopBtnEdit.setVisibility(View.GONE);
                        mTopImgEdit.setVisibility(View.VISIBLE);
                    } else {
                        mTopBtnEdit.setVisibility(View.VISIBLE);
                        mTopImgEdit.setVisibility(View.GONE);
                    }

                } else {
                    mTopBtnEdit.setVisibility(View.GONE);
                    mTopImgEdit.setVisibility(View.VISIBLE);
                }
            } else {
                mTopBtnEdit.setVisibility(View.GONE);
                mTopImgEdit.setVisibility(View.GONE);
            }
        } else {
            mTopBtnEdit.setVisibility(View.GONE);
            mTopImgEdit.setVisibility(View.GONE);

            if (mCanEdit) {
                if (isUseCNLanguage()) {
                    if (mGalleryState.getVideoInfo().getType() == GalleryVideoInfo.VIDEO_TYPE_MUSIC_NO_EDIT) {
                        mBtnEdit.setVisibility(View.GONE);
                        mImgEdit.setVisibility(View.VISIBLE);
                    } else {
                        mBtnEdit.setVisibility(View.VISIBLE);
                        mImgEdit.setVisibility(View.GONE);
                    }
                } else {
                    mBtnEdit.setVisibility(View.GONE);
                    mImgEdit.setVisibility(View.VISIBLE);
                }
            } else {
                mBtnEdit.setVisibility(View.GONE);
                mImgEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides only the bottom edit views; the top ones sit inside the top bar, which animates out
     * with it.
     */
    private void hideEditBtn() {
        mBtnEdit.setVisibility(View.GONE);
        mImgEdit.setVisibility(View.GONE);
    }

    /**
     * Uses the same placement rules as setEditBtn, but the bottom view fades in. Its animator
     * joins mAnimators so clearAnimations can end it.
     */
    private void showEditBtn() {
        if (AppUtils.isFullScreen(getActivity(), null)) {
            mBtnEdit.setVisibility(View.GONE);
            mImgEdit.setVisibility(View.GONE);

            if (mCanEdit) {
                if (isUseCNLanguage()) {
                    if (mGalleryState.getVideoInfo().getType() == GalleryVideoInfo.VIDEO_TYPE_MUSIC_NO_EDIT) {
                        mTopBtnEdit.setVisibility(View.GONE);
                        mTopImgEdit.setVisibility(View.VISIBLE);
                    } else {
                        mTopBtnEdit.setVisibility(View.VISIBLE);
                        mTopImgEdit.setVisibility(View.GONE);
                    }

                } else {
                    mTopBtnEdit.setVisibility(View.GONE);
                    mTopImgEdit.setVisibility(View.VISIBLE);
                }

            } else {
                mTopBtnEdit.setVisibility(View.GONE);
                mTopImgEdit.setVisibility(View.GONE);
            }
        } else {
            mTopBtnEdit.setVisibility(View.GONE);
            mTopImgEdit.setVisibility(View.GONE);

            if (mCanEdit) {
                if (isUseCNLanguage()) {
                    if (mGalleryState.getVideoInfo().getType() == GalleryVideoInfo.VIDEO_TYPE_MUSIC_NO_EDIT) {
                        Animator animatorTopImg = AnimatorFactory.animateAlphaInQuick(mImgEdit);
                        mAnimators.add(animatorTopImg);
                        mBtnEdit.setVisibility(View.GONE);
                    } else {
                        Animator animatorTop = AnimatorFactory.animateAlphaInQuick(mBtnEdit);
                        mAnimators.add(animatorTop);
                        mImgEdit.setVisibility(View.GONE);
                    }

                } else {
                    Animator animatorTop = AnimatorFactory.animateAlphaInQuick(mImgEdit);
                    mAnimators.add(animatorTop);
                    mBtnEdit.setVisibility(View.GONE);
                }

            } else {
                mBtnEdit.setVisibility(View.GONE);
                mImgEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With anim, the top bar and bottom controller slide out and the time layout is hidden at
     * once. Without anim, both whole containers are set to GONE.
     */
    private void hideController(boolean anim, boolean changeBackground) {
        hideNavigationBar();
        clearAnimations();

        if (anim) {
            Animator animator = AnimatorFactory.animateOutTopViewQuick(mTopBar);
            mAnimators.add(animator);
            hideEditBtn();

            if (mFrameLocalController != null && mFrameLocalController.getTimeLayout() != null) {
                mFrameLocalController.getTimeLayout().setVisibility(View.GONE);
            }

            if (mLineBottom != null) {
                View bottomController = mLineBottom.findViewById(R.id.bottom_controller_layout);

                if (bottomController != null) {
                    Animator animatorBottom = AnimatorFactory.animateOutBottomViewQuick(bottomController);
                    mAnimators.add(animatorBottom);
                }
            }

        } else {
            mTopBar.setVisibility(View.GONE);

            if (mLineBottom != null) {
                mLineBottom.setVisibility(View.GONE);
            }
        }

        // A black background is used while the controls are hidden.
        if (changeBackground) {
            mFrameBackground.setBackgroundResource(R.color.c_black);
        }

        isShowing = false;
    }

    /**
     * Padding is refreshed before the animation so the bottom bar appears at its final offset.
     */
    private void showController(boolean anim, boolean changeBackground) {
        showNavigationBar();
        setBottomPadding();
        clearAnimations();

        if (anim) {
            Animator animator = AnimatorFactory.animateInTopView(mTopBar);
            mAnimators.add(animator);
            mLineBottom.setVisibility(View.VISIBLE);
            showEditBtn();

            if (mLineBottom != null) {
                View bottomController = mLineBottom.findViewById(R.id.bottom_controller_layout);

                if (bottomController != null) {
                    Animator animatorBottom = AnimatorFactory.animateInBottomViewQuick(bottomController);
                    mAnimators.add(animatorBottom);
                }
            }

        } else {
            mTopBar.setVisibility(View.VISIBLE);

            if (mLineBottom != null) {
                mLineBottom.setVisibility(View.VISIBLE);
            }
        }

        // Visible controls use black in night mode and the light colour otherwise.
        if (changeBackground) {
            mFrameBackground.setBackgroundResource(AndroidUtils.isNightMode(getContext()) ? R.color.c_black : R.color.color_fbfbfb);
        }

        isShowing = true;
    }

    /**
     * Enters sticky immersive mode. setSystemUiVisibility replaces every flag, so an existing
     * light-status-bar flag is copied in to keep it. Any exception, such as a missing activity, is
     * only printed.
     */
    protected void hideNavigationBarFull() {
        try {
            final View decorView = getActivity().getWindow().getDecorView();

            int uiOption = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LOW_PROFILE;

            int vis = decorView.getSystemUiVisibility();
            if ((vis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                uiOption |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(uiOption);
            MiuiUtils.setStatusBarDarkMode(getActivity(), !(AndroidUtils.isNightMode(getActivity())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bottom padding equals the navigation bar height only outside multi-window and full screen,
     * and only when a navigation bar exists. In full screen that bar is hidden instead, and every
     * other case gets zero.
     */
    private void setBottomPadding() {
        Activity activity = getActivity();

        if (activity != null) {
            if (AppUtils.isInMultiWindowMode(activity)) {
                setBottomPadding(0, 0, 0, 0);
            } else if (AppUtils.isFullScreen(activity, null)) {
                if (NavigationUtils.haveNavigation(activity)) {
                    hideNavigationBarFull();
                }

                setBottomPadding(0, 0, 0, 0);
            } else if (NavigationUtils.haveNavigation(activity)) {
                int pd = DeviceUtils.getInstance().getNavigationBarHeight();
                setBottomPadding(0, 0, 0, pd);

                if (isShowing) {
                    showNavigationBar();
                }
            } else {
                setBottomPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Quietly does nothing before the bottom line exists.
     */
    private void setBottomPadding(int left, int top, int right, int bottom) {
        if (mLineBottom != null) {
            mLineBottom.setPadding(left, top, right, bottom);
        }
    }

    /**
     * end() jumps each animator to its final state, so interrupted views do not freeze halfway.
     */
    private void clearAnimations() {
        for (Animator animator : mAnimators) {
            animator.end();
        }

        mAnimators.clear();
    }

    /**
     * Result extras: whether the gallery should finish, the page offset (0 for this video, -1
     * left, +1 right), the playback position and the control visibility.
     */
    private void setResultToGallery(int index, boolean requestFinish) {
        Intent data = new Intent();
        data.putExtra("request_finish", requestFinish);
        data.putExtra("relative_index", index);
        data.putExtra("seek_time", getCurrentPosition());
        data.putExtra("action_bar_visible", isShowing);
        setResult(Activity.RESULT_OK, data);
    }

    /**
     * Restarts the preview decoder and listens for the gallery's prepared broadcast. A 1000 ms
     * timeout message finishes the fragment if that broadcast never comes. The return broadcast
     * goes only to the gallery package.
     */
    private void showGallery(int relativeIndex) {
        postAsyncTask(() -> PreviewFrameUtils.startDecoder(mGalleryState.getUrl()), TOKEN_START_DECODER);
        registerGalleryPreparedReceiver();
        runUIMessage(MSG_SHOW_GALLERY_TIMEOUT, 1000);

        Intent intent = new Intent("com.miui.gallery.action.VIDEO_PLAYER_RETURN");
        intent.setPackage("com.miui.gallery");
        intent.putExtra("relative_index", relativeIndex);
        intent.putExtra("seek_time", getCurrentPosition());
        intent.putExtra("action_bar_visible", isShowing);
        sendBroadcast(intent);
    }

    /**
     * Sends the same return broadcast but registers no receiver and sets no timeout, because an
     * edit fragment replaces this one. The position is computed as in getCurrentPosition.
     */
    private void showGalleryNotNeedResponse(int relativeIndex) {
        postAsyncTask(() -> PreviewFrameUtils.startDecoder(mGalleryState.getUrl()), TOKEN_START_DECODER);

        Intent intent = new Intent("com.miui.gallery.action.VIDEO_PLAYER_RETURN");
        intent.setPackage("com.miui.gallery");
        long pos = 0;

        if (mPlayCompleted) {
            pos = mGalleryState.getVideoInfo().getDuration();
        } else if (mFrameLocalController != null) {
            pos = mFrameLocalController.getCurrentPosition();
        }

        intent.putExtra("relative_index", relativeIndex);
        intent.putExtra("seek_time", pos);
        intent.putExtra("action_bar_visible", isShowing);
        sendBroadcast(intent);
    }

    /**
     * Tells the gallery the player has started; sent 100 ms after the controller hides on prepare.
     */
    private void hideGallery() {
        Intent intent = new Intent("com.miui.gallery.action.VIDEO_PLAYER_STARTED");
        intent.setPackage("com.miui.gallery");
        sendBroadcast(intent);
    }

    /**
     * The null check registers at most one receiver, even when showGallery is called repeatedly.
     */
    private void registerGalleryPreparedReceiver() {
        if (mGalleryPreparedReceiver == null) {
            mGalleryPreparedReceiver = new GalleryPreparedReceiver();
            registerReceiver(mGalleryPreparedReceiver, new IntentFilter("com.miui.video.ACTION_GALLERY_PREPARED"));
        }
    }

    /**
     * Clearing the field lets a later showGallery register again.
     */
    private void unRegisterGalleryPreparedReceiver() {
        if (mGalleryPreparedReceiver != null) {
            unregisterReceiver(mGalleryPreparedReceiver);
            mGalleryPreparedReceiver = null;
        }
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) { }

        @Override
        public void onPageSelected(int position) {
            // After 200 ms, any page other than the video page returns to the gallery with its
            // offset; e.g. main at 1 and page 0 selected gives relativeIndex -1.
            AsyncTaskUtils.runOnUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (position != mMainPagePosition) {
                        int relativeIndex = position - mMainPagePosition;
                        setResultToGallery(relativeIndex, false);
                        showGallery(relativeIndex);
                    }
                }
            }, 200);
        }
    };
    private FrameLocalController.ScrollChangeListener scrollChangeListener = new FrameLocalController.ScrollChangeListener() {

        @Override
        public void onScrollStart() {
            Log.d(TAG, "frame test -- onScrollStart");
            if (mVideoView != null) {
                mVideoView.pause();
            }
            // The player is checked again when the task runs, not only when it is posted.
            postAsyncTask(()-> {
                if (mVideoView != null) {
                    PreviewFrameUtils.startDecoder(mGalleryState.getUrl());
                }
            }, TOKEN_START_DECODER);

            removeUIMessages(MSG_HIDE_PREVIEW_VIEW);
            mPreviewView.setVisibility(View.VISIBLE);
            mBtnEdit.setVisibility(View.GONE);
            mImgEdit.setVisibility(View.GONE);
        }

        @Override
        public void onScrollEnd(int position) {
            Log.d(TAG, "frame test -- onScrollEnd" + position);
            if (m8KProgress != null && mContentView.indexOfChild(m8KProgress) != -1) {
                mContentView.removeView(m8KProgress);
            }

            removeAsyncTask(TOKEN_PREVIEW);
            postAsyncTask(()-> {
                if (mGalleryState != null && mVideoView != null) {
                    PreviewFrameUtils.pauseDecoder(mGalleryState.getUrl());
                }
            }, TOKEN_PAUSE_DECODER);

            if (mVideoView != null) {
                mVideoView.accurateSeekTo(position);
                mVideoView.start();
            }

            runUIMessage(MSG_HIDE_PREVIEW_VIEW, 300);
            // Restores the edit view by the locale and type rule, then hides it again in full
            // screen, where the edit entry lives in the top bar.
            if (mCanEdit) {
                if (isUseCNLanguage()) {
                    if (mGalleryState.getVideoInfo().getType() == GalleryVideoInfo.VIDEO_TYPE_MUSIC_NO_EDIT) {
                        mImgEdit.setVisibility(View.VISIBLE);
                    } else {
                        mBtnEdit.setVisibility(View.VISIBLE);
                    }
                } else {
                    mImgEdit.setVisibility(View.VISIBLE);
                }
            }

            if (AppUtils.isFullScreen(getActivity(), null)) {
                mBtnEdit.setVisibility(View.GONE);
                mImgEdit.setVisibility(View.GONE);
            }

            LocalVideoReport.reportSlideEvent();
        }

        @Override
        public void onScrollPosition(long position) {
            Log.d(TAG, "frame test -- update frame onScrollPosition");

            if (!mGalleryState.getVideoInfo().is8kVideo() && mGalleryState.getVideoInfo().getIsSupportGetFrame()) {
                removeAsyncTask(TOKEN_PREVIEW);
                postAsyncTask(()-> {
                    if (mPreviewView != null) {
                        mPreviewView.setCurrentPosition(position);
                    }
                }, TOKEN_PREVIEW);

            } else {
                if (m8KProgress == null) {
                    m8KProgress = new Gallery8KVideoProgress(getContext());
                }

                // The overlay is reused across scrolls and added only if it is not already a
                // child.
                if (mContentView.indexOfChild(m8KProgress) == -1) {
                    mContentView.addView(m8KProgress);
                }

                m8KProgress.show8KProgress(position, mVideoView.getDuration());
            }
        }
    };
    /**
     * Seeks to the gallery's saved position, tells the strip playback is ready, then hides the
     * controls after 300 ms.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.d(TAG, "onPrepared: ");

            if (mVideoView != null) {
                mVideoView.accurateSeekTo((int) mGalleryState.getSeekWhenPrepared());
            }

            mFrameLocalController.onPrepared();
            runUIMessage(MSG_HIDE_CONTROLLER, 300);
        }
    };
    /**
     * Returning true marks the error handled. The dialog is posted 150 ms later on the player view
     * and skipped if the view is null.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int errCode, int extra) {
            LogUtils.e(TAG, "OnErrorListener what:  " + errCode + " extra = " + extra);

            if (mVideoView != null) {
                mVideoView.postDelayed(() -> handlePlayError(errCode, extra), 150);
            }
            return true;
        }
    };
    /**
     * Marks completion so the reported position is the full duration, then returns to the gallery
     * on the same video.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            LogUtils.d(TAG, "OnCompletionListener onCompletion :  ");
            mPlayCompleted = true;
            setResultToGallery(0, false);
            showGallery(0);
        }
    };
    /**
     * Closes the player before showing the dialog for the error code.
     */
    private void handlePlayError(int errCode, int extra) {
        LogUtils.e(TAG, "handlePlayError what:  " + errCode + " extra = " + extra);

        mVideoView.close();
        showErrorDialog(errCode);
    }

    /**
     * Any failure while building or showing the dialog is printed and otherwise ignored.
     */
    private void showErrorDialog(int errCode) {
        try {
            OnErrorAlertDialog.build(getActivity(), null, errCode, true).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the gallery without waiting for a reply, then switches to an edit state derived
     * from the current one in slow-edit mode.
     */
    private void showSlowEditFragment() {
        LocalVideoReport.reportShowEditClick("slow_edit");
        showGalleryNotNeedResponse(0);
        showFragment(GalleryStateFactory.createEditState(mGalleryState, GalleryConstants.MODE_SLOW_EDIT));
    }

    /**
     * Uses the same flow as slow edit, but with music-edit mode and the "super_slow_edit" report
     * key.
     */
    private void showMusicEditFragment() {
        LocalVideoReport.reportShowEditClick("super_slow_edit");
        showGalleryNotNeedResponse(0);
        showFragment(GalleryStateFactory.createEditState(mGalleryState, GalleryConstants.MODE_MUSIC_EDIT));
    }

    /**
     * The player fills the content view at index 0, underneath the preview and other children. The
     * content view's transform target is built from both the player's transform view and the
     * preview view.
     */
    private void initVideoView() {
        mVideoView = new GalleryVideoView(getContext());
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        mVideoView.asView().setLayoutParams(lp);
        mContentView.addView(mVideoView.asView(), 0);
        mContentView.setTransformView(new ComboTransformView(
                mVideoView.getTransformView(),
                mPreviewView));

        // Gestures from the content view come back through the listener methods above, such as
        // onSingleTap and onAlphaChanged.
        mContentView.setGestureListener(this);
        mFrameLocalController.attachMediaPlayerControl(mVideoView);
    }

    /**
     * Returns true only for the exact "zh_CN" locale string, or when no locale can be read; e.g.
     * "zh_TW" gives false.
     */
    private boolean isUseCNLanguage() {
        if (getActivity() != null && getActivity().getResources() != null
                && getActivity().getResources().getConfiguration() != null) {
            Locale locale = getActivity().getResources().getConfiguration().locale;
            if (locale != null) {
                return "zh_CN".equals(locale.toString());
            }
        }
        return true;
    }

    private void playVideo() {
        Log.d(TAG, "playVideo: ");
        mVideoView.setDataSource(mGalleryState.getUrl());
        mVideoView.start();
    }

    /**
     * Holds the fragment weakly so a queued task does not keep a destroyed fragment alive. 8K
     * videos get an empty list, and the list is always posted back so the strip learns the 8K
     * flag.
     */
    private static class LoadSeekBarTask implements Runnable {
        private WeakReference<GalleryPlayerFragment> mRef;

        LoadSeekBarTask(GalleryPlayerFragment fragment) {
            mRef = new WeakReference<>(fragment);
        }
        @Override
        public void run() {
            GalleryPlayerFragment fragment = mRef.get();

            if (fragment != null) {
                List<Bitmap> bitmaps = new ArrayList<>();
                boolean isNotSupportFrame = (fragment.getGalleryState().getVideoInfo().is8kVideo());
                LogUtils.d(TAG, "LoadSeekBarTask " + isNotSupportFrame);

                if (!isNotSupportFrame) {
                    bitmaps = SeekBarFrameUtils.getSeekBarBitmapList(fragment.mGalleryState.getUrl(),
                            FrameLocalController.FRAME_WIDTH, FrameLocalController.FRAME_HEIGHT);
                }

                fragment.runUIMessage(MSG_GET_SEEK_BAR_BITMAP_LIST, bitmaps);
            }
        }
    }

    /**
     * The video page is the shared mMainPage. Each neighbour page is a new image view filled from
     * the left or right URL.
     */
    class VideoPageAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView;

            if (position == mMainPagePosition) {
                itemView = mMainPage;
            } else {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_frame_img, null);
                ImageView imageView = itemView.findViewById(R.id.item_frame_img);
                // Positions before the video page show the left URL, positions after it the right
                // URL.
                String url = position < mMainPagePosition ?
                        mGalleryState.getLeftUrl() :
                        mGalleryState.getRightUrl();
                Glide.with(getActivity()).load(url).fitCenter().into(imageView);
            }

            container.addView(itemView);
            return itemView;
        }

        /**
         * Removes the page view; the main page itself is kept in the field for reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Must be called before onCreate, which finishes when no state is attached. The cast requires
     * a GalleryPlayerState.
     */
    @Override
    public void attachGalleryState(GalleryState state) {
        mGalleryState = (GalleryPlayerState) state;
    }

    @Override
    public GalleryState getGalleryState() {
        return mGalleryState;
    }

    /**
     * Back runs the same animated exit as a completed drag, and always consumes the event.
     */
    @Override
    public boolean onBackPressed() {
        onExitConfirm();
        return true;
    }

    /**
     * Recomputes padding, resets any zoom and re-places the edit entry. showEditBtn ignores
     * isShowing, so with controls hidden outside full screen the bottom edit views are hidden
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setBottomPadding();
        if (mContentView != null) {
            mContentView.resetMatrix();
        }

        showEditBtn();

        if (!AppUtils.isFullScreen(getActivity(), null) && !isShowing) {
            mBtnEdit.setVisibility(View.GONE);
            mImgEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUIRefresh(String from, int code, Object msg) {
        switch (code) {
            case MSG_SHOW_GALLERY_TIMEOUT:
                Log.d(TAG, "showGallery timeout");
                finish();
                break;

            case MSG_SHOW_GALLERY_PREPARED:
                Log.d(TAG, "showGallery prepared");
                finish();
                break;

            // Passes the thumbnails and the 8K flag to the strip, which receives an empty list for
            // 8K videos.
            case MSG_GET_SEEK_BAR_BITMAP_LIST:
                List<Bitmap> bitmaps = (List<Bitmap>) msg;
                if (mFrameLocalController != null) {
                    mFrameLocalController.setBitmaps(bitmaps, mGalleryState.getVideoInfo().is8kVideo());
                }
                break;

            case MSG_HIDE_PREVIEW_VIEW:
                mPreviewView.setVisibility(View.GONE);
                break;

            case MSG_HIDE_GALLERY:
                hideGallery();
                break;

            // Animates the hide only when the action bar was visible, then tells the gallery
            // playback started 100 ms later.
            case MSG_HIDE_CONTROLLER:
                hideController(mGalleryState.isActionBarVisible(), true);
                runUIMessage(MSG_HIDE_GALLERY, 100);
                break;
        }
    }

    @Override
    public void onSurfaceCreated(IRenderView.ISurfaceHolder holder) {
        if (holder.getSurface() != null) {
            postAsyncTask(() -> {
                if (holder.getSurface() != null) {
                    PreviewFrameUtils.setSurface(mGalleryState.getUrl(), holder.getSurface(), holder.getSurface().hashCode());
                }
            });
        }
    }

    @Override
    public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {}

    /**
     * Unregisters first so a repeated broadcast has no effect. It cancels the timeout and finishes
     * 100 ms later through MSG_SHOW_GALLERY_PREPARED.
     */
    private class GalleryPreparedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: showGallery");
            unRegisterGalleryPreparedReceiver();
            removeUIMessages(MSG_SHOW_GALLERY_TIMEOUT);
            runUIMessage(MSG_SHOW_GALLERY_PREPARED, 100);
        }
    }
}
