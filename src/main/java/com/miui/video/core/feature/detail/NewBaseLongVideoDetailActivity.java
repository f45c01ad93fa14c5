/*
 * Runs a long-video detail screen as an abstract activity. It takes a video id from the intent,
 * asks a CoreDetailPresenter for the detail page, episode summary, focus list and related videos,
 * and gets the results back through the CoreConstract.ExtentView callbacks. Once detail arrives,
 * EpisodeController resolves the starting episode, and mMediaInitCompleteRunnable fills the feed
 * list, picks a CP and starts the embedded DetailInnerPlayer. Player callbacks, drag gestures on
 * the content panel and configuration, multi-window and picture-in-picture changes all share a set
 * of flags: isVideoPause, isDetailContentTop, hasTopDialog, isFullScreen and mIsInMultiWindowMode.
 * These flags decide where the panel sits, whether the top ad banner and growth-task bar show, and
 * whether repeating ajax refreshes stay scheduled.
 */
package com.miui.video.core.feature.detail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.account.UserManager;
import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.common.data.OfflineConstants;
import com.miui.video.common.data.Settings;
import com.miui.video.common.data.table.OfflineEntity;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.common.internal.SingletonManager;
import com.miui.video.common.manager.ActivityFocusManager;
import com.miui.video.common.model.MediaData;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.UITracker;
import com.miui.video.core.base.event.MiDevUtils;
import com.miui.video.core.ext.CoreFragmentActivity;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.feature.account.AccountFactory;
import com.miui.video.core.feature.account.LoginDialogUtils;
import com.miui.video.core.feature.ajax.AjaxUtils;
import com.miui.video.core.feature.detail.entity.DetailEntity;
import com.miui.video.core.feature.detail.entity.EpisodeSummaryEntity;
import com.miui.video.core.feature.detail.ui.UICPSelector;
import com.miui.video.core.feature.detail.ui.UIClipList;
import com.miui.video.core.feature.detail.ui.UIDetailAction;
import com.miui.video.core.feature.detail.ui.UIDetailContentLayout;
import com.miui.video.core.feature.detail.ui.UIDetailDialogContainer;
import com.miui.video.core.feature.detail.ui.UIDetailTopAdBanner;
import com.miui.video.core.feature.detail.ui.UILongVideoDetailHead;
import com.miui.video.core.feature.detail.ui.UIVideoPlaceHolder;
import com.miui.video.core.feature.exitapp.ExitAppDialog;
import com.miui.video.core.feature.usergrowth.UserGrowthUtils;
import com.miui.video.core.manager.OfflineDBManager;
import com.miui.video.core.ui.UIDetialLoadingView;
import com.miui.video.core.ui.UIGrowthTaskProcessBar;
import com.miui.video.core.ui.UIRecyclerView;
import com.miui.video.core.ui.card.UICardClickShowAll;
import com.miui.video.core.ui.card.UICardVideoAboutList;
import com.miui.video.core.ui.card.UICardVideoCategoryList;
import com.miui.video.core.utils.CoreDialogUtils;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.task.ThreadPoolManager;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AnimUtils;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.GlobalValueUtil;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.localvideoplayer.settings.player.PlayerSettings;
import com.miui.video.util.MobilePlayController;
import com.miui.videoplayer.PlaySpeedUtil;
import com.miui.videoplayer.common.AndroidUtils;
import com.miui.videoplayer.engine.innerplayer.BaseInnerPlayer;
import com.miui.videoplayer.engine.innerplayer.DetailInnerPlayer;
import com.miui.videoplayer.engine.model.PlayerStatus;
import com.miui.videoplayer.main.IVideoPlayListener;
import com.miui.videoplayer.ui.widget.CollectGuidDialog;
import com.miui.videoplayer.usergrowth.UserGrowthTaskEntity;
import com.miui.videoplayer.usergrowth.UserGrowthTaskProcessManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must implement setCollectViewStatus, and may override the detail-action handlers,
 * beforePlayVideo, setBuyButtonVisible, onItemDeleted, hideSoftInput, getPresenter, getInnerPlayer
 * and getLayoutId to change behaviour without touching this flow.
 */
public abstract class NewBaseLongVideoDetailActivity extends CoreFragmentActivity implements CoreConstract.ExtentView {
    protected final static String TAG = "BaseLongDetailActivity";

    /**
     * The video id extra is required: processIntent finishes the activity when it is empty. The
     * episode id extra is read later in setDetail, and the _lp extra is appended to the detail
     * request by getUrlWithLp.
     */
    protected static final String INTENT_KEY_VIDEO_ID = "video_id";
    protected static final String INTENT_KEY_EPISODE_ID = "episode_id";
    protected static final String INTENT_KEY_LP = "_lp";

    /**
     * Keys of the tracking parameters sent when playVideo finds no usable CP and closes the
     * screen.
     */
    private static final String PLAY_VIDEO_PARAMS_KEY_EID = "eid";
    private static final String PLAY_VIDEO_PARAMS_KEY_TITLE = "title";

    /**
     * Created lazily together with vAppBarLayout the first time initTopAdBanner finds a usable ad
     * card.
     */
    private UIDetailTopAdBanner vTopAdBanner;
    /**
     * Built once by createUiCard and handed back on every later request for the head layout, so it
     * keeps its reference to vDetailAction.
     */
    private UILongVideoDetailHead vDetailHeadCard;
    /**
     * Set only when the list factory builds a focus-list card. Until then,
     * checkAndRefreshFocusList and the focus requests do nothing.
     */
    protected UIClipList mCurrentFocusCard;
    /**
     * Set when the factory builds the related-video card. checkAndRefreshAboutCard pushes the
     * cached list into it, whichever of card creation or network result comes first.
     */
    protected UICardVideoAboutList mCurrentVideoAboutCard;
    protected UIRecyclerView vUIRecyclerView;
    protected RelativeLayout vUIVideo;
    /**
     * Created in initFindViews through getInnerPlayer only while still null, so repeated view
     * setup keeps the same player.
     */
    protected DetailInnerPlayer mPlayer;
    protected FrameLayout vPlayerContainer;

    protected EpisodeController mEpisodeController;

    protected UIDetailContentLayout mLayoutDetailContent;

    /**
     * Bottom panel that hosts the summary, episode list or grid, video lists and focus or clip
     * lists. Its visibility decides whether back, drag gestures and the banner treat a dialog as
     * open.
     */
    protected UIDetailDialogContainer mUiDetailDialogContainer;
    private UIGrowthTaskProcessBar vGrowthTaskProcessBar;
    protected UIDetialLoadingView mUiDetialLoadingView;

    /**
     * 屏幕旋转，记录横竖屏
     */
    protected boolean isFullScreen = false;

    /**
     * The CP used for playback. initCurrentCp replaces it, and the STATE_PREPARED callback
     * replaces it when the player reports a different one. playVideo refuses to play while its cp
     * string is empty.
     */
    protected MediaData.CP mCp = new MediaData.CP();

    protected CoreDetailPresenter mPresenter;
    protected UIDetailAction vDetailAction;

    protected String mLastPage;
    protected String mEid;

    protected DetailEntity mDetailEntity;

    /**
     * UI message code for one ajax round. ACTION_AJAX posts it at once, and only when
     * Settings.getAjaxChangeEvent returns 1. ACTION_AJAX_DELAY posts it after DELAY_TIME_AJAX
     * seconds, and never while that value is zero or below.
     */
    protected final static int ACTION_ON_AJAX = 1;
    protected static final String ACTION_AJAX = "ACTION_AJAX";
    protected static final String ACTION_AJAX_DELAY = "ACTION_AJAX_DELAY";
    protected static final int DURATION_DIALOG_SHOW_ANIMATION = 200;
    /**
     * Passed into AjaxUtils.runAjaxList on every round and replaced by what it returns, so state
     * carries from one round to the next.
     */
    protected HashMap<String, TinyCardEntity> mAjaxMap;
    //AJAX刷新延迟时间（秒）
    protected static int DELAY_TIME_AJAX = 0;

    /**
     * Read at creation and updated by onMultiWindowModeChanged. While true, the detail panel stays
     * hidden and the top ad banner is removed.
     */
    protected boolean mIsInMultiWindowMode = false;

    ////////////////////////// 横竖屏跳转 ///////////////////////////
    private int mShouldMoveToFrontTaskId = -1;

    //是否竖屏全屏
    private boolean mIsVerticalFullScreen = false;
    //////////////////////////////// end ///////////////////////////


    /**
     * 上一次onStart()或onNewIntent()的调用时间.
     * 用于忽略快速重复点击进入详情页.
     */
    private long lastOnStartOnNewIntentTime = 0;

    /**
     * The episode last started or auto-advanced to. It is null when the episode number matches
     * nothing in the media.
     */
    protected MediaData.Episode mCurrentEpisode;

    /**
     * Empty string when no episode matched. It is sent as video_id in every click statistic.
     */
    protected String mCurrentPlayEpisodeId;

    /**
     * 详情内容覆盖播放器时显示，点击后还原内容位置并恢复播放
     */
    private View mViewContinue;

    /**
     * 是否有顶部弹窗显示
     */
    protected boolean hasTopDialog = false;
    /**
     * True while the content panel is raised over the player at minMarginTop. It is set as soon as
     * the raise animation starts, so a second upward gesture is ignored.
     * resetDetailContentPosition and the lowering animation clear it.
     */
    private boolean isDetailContentTop = false;
    /**
     * Set only by the STATE_PAUSED callback and cleared by every other state, by resumes and by
     * resets. Drag gestures may move the panel only while it is true. While false they snap the
     * panel back under the player.
     */
    private boolean isVideoPause = false;
    //正在执行动画过程中的标志位
    private boolean isMarginAnimationRunning = false;

    /**
     * maxMarginTop is the player container height, minMarginTop the title bar height, and
     * deltaMarginTop the span the panel travels. For example, 600 and 150 px give a delta of 450.
     * These are recomputed in initViewsValue and after multi-window or picture-in-picture changes.
     */
    private int deltaMarginTop;
    private int minMarginTop;
    private int maxMarginTop;

    private CoordinatorLayout vCoordinatorLayout;
    private View vUITitleBar;
    /**
     * True only while onEpisodeChanged runs a user-chosen episode switch; it is reset at the end
     * of that handler.
     */
    protected boolean isPlayFromClick = false;

    /**
     * Lets UICoreFactory ask this activity for cards through createUiCard, which returns null for
     * layout types it does not handle.
     */
    private IUIRecyclerCreateListener mCreateListener = this::createUiCard;

