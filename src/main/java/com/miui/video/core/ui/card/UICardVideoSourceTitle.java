/*
 * Shows a video's author and an optional advertisement image, both taken from one row. When the
 * row has a tag, it is read as VideoDetailExtData to fill the author icon and name; otherwise the
 * author views are hidden. The first list item supplies the ad image. Both click listeners read
 * the fields that onUIRefresh stores, so they act on whatever was last bound.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.entity.VideoDetailExtData;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

/**
 * 视频的来源(作者)或广告
 */
public class UICardVideoSourceTitle extends UIRecyclerBase {
    private ImageView mIvAuthorIcon;
    private TextView mTvIconTitle;
    private TextView mTvAuthorTitle;
    private ImageView mIvAd;
    /**
     * Kept from the last bind that had a tag; the author listener reads its target from here.
     */
    private VideoDetailExtData mVideoDetailExtData;
    /**
     * First item of the last non-empty row list; the ad listener opens its target.
     */
    private TinyCardEntity mEntity;

    public UICardVideoSourceTitle(Context context, ViewGroup viewGroup, int style) {
        super(context, viewGroup, R.layout.ui_card_video_source_title, style);
    }

    @Override
    public void initFindViews() {
        mIvAuthorIcon = (ImageView) findViewById(R.id.iv_author_icon);
        mTvIconTitle=(TextView) findViewById(R.id.tv_icon_title);
        mTvAuthorTitle = (TextView) findViewById(R.id.tv_author_title);
        mIvAd = (ImageView) findViewById(R.id.iv_ad);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object obj) {
        // Anything other than a non-null row under the set-value key is ignored, leaving the views
        // as they were.
        if (obj == null || !(obj instanceof FeedRowEntity) ||!"ACTION_SET_VALUE".equals(key)) {
            return;
        }
        FeedRowEntity rowEntity = (FeedRowEntity) obj;
        //为空时不显示作者的icon
        if (rowEntity.getTag() != null) {

            mIvAuthorIcon.setVisibility(View.VISIBLE);
            mTvIconTitle.setVisibility(View.VISIBLE);
            mTvAuthorTitle.setVisibility(View.VISIBLE);

            // The tag is cast without a type check, so any tag on this row must be a
            // VideoDetailExtData.
            mVideoDetailExtData = (VideoDetailExtData) rowEntity.getTag();
            ImgUtils.load(mIvAuthorIcon, mVideoDetailExtData.getAuthorImageUrl());
            mTvAuthorTitle.setText(mVideoDetailExtData.getAuthorName());
            mIvAuthorIcon.setOnClickListener(mAuthorClickListener);
            mTvAuthorTitle.setOnClickListener(mAuthorClickListener);
        }else{
            // Listeners attached by an earlier bind stay on the hidden views.
            mIvAuthorIcon.setVisibility(View.GONE);
            mTvIconTitle.setVisibility(View.GONE);
            mTvAuthorTitle.setVisibility(View.GONE);
        }

        // An empty or missing list leaves the ad view and mEntity as an earlier bind set them.
        if(EntityUtils.isNotEmpty(rowEntity.getList())){
            mEntity = rowEntity.get(0);
            if (TxtUtils.isEmpty(mEntity.getImageUrl())) {
                mIvAd.setVisibility(View.GONE);
            } else {
                mIvAd.setVisibility(View.VISIBLE);
                ImgUtils.load(mIvAd,  mEntity.getImageUrl());
            }
            // The listener is attached even when the ad view has just been hidden.
            mIvAd.setOnClickListener(mAdClickListener);
        }
    }

    View.OnClickListener mAuthorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CUtils.getInstance().openLink(mContext, mVideoDetailExtData.getAuthorTarget(), mVideoDetailExtData.getAuthorTargetAddition(), null, null,0);
        }
    };


    private View.OnClickListener mAdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing opens until a row with items has been bound.
            if (mEntity != null) {
                CUtils.getInstance().openLink(mContext,  mEntity.getTarget(), mEntity.getTargetAddition(), null, null,0);
            }
        }
    };
}
