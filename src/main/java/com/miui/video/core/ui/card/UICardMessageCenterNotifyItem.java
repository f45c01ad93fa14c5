/*
 * Shows a notification entry in the message centre with an optional cover image, a title, a time,
 * a description and an optional action text. onUIRefresh reads the MessageEntity from the row tag
 * and fills these views. It also makes the content area open the entity's target link. Parts of
 * the entry that have no data are hidden.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.entity.MessageCenterListEntity;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.FormatUtils;

public class UICardMessageCenterNotifyItem extends UIRecyclerBase {
    private View mLayoutContent;
    private ImageView mIvTop;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvContentDes;
    private TextView mTvOperate;

    public UICardMessageCenterNotifyItem(Context context, ViewGroup parent, int uiStyle) {
        super(context, parent, R.layout.ui_card_message_center_notify, uiStyle);
    }

    @Override
    public void initFindViews() {
        mLayoutContent = findViewById(R.id.layout_content);
        mIvTop = (ImageView) findViewById(R.id.iv_top);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvContentDes = (TextView) findViewById(R.id.tv_content_des);
        mTvOperate = (TextView) findViewById(R.id.tv_operate);
    }

    @Override
    public void onUIRefresh(String key, int style, Object object) {
        FeedRowEntity feedRowEntity = (FeedRowEntity) object;
        Object tag = feedRowEntity.getTag();
        if (tag != null && tag instanceof MessageCenterListEntity.MessageEntity) {
            MessageCenterListEntity.MessageEntity entity = (MessageCenterListEntity.MessageEntity) tag;
            // Visibility is set in both branches, because recycled rows would otherwise keep a
            // cover or button from an earlier entity.
            if (TextUtils.isEmpty(entity.getNotifyCoverUrl())) {
                mIvTop.setVisibility(View.GONE);
            } else {
                mIvTop.setVisibility(View.VISIBLE);
                ImgUtils.load(mIvTop, entity.getNotifyCoverUrl());
            }
            mTvTitle.setText(entity.getNotifyTitle());
            mTvTime.setText(FormatUtils.getStandardDate(entity.getMessageCreateTime()));
            mTvContentDes.setText(entity.getNotifyContent());
            // The action text is display only and has no listener of its own; the click is handled
            // by mLayoutContent below.
            if (TextUtils.isEmpty(entity.getNotifyButtonContent())) {
                mTvOperate.setVisibility(View.GONE);
            } else {
                mTvOperate.setVisibility(View.VISIBLE);
                mTvOperate.setText(entity.getNotifyButtonContent());
            }
            // The listener is replaced on every refresh and holds the current entity, so taps open
            // this entity's link even when the action text is hidden. If the tag is not a
            // MessageEntity, the earlier listener and texts remain.
            mLayoutContent.setOnClickListener((v) -> {
                CUtils.getInstance().openLink(mContext, entity.getTarget(), entity.getTargetAddition(), null, null, 0);
            });
        }
    }
}
