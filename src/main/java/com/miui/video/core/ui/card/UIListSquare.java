/*
 * Binds a list-row card that shows the image and up to three text lines of the first
 * TinyCardEntity in a FeedRowEntity. initFindViews finds the views and caches three colours.
 * onUIRefresh then recolours the text by the row's show type, fills or hides each line, and stores
 * the card as the root view's tag. eClick reads that tag back on tap to open the card's link, so
 * the tag and the listener are always set or cleared together.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UIListSquare extends UIRecyclerBase {
    private UITinyImage vUIImg;
    private TextView vTitle;
    private TextView vSubtitle;
    private TextView vDesc;

    /**
     * Colours are read once in initFindViews so that refreshes need no resource lookup; mC4 is
     * used only for the description on rows whose show type is not 1.
     */
    private int mC3;
    private int mC4;
    private int mC5;

    public UIListSquare(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_list_square, style);
    }

    @Override
    public void initFindViews() {
        vUIImg = (UITinyImage) findViewById(R.id.ui_img);
        vTitle = (TextView) findViewById(R.id.v_title);
        vSubtitle = (TextView) findViewById(R.id.v_subtitle);
        vDesc = (TextView) findViewById(R.id.v_desc);

        mC3 = mContext.getResources().getColor(R.color.c_3);
        mC4 = mContext.getResources().getColor(R.color.c_4);
        mC5 = mContext.getResources().getColor(R.color.c_5);

        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String key, int type, Object powerObject) {
        // Only ACTION_SET_VALUE with a FeedRowEntity payload is handled; any other key or payload,
        // null included, leaves the views as they were.
        if ("ACTION_SET_VALUE".equals(key) && powerObject instanceof FeedRowEntity) {
            FeedRowEntity tinyFeeds = (FeedRowEntity) powerObject;

            // Show type 1 paints all three lines mC5, and any other type uses mC3 for title and
            // subtitle and mC4 for the description. This runs before the content check, so an
            // empty row is recoloured too.
            if (1 == tinyFeeds.getShowType()) {
                vTitle.setTextColor(mC5);
                vSubtitle.setTextColor(mC5);
                vDesc.setTextColor(mC5);
            } else {
                vTitle.setTextColor(mC3);
                vSubtitle.setTextColor(mC3);
                vDesc.setTextColor(mC4);
            }

            // Only the first card is shown and later entries are ignored; an empty list takes the
            // else branch, which blanks the row.
            if (EntityUtils.isNotEmpty(tinyFeeds.getList())) {
                TinyCardEntity tinyCard = tinyFeeds.get(0);
                vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, tinyCard);

                // A recycled row may still be GONE from its previous card, so VISIBLE is set again
                // explicitly whenever the text is non-empty.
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

                vView.setTag(tinyCard);
                vView.setOnClickListener(eClick);
            } else {
                // Clears text and image and detaches the listener so a reused view keeps no stale
                // click target; visibilities are left as the last bind set them.
                vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, null);
                vTitle.setText("");
                vSubtitle.setText("");
                vDesc.setText("");

                vView.setTag(null);
                vView.setOnClickListener(null);
            }
        }
    }

    /**
     * Opens the link of the TinyCardEntity stored as the view's tag; a view with any other tag, or
     * none, ignores the tap.
     */
    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof TinyCardEntity) {
                TinyCardEntity tinyCard = (TinyCardEntity) tag;
                CUtils.getInstance().openLink(mContext, tinyCard.getTarget(), tinyCard.getTargetAddition(), null, null, 0);
            }
        }
    };

    /**
     * Dark style paints all three lines c_3 and light style paints them c_0, replacing the
     * show-type colours until the next bind; the null checks let these run while the views are
     * unset.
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
