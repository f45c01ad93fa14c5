/*
 * Binds a wide list-row card from a FeedRowEntity tagged with a MediaData.Episode, a FeedRowEntity
 * of TinyCardEntity items, or a single TinyCardEntity. Each payload is reduced to one
 * TinyCardEntity, whose span-styled title, subtitle and description fill or hide three text lines.
 * onUIRefresh also sets the top margin by adapter position and remembers the bound row in
 * mFeedRowEntity. Episode rows tap through the inherited mUIClickListener. Other cards use eClick,
 * which checks connectivity, opens the link and then reports the title and the remembered row to
 * an optional OnEventListener.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.common.AndroidUtils;

public class UIListWideV2 extends UIRecyclerBase {
    private UITinyImage vUIImg;
    private TextView vTitle;
    private TextView vSubtitle;
    private TextView vDesc;

    private int mTitleColor;
    private int mSubtextColor;
    private int mCheckedTitleColor;
    /**
     * Row from the latest bind, reset to null at the start of each ACTION_SET_VALUE refresh and
     * set only for FeedRowEntity payloads.
     */
    private FeedRowEntity mFeedRowEntity;
    /**
     * Optional; while it is null, eClick still opens links but reports nothing.
     */
    private OnEventListener mEventListener;

    public UIListWideV2(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_list_wide_v2, style);
    }

    public void setEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public void initFindViews() {
        vUIImg = (UITinyImage) findViewById(R.id.ui_img);
        vUIImg.setBottomLeftTextSize(mContext.getResources().getDimension(R.dimen.sp_9));
        vTitle = (TextView) findViewById(R.id.v_title);
        vSubtitle = (TextView) findViewById(R.id.v_subtitle);
        vDesc = (TextView) findViewById(R.id.v_desc);

        mTitleColor = mContext.getResources().getColor(R.color.c_22);
        mSubtextColor = mContext.getResources().getColor(R.color.c_23);
        mCheckedTitleColor = mContext.getResources().getColor(R.color.c_5);
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String key, int type, Object powerObject) {
        if ("ACTION_SET_VALUE".equals(key)) {
            // The margin is written on every bind because a recycled holder moves between
            // positions. Position 0 gets dp_20 on top, and any other position, including -1 for no
            // position, gets 0. Layout params that are not MarginLayoutParams are left untouched.
            if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                if (getAdapterPosition() == 0) {
                    layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20);
                } else {
                    layoutParams.topMargin = 0;
                }
            }

            vUIImg.setImageBackGround(mContext.getResources().getDrawable(R.drawable.bg_default_tiny_image));
            boolean isHit = false;
            TinyCardEntity tinyCard = null;
            MediaData.Episode episode = null;
            // Reset before the type checks so that a lone TinyCardEntity, or any other payload,
            // never leaves an earlier row for eClick to report.
            mFeedRowEntity = null;
            if (powerObject instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) powerObject;
                mFeedRowEntity = row;
                // An episode tag takes priority over the card list. A new card is built from the
                // episode's image, title, id, target and bottom hint, and only the title colour is
                // set.
                if (row.getTag() != null && row.getTag() instanceof MediaData.Episode) {
                    episode = (MediaData.Episode) row.getTag();

                    if (episode.isChoice) {
                        vTitle.setTextColor(mCheckedTitleColor);
                    } else {
                        vTitle.setTextColor(mTitleColor);
                    }
                    if (!isHit) {
                        tinyCard = new TinyCardEntity();
                    }
                    tinyCard.setImageUrl(episode.imageUrl);
                    tinyCard.setTitle(episode.name);
                    tinyCard.setId(episode.id);
                    tinyCard.setTarget(episode.target);
                    tinyCard.setHintBottom(episode.hint_bottom);
                } else {
                    // Show type 1 uses mCheckedTitleColor for the title. Subtitle and description use
                    // mSubtextColor in both cases.
                    if (1 == row.getShowType()) {
                        vTitle.setTextColor(mCheckedTitleColor);
                        vSubtitle.setTextColor(mSubtextColor);
                        vDesc.setTextColor(mSubtextColor);
                    } else {
                        vTitle.setTextColor(mTitleColor);
                        vSubtitle.setTextColor(mSubtextColor);
                        vDesc.setTextColor(mSubtextColor);
                    }

                    // Only the first card is shown; an empty list leaves tinyCard null and blanks
                    // the row below.
                    if (EntityUtils.isNotEmpty(row.getList())) {
                        tinyCard = row.get(0);
                    }
                }
            } else if (powerObject instanceof TinyCardEntity) {
                tinyCard = (TinyCardEntity) powerObject;

                // Checked cards get the highlight title colour, and subtitle and description use
                // mSubtextColor either way.
                if (tinyCard.isChecked()) {
                    vTitle.setTextColor(mCheckedTitleColor);
                } else {
                    vTitle.setTextColor(mTitleColor);
                }

                vSubtitle.setTextColor(mSubtextColor);
                vDesc.setTextColor(mSubtextColor);
            }

            // Covers an empty row, a null payload and any other payload type. Texts and image are
            // cleared and the listener removed so a recycled view keeps no stale click target.
            if (tinyCard == null) {
                vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, null);
                vTitle.setText("");
                vSubtitle.setText("");
                vDesc.setText("");

                vView.setTag(null);
                vView.setOnClickListener(null);
            } else {
                vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, tinyCard);

                // Each line uses the card's span text for its emptiness check and for setText. An
                // empty span hides the line with GONE; otherwise VISIBLE is restored for views
                // that an earlier bind hid.
                if (TxtUtils.isEmpty(tinyCard.getTitleSpanText(mContext))) {
                    vTitle.setVisibility(View.GONE);
                } else {
                    vTitle.setVisibility(View.VISIBLE);
                    vTitle.setText(tinyCard.getTitleSpanText(mContext));
                }

                if (TxtUtils.isEmpty(tinyCard.getSubTitleSpanText(mContext))) {
                    vSubtitle.setVisibility(View.GONE);
                } else {
                    vSubtitle.setVisibility(View.VISIBLE);
                    vSubtitle.setText(tinyCard.getSubTitleSpanText(mContext));
                }

                if (TxtUtils.isEmpty(tinyCard.getDescSpanText(mContext))) {
                    vDesc.setVisibility(View.GONE);
                } else {
                    vDesc.setVisibility(View.VISIBLE);
                    vDesc.setText(tinyCard.getDescSpanText(mContext));
                }

                vUIImg.setClickable(false);
                // Episode rows carry the episode tag with mUIClickListener, and other cards carry
                // the TinyCardEntity that eClick expects.
                if (episode != null) {
                    vView.setTag(episode);
                    vView.setOnClickListener(mUIClickListener);
                } else {
                    vView.setTag(tinyCard);
                    vView.setOnClickListener(eClick);
                }
            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no connection, only a toast is shown: the link is not opened and the listener
            // is not told.
            if (!AndroidUtils.isNetworkConncected(mContext.getApplicationContext())) {
                ToastUtils.getInstance().showToast(mContext.getResources().getString(R.string.t_network_error));
            } else {
                Object tag = v.getTag();
                if (tag instanceof TinyCardEntity) {
                    TinyCardEntity tinyCard = (TinyCardEntity) tag;
                    CUtils.getInstance().openLink(mContext, tinyCard.getTarget(), tinyCard.getTargetAddition(), null, null, 0);
                    // Runs after openLink with the card title and the row from the latest bind.
                    if (mEventListener != null) {
                        mEventListener.onOpenTarget(tinyCard.getTitle(), mFeedRowEntity);
                    }
                }
            }
        }
    };

    /**
     * Dark style sets c_3 and light style sets c_0 on all three lines, replacing the state colours
     * until the next bind; the null checks allow a call while the views are unset.
     */
    @Override
    public void onStyleDark() {
        if (vTitle != null) {
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_3));
        }
        if (vSubtitle != null) {
            vSubtitle.setTextColor(mContext.getResources().getColor(R.color.c_3));
        }
        if (vDesc != null) {
            vDesc.setTextColor(mContext.getResources().getColor(R.color.c_3));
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
        if (vDesc != null) {
            vDesc.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
    }

    /**
     * Called each time eClick opens a card's link. It receives the card title and the last bound
     * FeedRowEntity, which is null when the bind was a lone TinyCardEntity.
     */
    public interface OnEventListener {
        void onOpenTarget(String title, FeedRowEntity feedRowEntity);
    }
}
