/*
 * Binds one banner card of a feed row: on an ACTION_SET_VALUE refresh it advances the row's index,
 * reads the shown card's target link for package_name, show_tip, closeable and xoutable, and then
 * configures the image, title, download button and close icon in that order. Whether the target
 * package is installed picks the download tip and the button label (open, downloading or
 * download). The close icon either opens a dislike window, whose listener removes the download,
 * logs an ad close and deletes the item, or requests deletion directly through DataUtils. The row,
 * link and package kept by onUIRefresh are read later by these click and feedback callbacks.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FormatUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.framework.utils.xoutUtils;
import com.xiaomi.ad.feedback.IAdFeedbackListener;

public class UIBanner extends UIRecyclerBase {
    /**
     * Value of the link's show_tip parameter that turns on the top-right download tip for an
     * uninstalled app.
     */
    private static final String SHOW_TIP = "1";
    protected UITinyImage vImg;
    protected TextView vTitle;
    protected RelativeLayout rl_banner;
    protected RelativeLayout rl_btn_container;
    private ImageView vBottomRight;
    private TextView vTopRight;
    protected TextView tv_action;

    /**
     * Also true when the link names no package, so such cards never show the download tip.
     */
    private boolean isAppInstall;//是否安装本APP
    private String mShowTip;//是否显示提示：下载或者更多
    private LinkEntity mLinkEntity;
    private String mPackageName;

    /**
     * Clicks on the title container and the action button are forwarded to the image's click
     * handler, so all three share one action.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vImg.callOnClick();
        }
    };

    public UIBanner(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_banner, style);
    }

    public UIBanner(Context context, ViewGroup parent, int layoutId, int style) {
        super(context, parent, layoutId, style);
    }

    @Override
    public void initFindViews() {
        rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
        rl_btn_container = (RelativeLayout) findViewById(R.id.rl_btn_container);
        vTopRight = (TextView) findViewById(R.id.v_banner_topright);
        vBottomRight = (ImageView) findViewById(R.id.v_banner_bottomright);
        tv_action = (TextView) findViewById(R.id.tv_action);
        vImg = (UITinyImage) findViewById(R.id.banner_img);
        vTitle = (TextView) findViewById(R.id.v_title);
    }

    /**
     * Row from the latest bind; the delete and feedback callbacks read it later, so they act on
     * whatever row this recycled view holds at click time.
     */
    FeedRowEntity feedrow;
    @Override
    public void onUIRefresh(String key, int flag, Object obj) {
        // Only ACTION_SET_VALUE with a FeedRowEntity that has cards is handled; other keys and
        // objects leave the view unchanged.
        if ("ACTION_SET_VALUE".equals(key)) {
            if (obj instanceof FeedRowEntity) {
                FeedRowEntity feedRow = (FeedRowEntity) obj;
                if (EntityUtils.isNotEmpty(feedRow.getList())) {
                    try {
                        // nextIndex runs before getShowEntity, so the card bound is the one
                        // selected after the row's index moves.
                        feedRow.nextIndex();
                        TinyCardEntity tiny = feedRow.getShowEntity();

                        LinkEntity linkEntity = new LinkEntity(tiny.getTarget());
                        String target = linkEntity.getParams("package_name");
                        mShowTip = linkEntity.getParams("show_tip");

                        // Example: no package_name gives true, as does an installed package; only
                        // a named, missing package gives false. This flag must be set before
                        // initImage and initTitle read it.
                        if (!TxtUtils.isEmpty(target) && !AppUtils.isPackageInstalled(mContext, target)) {
                            isAppInstall = false;
                        } else {
                            isAppInstall = true;
                        }

                        initImage(key, feedRow);
                        initTitle(tiny);
                        initDownloadButton(target);
                        initCloseButton(feedRow, linkEntity, target, getExtraData(tiny));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Views are recycled, so the image type is reset to TYPE_NONE before LAYOUT_BANNER_RIGHT may
     * set TYPE_ROUND. The two full-width types get vertical-only padding and replace the caller's
     * key; LAYOUT_BANNER_RIGHT uses a rounded image and its own key.
     */
    private void initImage(String key, FeedRowEntity feedRow) {
        if (null != this.vImg.vImg) {//reset type
            this.vImg.vImg.setType(UIImageView.TYPE_NONE);
        }
        TinyCardEntity tinyCardEntity = feedRow.getShowEntity();
        int layoutType = feedRow.getLayoutType();
        // Three paddings: side padding for the default layout, vertical padding for full-width
        // layouts, and side padding for the button container.
        int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.d_ui_parent_padding_width_left_or_right);
        int padding_full = mContext.getResources().getDimensionPixelOffset(R.dimen.d_ui_parent_padding_width_2);
        int adbtn_padding = mContext.getResources().getDimensionPixelOffset(R.dimen.d_ui_parent_padding_width_13);

        if (UICoreFactory.LAYOUT_BANNER_FULL == layoutType || UICoreFactory.LAYOUT_BANNER_BIG_FULL == layoutType) { //全宽
            this.rl_banner.setPadding(0, padding_full, 0, padding_full);
            this.rl_btn_container.setPadding(adbtn_padding, 0, adbtn_padding, 0);
            this.rl_banner.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_1));
            key = "ACTION_SET_IMAGE_NULL_ROUND";
        } else if (UICoreFactory.LAYOUT_BANNER_RIGHT == layoutType) {
            if (null != this.vImg.vImg) {
                this.vImg.vImg.setType(UIImageView.TYPE_ROUND);
                this.vImg.vImg.setRound(mContext.getResources().getDimensionPixelSize(R.dimen.d_radius));
            }
            int pL = this.mContext.getResources().getDimensionPixelOffset(R.dimen.dp_30);
            int pT = this.mContext.getResources().getDimensionPixelOffset(R.dimen.dp_8);
            int pR = this.mContext.getResources().getDimensionPixelOffset(R.dimen.dp_13);
            this.rl_banner.setBackground(null);
            this.rl_banner.setPadding(pL, pT, pR, 0);
            key = "ACTION_SET_IMAGE_RESET_ROUND";
        } else {
            // With no subtitle initTitle hides the title row, so the banner keeps its bottom
            // padding; with a subtitle the bottom padding is 0.
            if (TextUtils.isEmpty(tinyCardEntity.getSubTitle())) {
                this.rl_banner.setPadding(padding, padding, padding, padding);
            } else {
                this.rl_banner.setPadding(padding, padding, padding, 0);
            }
            this.rl_banner.setBackgroundColor(Color.WHITE);
            this.rl_btn_container.setPadding(adbtn_padding, 0, adbtn_padding, 0);
        }
        int width = getImageWidth(layoutType);
        int height = getImageHeight(layoutType);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        this.vImg.getvImg().setScaleType(ImageView.ScaleType.FIT_XY);
        this.vImg.setLayoutParams(layoutParams);
        // The flag passes the install state as 1 or 0; in the default layout the key is the
        // caller's, ACTION_SET_VALUE.
        this.vImg.onUIRefresh(key, isAppInstall ? 1 : 0, tinyCardEntity);
    }

    /**
     * 卡片图高
     */
    private int getImageHeight(int layoutType) {
        // Unknown layout types fall back to h_ui_banner, the same height as LAYOUT_BANNER.
        int size;
        switch (layoutType) {
            case UICoreFactory.LAYOUT_BANNER_RIGHT:
                size = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_80);
                break;
            case UICoreFactory.LAYOUT_BANNER:
                size = mContext.getResources().getDimensionPixelOffset(R.dimen.h_ui_banner);
                break;
            case UICoreFactory.LAYOUT_BANNER_BIG:
                size = mContext.getResources().getDimensionPixelOffset(R.dimen.h_ui_banner_big);
                break;
            case UICoreFactory.LAYOUT_BANNER_FULL:
                size = mContext.getResources().getDimensionPixelOffset(R.dimen.h_ui_banner_full);
                break;
            case UICoreFactory.LAYOUT_BANNER_BIG_FULL:
                size = mContext.getResources().getDimensionPixelOffset(R.dimen.h_ui_banner_big_full);
                break;
            default:
                size = mContext.getResources().getDimensionPixelOffset(R.dimen.h_ui_banner);
                break;
        }
        return size;
    }

    private int getImageWidth(int layoutType) {
        int size;
        // Only LAYOUT_BANNER_RIGHT gets a fixed dp_240 width; every other type, known or not,
        // fills the parent.
        switch (layoutType) {
            case UICoreFactory.LAYOUT_BANNER_RIGHT:
                size = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_240);
                break;
            case UICoreFactory.LAYOUT_BANNER:
            case UICoreFactory.LAYOUT_BANNER_BIG:
            case UICoreFactory.LAYOUT_BANNER_FULL:
            case UICoreFactory.LAYOUT_BANNER_BIG_FULL:
            default:
                size = ViewGroup.LayoutParams.MATCH_PARENT;//填充父窗口
                break;
        }
        return size;
    }

    //设置卡片标题
    private void initTitle(TinyCardEntity tinyCardEntity) {
        //设置按钮显示
        if (TxtUtils.isEmpty(tinyCardEntity.getSubTitle())) {
            // Without a subtitle both the button container and the title are hidden, and the
            // container's click listener is only set when it is shown.
            this.rl_btn_container.setVisibility(View.GONE);
            this.vTitle.setVisibility(View.GONE);
        } else {
            this.rl_btn_container.setVisibility(View.VISIBLE);
            this.rl_btn_container.setOnClickListener(mOnClickListener);
            this.vTitle.setVisibility(View.VISIBLE);
            this.vTitle.setText(tinyCardEntity.getSubTitle());
        }

        // The top-right tip needs both a named, uninstalled package and show_tip equal to "1";
        // otherwise it is hidden, which also resets a recycled view.
        if (!isAppInstall && SHOW_TIP.equals(mShowTip)) {
            vTopRight.setVisibility(View.VISIBLE);
            vTopRight.setText(R.string.v_banner_downlaod);
        } else {
            vTopRight.setVisibility(View.GONE);
        }
    }

    //设置下载按钮：显示/隐藏/绑定监听/设置样式
    private void initDownloadButton(String target) {
        // Without a package the action button is hidden; with one, the installed check is repeated
        // here rather than read from isAppInstall, giving the same outcome for a non-empty target.
        if (TextUtils.isEmpty(target)) {
            tv_action.setVisibility(View.GONE);
        }else {
            tv_action.setVisibility(View.VISIBLE);
            tv_action.setOnClickListener(mOnClickListener);
            if (AppUtils.isPackageInstalled(mContext, target)) {
                tv_action.setTextColor(Color.WHITE);
                tv_action.setBackground(ContextCompat.getDrawable(mContext,R.drawable.ui_card_banner_btn_bg_open));
                tv_action.setText(R.string.ui_card_banner_btn_open);
            } else {
                tv_action.setTextColor(ContextCompat.getColor(mContext,R.color.c_5));
                tv_action.setBackground(ContextCompat.getDrawable(mContext,R.drawable.ui_card_banner_btn_bg_normal));
                // For an uninstalled app, a task already known to AdApkDownloadManger shows the
                // downloading label instead of download.
                if (AdApkDownloadManger.getDownloadTask(target)!=null){
                    tv_action.setText(R.string.ui_card_banner_btn_downloading);
                }else {
                    tv_action.setText(R.string.ui_card_banner_btn_download);
                }
            }
        }
    }

    //判断是否可以Xout 显示right icon to Xout/delete
    private void initCloseButton(FeedRowEntity feedRow, LinkEntity linkEntity, String target, String exdata) {
        // Both flags are parsed with false as the fallback value.
        boolean closeable = FormatUtils.parseBoolean(linkEntity.getParams("closeable"), false);
        boolean xoutable = FormatUtils.parseBoolean(linkEntity.getParams("xoutable"), false);
        this.feedrow = feedRow;

        // The corner argument is false only when the card is both closeable and xoutable; for
        // example closeable=true, xoutable=false passes true.
        this.vImg.showOrHideCorner(!closeable || !xoutable);
        this.vBottomRight.setVisibility(!closeable ? View.GONE : View.VISIBLE);

        this.mLinkEntity = linkEntity;
        this.mPackageName = target;
        // A new listener is set on every bind, capturing this bind's xoutable flag and dislike
        // payload.
        this.vBottomRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (xoutable) {//显示负反馈
                        xoutUtils.showDislikeWindow(mContext, exdata, mIAdFeedbackListener);
                    } else {//直接删除
                        // Deletion sends the adapter position and the stored row through DataUtils
                        // under KEY_DELETE_ITEM.
                        DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM", getAdapterPosition(), feedrow);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Any result other than -1 removes the package's download entry, logs an ad close with the
     * shown card's target additions, and deletes the item; -1 is only logged.
     */
    private IAdFeedbackListener mIAdFeedbackListener = new IAdFeedbackListener.Stub() {
        @Override
        public void onFinished(int result) {
            Log.e("UIBanner","return code is "+result);
            if (result != -1) {
                AdApkDownloadManger.removeDownload(mPackageName);
                AdStatisticsUtil.getInstance(mContext).logAdClose(-1, mLinkEntity, LinkEntity.convert(feedrow.getShowEntity().getTargetAddition()));//点击负反馈
                DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM", getAdapterPosition(), feedrow);
            }
        }
    };

    //获取负反馈的数据
    private String getExtraData(TinyCardEntity tinyCardEntity) {
        // Returns the payload parameter of the first target addition whose host is LogEMC, or an
        // empty string when there is none; this becomes the data given to the dislike window.
        if (EntityUtils.isNotNull(tinyCardEntity)
                && EntityUtils.isNotEmpty(tinyCardEntity.getTargetAddition())) {
            for (String targetAddition : tinyCardEntity.getTargetAddition()) { //负反馈
                if (CUtils.getInstance().checkHost("LogEMC", targetAddition)) {
                    return new LinkEntity(targetAddition).getParams("payload");
                }
            }
        }
        return "";
    }
}
