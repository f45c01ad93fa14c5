/*
 * Binds one feed row to an ad banner card: an image, an optional subtitle row, a close corner and
 * a status strip for the app package named in the shown entity's target link. Binding arrives
 * through onUIRefresh with ACTION_SET_VALUE. That lays out the image, title and close button,
 * reads package_name, and asks apkstates for the starting status. Later
 * "com.miui.video.packagestatus" refreshes carry package and state pairs into setDownstates, which
 * switches between the progress group and the installing, install and open buttons on the UI
 * thread. While a download runs or is paused, a main-looper MyHandler polls the download progress
 * until it reaches 100. The card registers with DataUtils on attach, and on detach it unregisters
 * and drops its handler.
 */
package com.miui.video.core.ui.card;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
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

import java.lang.ref.WeakReference;

/**
 * The bound row and its package name are shared by the binding, status, progress polling and close
 * paths; onUIShow queries the download status again each time the card is shown.
 */
public class UIBannerDownStates extends UIRecyclerBase implements IUIShowOrHideListener {
    protected RelativeLayout rl_btn_container;
    protected UITinyImage vImg;
    protected TextView vTitle;
    private ImageView vBottomRight;
    private ProgressBar progress;
    private View viewgroup_download;
    private View viewgtoup_downloadprocess;
    private Button button_open;
    private Button button_install;
    private Button button_inatalling;
    private ImageView imgstates;
    /**
     * Created lazily by getHandler and set back to null by destroy_Hander, so null means no
     * progress poll is pending.
     */
    private volatile MyHandler mHandler;
    /**
     * Set when the installing button's fade-in starts, so repeated APP_INSTALL_START updates do
     * not restart it; nothing in this class sets it back to false.
     */
    private boolean isAnimation;
    /**
     * Comes from the package_name parameter of the shown entity's target; incoming status updates
     * are matched against it, and it drives progress queries and download removal.
     */
    private String packageName;
    /**
     * setDownstates hides the whole status strip while no row has been bound.
     */
    private FeedRowEntity row;
    /**
     * Set in initCloseButton and used by the close and feedback handlers as the item to delete.
     */
    FeedRowEntity feedrow;
    private LinkEntity mLinkEntity;
    /**
     * Sends clicks on the subtitle row to the image, so the card reacts to one click handler.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vImg.callOnClick();
        }
    };
    /**
     * Kept in fields so a new animation can cancel the previous one before it starts.
     */
    private AlphaAnimation mHideAnimation = null;
    private AlphaAnimation mShowAnimation = null;

