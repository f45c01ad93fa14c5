/*
 * Shows the first card of a feed row as a wide list item with a title, subtitle, description,
 * image, an app download button and a close button. A set-value refresh fills the text views,
 * reads the package name from the card's target link and uses it to set up the download button and
 * the close button. A package-status refresh carries a package and a status, which are handed to
 * refreshDownloadStatus; that posts the change to the UI handler and stores the status in
 * mDownloadStatus. Clicking the card reads mDownloadStatus to decide between resuming the
 * download, ignoring the click and opening the card's link. The close button opens a dislike
 * window, and its feedback listener removes the download, logs the close and asks DataUtils to
 * delete this row.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.task.AsyncTaskUtils;
import com.miui.video.framework.ui.PointLoadingView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.framework.utils.xoutUtils;
import com.xiaomi.ad.feedback.IAdFeedbackListener;

public class UIListWideV3 extends UIRecyclerBase {

    private TextView vTitle;
    private TextView vSubtitle;
    private TextView vDesc;
    private UITinyImage vUIImg;

    private FeedRowEntity mFeedRowEntity;
    private View mLayoutDownloadState;
    private PointLoadingView mPointLoadingView;
    private TextView mTvDownloadState;
    private ImageView mIvClose;

    /**
     * Package of the bound card, set in initCloseButton; used to resume the download on click and
     * to remove it after a dislike.
     */
    private String mPackageName;
    /**
     * Package of the card currently bound; refreshDownloadStatus drops any status whose package
     * differs from this one.
     */
    private String mAdPackageName;
    /**
     * Last status accepted by refreshDownloadStatus; empty or null means no download state is
     * known for the bound package.
     */
    private String mDownloadStatus;
    private LinkEntity mLinkEntity;
    private TinyCardEntity mTinyCardEntity;

    public UIListWideV3(Context context, ViewGroup parent, int style, int layoutId) {
        super(context, parent, layoutId, style);
    }

    /**
     * Method reference bound to this instance, so clicks reach onClick below with the clicked
     * view.
     */
    private View.OnClickListener eClick = UIListWideV3.this::onClick;

    private IAdFeedbackListener mIAdFeedbackListener = new IAdFeedbackListener.Stub() {
        public void onFinished(int type) {
            // A result of -1 is ignored; any other result removes the download for mPackageName,
            // logs the close with the stored link and card, and sends the delete-item key with the
            // current adapter position and the stored row.
            if (type != -1) {
                AdApkDownloadManger.removeDownload(mPackageName);
                AdStatisticsUtil.getInstance(mContext).logAdClose(-1, mLinkEntity, LinkEntity.convert(mTinyCardEntity.getTargetAddition()));
                DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM", getAdapterPosition(), mFeedRowEntity);
            }
        }
    };

    @Override
    public void initFindViews() {
        vUIImg = (UITinyImage) findViewById(R.id.ui_img);
        // CENTER_INSIDE keeps the whole image visible inside the slot instead of cropping it.
        vUIImg.getvImg().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        vTitle = (TextView) findViewById(R.id.v_title);
        vSubtitle = (TextView) findViewById(R.id.v_subtitle);
        mLayoutDownloadState = findViewById(R.id.layout_download_state);
        mTvDownloadState = (TextView) findViewById(R.id.v_download_state);
        mPointLoadingView = (PointLoadingView) findViewById(R.id.point_loading);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        vDesc = (TextView) findViewById(R.id.v_desc);

        // Style colours are applied only after every view is found; the style methods null-check
        // each view, so an earlier call would simply skip them.
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String key, int pos, Object object) {
        // Status events run only when the system version check passes; otherwise they fall through
        // and, having a different key, are ignored.
        if (key.equals("com.miui.video.packagestatus") && MiuiUtils.isMIUIV9Above()) {
            try {
                // The payload is read as [package, status]; a wrong type or a short array throws,
                // and the exception is printed and dropped.
                String [] status = (String[]) object;
                refreshDownloadStatus(status[0], status[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning here keeps status events from reaching the binding code below.
            return;
        }

        if (key.equals("ACTION_SET_VALUE") && object instanceof FeedRowEntity) {
            vUIImg.setBackgroundColor(mContext.getResources().getColor(R.color.c_black));

            FeedRowEntity entity = (FeedRowEntity) object;

            mFeedRowEntity = entity;

            // With an empty list the row is stored, but every view keeps what the previous binding
            // put in it.
            if (EntityUtils.isEmpty(entity.getList())) {
                return;
            }

            TinyCardEntity item = entity.get(0);
            vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, item);
            if (TxtUtils.isEmpty(item.getTitle())) {
                vTitle.setVisibility(View.GONE);
            } else {
                vTitle.setVisibility(View.VISIBLE);
                vTitle.setText(item.getTitle());
            }
            if (TxtUtils.isEmpty(item.getSubTitle())) {
                vSubtitle.setVisibility(View.GONE);
            } else {
                vSubtitle.setVisibility(View.VISIBLE);
                vSubtitle.setText(item.getSubTitle());
            }
            if (TxtUtils.isEmpty(item.getDesc())) {
                vDesc.setVisibility(View.GONE);
            } else {
                vDesc.setVisibility(View.VISIBLE);
                vDesc.setText(item.getDesc());
            }
            vUIImg.setClickable(false);
            // onClick reads this tag back and only acts when it is a TinyCardEntity.
            vView.setTag(item);
            vView.setOnClickListener(eClick);

            LinkEntity linkEntity = new LinkEntity(item.getTarget());
            String packageName = linkEntity.getParams("package_name");
            // For example, if the view last showed package A with status APP_DOWNLOAD_RUNING and
            // is now bound to package B, the status is cleared so B starts on the download label.
            // Rebinding the same package keeps the status so its progress is shown again. When no
            // package was bound before, nothing is cleared.
            if (!TextUtils.isEmpty(mAdPackageName) && !mAdPackageName.equals(packageName)) {
                mDownloadStatus = "";
            }

            // Assigned before initDownloadStateButton so that the replayed status passes the
            // package check in refreshDownloadStatus.
            mAdPackageName = packageName;
            initDownloadStateButton(packageName);
            initCloseButton(item, linkEntity, packageName, getExtraData(item));
        }
    }

    /**
     * Returns the payload parameter of the first target-addition link whose host passes the LogEMC
     * check, or "" when the entity is null, it has no additions or none of them match.
     */
    private String getExtraData(TinyCardEntity entity) {
        if (EntityUtils.isNotNull(entity) && EntityUtils.isNotEmpty(entity.getTargetAddition())) {
            for(String target : entity.getTargetAddition()) {
                if (CUtils.getInstance().checkHost("LogEMC", target)) {
                    LinkEntity linkEntity = new LinkEntity(target);
                    return linkEntity.getParams("payload");
                }
            }
        }
        return "";
    }


    /**
     * Paused resumes the download of mPackageName. Running ignores the click. Any other value,
     * including empty or null, opens the card's target with its target additions.
     */
    private void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof TinyCardEntity) {
            if ("APP_DOWNLOAD_PAUSE".equals(mDownloadStatus)) {
                AdApkDownloadManger.resumeDownload(mPackageName);
            } else if (!"APP_DOWNLOAD_RUNING".equals(mDownloadStatus)) {
                TinyCardEntity data = (TinyCardEntity) tag;
                CUtils.getInstance().openLink(mContext, data.getTarget(), data.getTargetAddition(), null, null, 0);
            }
        }
    }

    /**
     * Empty package hides the button. An installed package shows the open label. With no known
     * status the download label is shown; otherwise the stored status is replayed, and that replay
     * is applied later on the UI handler.
     */
    private void initDownloadStateButton(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            mLayoutDownloadState.setVisibility(View.GONE);
        } else {
            mLayoutDownloadState.setVisibility(View.VISIBLE);
            mPointLoadingView.setVisibility(View.GONE);
            if (AppUtils.isPackageInstalled(mContext, packageName)) {
                mTvDownloadState.setTextColor(ContextCompat.getColor(mContext, R.color.c_5));
                mTvDownloadState.setText(R.string.ui_card_banner_btn_open);
            } else {
                if (TextUtils.isEmpty(mDownloadStatus)) {
                    mTvDownloadState.setTextColor(ContextCompat.getColor(mContext, R.color.c_5));
                    mTvDownloadState.setText(R.string.ui_card_banner_btn_download);
                } else {
                    refreshDownloadStatus(packageName, mDownloadStatus);
                }
            }
        }
    }

    /**
     * Posted to the UI handler. The package is compared with mAdPackageName when the task runs, so
     * a status for an earlier binding or another card's package is dropped and leaves the stored
     * status as it is. An unknown status is stored but leaves the views unchanged.
     */
    private void refreshDownloadStatus(final String packageName, final String status) {
        AsyncTaskUtils.runOnUIHandler(() -> {
            if (!TextUtils.isEmpty(packageName) && packageName.equals(mAdPackageName)) {
                mDownloadStatus = status;
                if (status.equals("APP_DOWNLOAD_RUNING")) {
                    // Progress of 0 or less adds no percentage; 42 gives the downloading label
                    // followed by "42%".
                    int progress = AdApkDownloadManger.getDownloadProgress(packageName);
                    mTvDownloadState.setTextColor(ContextCompat.getColor(mContext, R.color.c_black_30));
                    String progStr = progress > 0 ? progress + "%" : "";
                    String loadingStr = mContext.getResources().getString(R.string.ui_card_banner_btn_downloading) + progStr;
                    mTvDownloadState.setText(loadingStr);
                    mPointLoadingView.setVisibility(View.VISIBLE);
                } else if (status.equals("APP_INSTALL_SUCCESS")) {
                    mTvDownloadState.setTextColor(ContextCompat.getColor(mContext, R.color.c_5));
                    mTvDownloadState.setText(R.string.ui_card_banner_btn_open);
                    mPointLoadingView.setVisibility(View.GONE);
                } else if (status.equals("APP_DOWNLOAD_PAUSE")) {
                    mTvDownloadState.setTextColor(ContextCompat.getColor(mContext, R.color.c_5));
                    mTvDownloadState.setText(R.string.resume_download);
                    mPointLoadingView.setVisibility(View.GONE);
                } else if (status.equals("APP_DOWNLOAD_CANCEL") || status.equals("APP_DOWNLOAD_FAILED")) {
                    mTvDownloadState.setTextColor(ContextCompat.getColor(mContext, R.color.c_5));
                    mTvDownloadState.setText(R.string.ui_card_banner_btn_download);
                    mPointLoadingView.setVisibility(View.GONE);
                } else if (status.equals("APP_INSTALL_START")) {
                    mTvDownloadState.setTextColor(ContextCompat.getColor(mContext, R.color.c_black_30));
                    mTvDownloadState.setText(R.string.installing_nopoint);
                    mPointLoadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Stores the package, link and card that the feedback listener reads later; extraData is
     * captured by the lambda at bind time.
     */
    private void initCloseButton(TinyCardEntity tinyCardEntity, LinkEntity linkEntity, String packageName, String extraData) {
        mPackageName = packageName;
        mLinkEntity = linkEntity;
        mTinyCardEntity = tinyCardEntity;
        mIvClose.setOnClickListener(v -> {
            try {
                // Any exception from opening the dislike window is printed and dropped, so the
                // click does nothing further.
                xoutUtils.showDislikeWindow(mContext, extraData, mIAdFeedbackListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onStyleDark() {
        if (vTitle != null) {
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_black));
        }
        if (vSubtitle != null) {
            vSubtitle.setTextColor(mContext.getResources().getColor(R.color.c_black_60));
        }
        if (mTvDownloadState != null) {
            mTvDownloadState.setTextColor(mContext.getResources().getColor(R.color.c_black_30));
        }
        if (vDesc != null) {
            vDesc.setTextColor(mContext.getResources().getColor(R.color.c_black_60));
        }
    }

    @Override
    public void onStyleLight() {
        if (vTitle != null) {
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
        if (vSubtitle != null) {
            vSubtitle.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
        if (mTvDownloadState != null) {
            mTvDownloadState.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
        if (vDesc != null) {
            vDesc.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
    }

    /**
     * Adds this card to DataUtils while attached and removes it on detach, keeping the two calls
     * paired.
     */
    @Override
    public void onUIAttached() {
        DataUtils.getInstance().addUI(this);
    }

    @Override
    public void onUIDetached() {
        DataUtils.getInstance().removeUI(this);
    }
}