    /**
     * Gesture handler for the content panel. While the video plays, any drag only snaps the panel
     * back under the player. While paused, and with neither the dialog container visible nor a top
     * dialog flagged, an upward drag covers the player and a downward drag uncovers it.
     */
    private UIDetailContentLayout.OnMoveEventListener mDetailContentLayoutMoveEventListener = new UIDetailContentLayout.OnMoveEventListener() {
        @Override
        public void moveUp() {
            if (!isVideoPause) {
                resetDetailContentPosition();
            } else if ((mUiDetailDialogContainer == null || mUiDetailDialogContainer.getVisibility() != View.VISIBLE)
                    && !hasTopDialog) {
                animationUpCoverPlayer();
            }
        }

        /**
         * 上滑手势，覆盖视频
         */
        private void animationUpCoverPlayer() {
            // Ignores gestures while either margin animation runs, so two animators never fight
            // over topMargin.
            if (isMarginAnimationRunning) {
                return;
            }
            // Covering is a one-way step: an already raised panel is left alone, and the continue
            // view is shown so a tap can restore playback.
            if (!isDetailContentTop) {
                mViewContinue.setVisibility(View.VISIBLE);
                // Runs a value from 1 to 0 over 300 ms. The update listener maps it to topMargin =
                // delta * value + minMarginTop. With max 600 and min 150, the margin goes 600 at
                // the start, 375 halfway and 150 at the end.
                ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mLayoutDetailContent, ANIMATOR_CHANGE_TOP_MARGIN, 1f, 0.f);
                mAnimator.setDuration(ANIMATOR_CHANGE_TOP_MARGIN_DURATION);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutDetailContent.getLayoutParams();
                        params.topMargin = (int) (deltaMarginTop * (float) animation.getAnimatedValue()) + minMarginTop;
                        mLayoutDetailContent.setLayoutParams(params);
                    }
                });
                mAnimator.start();
                // The running flag is raised after start() and lowered by both onAnimationEnd and
                // onAnimationCancel, so a cancelled animation does not block later gestures.
                isMarginAnimationRunning = true;
                mAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isMarginAnimationRunning = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isMarginAnimationRunning = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                isDetailContentTop = true;
            }
        }

        // A downward drag while paused calls animationDownShowPlayer with both flags false: it
        // only acts when the list's first item is visible, and it never resumes playback.
        @Override
        public void moveDown() {
            if (!isVideoPause) {
                resetDetailContentPosition();
            } else if ((mUiDetailDialogContainer == null || mUiDetailDialogContainer.getVisibility() != View.VISIBLE)
                    && !hasTopDialog) {
                animationDownShowPlayer(false, false);
            }
        }
    };
    /**
     * Property name passed to ObjectAnimator. The actual margin change is done by the update
     * listeners of the two animations.
     */
    private static final String ANIMATOR_CHANGE_TOP_MARGIN = "changeTopMargin";
    /**
     * Duration in milliseconds of both the cover and the uncover margin animations.
     */
    private static final long ANIMATOR_CHANGE_TOP_MARGIN_DURATION = 300;

    /**
     * Called when the player moves to another episode by itself. The change is mirrored into
     * EpisodeController, the focus list and the episode dialogs only when the number differs from
     * the controller's current episode.
     */
    private BaseInnerPlayer.OnAutoPlayListener autoPlayListener = new BaseInnerPlayer.OnAutoPlayListener() {
        @Override
        public void onPlayNext(int episode) {
            LogUtils.d(TAG, "onPlayNext: episode = " + episode);
            if (episode != mEpisodeController.getCurEpisode()) {
                // Restarts playback through playVideo for the new number before the local ids are
                // updated, then looks the episode up by number in the media.
                checkAssetAndPlayEpisode(episode);
                MediaData.Episode curEpisode = CoreDetailPresenter.findEpisodeByEpisode(episode, mDetailEntity.getMedia());
                mCurrentEpisode = curEpisode;
                mCurrentPlayEpisodeId = curEpisode != null ? curEpisode.id : "";
                if (curEpisode != null) {
                    checkAndRefreshFocusList(curEpisode);
                    mEpisodeController.notifyEpisodeChanged(curEpisode);
                }
            }
            // Ajax refresh is triggered only outside full screen; runAction would also return
            // early there.
            if (!AppUtils.isFullScreen(mContext, null)) {
                runAction(ACTION_AJAX, 0, null);
            }
            // An open focus or clip dialog belongs to the old episode, so it is closed and the
            // episode dialog is asked to redraw its selection.
            checkFocusOrClipDialogNeedClose();
            mUiDetailDialogContainer.notifyEpisodeDataSetChanged();
        }
    };

    /**
     * Player callbacks. onPlayStateChanged keeps isVideoPause in sync and reacts to prepare,
     * start, resume and state 5. onStateChanged handles state 6 for the collect guide.
     */
    private IVideoPlayListener playListener = new IVideoPlayListener() {
        @Override
        public void onControllerViewVisibilityChanged(boolean isVisible) {

        }

        @Override
        public void onPlayStateChanged(int state, Uri uri, long extra) {
            // Every state callback clears the pause flag, and only STATE_PAUSED sets it again. Any
            // later state therefore counts as not paused for the move gestures.
            isVideoPause = false;
            if (state == BaseInnerPlayer.STATE_PAUSED) {
                isVideoPause = true;
            } else if (state == BaseInnerPlayer.STATE_RESUMED) {
                resetDetailContentPosition();
            } else if (state == BaseInnerPlayer.STATE_STARTED) {
                // When playback starts, the current uri's extras are checked. Only when the
                // is_pre_video key exists and AndroidUtils.isPreVideo agrees is the subclass hook
                // setBuyButtonVisible called.
                Map<String, String> settings = mPlayer.getUri().getExtra();
                if (settings != null && settings.containsKey("is_pre_video")) {
                    boolean result = AndroidUtils.isPreVideo(settings);
                    if (result) {
                        setBuyButtonVisible();
                    }
                }
            } else if (state == BaseInnerPlayer.STATE_PREPARED) {
                // On prepare, the panel is reset. If the CP the player reports differs, ignoring
                // case, from the one shown in the action bar, the matching CP from the media list
                // becomes mCp and the action bar is updated. The return ends the whole callback at
                // the first match.
                if (mPlayer != null && vDetailAction != null
                        && mDetailEntity.getMedia() != null
                        && mDetailEntity.getMedia().cps != null) {
                    resetDetailContentPosition();
                    MediaData.CP currentUiShowCp = getDetailActionCurrentCp();
                    if (currentUiShowCp != null) {
                        String playingCp = mPlayer.getCurrentCp();
                        if (!TextUtils.isEmpty(playingCp) && !playingCp.equalsIgnoreCase(currentUiShowCp.cp)) {
                            for (MediaData.CP cp : mDetailEntity.getMedia().cps) {
                                if (cp != null && playingCp.equalsIgnoreCase(cp.cp)) {
                                    mCp = cp;
                                    updateDetailActionCurrentCp();
                                    return;
                                }
                            }
                        }
                    }
                }
            } else if (state == 5) {
                // State 5 reloads the whole detail page. retryLoadDetail(true) only shows a toast
                // and stops when there is no network.
                retryLoadDetail(true);
            }

        }

        @Override
        public void onStateChanged(int state, int arg1, String message) {
            LogUtils.d(TAG, "onStateChanged: state = " + state);
            // State 6 carries a flag in arg1. A value of 0 hides the collect guide and stops back
            // from being intercepted; a value of 1 shows it and makes onBackPressed offer the
            // collect dialog once.
            if (state == 6) {
                if (arg1 == 0) {
                    vDetailAction.showCollectGuid(false);
                    PlayerStatus.isBackIntercept = false;
                }
                if (arg1 == 1) {
                    vDetailAction.showCollectGuid(true);
                    PlayerStatus.isBackIntercept = true;
                }
            }
        }
    };
    /**
     * Switches between the vertical-video full layout and the normal layout. The flag is kept in
     * mIsVerticalFullScreen so onMultiWindowModeChanged can restore the same layout.
     */
    private DetailInnerPlayer.OnLongVideoSizeChangeListener mOnVideoSizeChangeListener = new DetailInnerPlayer.OnLongVideoSizeChangeListener() {
        @Override
        public void onVideoSizeChange(boolean isVertical) {
            mIsVerticalFullScreen = isVertical;
            if (isVertical) {
                if (vDetailAction != null) {
                    vDetailAction.closeCpSelector();
                }
                hideSoftInput();
                vUITitleBar.setVisibility(View.GONE);
                mLayoutDetailContent.setVisibility(View.GONE);
                // The container's layout params object is edited in place to fill the screen, and
                // pending ajax refreshes are dropped while the list is hidden.
                ViewGroup.LayoutParams p = vUIVideo.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                removeUIMessages(ACTION_ON_AJAX);
            } else {
                vUITitleBar.setVisibility(View.VISIBLE);
                mLayoutDetailContent.setVisibility(View.VISIBLE);
                // Returning to normal size restores the fixed player height and schedules the
                // delayed ajax refresh again.
                ViewGroup.LayoutParams p = vUIVideo.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = getResources().getDimensionPixelSize(R.dimen.h_detail_video_container);
                runAction(ACTION_AJAX_DELAY, 0, null);
            }
        }
    };

    /**
     * Wires EpisodeController to the dialog show and dismiss listeners and to this activity's
     * episode-change and show-all listeners. mPresenter is whatever has been assigned when this
     * runs.
     */
    @Override
    protected void initBase() {
        mEpisodeController = new EpisodeController(this, mPresenter, mDialogEpisodeShowListener, mDialogDismissListener);
        mEpisodeController.setChangeEpisodeListener(mChangeEpisodeListener);
        mEpisodeController.setEpisodeShowAllListener(mEpisodeShowAllListener);
    }

    protected int getLayoutId() {
        return R.layout.activity_new_base_long_video_detail;
    }

    /**
     * Order matters. Statistics start first, then the intent is read. On the first call mPresenter
     * is still null, so processIntent skips initLinkEntity and it is called here once the
     * presenter exists. The content view is set only after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        UITracker.tracePage(this);
        initStatisticsPlayLoss();
        processIntent(getIntent());
        // Without a video id processIntent() has finished the activity: nothing to load.
        if (isFinishing()) {
            return;
        }
        mPresenter = getPresenter(this);
        if (mPresenter != null) {
            mPresenter.initLinkEntity(getIntent());
        }
        setContentView(getLayoutId());
        mIsInMultiWindowMode = AppUtils.isInMultiWindowMode(this);
        SingletonManager.get(PlayerSettings.class).adjustNotch(this);
    }

    protected void hideSoftInput() {
    }

    protected abstract void setCollectViewStatus();

    /**
     * Binds the layout's views. vDetailAction is created in code rather than found in the layout,
     * and is later placed into the head card by createUiCard.
     */
    @Override
    public void initFindViews() {
        mUiDetialLoadingView = (UIDetialLoadingView) findViewById(R.id.ui_loading_view_long_detail);
        vCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.v_coordinator_layout);
        vUITitleBar = findViewById(R.id.layout_title_bar);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mViewContinue = findViewById(R.id.view_continue);
        vUIVideo = (RelativeLayout) findViewById(R.id.v_player_container_wrapper);
        vPlayerContainer = (FrameLayout) findViewById(R.id.v_player_container);
        LogUtils.d(TAG, "initFindViews " + this);
        if (mPlayer == null) {
            mPlayer = getInnerPlayer();
        }
        vDetailAction = new UIDetailAction(getContext(), null);
        vUIRecyclerView = (UIRecyclerView) findViewById(R.id.v_feed_list);
        mLayoutDetailContent = (UIDetailContentLayout) findViewById(R.id.layout_detail_content);
        mUiDetailDialogContainer = (UIDetailDialogContainer) findViewById(R.id.ui_dialog_container);
        vGrowthTaskProcessBar = (UIGrowthTaskProcessBar) findViewById(R.id.ui_growth_task_process_bar);
    }

    /**
     * Also re-run by onNewIntent and retryLoadDetail. It resets the dialog container, releases the
     * player view and sends all four requests again: detail, summary, related videos and
     * growth-task progress.
     */
    @Override
    public void initViewsValue() {
        MiuiUtils.setStatusBarDarkMode(mContext, false);
        // Boolean.parseBoolean treats a missing extra or any text other than "true" (any case) as
        // false. When true, the first episode grid or list card built opens its dialog once.
        mIsShowEpisodeListFirst = Boolean.parseBoolean(getIntent().getStringExtra("is_show_episode_list"));

        vUIRecyclerView.getUIRecyclerListView().setMode(PullToRefreshBase.Mode.DISABLED);
        vUIRecyclerView.setUIFactory(new UICoreFactory(mCreateListener));
        maxMarginTop = this.getResources().getDimensionPixelSize(R.dimen.h_detail_video_container);
        minMarginTop = this.getResources().getDimensionPixelSize(R.dimen.h_ui_titlebar_layout);
        deltaMarginTop = maxMarginTop - minMarginTop;

        if (mUiDetailDialogContainer != null) {
            mUiDetailDialogContainer.setVisibility(View.GONE);
        }
        if (mPlayer != null) { //进入后立即释放播放视图
            mPlayer.releaseVideoView();
        }

        requestLongVideoDetail();

        // Only the segment after the first slash is used for the summary and related-video
        // requests. For example, "entity/123" becomes "123", "123" stays as is, and "a/b/c"
        // becomes "b".
        String strEid = mEid;
        String[] strings = strEid.split("/");
        if (strings.length > 1) {
            strEid = strings[1];
        }
        requestEpisodeSummary(strEid);
        requestAboutInfo(strEid);
        initGrowthTaskProcessValue();
    }

    /**
     * Must run after initFindViews, because it registers listeners on the player, the panel, the
     * dialog container and the list.
     */
    @Override
    public void initViewsEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationDownShowPlayer(true, true);
            }
        });
        mPlayer.setAutoPlayListener(autoPlayListener);
        mPlayer.setVideoPlayListener(playListener);
        mPlayer.setOnVideoSizeChangeListener(mOnVideoSizeChangeListener);

        initDetailActionEvent();

        // Reaching the end of the list asks for the next page using the detail entity's next link,
        // with isMore set to true.
        vUIRecyclerView.getUIRecyclerListView().setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mDetailEntity != null) {
                    mPresenter.getLongVideoDetail(mDetailEntity.getNext(), true);
                }
            }
        });

        mLayoutDetailContent.setOnMoveEventListener(mDetailContentLayoutMoveEventListener);

        mUiDetailDialogContainer.setOnEventListener(new UIDetailDialogContainer.OnEventListener() {
            @Override
            public void onHideDialog() {
                animationHideDialog();
            }
        });
        vUIRecyclerView.getRecyclerView().addOnScrollListener(mRecycleViewScrollListenerForGrowthTaskProcessBar);
    }


    /**
     * Shared by both login paths of the growth-task bar: a toast, then a fresh progress request.
     */
    protected void notifyLoginSuccess() {
        ToastUtils.getInstance().showToast(R.string.toast_login_success);
        //更新成长值进度
        getUserGrowthTaskProcess();
    }


    /**
     * @return 当前页面名称
     */
    @Override
    public String getPageName() {
        return "长视频详情页面V2";
    }

    /**
     * Both actions return at once in full screen and drop any pending ajax message first, so at
     * most one stays queued. ACTION_AJAX_DELAY with DELAY_TIME_AJAX set to 30 posts the message
     * after 30000 ms; with 0 it posts nothing.
     */
    @Override
    public void runAction(String action, int what, Object obj) {
        if (ACTION_AJAX.equals(action)) {
            if (AppUtils.isFullScreen(mContext, null)) {
                return;
            }
            removeUIMessages(ACTION_ON_AJAX);
            if (1 == Settings.getAjaxChangeEvent(mContext)) {
                runUIMessage(ACTION_ON_AJAX);
            }
        } else if (ACTION_AJAX_DELAY.equals(action)) {
            if (AppUtils.isFullScreen(mContext, null)) {
                return;
            }
            removeUIMessages(ACTION_ON_AJAX);
            if (DELAY_TIME_AJAX > 0) {
                runUIMessage(ACTION_ON_AJAX, (DELAY_TIME_AJAX * 1000));
            }
        }
    }

    /**
     * Handles the ajax message and two keyed actions. Every branch returns when the activity has
     * no context or is destroyed.
     */
    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if (mContext == null || isDestroy()) {
            return;
        }
        if (TxtUtils.isEmpty(action)) {
            // One ajax round runs over the presenter's detail list and then schedules the next
            // delayed round, forming a loop. The loop ends when the presenter or its list is
            // empty, or when runAction returns early in full screen.
            if (what == ACTION_ON_AJAX) {
                if (mPresenter == null || mPresenter.getDetail() == null || EntityUtils.isEmpty(mPresenter.getDetail().getList())) {
                    removeUIMessages(ACTION_ON_AJAX);
                    return;
                }
                mAjaxMap = AjaxUtils.getInstance().runAjaxList(mPresenter.getDetail().getList(), mAjaxMap, eAjax);
                runAction(ACTION_AJAX_DELAY, 0, null);
            }
        } else if ("com.miui.video.KEY_BANNER_ACTION".equals(action)) {
            // The banner action re-sends the whole detail entity to the list, provided both the
            // list view and the detail list exist.
            if (vUIRecyclerView == null) {
                return;
            }
            if (!EntityUtils.isNotNull(mDetailEntity) || !EntityUtils.isNotEmpty(mDetailEntity.getList())) {
                return;
            }
            vUIRecyclerView.onUIRefresh("ACTION_SET_VALUE", 0, mDetailEntity);
        } else if ("com.miui.video.KEY_DELETE_ITEM".equals(action)) {
            if (vUIRecyclerView == null || obj == null) {
                return;
            }
            if (!EntityUtils.isNotNull(mDetailEntity) || !EntityUtils.isNotEmpty(mDetailEntity.getList())) {
                return;
            }
            // The item is located with indexOf, which uses equals. Only an item actually present
            // is removed from the list view, and then onItemDeleted is told its former position.
            int index = 0;
            if ((index = mDetailEntity.getList().indexOf(obj)) >= 0) {
                vUIRecyclerView.onUIRefresh("com.miui.video.KEY_DELETE_ITEM", index, null);
                onItemDeleted(index);
            }
        }
    }

    /**
     * Hook for subclasses; the base class does nothing after an item is removed.
     */
    protected void onItemDeleted(int positionIndex) {
    }

    /**
     * After an ajax round finishes, the list is refreshed and told to show again so the updated
     * cards appear.
     */
    private AjaxUtils.IAjaxListener eAjax = new AjaxUtils.IAjaxListener() {
        @Override
        public void onAjaxFinished() {
            if (null != vUIRecyclerView) {
                vUIRecyclerView.onUIRefresh("com.miui.video.ACTION_REFRESH", 0, null);
                vUIRecyclerView.onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, null);
            }
        }
    };

    /**
     * The player sees each key first. The activity's default handling runs only when the player
     * does not consume the key, or when no player exists.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mPlayer != null ? (mPlayer.dispatchKeyEvent(event) || super.dispatchKeyEvent(event)) : super.dispatchKeyEvent(event);
    }

    /**
     * Back is handled in priority order. A pending collect intercept wins, then an open dialog
     * panel; only after those does the activity leave.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onBackPressed() {
        reportBackKey();
        // The intercept applies only while the collect button is not selected. It shows the
        // collect guide dialog and clears the flag, so the next back press leaves.
        if (PlayerStatus.isBackIntercept && (vDetailAction != null && vDetailAction.isCollectSelected() == false)) {
            popCollectGuidDialog();
            PlayerStatus.isBackIntercept = false;
        } else {
            // An open panel is slid away and the activity stays.
            if (mUiDetailDialogContainer.getVisibility() == View.VISIBLE) {
                animationHideDialog();
                return;
            }

            // Set on leaving picture-in-picture. A value of -1 does nothing extra, 0 opens the
            // main page, and a positive value brings that task to the front before the activity
            // finishes.
            if (mShouldMoveToFrontTaskId == 0) { //没有可切回的前台页面，打开主页
                CUtils.getInstance().openHostLink(this, "Main", null, "VideoLong", 0);
            } else if (mShouldMoveToFrontTaskId > 0) { //将记录的任务切换到前台
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    am.moveTaskToFront(mShouldMoveToFrontTaskId, 0);
                }
            }
            // Exceptions thrown by the default back handling are logged instead of crashing, and
            // page tracing is cleared afterwards.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                LogUtils.catchException(this, e);
            }
            UITracker.traceClean(this);
        }
    }

    /**
     * The confirm button both records the collect action and marks the collect button as selected;
     * the dialog is then dismissed.
     */
    private void popCollectGuidDialog() {
        CollectGuidDialog dialog = new CollectGuidDialog(mContext);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDetailActionCollectClick(true);
                vDetailAction.setCollectSelected(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Releases what this screen started: the player, queued ajax messages, the presenter, running
     * dialog animators, the dialog container, growth-task listeners and the user-growth info
     * listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserGrowthUtils.getInstance().cleanLastPlayInfo();
        if (mPlayer != null) {
            mPlayer.onActivityDestroy();
        }
        removeUIMessages(ACTION_ON_AJAX);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (null != mDialogShowAnimator && mDialogShowAnimator.isRunning()) {
            mDialogShowAnimator.cancel();
        }
        if (null != mDialogHideAnimator && mDialogHideAnimator.isRunning()) {
            mDialogHideAnimator.cancel();
        }
        if (mUiDetailDialogContainer != null) {
            mUiDetailDialogContainer.onDestroy();
        }
        clearGrowthTaskProcessListener();
        UserGrowthUtils.getInstance().removeInfoListener(this);
    }

    /**
     * Pending statistics are written to mPendingDataFileName on a background pool, and onResume
     * sends them the same way.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ThreadPoolManager.getThreadPoolExecutor(6).execute(() -> FReport.savePendingStatisticsData(mPendingDataFileName));
    }

    /**
     * Registers the activity with ActivityFocusManager as full screen or detail, then lays out the
     * screen to match.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isFullScreen = AppUtils.isFullScreen(mContext, null);
        setActivityCategory(isFullScreen ? ActivityFocusManager.ACTIVITY_CATEGORY_FULL_SCREEN : ActivityFocusManager.ACTIVITY_CATEGORY_DETAIL);
        setActivityMessageType(isFullScreen ? ActivityFocusManager.MSG_TYPE_DEFAULT : ActivityFocusManager.MSG_LAYER_TYPE_2);
        if (isFullScreen) {
            vUITitleBar.setVisibility(View.GONE);
        } else {
            vUITitleBar.setVisibility(View.VISIBLE);
        }

        // Full screen or multi-window makes the player fill the window and hides the panel.
        // Otherwise the pause flag is cleared and the panel snaps back under the player.
        if (isFullScreen || mIsInMultiWindowMode) {
            AppUtils.applyFullScreen(this, true);
            mLayoutDetailContent.setVisibility(View.GONE);
            ViewGroup.LayoutParams p = vUIVideo.getLayoutParams();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            isVideoPause = false;
            resetDetailContentPosition();
        }

        //更新成长值进度
        checkShouldRequestGrowthTaskProcess();
        ThreadPoolManager.getThreadPoolExecutor(6).execute(() -> FReport.sendPendingStatisticsData(mPendingDataFileName));
    }

    /**
     * Records the start time that onNewIntent compares against to ignore fast repeated launches.
     */
    @Override
    protected void onStart() {
        super.onStart();
        lastOnStartOnNewIntentTime = System.currentTimeMillis();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The time is updated even when the intent is ignored. For example, a start at t and new
        // intents at t+300 and t+600 ms are all ignored, because each one is compared with the one
        // just before it.
        final boolean isClickToFast = System.currentTimeMillis() - lastOnStartOnNewIntentTime < 500; //ms
        lastOnStartOnNewIntentTime = System.currentTimeMillis();
        if (isClickToFast) { //快速点击
            return;
        }
        refreshStatisticsLossStartStep();
        UITracker.traceClean(this);
        // The new intent is stored before processIntent and initViewsValue, because later steps
        // read extras through getIntent.
        setIntent(intent);
        processIntent(intent);
        if (isFinishing()) {
            return;
        }
        initViewsValue();
        UITracker.tracePage(this);
    }

    /**
     * Close to the top, the list scrolls smoothly to position 0. When the first fully visible item
     * is past 25, it jumps there instead of animating a long scroll.
     */
    protected void toTopArea() {
        if (vUIRecyclerView != null) {
            int position = 0;
            if (vUIRecyclerView.getRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
                position = ((LinearLayoutManager) vUIRecyclerView.getRecyclerView().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }
            if (position > 25) {
                vUIRecyclerView.getRecyclerView().scrollToPosition(0);
            } else {
                vUIRecyclerView.getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }

    /**
     * The full-screen flag is taken from the new configuration before refreshTopAdBanner, so the
     * banner is removed or restored for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        isFullScreen = AppUtils.isFullScreen(null, newConfig);
        refreshTopAdBanner();
        super.onConfigurationChanged(newConfig);
        setActivityCategory(isFullScreen ? ActivityFocusManager.ACTIVITY_CATEGORY_FULL_SCREEN : ActivityFocusManager.ACTIVITY_CATEGORY_DETAIL);
        setActivityMessageType(isFullScreen ? ActivityFocusManager.MSG_TYPE_DEFAULT : ActivityFocusManager.MSG_LAYER_TYPE_2);

        // Multi-window only adjusts the status bar and the exit dialog. Full screen hides the
        // title bar and panel, fills the player and stops ajax. The normal layout reverses that
        // and schedules ajax again.
        if (mIsInMultiWindowMode) {
            MiuiUtils.setStatusBarDarkMode(this, false);
            ExitAppDialog.dismiss(mContext, "KEY_EXITAPP");//when multiWindow, dismiss exit dialog
        } else if (isFullScreen) {
            //close dialogs
            if (vDetailAction != null) {
                vDetailAction.closeCpSelector();
            }
            hideSoftInput();
            AppUtils.applyFullScreen(this, true);
            vUITitleBar.setVisibility(View.GONE);
            mLayoutDetailContent.setVisibility(View.GONE);
            ViewGroup.LayoutParams p = vUIVideo.getLayoutParams();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            MiuiUtils.setStatusBarDarkMode(this, true);//set the icons in full screen mode
            removeUIMessages(ACTION_ON_AJAX);
            ExitAppDialog.dismiss(mContext, "KEY_EXITAPP");//when full screen, dismiss exit dialog
        } else {
            AppUtils.applyFullScreen(this, false);
            vUITitleBar.setVisibility(View.VISIBLE);
            mLayoutDetailContent.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams p = vUIVideo.getLayoutParams();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = this.getResources().getDimensionPixelSize(R.dimen.h_detail_video_container);
            MiuiUtils.setStatusBarDarkMode(this, false);
            runAction(ACTION_AJAX_DELAY, 0, null);
        }
    }

    /**
     * The player fills the window in multi-window, in landscape full screen and in vertical-video
     * full screen. Otherwise the normal layout comes back.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        mIsInMultiWindowMode = isInMultiWindowMode;
        isFullScreen = AppUtils.isFullScreen(this, null);
        refreshTopAdBanner();

        setActivityCategory(isFullScreen ? ActivityFocusManager.ACTIVITY_CATEGORY_FULL_SCREEN : ActivityFocusManager.ACTIVITY_CATEGORY_DETAIL);
        setActivityMessageType(isFullScreen ? ActivityFocusManager.MSG_TYPE_DEFAULT : ActivityFocusManager.MSG_LAYER_TYPE_2);
        if (mIsInMultiWindowMode) {
            MiuiUtils.setStatusBarDarkMode(this, false);
            vUITitleBar.setVisibility(View.VISIBLE);
            mLayoutDetailContent.setVisibility(View.GONE);
            ViewGroup.LayoutParams p = vUIVideo.getLayoutParams();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ExitAppDialog.dismiss(mContext, "KEY_EXITAPP");//when multiWindow, dismiss exit dialog
        } else {
            // mIsVerticalFullScreen keeps a vertical video filling the screen when multi-window
            // ends, without applying the full-screen window flags.
            if (isFullScreen || mIsVerticalFullScreen) {
                hideSoftInput();
                if (isFullScreen) {
                    AppUtils.applyFullScreen(this, true);
                } else {
                    AppUtils.applyFullScreen(this, false);
                }

                vUITitleBar.setVisibility(View.GONE);
                mLayoutDetailContent.setVisibility(View.GONE);
                ViewGroup.LayoutParams p = vUIVideo.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (isFullScreen) {
                    MiuiUtils.setStatusBarDarkMode(this, true);//set the icons in full screen mode
                } else {
                    MiuiUtils.setStatusBarDarkMode(this, false);
                }
                removeUIMessages(ACTION_ON_AJAX);
            } else {
                AppUtils.applyFullScreen(this, false);
                vUITitleBar.setVisibility(View.VISIBLE);
                mLayoutDetailContent.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams p = vUIVideo.getLayoutParams();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = this.getResources().getDimensionPixelSize(R.dimen.h_detail_video_container);
                MiuiUtils.setStatusBarDarkMode(this, false);
                runAction(ACTION_AJAX_DELAY, 0, null);
            }

            // Margins are recomputed for the new window size and the panel is reset only while not
            // paused, so a panel raised over a paused video keeps its place.
            if (!isVideoPause) {
                maxMarginTop = this.getResources().getDimensionPixelSize(R.dimen.h_detail_video_container);
                minMarginTop = this.getResources().getDimensionPixelSize(R.dimen.h_ui_titlebar_layout);
                deltaMarginTop = maxMarginTop - minMarginTop;
                resetDetailContentPosition();
            }
        }
    }

    /**
     * On leaving picture-in-picture, the task to return to on back is recorded. It is none when
     * this activity is in front, the main page when no activity has focus, and otherwise the
     * focused activity's task.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (!isInPictureInPictureMode) { //退出画中画时记录返回后需要切回前台的任务
            if (ActivityFocusManager.getInstance().isFront()) {
                mShouldMoveToFrontTaskId = -1;
            } else if (ActivityFocusManager.getInstance().getCurrentFocusActivity() == null) {
                mShouldMoveToFrontTaskId = 0;
            } else {
                mShouldMoveToFrontTaskId = ActivityFocusManager.getInstance().getCurrentFocusActivity().getTaskId();
            }
        }

        if (!isInPictureInPictureMode) { //退出画中画模式后还原详情内容位置
            // The margin recompute and panel reset wait 500 ms, giving the window time to reach
            // its restored size first.
            mLayoutDetailContent.postDelayed(() -> {
                maxMarginTop = this.getResources().getDimensionPixelSize(R.dimen.h_detail_video_container);
                minMarginTop = this.getResources().getDimensionPixelSize(R.dimen.h_ui_titlebar_layout);
                deltaMarginTop = maxMarginTop - minMarginTop;
                resetDetailContentPosition();
            }, 500);
        }
    }

    private ImageView mIvBack;

    /**
     * Consumed by the first episode grid or list card that createUiCard builds, so the dialog
     * opens only once per load.
     */
    private boolean mIsShowEpisodeListFirst = false;

    /**
     * Takes the CP chosen by CoreDetailPresenter.refreshCp. It returns true and updates the action
     * bar only when that CP is non-null; mCp is overwritten even when it is null.
     */
    protected boolean initCurrentCp(MediaData.Media media) {
        //init local selector
        mCp = CoreDetailPresenter.refreshCp(media);
        boolean hasCP = false;
        if (mCp != null) {
            hasCP = true;
            updateDetailActionCurrentCp();
        }
        return hasCP;

    }

    /**
     * An empty video id finishes the activity but the fields are still assigned. Callers check
     * isFinishing before going on.
     */
    private void processIntent(Intent intent) {
        String eid = intent.getStringExtra(INTENT_KEY_VIDEO_ID);
        String lp = intent.getStringExtra(INTENT_KEY_LP);

        if (TxtUtils.isEmpty(eid)) {
            finish();
        }

        mEid = eid;
        mLastPage = lp;

        if (mPresenter != null) {
            mPresenter.initLinkEntity(intent);
        }
    }

    /**
     * Subclasses can return their own presenter; the base creates a CoreDetailPresenter bound to
     * this view.
     */
    protected CoreDetailPresenter getPresenter(CoreConstract.View view) {
        return new CoreDetailPresenter(view);
    }

    /**
     * Ends play-speed step 0 and asks for the first detail page, with isMore false.
     */
    private void requestLongVideoDetail() {
        PlaySpeedUtil.endStep(0);
        mPresenter.getLongVideoDetail(getUrlWithLp(mEid, mLastPage), false);
    }

    /**
     * For example, eid "a/1" with lp "x" gives "a/1?_lp=x", and "a/1?k=v" gives "a/1?k=v&_lp=x".
     * An empty eid gives "", and an empty lp leaves the eid unchanged.
     */
    private String getUrlWithLp(String eid, String lp) {
        if (TxtUtils.isEmpty(eid)) {
            eid = "";
        } else if (!TxtUtils.isEmpty(lp)) {
            if (eid.indexOf('?') >= 0) {
                eid = eid + "&_lp=" + lp;
            } else {
                eid = eid + "?_lp=" + lp;
            }
        }
        return eid;
    }

    /**
     * Presenter callback with the loaded detail. It updates the action bar, download state,
     * collect state and dialog data, then hands the episode choice to EpisodeController. The rest
     * of the setup lives in mMediaInitCompleteRunnable.
     */
    @Override
    public void setDetail(DetailEntity entity, boolean isMore) {
        if (mContext == null || isDestroy()) {
            return;
        }
        mDetailEntity = entity;
        MediaData.Media media = mDetailEntity.getMedia();
        setDetailActionData(media);

        resetDownloadState(mDetailEntity.getMedia());
        setCollectViewStatus();
        if (mUiDetailDialogContainer != null) {
            mUiDetailDialogContainer.setMediaData(media);
        }

        // The starting episode comes from the intent extra, if any, with an "entity/" prefix
        // stripped. For example, "entity/42" becomes "42".
        String mCurrentEpisodeId = getIntent().getStringExtra(INTENT_KEY_EPISODE_ID);
        // 兼容带"entity/"前缀的剧集id
        if (mCurrentEpisodeId != null) {
            mCurrentEpisodeId = mCurrentEpisodeId.replace("entity/", "");
        }
        mEpisodeController.setMedia(mCurrentEpisodeId, media, mMediaInitCompleteRunnable);
    }

    /**
     * Finishes setting up a new detail. It marks the episode dialogs stale, rebuilds the top
     * banner, clears dialog and pause state, hides loading, fills the list, picks a CP, starts
     * playback, refreshes the focus and related cards, schedules ajax and scrolls to the top.
     */
    private Runnable mMediaInitCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            // Lets the next refreshEpisodeList or refreshEpisodeGrid rebuild the dialog content
            // once from this detail.
            isDetailRefreshedForEpisodeDialog = true;
            initTopAdBanner(mDetailEntity.getTopCardList());
            hasTopDialog = false;
            isVideoPause = false;
            resetDetailContentPosition();

            mUiDetialLoadingView.hideAll();

            mDetailEntity.getMedia().fromLink = getIntent().getStringExtra("link");
            vUIRecyclerView.onUIRefresh("ACTION_SET_VALUE", 0, mDetailEntity);
            vUIRecyclerView.onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, mDetailEntity.getMedia());
            initCurrentCp(mDetailEntity.getMedia());
            // The media's orientation is passed to the player before playback starts.
            mPlayer.setVideoOrientation(mDetailEntity.getMedia().videoOrientation);
            checkAssetAndPlayCurEpisode();

            if (mCurrentFocusCard != null) {
                checkAndRefreshFocusList(mEpisodeController.getCurEpisode());
            }
            checkAndRefreshAboutCard();
            //请求AJAX数据
            runAction(ACTION_AJAX_DELAY, 0, null);
            toTopArea();
        }
    };

    /**
     * Shows a retry view that reloads through retryLoadDetail(true), and tells the player that
     * detail data failed.
     */
    @Override
    public void loadDetailFail() {
        mUiDetialLoadingView.showNetWrokRetry((v) -> {
            retryLoadDetail(true);
        });

        mPlayer.setDetailDataFail();
    }

    /**
     * With needShowToast true and no network, it shows a toast and stops. With false it reloads
     * even when offline. A reload re-runs initViewsValue and shows the player's loading state.
     */
    private void retryLoadDetail(boolean needShowToast) {
        if (!NetworkUtils.isNetworkConnected(mContext.getApplicationContext()) && needShowToast) {
            ToastUtils.getInstance().showToast(getString(R.string.vp_VideoView_error_network_not_available));
            return;
        }

        mUiDetialLoadingView.hideAll();

        initViewsValue();
        mPlayer.showLoading();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Kept so onDestroy can cancel a dialog slide that is still running.
     */
    private Animator mDialogShowAnimator;
    private Animator mDialogHideAnimator;

    /**
     * notifyTopDialogShow runs first, so the top ad banner and growth-task bar hide before the
     * panel slides in from the bottom over 200 ms.
     */
    protected void animationShowDialog() {
        notifyTopDialogShow();
        mUiDetailDialogContainer.setVisibility(View.VISIBLE);
        mDialogShowAnimator = AnimUtils.animatorBottomIn(mUiDetailDialogContainer, 0, DURATION_DIALOG_SHOW_ANIMATION, null, null);
    }

    /**
     * Clears the focus-or-clip flag and the top-dialog state. The container becomes GONE only when
     * the slide-out ends or is cancelled, through mDialogHideAnimationListener.
     */
    protected void animationHideDialog() {
        isFocusOrClipListDialogShow = false;
        notifyTopDialogDismiss();
        mDialogHideAnimator = AnimUtils.animatorBottomOut(mUiDetailDialogContainer, 0, DURATION_DIALOG_SHOW_ANIMATION, null, mDialogHideAnimationListener);

    }

    private Animator.AnimatorListener mDialogHideAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (null != mUiDetailDialogContainer) {
                mUiDetailDialogContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (null != mUiDetailDialogContainer) {
                mUiDetailDialogContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    //获取内核播放对象
    protected DetailInnerPlayer getInnerPlayer() {
        return new DetailInnerPlayer(this, vPlayerContainer);
    }

    /**
     * Does nothing when the media has no episodes. It ensures a CP, pauses any current playback,
     * builds the settings map, lets beforePlayVideo adjust it, then plays EpisodeController's
     * current episode and records it as current.
     */
    protected void playVideo(int position, MediaData.Media media) {
        if (media == null || media.episodes == null || media.episodes.size() == 0) {
            return;
        }
        // A missing CP is resolved once. If there is still none, the user sees a toast, a tracking
        // event with eid and title is sent, and the activity finishes.
        if (mCp == null || TextUtils.isEmpty(mCp.cp)) {
            boolean hasCp = initCurrentCp(media);
            if (!hasCp) {
                ToastUtils.getInstance().showToast(this.getResources().getString(R.string.detail_has_empty_cp));
                HashMap<String, String> params = new HashMap<>();
                params.put(PLAY_VIDEO_PARAMS_KEY_EID, mEid);
                params.put(PLAY_VIDEO_PARAMS_KEY_TITLE, media.title);
                TrackerUtils.trackMiDev("v2_detail", "video_has_empty_cp", 1L, params);
                finish();
                return;
            }
        }
        if (mPlayer.isVideoPlaying()) {
            mPlayer.pausePlayer();
        }
        // Later entries overwrite earlier ones: pfrom from the intent, then media.settings, then
        // ref from the calling app. For example, intent pfrom "x" and media setting pfrom "y" end
        // as "y".
        HashMap<String, String> settings = new HashMap<>();
        if (getIntent() != null) {
            String pfrom = getIntent().getStringExtra("pfrom");
            if (!TextUtils.isEmpty(pfrom)) {
                settings.put("pfrom", pfrom);
            }
        }

        if (media.settings != null) {
            settings.putAll(media.settings);
        }

        String ref = getCallingAppRef();
        if (!TextUtils.isEmpty(ref)) {
            settings.put("ref", ref);
        }
        // Subclass hook that runs with the mutable settings map before it reaches the player.
        beforePlayVideo(position, media, settings);
        mPlayer.setMediaDetail(media, mCp.cp, settings, position);
        // set first data
        mPlayer.playEpisode(mEpisodeController.getCurEpisode());

        // The player is given the episode number, and the matching episode object is looked up to
        // keep local ids and the controller in step.
        MediaData.Episode episode = CoreDetailPresenter.findEpisodeByEpisode(mEpisodeController.getCurEpisode(), media);
        mCurrentEpisode = episode;
        mCurrentPlayEpisodeId = episode != null ? episode.id : "";
        mEpisodeController.notifyEpisodeChanged(episode);
    }

    /**
     * Sets the shared network-loss statistics start step to 3, when one exists, before switching
     * the controller to the given episode number and playing it.
     */
    protected void checkAssetAndPlayEpisode(int idx) {
        FReport.NetApiLossStatistics apiStatis = (FReport.NetApiLossStatistics) GlobalValueUtil.getValue("long_netapi");
        if (null != apiStatis) {
            apiStatis.setStartStep(3);
        }
        mEpisodeController.notifyEpisodeChanged(idx);

        checkAssetAndPlayCurEpisode();
    }

    /**
     * Always plays from position 0 of the current detail media.
     */
    protected void checkAssetAndPlayCurEpisode() {
        playVideo(0, mDetailEntity.getMedia());
    }

    /**
     * Empty hook; subclasses may add entries to settings before playback.
     */
    protected void beforePlayVideo(int position, MediaData.Media media, Map<String, String> settings) {

    }

    protected void setBuyButtonVisible() {

    }

    /**
     * Link targets of the top ad. The plain target and addition open on content click, and the "1"
     * variants open when the user closes the ad.
     */
    private String mCurrentAdBannerTarget;
    private String mCurrentAdBannerTargetClose;
    private List<String> mCurrentAdBannerTargetAddition = null;
    private List<String> mCurrentAdBannerTargetAdditionClose = null;
    /**
     * Reset to false by each initTopAdBanner, so a new detail page shows the banner again after
     * the user closed it.
     */
    private boolean isUserClosedTopAd = false;
    protected boolean hasTopAd = false;

    /**
     * Passed to EpisodeController so its dialogs clear the top-dialog state when they close.
     */
    protected DialogInterface.OnDismissListener mDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            notifyTopDialogDismiss();
        }
    };

    protected boolean mIsPlayInvoked = false;

    // Detail Action event
    private void initDetailActionEvent() {
        // Choosing a CP first clears the pause flag and snaps the panel back, then delegates to
        // the overridable handler whose result is returned to the selector.
        vDetailAction.setOnCPSelectListener(new UICPSelector.OnCPSelectListener() {
            @Override
            public boolean onCPSelect(MediaData.CP cp) {
                isVideoPause = false;
                resetDetailContentPosition();
                return onDetailActionCPSelect(cp);
            }
        });
        vDetailAction.setOnActionListener(new UIDetailAction.OnActionListener() {

            @Override
            public void onSummaryClick() {
                onDetailActionSummaryClick();
            }

            @Override
            public void onDownloadClick() {
                onDetailActionDownloadClick();
            }

            @Override
            public void onCollectClick(boolean selected) {
                onDetailActionCollectClick(selected);
            }

            @Override
            public void onCommentClick() {
                onDetailActionCommentClick();
            }
        });
    }

    /**
     * The base only records a click statistic and returns false; subclasses that switch CP
     * override it.
     */
    protected boolean onDetailActionCPSelect(MediaData.CP cp) {
        MiDevUtils.addStatistics("v2_user", "video_click_cp_selector", MiDevUtils.getParamsMap(
                MiDevUtils.getParams("page", getPageName()), MiDevUtils.getParams("video_id", mCurrentPlayEpisodeId),
                MiDevUtils.getParams("video_episode_name", mDetailEntity.getMedia().title)));
        return false;
    }

    /**
     * The base only records the collect click. popCollectGuidDialog also calls it with true.
     */
    protected void onDetailActionCollectClick(boolean isToCollect) {
        MiDevUtils.addStatistics("v2_user", "video_click_collect", MiDevUtils.getParamsMap(
                MiDevUtils.getParams("page", getPageName()), MiDevUtils.getParams("video_id", mCurrentPlayEpisodeId),
                MiDevUtils.getParams("isToCollect", isToCollect), MiDevUtils.getParams("video_episode_name", mDetailEntity.getMedia().title)));
    }

    /**
     * The summary dialog opens only with network; otherwise a network error toast is shown.
     */
    protected void onDetailActionSummaryClick() {
        if (AndroidUtils.isNetworkConncected(getApplicationContext())) {
            showSummaryDialog();
            MiDevUtils.addStatistics("v2_user", "video_click_summary", MiDevUtils.getParamsMap(
                    MiDevUtils.getParams("page", getPageName()), MiDevUtils.getParams("video_id", mCurrentPlayEpisodeId),
                    MiDevUtils.getParams("video_episode_name", mDetailEntity.getMedia().title)));
        } else {
            showNoNetError();
        }
    }

    protected void onDetailActionDownloadClick() {

    }

    protected void onDetailActionCommentClick() {
        MiDevUtils.addStatistics("v2_user", "video_click_comment", MiDevUtils.getParamsMap(
                MiDevUtils.getParams("page", getPageName()), MiDevUtils.getParams("video_id", mCurrentPlayEpisodeId),
                MiDevUtils.getParams("video_episode_name", mDetailEntity.getMedia().title)));
    }

    /**
     * The action view fills its CP selector from the media as well.
     */
    protected void setDetailActionData(MediaData.Media media) {
        vDetailAction.setData(media);//setCPSelectorData in this method
    }

    protected void updateDetailActionCurrentCp() {
        vDetailAction.updateCurrentCp(mCp);
    }

    protected MediaData.CP getDetailActionCurrentCp() {
        return vDetailAction.getCurrentCp();
    }

    /**
     * Returns without change for null media, no episodes, or no action view.
     */
    protected void resetDownloadState(MediaData.Media media) {
        if (EntityUtils.isNull(media) || EntityUtils.isEmpty(media.episodes)
                || vDetailAction == null) {
            return;
        }

        // The download button state comes from the offline database only for single-episode media.
        // Multi-episode media always shows STATE_DOWNLOAD. A task with status STATUS_UNKNOW counts
        // as no task, STATUS_SUCCESS maps to STATE_DOWNLOADED, and any other status maps to
        // STATE_DOWNLOADING.
        if ((media.episodes.size()) == 1) {
            OfflineEntity tmp = OfflineDBManager.getInstance(mContext).getTaskByVid(media.episodes.get(0).id);
            if (null != tmp && (tmp.getDownloadStatus() != OfflineConstants.STATUS_UNKNOW)) {
                if (tmp.getDownloadStatus() == OfflineConstants.STATUS_SUCCESS) {
                    vDetailAction.setDownloadState(UIDetailAction.STATE_DOWNLOADED);
                } else {
                    vDetailAction.setDownloadState(UIDetailAction.STATE_DOWNLOADING);
                }
            } else {
                vDetailAction.setDownloadState(UIDetailAction.STATE_DOWNLOAD);
            }
        } else {
            vDetailAction.setDownloadState(UIDetailAction.STATE_DOWNLOAD);
        }
    }

    //根据layoutType创建列表卡片，不支持的类型返回null
    @Nullable
    protected UIRecyclerBase createUiCard(Context context, int layoutType, ViewGroup parent, int style) {
        // Returns a card for each layout type this screen knows and null for the rest, letting the
        // factory fall back.
        if (UICoreFactory.LAYOUT_VIDEO_DETAIL_HEAD == layoutType) {
            // The head card is a single shared instance, so its action view and state survive list
            // rebuilds.
            if (vDetailHeadCard == null) {
                vDetailHeadCard = new UILongVideoDetailHead(context, vDetailAction, style);
            }
            return vDetailHeadCard;
        } else if (UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID == layoutType) {
            // The first episode grid or list card built may also open the full episode dialog,
            // then clears the request flag.
            if (mIsShowEpisodeListFirst) {
                showEpisodeGrid();
                mIsShowEpisodeListFirst = false;
            }
            return mEpisodeController.createUICardEpisodeGrid(context, parent, style);
        } else if (UICoreFactory.LAYOUT_VIDEO_EPISODE_LIST == layoutType) {
            if (mIsShowEpisodeListFirst) {
                showEpisodeList();
                mIsShowEpisodeListFirst = false;
            }
            return mEpisodeController.createUICardEpisodeList(context, parent, style);
        } else if (UICoreFactory.LAYOUT_VIDEO_PLACEHOLDER == layoutType) {
            return new UIVideoPlaceHolder(context, parent, style);
        } else if (UICoreFactory.LAYOUT_VIDEO_CLIP_LIST == layoutType) {
            return mEpisodeController.createUIClipList(context, parent, style, mFocusAndClipEventListener);
        } else if (UICoreFactory.LAYOUT_VIDEO_FOCUS_LIST == layoutType) {
            // Each new focus-list card replaces the stored one and is filled at once for the
            // controller's current episode.
            mCurrentFocusCard = mEpisodeController.createUIFocusList(context, parent, style, mFocusAndClipEventListener);
            checkAndRefreshFocusList(mEpisodeController.getCurEpisode());
            return mCurrentFocusCard;
        } else if (UICoreFactory.LAYOUT_CLICK_SHOW_ALL == layoutType) {
            // Its show-all tap opens the video-list dialog and records a show-all statistic with
            // the section title.
            UICardClickShowAll uiCardClickShowAll = new UICardClickShowAll(context, parent, style);
            uiCardClickShowAll.setEventListener((allList, title) -> {
                showVideoListDialog(allList, title);
                MiDevUtils.addStatistics("v2_user", "video_click_show_all", MiDevUtils.getParamsMap(
                        MiDevUtils.getParams("page", getPageName()), MiDevUtils.getParams("video_id", mCurrentPlayEpisodeId),
                        MiDevUtils.getParams("title", title),
                        MiDevUtils.getParams("video_episode_name", mDetailEntity.getMedia().title)));
            });
            return uiCardClickShowAll;
        } else if (UICoreFactory.LAYOUT_VIDEO_CATEGORY_LIST == layoutType) {
            UICardVideoCategoryList uiRecyclerBase = new UICardVideoCategoryList(context, parent, style);
            uiRecyclerBase.setEventListener((allList, title) -> showVideoListDialog(allList, title));
            return uiRecyclerBase;
        } else if (UICoreFactory.LAYOUT_VIDEO_ABOUT_LIST == layoutType) {
            // A new related-video card replaces the stored one and at once receives any list that
            // already arrived.
            mCurrentVideoAboutCard = new UICardVideoAboutList(context, parent, style);
            mCurrentVideoAboutCard.setEventListener((allList, title) -> showVideoListDialog(allList, title));
            checkAndRefreshAboutCard();
            return mCurrentVideoAboutCard;
        }

        return null;
    }

    /**
     * Puts the panel back below the player without animation, hides the continue view and marks
     * the panel as not covering. It does not touch the animation-running flag.
     */
    private void resetDetailContentPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutDetailContent.getLayoutParams();
        params.topMargin = maxMarginTop;
        mLayoutDetailContent.setLayoutParams(params);
        mViewContinue.setVisibility(View.GONE);
        isDetailContentTop = false;
    }

    /**
     * 下滑时，覆盖的UI还原
     *
     * @param playAfterAnimationEnd 动画结束后是否恢复播放
     * @param ingoreFirstItemVisible 是否忽略列表首项可见的判断
     */
    private void animationDownShowPlayer(boolean playAfterAnimationEnd, boolean ingoreFirstItemVisible) {
        // Same guard as the raise, so one margin animation runs at a time.
        if (isMarginAnimationRunning) {
            return;
        }
        // Unless told otherwise, the panel lowers only when the list is scrolled to its first
        // item, so a downward drag inside the list scrolls the list instead.
        if (!ingoreFirstItemVisible && !vUIRecyclerView.getUIRecyclerListView().isFirstItemVisible()) {
            return;
        }
        if (isDetailContentTop) {
            mViewContinue.setVisibility(View.GONE);
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mLayoutDetailContent, ANIMATOR_CHANGE_TOP_MARGIN, 1f, 0.f);
            mAnimator.setDuration(ANIMATOR_CHANGE_TOP_MARGIN_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutDetailContent.getLayoutParams();
                    // The value runs from 1 to 0, so topMargin = max - delta * value goes from min
                    // to max. With max 600 and min 150, that is 150, then 375 halfway, then 600.
                    params.topMargin = maxMarginTop - (int) (deltaMarginTop * (float) animation.getAnimatedValue());
                    mLayoutDetailContent.setLayoutParams(params);
                }
            });
            mAnimator.start();
            isMarginAnimationRunning = true;
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Playback is not resumed without network, or when MobilePlayController
                    // rejects the current uri and resolution. The flag is still cleared in that
                    // case.
                    if (!AndroidUtils.isNetworkConncected(getApplicationContext()) || !MobilePlayController.checkNetWorkAvailable(NewBaseLongVideoDetailActivity.this, mPlayer.getUri(), mPlayer.getPreferResolution())) {
                        isMarginAnimationRunning = false;
                        return;
                    }
                    // Only the continue tap asks for resume, and only a paused player is resumed.
                    if (playAfterAnimationEnd && mPlayer != null && isVideoPause) {
                        mPlayer.resumePlayer();
                        isVideoPause = false;
                    }
                    isMarginAnimationRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isMarginAnimationRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            isDetailContentTop = false;
        }
    }

    ////////////////////////// 简介 ///////////////////////////

    private void requestEpisodeSummary(String strEid) {
        // The presenter answers through refreshEpisodeSummary.
        mPresenter.requestEpisodeSummary(strEid);
    }

    @Override
    public void refreshEpisodeSummary(List<EpisodeSummaryEntity.Summary> summaryList) {
        // The summary is stored in the dialog container, ready for showSummaryDialog.
        mUiDetailDialogContainer.refreshEpisodeSummary(summaryList);
    }

    private void showSummaryDialog() {
        animationShowDialog();
        mUiDetailDialogContainer.showSummary();
    }

    ////////////////////////// 视频列表 ///////////////////////////

    private void showVideoListDialog(List<? extends BaseEntity> allList, String title) {
        // Shared by the show-all, category and related-video cards.
        animationShowDialog();
        mUiDetailDialogContainer.showVideoList(allList, title);
    }

    ////////////////////////// 剧集刷新相关 ///////////////////////////

    private EpisodeController.ChangeEpisodeListener mChangeEpisodeListener = new EpisodeController.ChangeEpisodeListener() {
        // Called when the user picks an episode. A null episode only clears the id. Otherwise the
        // screen closes focus or clip dialogs, resets the panel, marks the play source, refreshes
        // the focus list, plays the episode and schedules ajax outside full screen.
        @Override
        public void onEpisodeChanged(MediaData.Episode episode) {
            if (episode == null) {
                mCurrentPlayEpisodeId = "";
            } else {
                isPlayFromClick = true;
                mCurrentEpisode = episode;
                mCurrentPlayEpisodeId = episode.id;
                checkFocusOrClipDialogNeedClose();
                //播放新视频后立刻更新剧集Item选中状态
                mUiDetailDialogContainer.notifyEpisodeDataSetChanged();
                isVideoPause = false;
                resetDetailContentPosition();
                if (getIntent() != null) {
                    // The "user_click" pfrom in the intent is picked up by playVideo when it
                    // builds the player settings.
                    getIntent().putExtra("pfrom", "user_click");
                }
                checkAndRefreshFocusList(episode);
                checkAssetAndPlayEpisode(episode.episode);

                // Called with false right after the new episode starts.
                mPlayer.savePlayStatus(false);
                if (!AppUtils.isFullScreen(mContext, null)) {
                    runAction(ACTION_AJAX, 0, null);
                }
                isPlayFromClick = false;
            }
        }
    };

    private EpisodeController.OnEpisodeShowAllListener mEpisodeShowAllListener = new EpisodeController.OnEpisodeShowAllListener() {
        @Override
        public void showDialogEpisodeList() {
            showEpisodeList();
        }

        @Override
        public void showDialogEpisodeGrid() {
            showEpisodeGrid();
        }

        @Override
        public void refreshEpisodeList() {
            // Rebuilds the dialog list only once per loaded detail; later calls return until
            // mMediaInitCompleteRunnable sets the flag again.
            if (!isDetailRefreshedForEpisodeDialog) {
                return;
            }
            mUiDetailDialogContainer.refreshEpisodeList(mDetailEntity, mEpisodeController.getEventEpisodeListClick());
            isDetailRefreshedForEpisodeDialog = false;
        }

        @Override
        public void refreshEpisodeGrid() {
            if (!isDetailRefreshedForEpisodeDialog) {
                return;
            }
            mUiDetailDialogContainer.refreshEpisodeGrid(mDetailEntity, mEpisodeController.getEventEpisodeGridClick());
            isDetailRefreshedForEpisodeDialog = false;
        }
    };

    /**
     * Set by mMediaInitCompleteRunnable and cleared after the episode dialog is rebuilt.
     */
    protected boolean isDetailRefreshedForEpisodeDialog = false;

    /**
     * Used whenever the episode changes, because a focus or clip list shown in the panel belongs
     * to the previous episode.
     */
    private void checkFocusOrClipDialogNeedClose() {
        if (isFocusOrClipListDialogShow) {
            animationHideDialog();
        }
    }

    /**
     * EpisodeController reports its own dialogs here, so the banner and growth bar hide as for the
     * panel.
     */
    EpisodeController.OnDialogEpisodeShowListener mDialogEpisodeShowListener = new EpisodeController.OnDialogEpisodeShowListener() {
        @Override
        public void dialogEpisodeShow() {
            notifyTopDialogShow();
        }
    };

    /**
     * Records the show-all click with the current episode, opens the panel and records the list
     * choice. showEpisodeGrid does the same with the grid.
     */
    public void showEpisodeList() {
        MiDevUtils.addStatistics("v2_user", "video_click_show_all_episode", MiDevUtils.getParamsMap(
                MiDevUtils.getParams("page", getPageName()), MiDevUtils.getParams("video_id", mCurrentPlayEpisodeId),
                MiDevUtils.getParams("video_episode_name", mDetailEntity.getMedia().title)));
        animationShowDialog();
        mUiDetailDialogContainer.showEpisodeList();
        MiDevUtils.addStatistics("v2_user", "video_choice", MiDevUtils.getParamsMap(
                MiDevUtils.getParams("type", "LIST")));
    }

    public void showEpisodeGrid() {
        MiDevUtils.addStatistics("v2_user", "video_click_show_all_episode", MiDevUtils.getParamsMap(
                MiDevUtils.getParams("page", getPageName()), MiDevUtils.getParams("video_id", mCurrentPlayEpisodeId),
                MiDevUtils.getParams("video_episode_name", mDetailEntity.getMedia().title)));
        animationShowDialog();
        mUiDetailDialogContainer.showEpisodeGrid();
        MiDevUtils.addStatistics("v2_user", "video_choice", MiDevUtils.getParamsMap(
                MiDevUtils.getParams("type", "GRID")));
    }

    /**
     * Base returns false; subclasses may override it.
     */
    protected boolean handlerTheEpisodePlayerUI() {
        return false;
    }

    ///////////////////////////// 剧集和精彩列表 //////////////////////////

    private UIClipList.OnEventListener mFocusAndClipEventListener = new UIClipList.OnEventListener() {
        // Turns each episode into a one-card wide list row. The TinyCardEntity is created on the
        // first show and cached on the episode, so later shows reuse the same object. An empty or
        // null list does nothing.
        @Override
        public void showAllEvent(List<MediaData.Episode> allList, String title) {
            if (allList != null && !allList.isEmpty()) {
                MiDevUtils.addStatistics("v2_user", "video_click_show_all", MiDevUtils.getParamsMap(
                        MiDevUtils.getParams("page", getPageName()), MiDevUtils.getParams("video_id", mCurrentPlayEpisodeId),
                        MiDevUtils.getParams("title", title), MiDevUtils.getParams("video_episode_name", mDetailEntity.getMedia().title)));
                List<FeedRowEntity> videoCardList = new ArrayList<>();
                for (MediaData.Episode episode : allList) {
                    FeedRowEntity videoCardEntity = new FeedRowEntity();
                    videoCardEntity.setTag(episode);
                    videoCardEntity.setLayoutType(UICoreFactory.LAYOUT_LIST_ITEM_WIDE);
                    List<TinyCardEntity> cardEntityList = new ArrayList<>();
                    if (episode.getTransformedTinyCardEntity() == null) { //首次展示时创建并缓存卡片实体
                        TinyCardEntity tinyCardEntity = new TinyCardEntity();
                        tinyCardEntity.setTarget(episode.target);
                        tinyCardEntity.setTargetAddition(episode.targetAddition);
                        episode.setTransformedTinyCardEntity(tinyCardEntity);
                    }
                    cardEntityList.add((TinyCardEntity) episode.getTransformedTinyCardEntity());
                    videoCardEntity.setList(cardEntityList);
                    videoCardList.add(videoCardEntity);
                }
                showVideoFocusOrClipList(videoCardList, title);
            }
        }
    };
    /**
     * True only while the panel shows a focus or clip list; animationHideDialog clears it.
     */
    private boolean isFocusOrClipListDialogShow = false;

    private void showVideoFocusOrClipList(List<FeedRowEntity> videoCardList, String title) {
        isFocusOrClipListDialogShow = true;
        animationShowDialog();
        mUiDetailDialogContainer.showVideoFocusOrClipList(videoCardList, title, mEpisodeController.getOnSelectClipListener());
    }

    /**
     * Finds the first episode in the media with that number and refreshes the focus list for it.
     * It does nothing without detail or a focus card.
     */
    private void checkAndRefreshFocusList(int episode) {
        if (EntityUtils.isNull(mDetailEntity) || mCurrentFocusCard == null) {
            return;
        }
        for (MediaData.Episode entity : mDetailEntity.getMedia().episodes) {
            if (entity.episode == episode) {
                checkAndRefreshFocusList(entity);
                return;
            }
        }
    }

    /**
     * A request is sent only when the focus card exists and the episode is not already in the
     * cached focus list. An episode outside the media clears the card instead.
     */
    private void checkAndRefreshFocusList(MediaData.Episode episode) {
        if ((mCurrentFocusCard != null) && (mDetailEntity.getMedia().currentFocusList == null || !mDetailEntity.getMedia().currentFocusList.contains(episode))) {
            if (episode != null && !EntityUtils.isNull(mDetailEntity) && mDetailEntity.getMedia().episodes.contains(episode)) {
                requestFocusList(episode.id);
            } else {
                mCurrentFocusCard.setData(null);
            }
        }
    }

    /**
     * The range end sent with the request comes from the last clip, else the last trailer, else
     * the last episode. For example, clip episodes 1, 2, 7 give 7. Episodes 5, 3, 1 end in 1, so
     * the first value 5 is used. With no lists, 0 is sent.
     */
    private void requestFocusList(String vid) {
        int episodeIndex = 0;
        MediaData.Media media = mDetailEntity.getMedia();

        if (media.clipList != null && media.clipList.size() > 0) {
            episodeIndex = media.clipList.get(media.clipList.size() - 1).episode;
        } else if (media.trailerList != null && media.trailerList.size() > 0) {
            episodeIndex = media.trailerList.get(media.trailerList.size() - 1).episode;
        } else if (media.episodes != null && (media.episodes.size() > 0)) {
            episodeIndex = media.episodes.get(media.episodes.size() - 1).episode;
            if (episodeIndex == 1) {
                episodeIndex = media.episodes.get(0).episode;
            }
        }
        mPresenter.requestFocusList(vid, episodeIndex);
    }

    /**
     * Caches the list on the media so the same episode does not trigger another request, then
     * fills the focus card.
     */
    @Override
    public void refreshFocusList(List<MediaData.Episode> clipList) {
        mDetailEntity.getMedia().currentFocusList = clipList;
        mCurrentFocusCard.setData(clipList);
    }

    ////////////////////////// 相关视频 ///////////////////////////

    private List<FeedRowEntity> mCurrentVideoAboutList;
    /**
     * Message count shown by the related-video card next to its list.
     */
    private int mCurrentVideoAboutMessageCount;

    /**
     * Clears the old result before asking, so a related card built in the meantime does not show
     * the previous video's data.
     */
    private void requestAboutInfo(String strEid) {
        mCurrentVideoAboutList = null;
        mCurrentVideoAboutMessageCount = 0;
        mPresenter.requestVideoAbout(strEid);
    }

    @Override
    public void refreshVideoAboutList(List<FeedRowEntity> aboutList, int messageCount) {
        mCurrentVideoAboutList = aboutList;
        mCurrentVideoAboutMessageCount = messageCount;
        checkAndRefreshAboutCard();
    }

    /**
     * Does nothing until the card exists; the card then gets the cached values at creation.
     */
    private void checkAndRefreshAboutCard() {
        if (mCurrentVideoAboutCard != null) {
            mCurrentVideoAboutCard.setData(mCurrentVideoAboutList, mCurrentVideoAboutMessageCount);
        }
    }

    ////////////////////////// 顶部广告栏 ///////////////////////////

    private View vAppBarLayout;

    /**
     * Each call removes the old banner and resets the close and has-ad flags. Only the first card
     * of the first row is used, and nothing else happens when either is missing. The view is
     * inflated once and reused.
     */
    private void initTopAdBanner(List<FeedRowEntity> topCardList) {
        if (vAppBarLayout != null && vAppBarLayout.getParent() != null) {
            vCoordinatorLayout.removeView(vAppBarLayout);
        }
        isUserClosedTopAd = false;
        hasTopAd = false;
        if (topCardList == null || topCardList.isEmpty() || topCardList.get(0) == null) {
            return;
        }
        FeedRowEntity feedRowEntity = topCardList.get(0);
        List<TinyCardEntity> cardEntities = feedRowEntity.getList();
        if (cardEntities != null && !cardEntities.isEmpty() && cardEntities.get(0) != null) {
            hasTopAd = true;
        } else {
            return;
        }
        if (vAppBarLayout == null) {
            vAppBarLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_deatil_top_app_bar_layout, null);
            vTopAdBanner = (UIDetailTopAdBanner) vAppBarLayout.findViewById(R.id.ui_top_ad_banner);
            vTopAdBanner.setEventListener(adBannerEventListener);
        }
        TinyCardEntity tinyCardEntity = cardEntities.get(0);
        mCurrentAdBannerTarget = tinyCardEntity.getTarget();
        mCurrentAdBannerTargetAddition = tinyCardEntity.getTargetAddition();
        mCurrentAdBannerTargetClose = tinyCardEntity.getTarget1();
        mCurrentAdBannerTargetAdditionClose = tinyCardEntity.getTargetAddition1();
        vTopAdBanner.setBg(tinyCardEntity.getImageUrl());
        refreshTopAdBanner();
        // A show statistic is recorded on every successful init, including after a reload.
        StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, tinyCardEntity, tinyCardEntity.getTargetAddition());
    }

    /**
     * Marks a top dialog as open, which removes the banner and hides the growth bar.
     */
    protected void notifyTopDialogShow() {
        hasTopDialog = true;
        refreshTopAdBanner();
        refreshUIGrowthTaskProcessView();
    }

    protected void notifyTopDialogDismiss() {
        hasTopDialog = false;
        refreshTopAdBanner();
        refreshUIGrowthTaskProcessView();
    }

    /**
     * The banner is attached to the coordinator only when all five conditions allow it: not full
     * screen, an ad exists, not closed by the user, no top dialog and not multi-window. Adding and
     * removing both check the parent first, so repeated calls are harmless.
     */
    private void refreshTopAdBanner() {
        if (vAppBarLayout == null) {
            return;
        }
        if (!isFullScreen && hasTopAd && !isUserClosedTopAd && !hasTopDialog && !mIsInMultiWindowMode) {
            if (vAppBarLayout.getParent() == null) {
                vCoordinatorLayout.addView(vAppBarLayout);
            }
        } else {
            if (vAppBarLayout.getParent() != null) {
                vCoordinatorLayout.removeView(vAppBarLayout);
            }
        }
    }

    /**
     * Closing hides the banner until the next initTopAdBanner and opens the close link. Tapping
     * the content opens the main link.
     */
    private UIDetailTopAdBanner.AdBannerEventListener adBannerEventListener = new UIDetailTopAdBanner.AdBannerEventListener() {

        @Override
        public void onCloseEvent() {
            isUserClosedTopAd = true;
            refreshTopAdBanner();
            CUtils.getInstance().openLink(mContext, mCurrentAdBannerTargetClose, mCurrentAdBannerTargetAdditionClose, null, null, 0);
        }

        @Override
        public void onContentClickEvent() {
            CUtils.getInstance().openLink(mContext, mCurrentAdBannerTarget, mCurrentAdBannerTargetAddition, null, null, 0);
        }
    };

    ////////////////////////// 成长值进度 ///////////////////////////

    /**
     * 标志当前页面是否可以显示任务进度条
     */
    private boolean canShowTaskProcessInThisPage = true;

    /**
     * Kept so the scroll listener can skip while one runs and onDestroy can cancel them.
     */
    private Animator mShowGrowthTaskProcessBarAnimator;
    private Animator mHideGrowthTaskProcessBarAnimator;

    /**
     * Static, so it is shared by all instances. It is created only when missing and set to null on
     * destroy.
     */
    private static UserGrowthUtils.IUserGrowthInfoListener sGetUserGrowthInfoListener;

    /**
     * Any progress change from the manager redraws the growth bar.
     */
    private UserGrowthTaskProcessManager.GrowthTaskProcessChangeListener mGrowthTaskProcessChangeListener = () -> refreshUIGrowthTaskProcessView();

    /**
     * 初始化成长值进度显示内容
     */
    private void initGrowthTaskProcessValue() {
        // When not opened from an Intent or Push link and progress data already exists, only the
        // progress is requested. Otherwise user growth info is fetched first, and its listener
        // then requests the progress.
        if (!"Intent".equalsIgnoreCase(getIntent().getStringExtra("from_link"))
                && !"Push".equalsIgnoreCase(getIntent().getStringExtra("from_link"))
                && UserGrowthTaskProcessManager.getInstance().getProcessSvgEntity() != null) {
            getUserGrowthTaskProcess();
        } else {
            if (sGetUserGrowthInfoListener == null) {
                sGetUserGrowthInfoListener = () -> UserGrowthUtils.getInstance().getUserGrowthTaskProcess(null);
            }

            UserGrowthUtils.getInstance().runGetUserGrowthInfo(false, sGetUserGrowthInfoListener, this);
        }

        addGrowthTaskProcessChangeListener();
        vGrowthTaskProcessBar.setPageName(getPageName());
        vGrowthTaskProcessBar.initViewsValue();
        // Tapping the bar starts a login; success refreshes progress through notifyLoginSuccess.
        vGrowthTaskProcessBar.setEventListener(this::loginByClickGrowthTaskProcessBar);
    }

    /**
     * 设置当前页面是否可以显示任务进度条标志
     *
     * @param can 是否可以显示
     */
    protected void setCanShowTaskProcessInThisPage(boolean can) {
        canShowTaskProcessInThisPage = can;
    }

    /**
     * Called from onResume; it requests progress only while the bar is visible.
     */
    private void checkShouldRequestGrowthTaskProcess() {
        if (vGrowthTaskProcessBar != null && vGrowthTaskProcessBar.getVisibility() == View.VISIBLE) {
            getUserGrowthTaskProcess();
        }
    }

    private void getUserGrowthTaskProcess() {
        UserGrowthUtils.getInstance().getUserGrowthTaskProcess(null);
    }

    /**
     * Uses the system login with a callback when AppMagicConfig.isForMiUi is set, and the in-app
     * login dialog otherwise. Both record the same statistic on success, and failures do nothing.
     */
    private void loginByClickGrowthTaskProcessBar() {
        if (AppMagicConfig.isForMiUi) {
            UserManager.getInstance().requestSystemLoginWithCallback(this, new UserManager.LoginResultListener() {
                @Override
                public void onFail() {
                }

                @Override
                public void onSuccess() {
                    MiDevUtils.addStatistics("v2_user", "growthTaskProcessBarClickToLoginSuccess",
                            MiDevUtils.getParamsMap(MiDevUtils.getParams("page", getPageName()),
                                    MiDevUtils.getParams("time", FormatUtils.formatTime(System.currentTimeMillis(), 6))));
                    notifyLoginSuccess();
                }
            });
        } else {
            LoginDialogUtils.showLoginDialog(this, new AccountFactory.IAccountResultCallback() {
                @Override
                public void onLoginSuccess(int type, UserInfo info) {
                    MiDevUtils.addStatistics("v2_user", "growthTaskProcessBarClickToLoginSuccess",
                            MiDevUtils.getParamsMap(MiDevUtils.getParams("page", getPageName()),
                                    MiDevUtils.getParams("time", FormatUtils.formatTime(System.currentTimeMillis(), 6))));
                    notifyLoginSuccess();
                }

                @Override
                public void onFailed(int state, int type, String message) {

                }
            });
        }
    }

    /**
     * 增加成长值进度变更监听器
     */
    private void addGrowthTaskProcessChangeListener() {
        UserGrowthTaskProcessManager.getInstance().addListener(mGrowthTaskProcessChangeListener);
    }

    /**
     * 清除监听器
     */
    private void clearGrowthTaskProcessListener() {
        // Removes this screen's progress listener, drops the shared static listener and cancels
        // bar animations that are still alive.
        UserGrowthTaskProcessManager.getInstance().removeListener(mGrowthTaskProcessChangeListener);
        if (null != sGetUserGrowthInfoListener) {
            sGetUserGrowthInfoListener = null;
        }
        if (null != mShowGrowthTaskProcessBarAnimator) {
            mShowGrowthTaskProcessBarAnimator.cancel();
        }
        if (null != mHideGrowthTaskProcessBarAnimator) {
            mHideGrowthTaskProcessBarAnimator.cancel();
        }
    }

    /**
     * Each scroll is ignored while the bar may not show or while a bar animation runs. Scrolling
     * down hides a visible bar, scrolling up shows a hidden one, and any scroll that passes these
     * checks also hides the collect guide.
     */
    private RecyclerView.OnScrollListener mRecycleViewScrollListenerForGrowthTaskProcessBar = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!canShowTaskProcessInThisPage || !UserGrowthTaskProcessManager.getInstance().isShowProcessInDetailVideo()
                    || isFullScreen || hasTopDialog ||
                    (mShowGrowthTaskProcessBarAnimator != null && mShowGrowthTaskProcessBarAnimator.isRunning())
                    || (mHideGrowthTaskProcessBarAnimator != null && mHideGrowthTaskProcessBarAnimator.isRunning())
                    ) {
                return;
            }
            if (dy > 0) { //向下滚动时隐藏进度条
                if (vGrowthTaskProcessBar.getVisibility() == View.VISIBLE) {
                    animationHideGrowthTaskProcessBar();
                }
            }
            if (dy < 0) {
                if (vGrowthTaskProcessBar.getVisibility() == View.GONE) {
                    animationShowGrowthTaskProcessBar();
                }
            }

            if (vDetailAction != null) { //滚动时隐藏收藏引导气泡
                vDetailAction.showCollectGuid(false);
            }
        }
    };

    /**
     * First, a completed task shows its reward dialog while the bar is visible outside full
     * screen. Then the bar is hidden at once when it may not show. Otherwise a hidden bar slides
     * in and its view is updated.
     */
    protected void refreshUIGrowthTaskProcessView() {
        if (vGrowthTaskProcessBar == null) {
            return;
        }
        if (!isFullScreen && vGrowthTaskProcessBar.getVisibility() == View.VISIBLE) { //进度奖励激励弹窗
            UserGrowthTaskEntity taskEntity = UserGrowthTaskProcessManager.getInstance().getCurrentTaskEntity();
            // A task with STATUS_COMPLETE shows the completion dialog, but only when not in full screen
            // and while the bar is visible.
            if (null != taskEntity && taskEntity.getStatus() == UserGrowthTaskEntity.STATUS_COMPLETE) {
                String cash = taskEntity.getCashAddStr();
                long coinAdd = taskEntity.getCoinAdd();
                CoreDialogUtils.showCompleteGrowthTaskDialog(this, cash, coinAdd);
            }
        }

        if (!canShowTaskProcessInThisPage || !UserGrowthTaskProcessManager.getInstance().isShowProcessInDetailVideo() || isFullScreen || hasTopDialog) {
            vGrowthTaskProcessBar.setVisibility(View.GONE);
        } else {
            if (vGrowthTaskProcessBar.getVisibility() == View.GONE) {
                animationShowGrowthTaskProcessBar();
            }
            vGrowthTaskProcessBar.showView();
        }
    }

    /**
     * The bar is made visible before it slides in from the right, so the animation has something
     * to move.
     */
    private void animationShowGrowthTaskProcessBar() {
        vGrowthTaskProcessBar.setVisibility(View.VISIBLE);
        mShowGrowthTaskProcessBarAnimator = AnimUtils.animatorRightIn(vGrowthTaskProcessBar, 0, DURATION_DIALOG_SHOW_ANIMATION, null, null);
    }

    /**
     * The bar becomes GONE only when the slide-out ends or is cancelled.
     */
    private void animationHideGrowthTaskProcessBar() {
        mHideGrowthTaskProcessBarAnimator = AnimUtils.animatorRightOut(vGrowthTaskProcessBar, 0, DURATION_DIALOG_SHOW_ANIMATION, null, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                vGrowthTaskProcessBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                vGrowthTaskProcessBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Shared network error toast, also used by the summary click without network.
     */
    @Override
    public void showNoNetError() {
        ToastUtils.getInstance().showToast(getResources().getString(R.string.t_network_error));
    }

    //////////////////// Statistics of play loss - start ////////////////////
    private String mPendingDataFileName = "";

    /**
     * Sets the pending-statistics file under the app's files directory and a fresh detail id in
     * GlobalValueUtil. It reports the activity start and stores a new network-loss tracker with
     * start step 0 and step 0 added.
     */
    private void initStatisticsPlayLoss() {
        mPendingDataFileName = getFilesDir() + "/pending_statistics_data";
        GlobalValueUtil.setValue("detail_id", FReport.generateDetailId());
        new FReport.SReportDetailActivityStart(0, GlobalValueUtil.getValue("detail_id").toString()).reportEvent();

        FReport.NetApiLossStatistics apiStatisVer = new FReport.NetApiLossStatistics(0, (String) GlobalValueUtil.getValue("detail_id"));
        GlobalValueUtil.setValue("long_netapi", apiStatisVer);
        apiStatisVer.setStartStep(0).addSteps(0);
    }

    /**
     * Used when a new intent arrives. It makes a new detail id and network-loss tracker, with
     * start step 1 this time.
     */
    private void refreshStatisticsLossStartStep() {
        GlobalValueUtil.setValue("detail_id", FReport.generateDetailId());
        FReport.NetApiLossStatistics apiStatisVer = new FReport.NetApiLossStatistics(0, (String) GlobalValueUtil.getValue("detail_id"));
        GlobalValueUtil.setValue("long_netapi", apiStatisVer);
        apiStatisVer.setStartStep(1);
    }

    /**
     * Reports the back-loss event stored under "back" at most once, when it exists and is not yet
     * reported.
     */
    private void reportBackKey() {
        FReport.BaseLossStatistics bls = (FReport.BaseLossStatistics) GlobalValueUtil.getValue("back");
        if (null != bls && !bls.isAlreadyReported()) {
            bls.endAndReport("back");
        }
    }

    //////////////////// Statistics of play loss - end ////////////////////
}