    public UIBannerDownStates(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_banner_downloadstates, style);
    }

    public UIBannerDownStates(Context context, ViewGroup parent, int layoutId, int style) {
        super(context, parent, layoutId, style);
    }

    @Override
    public void initFindViews() {
        rl_btn_container = (RelativeLayout) findViewById(R.id.rl_btn_container);
        vImg = (UITinyImage) findViewById(R.id.banner_img);
        vTitle = (TextView) findViewById(R.id.v_title);
        vBottomRight = (ImageView) findViewById(R.id.v_banner_bottomright);
        viewgroup_download = findViewById(R.id.layout_downstates);
        viewgtoup_downloadprocess = findViewById(R.id.download_process);
        button_inatalling = (Button) findViewById(R.id.download_states_installing);
        button_open = (Button) findViewById(R.id.download_states_installed);
        // The status strip stays hidden until setDownstates receives a state for the bound
        // package.
        viewgroup_download.setVisibility(View.GONE);
        progress = (ProgressBar) findViewById(R.id.download_processbar);
        imgstates = (ImageView) findViewById(R.id.download_states);
        button_install = (Button) findViewById(R.id.download_states_install);

        // The progress group, the open button and the install button all forward to the image's
        // click; the installing button gets no listener here.
        viewgtoup_downloadprocess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vImg.callOnClick();
            }
        });
        button_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vImg.callOnClick();
            }
        });
        button_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vImg.callOnClick();
            }
        });

    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                row = (FeedRowEntity) obj;
                if (EntityUtils.isNotEmpty(row.getList())) {
                    try {
                        // nextIndex runs before getShowEntity, so the entity read next is the one
                        // chosen after that step; initImage reads the same entity again.
                        row.nextIndex();
                        TinyCardEntity tmp = row.getShowEntity();
                        initImage(action, row);
                        initTitle(tmp);
                        // A target without package_name gives an empty name, and apkstates then
                        // reports "unknow", which hides the strip.
                        LinkEntity linkEntity = new LinkEntity(tmp.getTarget());
                        packageName = linkEntity.getParams("package_name");
                        apkstates(packageName);
                        // The payload found here is passed to the dislike window when the close
                        // corner is tapped.
                        String extraData = getExtraData(tmp);
                        initCloseButton(row, linkEntity, packageName, extraData);

                    } catch (Exception e) {
                        // A failure partway through leaves the card partly bound, for example with
                        // the image set but no close button wiring.
                        e.printStackTrace();
                    }
                }
            }

        } else if (action.equals("com.miui.video.packagestatus")) {
            try {
                // obj must be a String array holding the package and then the state; a different
                // type or a shorter array throws and is only printed.
                String[] strings = (String[]) obj;
                setDownstates(strings[0], strings[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void initImage(String action, FeedRowEntity row) {
        TinyCardEntity tmp = row.getShowEntity();
        int layoutType = row.getLayoutType();
        // The button row gets the same horizontal padding on both sides, and the image is full
        // width with a height chosen by layout type.
        int adbtn_padding = mContext.getResources().getDimensionPixelOffset(R.dimen.d_ui_parent_padding_width_13);
        rl_btn_container.setPadding(adbtn_padding, 0, adbtn_padding, 0);
        int imageHeight = getImageHeight(layoutType);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        vImg.setLayoutParams(params);
        vImg.onUIRefresh(action, 0, tmp);
    }

    private void setDownstates(final String packagename, final String states) {
        // Posted to the UI handler because apkstates may call this from a download-status
        // callback.
        AsyncTaskUtils.runOnUIHandler(new Runnable() {
            @Override
            public void run() {
                // An update for a different package changes nothing, while a missing row or empty
                // package name hides the strip.
                if (row != null && !TextUtils.isEmpty(packageName)) {
                    if (packageName.equals(packagename)) {
                        viewgroup_download.setVisibility(View.VISIBLE);
                        if (states.equals("APP_DOWNLOAD_RUNING")) {
                            Log.d("====", "setDownstates:== APP_DOWNLOAD_RUNING");
                            viewgtoup_downloadprocess.setVisibility(View.VISIBLE);
                            button_inatalling.setVisibility(View.GONE);
                            button_open.setVisibility(View.GONE);
                            button_install.setVisibility(View.GONE);
                            imgstates.setImageResource(R.drawable.icon_card_pause);
                            // Clearing pending messages first keeps a single poll chain; the 10 ms
                            // delay makes the first progress read happen almost at once.
                            getHandler().removeCallbacksAndMessages(null);
                            getHandler().sendEmptyMessageDelayed(0, 10);
                        } else if (states.equals("APP_DOWNLOAD_PAUSE")) {
                            Log.d("====", "setDownstates:== APP_DOWNLOAD_PAUSE");
                            viewgtoup_downloadprocess.setVisibility(View.VISIBLE);
                            button_inatalling.setVisibility(View.GONE);
                            button_open.setVisibility(View.GONE);
                            button_install.setVisibility(View.GONE);
                            imgstates.setImageResource(R.drawable.icon_card_down);
                            getHandler().removeCallbacksAndMessages(null);
                            getHandler().sendEmptyMessageDelayed(0, 10);
                        } else if (states.equals("APP_INSTALL_START")) {
                            Log.d("====", "setDownstates:== APP_INSTALL_START");
                            viewgtoup_downloadprocess.setVisibility(View.GONE);
                            // With forced or silent install, the installing button fades in over
                            // 1000 ms once; otherwise the install button is shown for the user to
                            // tap.
                            if (MiuiUtils.isForceMMApkInstallEnabled(mContext) || ApkInstallHelper.isSilence) {
                                Log.d("", "run: ========" + isAnimation);
                                if (!isAnimation) {
                                    isAnimation = true;
                                    setShowAnimation(button_inatalling, 1000);
                                }
                                button_inatalling.setVisibility(View.VISIBLE);
                                button_install.setVisibility(View.GONE);
                            } else {
                                button_inatalling.setVisibility(View.GONE);
                                button_install.setVisibility(View.VISIBLE);
                            }
                            button_open.setVisibility(View.GONE);
                            // Progress polling stops once installation begins.
                            destroy_Hander();
                        } else if (states.equals("APP_INSTALL_SUCCESS")) {
                            Log.d("====", "setDownstates:== APP_INSTALL_SUCCESS");
                            viewgtoup_downloadprocess.setVisibility(View.GONE);
                            button_inatalling.setVisibility(View.GONE);
                            button_open.setVisibility(View.VISIBLE);
                            button_install.setVisibility(View.GONE);
                        } else {
                            // Any other state, including "unknow", hides the strip and stops
                            // polling only when the package is not installed; for an installed
                            // package the current views stay as they are.
                            if (!AppUtils.isPackageInstalled(mContext, packagename)) {
                                Log.d("====", "setDownstates:== UNKNOW");
                                viewgroup_download.setVisibility(View.GONE);
                                destroy_Hander();
                            }
                        }
                    }
                } else {
                    viewgroup_download.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * After destroy_Hander the next call builds a fresh handler on the main looper.
     */
    private MyHandler getHandler() {
        if (mHandler == null) {
            mHandler = new MyHandler(this, Looper.getMainLooper());
        }
        return mHandler;
    }

    private void destroy_Hander() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

    }

    private int getImageHeight(int layoutType) {
        int imageHeight;
        switch (layoutType) {
            // The big layout type gets the big banner height. The normal one and every other value
            // get the normal banner height.
            case UICoreFactory.LAYOUT_BANNER_DOWN:
                imageHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.h_ui_banner);
                break;
            case UICoreFactory.LAYOUT_BANNER_DOWN_BIG:
                imageHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.h_ui_banner_big);
                break;
            default:
                imageHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.h_ui_banner);
        }
        return imageHeight;
    }

    /**
     * An empty subtitle hides both the button row and the title; otherwise the row becomes
     * clickable through mOnClickListener.
     */
    private void initTitle(TinyCardEntity tmp) {
        if (TxtUtils.isEmpty(tmp.getSubTitle())) {
            rl_btn_container.setVisibility(View.GONE);
            vTitle.setVisibility(View.GONE);
            return;
        }
        rl_btn_container.setVisibility(View.VISIBLE);
        rl_btn_container.setOnClickListener(mOnClickListener);
        vTitle.setVisibility(View.VISIBLE);
        vTitle.setText(tmp.getSubTitle());
    }

    /**
     * Runs on each MyHandler tick. For example, a reading of 42 sets the bar to 42 and schedules
     * the next poll in 1000 ms; 100 fills the bar and ends polling. A negative reading leaves the
     * bar unchanged but still schedules another poll because it is below 100.
     */
    public void updateProgress() {
        int process = AdApkDownloadManger.getDownloadProgress(packageName);
        if (process >= 0 && process <= 100) {
            progress.setProgress(process);
        }

        Log.d("process", "process====: " + process);
        getHandler().removeCallbacksAndMessages(null);
        if (process < 100) {
            getHandler().sendEmptyMessageDelayed(0, 1000);
        }

    }

    /**
     * Holds the card through a WeakReference, so a queued message does not keep the card
     * reachable; once the card is collected, ticks do nothing.
     */
    public static class MyHandler extends Handler {

        private WeakReference<UIBannerDownStates> mUIBannerDownloadStates;

        public MyHandler(UIBannerDownStates bannerStates, Looper looper) {
            super(looper);
            mUIBannerDownloadStates = new WeakReference<>(bannerStates);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mUIBannerDownloadStates != null) {
                UIBannerDownStates tmp = mUIBannerDownloadStates.get();
                if (tmp != null) {
                    tmp.updateProgress();
                }
            }
        }
    }

    /**
     * Sets the bar from the current progress, then picks a state. An empty name gives "unknow", an
     * installed package gives APP_INSTALL_SUCCESS, and otherwise the state comes from the download
     * manager's asynchronous status callback.
     */
    private void apkstates(final String packagename) {

        int process = AdApkDownloadManger.getDownloadProgress(packageName);
        if (process >= 0 && process <= 100) {
            progress.setProgress(process);
        }
        if (TextUtils.isEmpty(packagename)) {
            setDownstates(packagename, "unknow");
        } else {
            if (AppUtils.isPackageInstalled(mContext, packagename)) {
                setDownstates(packagename, "APP_INSTALL_SUCCESS");
            } else {
                AdApkDownloadManger.getDownloadStatus(packagename, new AdApkDownloadTask.DownloadStatusCallBack() {
                    @Override
                    public void downloadStatusResult(int status) {

                        // The status can arrive after the hosting activity is destroyed; in that
                        // case the result is dropped.
                        if (mContext instanceof Activity) {

                            if (((Activity) mContext).isDestroyed()) {
                                return;
                            }
                        }

                        switch (status) {
                            // A finished download and a started install both map to install
                            // start. Every other status is treated as unknown.
                            case AdApkDownloadManger.DOWNLOAD_STATUS_RUNNING:
                                setDownstates(packagename, "APP_DOWNLOAD_RUNING");
                                break;
                            case AdApkDownloadManger.DOWNLOAD_STATUS_SUCCESS:
                            case AdApkDownloadManger.INSTALL_STATUS_START:
                                setDownstates(packagename, "APP_INSTALL_START");
                                break;
                            case AdApkDownloadManger.DOWNLOAD_STATUS_PAUSED:
                                setDownstates(packagename, "APP_DOWNLOAD_PAUSE");
                                break;
                            default:
                                setDownstates(packagename, "unknow");
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onUIAttached() {
        Log.d("", "onUIAttached: ");
        // Paired with removeUI in onUIDetached.
        DataUtils.getInstance().addUI(this);
    }

    @Override
    public void onUIShow() {
        // The status is queried on every show, so the strip matches the download manager at that
        // moment; the show statistic is recorded only when statistics are on and a row is bound.
        apkstates(packageName);
        if (StatisticsUtils.getInstance().isStatistics()) {
            if (row != null) {
                StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, row, null);
            }
        }
    }

    @Override
    public void onUIHide() {

    }


    @Override
    public void onUIDetached() {
        Log.d("", "onUIDetached: ");
        DataUtils.getInstance().removeUI(this);
        // Detaching stops progress polling and releases the handler.
        destroy_Hander();
    }

    /**
     * Fades the view from opaque to transparent, sets it to GONE at the end and then starts a
     * 10000 ms fade-in on the installing button; a null view or negative duration does nothing.
     */
    private void setHideAnimation(final View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        if (mHideAnimation != null) {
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
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                setShowAnimation(button_inatalling, 10000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(mHideAnimation);
    }

    /**
     * Any running show animation is cancelled first; fill-after keeps the view at full opacity
     * when the fade ends.
     */
    private void setShowAnimation(View view, int duration) {
        if (null == view || duration < 0) {
            return;
        }
        if (mShowAnimation != null) {
            mShowAnimation.cancel();
        }
        mShowAnimation = new AlphaAnimation(0f, 1.0f);
        mShowAnimation.setDuration(duration);
        mShowAnimation.setFillAfter(true);
        view.startAnimation(mShowAnimation);
    }

    /**
     * A code of -1 does nothing. Any other code removes the package's download, logs the ad close
     * with the link and the shown entity's target addition, and asks DataUtils to delete the item
     * at this adapter position.
     */
    private IAdFeedbackListener mIAdFeedbackListener = new IAdFeedbackListener.Stub() {
        @Override
        public void onFinished(int errorCode) {
            Log.e("UIBanner", "return code is " + errorCode);
            if (errorCode != -1) {
                AdApkDownloadManger.removeDownload(packageName);
                AdStatisticsUtil.getInstance(mContext).logAdClose(-1, mLinkEntity, LinkEntity.convert(feedrow.getShowEntity().getTargetAddition()));
                DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM", getAdapterPosition(), feedrow);
            }
        }
    };

    private void initCloseButton(FeedRowEntity row, LinkEntity linkEntity, final String packageName, final String exdata) {
        // Both flags default to false when the parameter is missing or cannot be parsed as a
        // boolean.
        final boolean showclosebutton = FormatUtils.parseBoolean(linkEntity.getParams("closeable"), false);
        final boolean xoutable = FormatUtils.parseBoolean(linkEntity.getParams("xoutable"), false);
        feedrow = row;
        // The corner call receives false only when the card is both closeable and xoutable.
        vImg.showOrHideCorner(!showclosebutton || !xoutable);
        vBottomRight.setVisibility(showclosebutton ? View.VISIBLE : View.GONE);
        mLinkEntity = linkEntity;
        vBottomRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An xoutable card opens the dislike window, and deletion waits for its
                    // feedback; otherwise the tap asks for deletion right away.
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
     * Returns the payload parameter of the first target-addition link that passes checkHost with
     * "LogEMC". It returns an empty string when the entity is null, has no additions or has no
     * matching link.
     */
    private String getExtraData(TinyCardEntity entity) {
        if (EntityUtils.isNotNull(entity) && EntityUtils.isNotEmpty(entity.getTargetAddition())) {
            for (String tmp : entity.getTargetAddition()) {
                if (CUtils.getInstance().checkHost("LogEMC", tmp)) {
                    LinkEntity linkEntity = new LinkEntity(tmp);
                    return linkEntity.getParams("payload");
                }
            }
        }
        return "";
    }
}
