/*
 * Binds a TinyCardEntity to a live-game card. initFindViews inflates the layout and caches its
 * image and text views. onUIRefresh then fills those views from the entity and installs a click
 * handler. The handler reads mTinyEntity at tap time, so a tap uses the entity from the latest
 * refresh. When offline it shows a no-network toast; otherwise it passes the entity's target and
 * target addition to CUtils.openLink.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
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

public class UITinyOnlineGame extends UIBase {
    private TextView mFollowPeople;
    private ImageView mLiveHintTopImg;
    private ImageView mLiveImg;
    private TextView mLiveNickName;
    private TextView mLiveTopic;
    /**
     * Written only by onUIRefresh. It stays null until an ACTION_SET_VALUE refresh with a
     * TinyCardEntity arrives, and no click listener is installed before then.
     */
    private TinyCardEntity mTinyEntity;

    public UITinyOnlineGame(Context context) {
        super(context);
    }

    public UITinyOnlineGame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITinyOnlineGame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        // Must run before the lookups below, because they search vView, the inflated layout.
        inflateView(R.layout.ui_tiny_card_online_game);
        this.mLiveImg = (ImageView) this.vView.findViewById(R.id.momo_live_img);
        this.mLiveHintTopImg = (ImageView) this.vView.findViewById(R.id.momo_hint_top_img);
        this.mLiveTopic = (TextView) this.vView.findViewById(R.id.momo_live_topic);
        this.mLiveNickName = (TextView) this.vView.findViewById(R.id.momo_live_nickname);
        this.mFollowPeople = (TextView) this.vView.findViewById(R.id.momo_live_follow_people);
    }

    @Override
    public void onUIRefresh(String action, int trace, Object obj) {
        // Any other action or payload leaves every view and the click listener as they were;
        // nothing is cleared.
        if ("ACTION_SET_VALUE".equals(action) && (obj instanceof TinyCardEntity)) {
            this.mTinyEntity = (TinyCardEntity) obj;
            ImgUtils.load(this.mLiveImg, this.mTinyEntity.getImageUrl(), this.mTinyEntity.isGif());
            ImgUtils.load(this.mLiveHintTopImg, this.mTinyEntity.getHintTop(), this.mTinyEntity.isGif());
            this.mLiveTopic.setText(this.mTinyEntity.getTopic());
            this.mLiveNickName.setText(this.mTinyEntity.getTitle());
            this.mFollowPeople.setText(this.mTinyEntity.getCornerBottom());
            // Each accepted refresh replaces the previous listener on this view, so only one
            // handler is active.
            setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!NetworkUtils.isNetworkConnected(UITinyOnlineGame.this.getContext())) {
                        ToastUtils.getInstance().showToast(R.string.online_live_no_network);
                    } else {
                        CUtils.getInstance().openLink(UITinyOnlineGame.this.getContext(), UITinyOnlineGame.this.mTinyEntity.getTarget(), UITinyOnlineGame.this.mTinyEntity.getTargetAddition(), null, null, 0);
                    }
                }
            });
        }
    }
}
