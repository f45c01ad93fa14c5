/*
 * Shows a TinyCardEntity as a live-stream card with an optional address line. initFindViews
 * inflates the layout and caches the views. onUIRefresh loads both images, sets the address,
 * topic, nickname and follower text, and installs a click handler. The handler reads mTinyEntity
 * at tap time, so it follows the most recent refresh. When offline it shows a toast; when online
 * it passes the entity's target and target addition to CUtils.openLink.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;

public class UITinyOnlineLive extends UIBase {
    private TextView mFollowPeople;
    private TextView mLiveAddress;
    private ImageView mLiveHintTopImg;
    private ImageView mLiveImg;
    private TextView mLiveNickName;
    private TextView mLiveTopic;
    /**
     * Null until the first ACTION_SET_VALUE refresh with a TinyCardEntity. The click handler that
     * reads it is installed in that same step.
     */
    private TinyCardEntity mTinyEntity;

    public UITinyOnlineLive(Context context) {
        super(context);
    }

    public UITinyOnlineLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITinyOnlineLive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        // The layout has to be inflated first, because every lookup below searches vView.
        inflateView(R.layout.ui_tiny_card_online_live);
        this.mLiveImg = (ImageView) this.vView.findViewById(R.id.momo_live_img);
        this.mLiveHintTopImg = (ImageView) this.vView.findViewById(R.id.momo_hint_top_img);
        this.mLiveAddress = (TextView) this.vView.findViewById(R.id.momo_live_address);
        this.mLiveTopic = (TextView) this.vView.findViewById(R.id.momo_live_topic);
        this.mLiveNickName = (TextView) this.vView.findViewById(R.id.momo_live_nickname);
        this.mFollowPeople = (TextView) this.vView.findViewById(R.id.momo_live_follow_people);
    }

    @Override
    public void onUIRefresh(String action, int trace, Object obj) {
        // A refresh with another action or a non-entity payload changes nothing, so the views keep
        // the previous card's content.
        if ("ACTION_SET_VALUE".equals(action) && (obj instanceof TinyCardEntity)) {
            this.mTinyEntity = (TinyCardEntity) obj;
            // Both images use the entity's single isGif flag.
            ImgUtils.load(this.mLiveImg, this.mTinyEntity.getImageUrl(), this.mTinyEntity.isGif());
            ImgUtils.load(this.mLiveHintTopImg, this.mTinyEntity.getHintTop(), this.mTinyEntity.isGif());
            // An empty or null getImageUrl1 removes the address line from the
            // layout instead of leaving a blank gap.
            if (!TextUtils.isEmpty(this.mTinyEntity.getImageUrl1())) {
                this.mLiveAddress.setText(this.mTinyEntity.getImageUrl1());
                // Setting VISIBLE explicitly is needed because an earlier refresh with an empty
                // value may have left the view GONE.
                this.mLiveAddress.setVisibility(View.VISIBLE);
            } else {
                this.mLiveAddress.setVisibility(View.GONE);
            }
            this.mLiveTopic.setText(this.mTinyEntity.getTopic());
            this.mLiveNickName.setText(this.mTinyEntity.getTitle());
            this.mFollowPeople.setText(this.mTinyEntity.getCornerBottom());
            // The new listener replaces any earlier one on this view, so a tap always goes through
            // the handler set by the latest refresh.
            setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkConnected(UITinyOnlineLive.this.getContext())) {
                        ToastUtils.getInstance().showToast(R.string.online_live_no_network);
                    } else {
                        CUtils.getInstance().openLink(UITinyOnlineLive.this.getContext(), UITinyOnlineLive.this.mTinyEntity.getTarget(), UITinyOnlineLive.this.mTinyEntity.getTargetAddition(), null, null, 0);
                    }
                }
            });
        }
    }
}
