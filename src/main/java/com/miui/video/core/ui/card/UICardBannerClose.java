/*
 * Shows a banner image with a close button for the first entity of a FeedRowEntity. onUIRefresh
 * loads both images and attaches the listeners. eClick opens the entity's target; eClose records a
 * click statistic and hands the whole row to DataUtils under a close key. Both listeners read
 * mEntity and mRow, so they act on whatever row was bound last.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICardBannerClose extends UIRecyclerBase {
    private UIImageView vUIImg;
    private UIImageView vUIClose;
    /**
     * First entity of the bound row, read by both click listeners at tap time.
     */
    private TinyCardEntity mEntity;
    /**
     * Kept so eClose can pass the whole row along with the close event.
     */
    private FeedRowEntity mRow;

    public UICardBannerClose(Context context, ViewGroup container, int style) {
        super(context, container, R.layout.ui_card_banner_close, style);
    }

    @Override
    public void initFindViews() {
        vUIImg = (UIImageView) findViewById(R.id.v_img);
        vUIClose = (UIImageView) findViewById(R.id.v_close);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object pObj) {
        if (TextUtils.equals(key, "ACTION_SET_VALUE")) {
            if (pObj instanceof FeedRowEntity) {
                mRow = (FeedRowEntity) pObj;
                if (EntityUtils.isNotNull(mRow)) {
                    // An empty list changes nothing, so the views and listeners keep what the
                    // previous bind set.
                    if (EntityUtils.isNotEmpty(mRow.getList(), 0)) {
                        mEntity = mRow.get(0);
                        if (!TxtUtils.isEmpty(mEntity.getImageUrl())) {
                            ImgUtils.load(vUIImg, mEntity.getImageUrl());
                            vUIImg.setOnClickListener(eClick);
                        } else {
                            // Without an image URL the banner image is cleared and its click
                            // removed, so a tap on the empty banner does nothing.
                            AppUtils.onDestoryViewWithImage(vUIImg);
                            vUIImg.setOnClickListener(null);
                        }
                        if (!TxtUtils.isEmpty(mEntity.getImageUrl1())) {
                            ImgUtils.load(vUIClose, mEntity.getImageUrl1());
                        } else {
                            // The close icon falls back to a bundled drawable when no close image
                            // URL is given; its listener is attached in both cases.
                            vUIClose.setImageResource(R.drawable.ic_banner_close);
                        }
                        vUIClose.setOnClickListener(eClose);
                    }
                } else {
                    AppUtils.onDestoryViewWithImage(vUIImg);
                    AppUtils.onDestoryViewWithImage(vUIClose);
                    vUIImg.setOnClickListener(null);
                    vUIClose.setOnClickListener(null);
                }
            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (EntityUtils.isNotNull(mEntity)) {
                CUtils.getInstance().openLink(mContext, mEntity.getTarget(),
                        mEntity.getTargetAddition(), null, null, 0);
            }
        }
    };
    private View.OnClickListener eClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (EntityUtils.isNotNull(mEntity)) {
                // Uses target1 and targetAddition1 rather than the banner's own target, so a close
                // tap is reported apart from a banner tap.
                StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_CLICK, mEntity.getTarget1(), mEntity.getTargetAddition1());
                DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_CHANNEL_COLOR_CLOSE", 0, mRow);
            }
        }
    };
}
