/*
 * Binds a feed row to an ad banner card that offers an app download and keeps the card's download
 * or install state and two progress bars in step with that app's package. An "ACTION_SET_VALUE"
 * refresh advances the row, binds image and title, reads the package name from the shown entity's
 * target link, resolves the current state through apkstates and wires the close button. A
 * "com.miui.video.packagestatus" refresh carries a package and state pair that setDownstates
 * applies on the UI handler. For running or paused downloads, setDownstates starts a main-looper
 * poll that updates both bars each second. Attaching registers the card with DataUtils; detaching
 * unregisters it and stops the poll.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.launcher.ApkInstallHelper;
import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.launcher.download.AdApkDownloadTask;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.framework.utils.xoutUtils;
import com.xiaomi.ad.feedback.IAdFeedbackListener;

import java.util.Iterator;

public class UIBannerDownStates2 extends UIRecyclerBase implements IUIShowOrHideListener {
    protected RelativeLayout rl_btn_container;
    protected UITinyImage vImg;
    protected TextView vTitle;
    private ImageView vBottomRight;
    private ProgressBar progress, download_processbar1;
    private TextView txtstatus;
    private String packageName;
    /**
     * row is the row bound by the last set-value refresh; feedrow is the row captured by
     * initCloseButton, and the delete and ad-close actions use it.
     */
    private FeedRowEntity row, feedrow;
    /**
     * Created lazily on the main looper by setDownstates for running or paused states. The
     * runnable re-posts itself only while this is non-null, so destroy_Hander clearing it ends the
     * poll.
     */
    private Handler mHandler;
    /**
     * True while changeProcess is showing the download panel; the 3-second timer resets it.
     */
    private boolean isShow;
    private View viewgroup_download;
    private boolean isAnimation;
    private LinkEntity mLinkEntity;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vImg.callOnClick();
        }
    };
    /**
     * Bound to the looper of the thread that builds the card. It is used only for the delayed hide
     * of the download panel.
     */
    private Handler timeHander = new Handler(Looper.myLooper());
    /**
     * Polls progress for the card's package. Values outside 0..100 leave the bars unchanged but
     * the poll continues. For example, 40 sets both bars to 40 and re-posts after 1000 ms, while
     * 100 clears every pending post and stops.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mHandler != null) {
                int process = AdApkDownloadManger.getDownloadProgress(packageName);
                if (process >= 0 && process <= 100) {
                    progress.setProgress(process);
                    download_processbar1.setProgress(process);
                }

                Log.d("process", "process====: " + process);
                if (process == 100) {
                    mHandler.removeCallbacksAndMessages(null);
                } else {
                    mHandler.postDelayed(runnable, 1000);
                }
            }

        }
    };
    private AlphaAnimation mHideAnimation = null;
    private AlphaAnimation mShowAnimation = null;
    /**
     * Receives the result of the dislike window. Any code other than -1 removes the package's
     * download, logs an ad close with the link and target additions stored by initCloseButton, and
     * asks DataUtils to delete this item at its adapter position.
     */
    private IAdFeedbackListener mIAdFeedbackListener = new IAdFeedbackListener.Stub() {

        @Override
        public void onFinished(int resultCode) {
            Log.e("UIBanner", "return code is " + resultCode);
            if (resultCode != -1) {
                AdApkDownloadManger.removeDownload(packageName);
                AdStatisticsUtil.getInstance(mContext).logAdClose(-1,
                        mLinkEntity,
                        LinkEntity.convert(feedrow.getShowEntity().getTargetAddition())
                );
                DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM", getAdapterPosition(), feedrow);
            }

        }
    };

    public UIBannerDownStates2(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_banner_downloadstates2, style);
    }

    public UIBannerDownStates2(Context context, ViewGroup parent, int layoutRes, int style) {
        super(context, parent, layoutRes, style);
    }

    /**
     * The download panel and the secondary progress bar start hidden. Later, changeProcess and
     * setDownstates show or hide them.
     */
    @Override
    public void initFindViews() {
        rl_btn_container = (RelativeLayout) findViewById(R.id.rl_btn_container);
        vImg = (UITinyImage) findViewById(R.id.banner_img);
        vTitle = (TextView) findViewById(R.id.v_title);
        vBottomRight = (ImageView) findViewById(R.id.v_banner_bottomright);
        viewgroup_download = findViewById(R.id.layout_downstates);
        txtstatus = (TextView) findViewById(R.id.download_states_txt);
        viewgroup_download.setVisibility(View.GONE);
        progress = (ProgressBar) findViewById(R.id.download_processbar);
        download_processbar1 = (ProgressBar) findViewById(R.id.download_processbar1);
        download_processbar1.setVisibility(View.GONE);
    }

    @Override
    public void onUIRefresh(final String action, int index, final Object entity) {
        // Only a FeedRowEntity with a non-empty list is bound. Otherwise the views keep their
        // previous content.
        if ("ACTION_SET_VALUE".equals(action) && entity instanceof FeedRowEntity) {
            row = (FeedRowEntity) entity;
            if (EntityUtils.isNotEmpty(row.getList())) {
                try {
                    // getShowEntity is read after nextIndex, and initImage reads it again from the
                    // same row, so both see the same advanced entity.
                    row.nextIndex();
                    final TinyCardEntity tmp = row.getShowEntity();
                    initImage(action, row);
                    initTitle(tmp);
                    LinkEntity linkEntity = new LinkEntity(tmp.getTarget());
                    // May be empty. In that case apkstates reports "unknow", and setDownstates
                    // then hides the download views.
                    packageName = linkEntity.getParams("package_name");
                    apkstates(packageName);
                    initCloseButton(row, linkEntity, packageName, getExtraData(tmp));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equals("com.miui.video.packagestatus")) {
            try {
                // Expects a String array holding the package at index 0 and the state at index 1.
                // A wrong type or a short array lands in the catch.
                String[] strings = (String[]) entity;
                setDownstates(strings[0], strings[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes the image by layout type and installs click handlers. The handlers capture tmp from
     * this binding, but they read the packageName field when clicked.
     */
    private void initImage(final String action, FeedRowEntity row) {
        final TinyCardEntity tmp = row.getShowEntity();
        int layoutType = row.getLayoutType();

        int adbtn_padding = mContext.getResources().getDimensionPixelOffset(R.dimen.d_ui_parent_padding_width_13);
        rl_btn_container.setPadding(adbtn_padding, 0, adbtn_padding, 0);

        int imageHeight = getImageHeight(layoutType);

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        vImg.setLayoutParams(params);
        vImg.onUIRefresh(action, 0, tmp);

        txtstatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
            }
        });

        vImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. A known, uninstalled package with no download task opens the target
                // link and briefly shows the panel. An installed package only opens the link. Any
                // other case, such as an existing download task, shows the panel if hidden and
                // records a click statistic.
                if (!TextUtils.isEmpty(packageName) && !AppUtils.isPackageInstalled(mContext, packageName) && AdApkDownloadManger.getDownloadTask(packageName) == null) {
                    CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
                    changeProcess();
                } else if (AppUtils.isPackageInstalled(mContext, packageName)) {
                    CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);

                } else {
                    if (!isShow) {
                        changeProcess();
                    }

                    if (!TxtUtils.isEmpty(tmp.getTarget())) {
                        LinkEntity entity = CEntitys.getLinkEntity(tmp.getTarget());
                        StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_CLICK, entity, tmp.getTargetAddition());
                    }
                }

            }
        });

    }

    /**
     * Shows the panel and restarts a single 3-second hide timer. Clearing pending posts first
     * means repeated clicks extend the display: clicks at 0 s and 2 s hide it at 5 s.
     */
    private void changeProcess() {
        if (!isShow) {
            isShow = true;
            viewgroup_download.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        timeHander.removeCallbacksAndMessages(null);
        timeHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                isShow = false;
                viewgroup_download.setVisibility(!isShow ? View.GONE : View.VISIBLE);
            }
        }, 3000);
    }

    /**
     * Posted to the UI handler so download callbacks and broadcasts on other threads can call it.
     * It acts only when a row is bound and the given package equals the packageName field. A
     * different package changes nothing, while no row or an empty package hides both the panel and
     * the secondary bar.
     */
    private void setDownstates(final String packagename, final String states) {
        AsyncTaskUtils.runOnUIHandler(new Runnable() {
            @Override
            public void run() {
                if (row != null && !TextUtils.isEmpty(packageName)) {
                    if (packageName.equals(packagename)) {
                        // Running state. Clearing before re-posting keeps exactly one poll loop;
                        // the first tick comes after 10 ms.
                        if (states.equals("APP_DOWNLOAD_RUNING")) {
                            Log.d("====", "setDownstates:== APP_DOWNLOAD_RUNING");
                            txtstatus.setText(R.string.pausedownload);
                            txtstatus.setTextColor(mContext.getResources().getColor(R.color.color_b3b3b3));
                            if (mHandler == null) {
                                mHandler = new Handler(Looper.getMainLooper());
                            }
                            download_processbar1.setVisibility(View.VISIBLE);
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(runnable, 10);
                        } else if (states.equals("APP_DOWNLOAD_PAUSE")) {
                            Log.d("====", "setDownstates:== APP_DOWNLOAD_PAUSE");
                            txtstatus.setText(R.string.resumedownload);
                            txtstatus.setTextColor(mContext.getResources().getColor(R.color.c_448aff));
                            if (mHandler == null) {
                                mHandler = new Handler(Looper.getMainLooper());
                            }
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(runnable, 10);

                            download_processbar1.setVisibility(View.VISIBLE);

                        } else if (states.equals("APP_INSTALL_START")) {
                            Log.d("====", "setDownstates:== APP_INSTALL_START");
                            // The label depends on whether forced or silent install is on. Both
                            // bars are set to 100, and no poll is started.
                            if (MiuiUtils.isForceMMApkInstallEnabled(mContext) || ApkInstallHelper.isSilence) {
                                Log.d("", "run: ========" + isAnimation);
                                txtstatus.setText(R.string.installing_nopoint);
                            } else {
                                txtstatus.setText(R.string.install_now);
                            }
                            txtstatus.setTextColor(mContext.getResources().getColor(R.color.color_b3b3b3));
                            progress.setProgress(100);
                            download_processbar1.setProgress(100);
                            download_processbar1.setVisibility(View.VISIBLE);
                        } else if (states.equals("APP_INSTALL_SUCCESS")) {
                            Log.d("====", "setDownstates:== APP_INSTALL_SUCCESS");
                            txtstatus.setText(R.string.opennow);
                            txtstatus.setTextColor(mContext.getResources().getColor(R.color.color_b3b3b3));
                            progress.setProgress(100);
                            download_processbar1.setProgress(100);
                            download_processbar1.setVisibility(View.GONE);
                        } else {
                            if (!AppUtils.isPackageInstalled(mContext, packagename)) {
                                Log.d("====", "setDownstates:== UNKNOW");

                                destroy_Hander();
                            }
                            download_processbar1.setVisibility(View.GONE);
                        }
                    }
                } else {
                    download_processbar1.setVisibility(View.GONE);
                    viewgroup_download.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Removes the pending poll and drops the handler. The next running or paused state then builds
     * a new one.
     */
    private void destroy_Hander() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler = null;
        }
    }

    private int getImageHeight(int layoutType) {
        // 根据样式 调整图片尺寸
        int imageHeight;
        // The big snackbar type uses the big banner height. Every other type, the normal snackbar
        // included, uses the normal height.
        switch (layoutType) {
            case UICoreFactory.LAYOUT_BANNER_SNACKBAR:
                imageHeight = mContext
                        .getResources()
                        .getDimensionPixelOffset(
                                R.dimen.h_ui_banner);
                break;
            case UICoreFactory.LAYOUT_BANNER_SNACKBAR_BIG:
                imageHeight = mContext
                        .getResources()
                        .getDimensionPixelOffset(
                                R.dimen.h_ui_banner_big);
                break;
            default:
                imageHeight = mContext
                        .getResources()
                        .getDimensionPixelOffset(
                                R.dimen.h_ui_banner);
                break;
        }
        return imageHeight;
    }

    /**
     * An empty subtitle hides both the title and the button container. Any other subtitle shows
     * them with its text.
     */
    private void initTitle(TinyCardEntity tmp) {

        if (TxtUtils.isEmpty(tmp.getSubTitle())) {
            rl_btn_container.setVisibility(View.GONE);
            vTitle.setVisibility(View.GONE);
        } else {
            rl_btn_container.setVisibility(View.VISIBLE);
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(tmp.getSubTitle());
        }
    }

    /**
     * First copies the current progress into both bars, then resolves a state. An empty name gives
     * "unknow" and an installed package gives success. Otherwise the download manager is queried
     * and its callback passes the result to setDownstates. Callers pass the packageName field, so
     * the progress read and the state query name the same package.
     */
    private void apkstates(final String packagename) {
        int process = AdApkDownloadManger.getDownloadProgress(packageName);
        if (process >= 0 && process <= 100) {
            progress.setProgress(process);
            download_processbar1.setProgress(process);
        }
        if (TextUtils.isEmpty(packagename)) {
            setDownstates(packagename, "unknow");
        } else if (AppUtils.isPackageInstalled(mContext, packagename)) {
            setDownstates(packagename, "APP_INSTALL_SUCCESS");
        } else {
            AdApkDownloadManger.getDownloadStatus(packagename, new AdApkDownloadTask.DownloadStatusCallBack() {
                @Override
                public void downloadStatusResult(int downloadStatus) {
                    // A finished download and a started install are both shown as the
                    // install-start state.
                    switch (downloadStatus) {
                        case AdApkDownloadManger.DOWNLOAD_STATUS_RUNNING:
                            //download running
                            setDownstates(packagename, "APP_DOWNLOAD_RUNING");
                            break;
                        case AdApkDownloadManger.DOWNLOAD_STATUS_PAUSED:
                            //download paused
                            setDownstates(packagename, "APP_DOWNLOAD_PAUSE");
                            break;
                        case AdApkDownloadManger.DOWNLOAD_STATUS_SUCCESS:
                        case AdApkDownloadManger.INSTALL_STATUS_START:
                            setDownstates(packagename, "APP_INSTALL_START");
                            break;
                        default:
                            //Invalid status
                            setDownstates(packagename, "unknow");
                            break;
                    }
                }
            });
        }

    }

    /**
     * Paired with the removeUI call in onUIDetached.
     */
    @Override
    public void onUIAttached() {
        Log.d("", "onUIAttached: ");
        DataUtils.getInstance().addUI(this);
    }

    @Override
    public void onUIShow() {
        apkstates(packageName);
        if (StatisticsUtils.getInstance().isStatistics() && row != null) {
            StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, row, null);
        }
    }

    @Override
    public void onUIHide() {
    }

    @Override
    public void onUIDetached() {
        Log.d("", "onUIDetached: ");
        DataUtils.getInstance().removeUI(this);
        destroy_Hander();
    }

    /**
     * Fades from opaque to transparent and sets the view to GONE at the end. fillAfter keeps it
     * transparent until then. A null view or a negative duration is ignored, and any earlier hide
     * animation is cancelled first.
     */
    private void setHideAnimation(final View view, int duration) {
        if ((null == view) || (duration < 0)) {
            return;
        }
        if (null != mHideAnimation) {
            mHideAnimation.cancel();
        }
        mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mHideAnimation.setDuration(duration);
        mHideAnimation.setFillAfter(true);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(mHideAnimation);
    }

    /**
     * 图片渐变显示
     */
    private void setShowAnimation(final View view, int duration) {
        // Same guards as setHideAnimation. No listener is set, so the view's visibility stays as
        // the caller left it.
        if ((null == view) || (duration < 0)) {
            return;
        }
        if (null != mShowAnimation) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }

    /**
     * Both flags default to false when the link lacks them. The corner flag given to vImg is false
     * only when both are true, and the close icon shows only when closeable. A click opens the
     * dislike window with exdata when xoutable is set, otherwise it deletes the item at once. It
     * also stores feedrow and mLinkEntity for the feedback listener.
     */
    private void initCloseButton(final FeedRowEntity row, final LinkEntity linkEntity, final String packageName, final String exdata) {
        boolean closeable = FormatUtils.parseBoolean(linkEntity.getParams("closeable"), false);
        final boolean xoutable = FormatUtils.parseBoolean(linkEntity.getParams("xoutable"), false);
        feedrow = row;
        mLinkEntity = linkEntity;
        vImg.showOrHideCorner(!closeable || !xoutable);
        vBottomRight.setVisibility(closeable ? View.VISIBLE : View.GONE);
        vBottomRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (xoutable) {
                        xoutUtils.showDislikeWindow(mContext, exdata, mIAdFeedbackListener);
                    } else {
                        DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM", getAdapterPosition(), feedrow);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the "payload" parameter of the first target addition whose host checks as LogEMC. A
     * null entity, empty additions or no match give "". For example, additions [a, LogEMC link]
     * return the payload of the second.
     */
    private String getExtraData(TinyCardEntity entity) {

        if (EntityUtils.isNotNull(entity)) {
            if (EntityUtils.isNotEmpty(entity.getTargetAddition())) {
                Iterator<String> iterator = entity.getTargetAddition().iterator();
                while (iterator.hasNext()) {
                    String tmp = iterator.next();
                    if (CUtils.getInstance().checkHost("LogEMC", tmp)) {
                        LinkEntity tmp_link = new LinkEntity(tmp);
                        return tmp_link.getParams("payload");
                    }
                }
            }
        }
        return "";
    }
}
