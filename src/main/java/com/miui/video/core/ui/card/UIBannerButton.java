/*
 * Binds the first card of a feed row as a banner with an image, title, subtitle and topic button.
 * Tapping the card opens its target link, and tapping the ad icon opens a dislike window whose
 * feedback listener can delete the row. For a download-type topic, the button text depends on
 * whether the package named by the target's package_name parameter is installed. When the row's
 * tag is a media entry, show and click events are tracked with fields from both the media and the
 * card.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.launcher.download.AdApkDownloadManger;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.common.statistics.AdStatisticsUtil;
import com.miui.video.common.statistics.TrackerUtils;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.xoutUtils;
import com.xiaomi.ad.feedback.IAdFeedbackListener;

import java.util.HashMap;
import java.util.Map;

public class UIBannerButton extends UIRecyclerBase {

    private UIImageView vImg;
    private TextView vTitle;
    private TextView vSubTitle;
    private TextView vTopic;
    private View mViewAdIcon;
    private LinkEntity mLinkEntity;
    private TinyCardEntity mTinyCardEntity;
    private String mPackageName;
    private FeedRowEntity mFeedRowEntity;
    /**
     * Keeps the topic view's text colors as inflated, so a non-download topic can restore them
     * after an earlier bind set installed or not-installed colors.
     */
    private ColorStateList mDefaultTopicColors;



    public UIBannerButton(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_topic, style);
    }

    @Override
    public void initFindViews() {
        vTitle = (TextView) vView.findViewById(R.id.v_title);
        vSubTitle = (TextView) vView.findViewById(R.id.v_sub_title);
        vTopic = (TextView) vView.findViewById(R.id.v_topic);
        mDefaultTopicColors = vTopic.getTextColors();
        vImg = (UIImageView) vView.findViewById(R.id.v_img);
        mViewAdIcon = vView.findViewById(R.id.iv_ad);
    }

    @Override
    public void onUIRefresh(String key, int type, Object item) {
        // The row is stored even when it is empty, but views are bound only if it has at least one
        // card.
        if (key.equals("ACTION_SET_VALUE")) {
            if (item instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) item;
                mFeedRowEntity = row;
                if (row.size() > 0) {
                    setData(row);
                }
            }
        }
    }
    /**
     * The click listener captures this bind's card and tag, so each rebind replaces it with one
     * for the new data.
     */
    private void setData(FeedRowEntity feedRowEntity) {
        final TinyCardEntity data = feedRowEntity.getList().get(0);
        vTitle.setText(data.getTitle());
        vSubTitle.setText(data.getSubTitle());
        LinkEntity linkEntity = new LinkEntity(data.getTarget());
        String packageName = linkEntity.getParams("package_name");
        initTopicButton(packageName,data.getTopic());
        ImgUtils.load(vImg, data.getImageUrl());
        final Object tag = feedRowEntity.getTag();
        if(tag != null && tag instanceof MediaData.Media){
            TrackerUtils.trackMiDev("v2_detail","video_reader_show",1L,createStatisticsParams((MediaData.Media) tag,data));
        }
        vView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tag != null && tag instanceof MediaData.Media){
                    TrackerUtils.trackMiDev("v2_detail","video_reader_click",1L,  createStatisticsParams((MediaData.Media) tag, data));
                }
                CUtils.getInstance().openLink(mContext, data.getTarget(),data.getTargetAddition(),null,null,0);
            }
        });
        initCloseButton(data,linkEntity,packageName, getExtraData(data));
    }

    /**
     * Returns the payload parameter of the first target-addition link whose host checkHost matches
     * to LogEMC. For example, additions [a, b] where only b matches return b's payload. A null
     * entity, no additions or no match return an empty string.
     */
    private String getExtraData(TinyCardEntity entity) {
        if (!EntityUtils.isNotNull(entity) || !EntityUtils.isNotEmpty(entity.getTargetAddition())) {
            return "";
        }
        for (String s : entity.getTargetAddition()) {
            if (CUtils.getInstance().checkHost("LogEMC", s)) {
                LinkEntity linkEntity = new LinkEntity(s);
                return linkEntity.getParams("payload");
            }
        }
        return "";
    }

    /**
     * There are three cases. A non-download topic is shown as sent, in default colors. A download
     * topic with no package name hides the button. With a package name, the button shows the open
     * string in c_5 if the package is installed, or the server text in black if it is not.
     */
    private void initTopicButton(String packageName,String serverTopic) {
        if (!"下载".equals(serverTopic)) {//不是下载类型的banner
            vTopic.setVisibility(View.VISIBLE);
            vTopic.setTextColor(mDefaultTopicColors);
            vTopic.setText(serverTopic);
        } else {
            if (TextUtils.isEmpty(packageName)) {
                vTopic.setVisibility(View.GONE);
            } else {
                vTopic.setVisibility(View.VISIBLE);
                if (AppUtils.isPackageInstalled(mContext, packageName)) {//已安装
                    vTopic.setTextColor(ContextCompat.getColor(mContext, R.color.c_5));
                    vTopic.setText(R.string.open);
                } else {//未安装
                    vTopic.setTextColor(ContextCompat.getColor(mContext, R.color.c_black));
                    vTopic.setText(serverTopic);
                }
            }

        }
    }

    /**
     * These fields tie the shared feedback listener to the latest bound card, while the icon's
     * click listener captures exdata for this bind only. Exceptions from the dislike window are
     * caught and printed, so a failure leaves the card in place.
     */
    private void initCloseButton(TinyCardEntity tinyCardEntity, LinkEntity linkEntity, String packageName,String exdata) {
        mPackageName = packageName;
        mLinkEntity = linkEntity;
        mTinyCardEntity = tinyCardEntity;
        mViewAdIcon.setOnClickListener(v -> {

            try {
                xoutUtils.showDislikeWindow(mContext, exdata, mIAdFeedbackListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * For any result code other than -1, it removes the stored package's ad download, logs an ad
     * close with the stored link and the card's extra links, and requests deletion of the row at
     * the adapter position current at callback time. A code of -1 is only logged.
     */
    private IAdFeedbackListener mIAdFeedbackListener = new IAdFeedbackListener.Stub(){

        @Override
        public void onFinished(int code) {
            Log.e("UIBanner","return code is "+code);
            if (code != -1){
                AdApkDownloadManger.removeDownload(mPackageName);
                AdStatisticsUtil.getInstance(mContext).logAdClose(-1,mLinkEntity, LinkEntity.convert(mTinyCardEntity.getTargetAddition()));
                DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_DELETE_ITEM",getAdapterPosition(),mFeedRowEntity);
            }
        }
    };

    /**
     * eid and video_title come from the media, while book_title, book_subtitle and target come
     * from the card.
     */
    private Map<String,String> createStatisticsParams(MediaData.Media media,TinyCardEntity data){
        final HashMap<String,String> params = new HashMap<>();
        params.put("eid",media.id);
        params.put("video_title",media.title);
        params.put("book_title",data.getTitle());
        params.put("book_subtitle",data.getSubTitle());
        params.put("target",data.getTarget());
        return  params;
    }
}
