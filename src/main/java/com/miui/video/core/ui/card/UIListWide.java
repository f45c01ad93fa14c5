/*
 * Binds a wide list-row card from one of three payloads: a FeedRowEntity tagged with a
 * MediaData.Episode, a FeedRowEntity holding TinyCardEntity items, or a lone TinyCardEntity.
 * onUIRefresh reduces each payload to a single TinyCardEntity, colours the title for its chosen or
 * checked state, then fills or hides the three text lines. An episode row is tagged with the
 * episode and given the inherited mUIClickListener. Other cards get eClick, which checks
 * connectivity before opening the card's link.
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

public class UIListWide extends UIRecyclerBase {
    private UITinyImage vUIImg;
    private TextView vTitle;
    private TextView vSubtitle;
    private TextView vDesc;

    /**
     * Normal and highlighted title colours, plus one colour shared by subtitle and description,
     * all read once in initFindViews.
     */
    private int mTitleColor;
    private int mSubtextColor;
    private int mCheckedTitleColor;

    public UIListWide(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_list_wide, style);
    }

    @Override
    public void initFindViews() {
        vUIImg = (UITinyImage) findViewById(R.id.ui_img);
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
            // The default background is reset on every ACTION_SET_VALUE bind before the payload is
            // examined, so an unrecognised payload gets it too.
            vUIImg.setImageBackGround(mContext.getResources().getDrawable(R.drawable.bg_default_tiny_image));
            boolean isHit = false;
            TinyCardEntity tinyCard = null;
            MediaData.Episode episode = null;
            if (powerObject instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity)powerObject;
                // An episode tag takes priority, and the row's card list is not read in this
                // branch.
                if (row.getTag() != null && row.getTag()  instanceof MediaData.Episode) {
                    episode = (MediaData.Episode) row.getTag();

                    // Only the title colour changes here; subtitle and description keep whatever
                    // colour the view last had.
                    if(episode.isChoice){
                        vTitle.setTextColor(mCheckedTitleColor);
                    } else {
                        vTitle.setTextColor(mTitleColor);
                    }
                    if(!isHit){
                        // A new card is built so that the shared display code below can render the
                        // episode; only image, title, id, target and bottom hint are copied into
                        // it.
                        tinyCard = new TinyCardEntity();
                    }
                    tinyCard.setImageUrl(episode.imageUrl);
                    tinyCard.setTitle(episode.name);
                    tinyCard.setId(episode.id);
                    tinyCard.setTarget(episode.target);
                    tinyCard.setHintBottom(episode.hint_bottom);
                } else {
                    // Show type 1 highlights the title with mCheckedTitleColor. Subtitle and description
                    // use mSubtextColor either way.
                    if (1 == row.getShowType()) {
                        vTitle.setTextColor(mCheckedTitleColor);
                        vSubtitle.setTextColor(mSubtextColor);
                        vDesc.setTextColor(mSubtextColor);
                    } else {
                        vTitle.setTextColor(mTitleColor);
                        vSubtitle.setTextColor(mSubtextColor);
                        vDesc.setTextColor(mSubtextColor);
                    }

                    // Only the first card is used; an empty list leaves tinyCard null, and the row
                    // is blanked below.
                    if (EntityUtils.isNotEmpty(row.getList())) {
                        tinyCard = row.get(0);
                    }
                }
            } else if (powerObject instanceof TinyCardEntity) {
                tinyCard = (TinyCardEntity) powerObject;

                // A checked card gets the mCheckedTitleColor title, the same colour an episode with
                // isChoice gets.
                if (tinyCard.isChecked()) {
                    vTitle.setTextColor(mCheckedTitleColor);
                } else {
                    vTitle.setTextColor(mTitleColor);
                }

                vSubtitle.setTextColor(mSubtextColor);
                vDesc.setTextColor(mSubtextColor);
            }

            // Reached for an empty row, a null payload or any other payload type; the view is
            // blanked and its listener removed so a recycled view keeps no earlier card.
            if (tinyCard == null) {
                vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, null);
                vTitle.setText("");
                vSubtitle.setText("");
                vDesc.setText("");

                vView.setTag(null);
                vView.setOnClickListener(null);
            } else {
                vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, tinyCard);

                // Each line is shown only when its text is non-empty. VISIBLE is restored
                // explicitly because a recycled view may still be GONE from an earlier bind.
                if (TxtUtils.isEmpty(tinyCard.getTitle())) {
                    vTitle.setVisibility(View.GONE);
                } else {
                    vTitle.setVisibility(View.VISIBLE);
                    vTitle.setText(tinyCard.getTitle());
                }

                if (TxtUtils.isEmpty(tinyCard.getSubTitle())) {
                    vSubtitle.setVisibility(View.GONE);
                } else {
                    vSubtitle.setVisibility(View.VISIBLE);
                    vSubtitle.setText(tinyCard.getSubTitle());
                }

                if (TxtUtils.isEmpty(tinyCard.getDesc())) {
                    vDesc.setVisibility(View.GONE);
                } else {
                    vDesc.setVisibility(View.VISIBLE);
                    vDesc.setText(tinyCard.getDesc());
                }

                // The image is made non-clickable, leaving tap handling to the listener set on
                // vView below.
                vUIImg.setClickable(false);
                // The tag must match its listener: mUIClickListener gets the episode, while eClick
                // acts only on a TinyCardEntity tag.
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
            // Without a connection, a toast is shown and no link is opened.
            if (!AndroidUtils.isNetworkConncected(mContext.getApplicationContext())){
                ToastUtils.getInstance().showToast(mContext.getResources().getString(R.string.t_network_error));
            } else {
                Object tag = v.getTag();
                if (tag instanceof TinyCardEntity) {
                    TinyCardEntity tinyCard = (TinyCardEntity) tag;
                    CUtils.getInstance().openLink(mContext, tinyCard.getTarget(), tinyCard.getTargetAddition(), null, null, 0);
                }
            }
        }
    };

    /**
     * Dark style paints all three lines c_3 and light style paints them c_0, replacing the state
     * colours until the next bind; the null checks allow a call while the views are unset.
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
}
