/*
 * Renders one feed row as a card with an icon, a title, a subtitle and a right-hand text, all
 * taken from the first entity of the row's list. onUIRefresh fills the views and stores that
 * entity in mTinyCardEntity. The click listener set up in initViewsEvent later reads that field to
 * open the entity's target link. onThemeChanged recolours the three text views from the colour
 * entity registered under this card's colour key.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.utils.ColorUtils;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UICardIconTitleDescV2 extends UIRecyclerBase {
    protected UIImageView mIvIcon;
    protected TextView mTvTitle;
    protected TextView mTvSubTitle;
    protected TextView mTvRightButton;

    public UICardIconTitleDescV2(Context context, ViewGroup parent, int uiStyle) {
        super(context, parent, R.layout.ui_card_icon_title_desc_v2, uiStyle);
    }

    @Override
    public void initFindViews() {
        mIvIcon = (UIImageView) findViewById(R.id.ui_img_icon);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubTitle = (TextView) findViewById(R.id.tv_subtitle);
        mTvRightButton = (TextView) findViewById(R.id.tv_right_button);
    }

    @Override
    public void initViewsEvent() {
        // The listener is installed once and reads mTinyCardEntity when tapped, so a tap always
        // opens whatever entity the latest refresh stored; while the field is null a tap does
        // nothing.
        itemView.setOnClickListener((v) -> {
            if (mTinyCardEntity != null) {
                CUtils.getInstance().openLink(mContext, mTinyCardEntity.getTarget(), mTinyCardEntity.getTargetAddition(), null, null, 0);
            }
        });
    }

    /**
     * Holds the entity shown by the most recent refresh; it is cleared at the start of each
     * ACTION_SET_VALUE refresh and only set again when the row's list has a first item.
     */
    private TinyCardEntity mTinyCardEntity;

    @Override
    public void onUIRefresh(String key, int style, Object object) {
        if ("ACTION_SET_VALUE".equals(key) && object instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) object;
            // Cleared before the checks so that an empty list, or a row that fails isNotNull,
            // leaves no stale link behind for the click listener.
            mTinyCardEntity = null;
            if (EntityUtils.isNotNull(row)) {
                if (EntityUtils.isNotEmpty(row.getList(), 0)) {
                    // Only the first item of the list gets a top margin
                    if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                        // Recycled holders move between positions, so the margin is written on
                        // every refresh: 20dp at adapter position 0 and 0 anywhere else. Otherwise
                        // a view that first showed row 0 would keep its gap further down the list.
                        if (getAdapterPosition() == 0) {
                            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_20);
                        } else {
                            layoutParams.topMargin = 0;
                        }
                    }
                    // Only index 0 is used; any further entities in the row are ignored.
                    TinyCardEntity entity = row.get(0);
                    mTinyCardEntity = entity;
                    ImgUtils.load(mIvIcon, entity.getImageUrl(), R.drawable.bg_livetv_icon,entity.isGif());
                    mTvTitle.setText(entity.getTitleSpanText(mContext));
                    mTvSubTitle.setText(entity.getSubTitleSpanText(mContext));
                    mTvRightButton.setText(entity.getDesc());
                } else {
                    // With an empty list the views are blanked and the margin reset, so a recycled
                    // holder does not keep the previous row's icon, texts or gap.
                    if (itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).topMargin = 0;
                    }
                    ImgUtils.load(mIvIcon, null, R.drawable.bg_livetv_icon, false);
                    mTvTitle.setText(null);
                    mTvSubTitle.setText(null);
                    mTvRightButton.setText(null);
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Each colour is applied only when the colour entity and that particular colour are
        // non-null. A missing colour leaves the view's current text colour as it is, rather than
        // resetting it.
        ColorUtils.ColorEntity colorEntity = ColorUtils.getInstance().getColorEntity(getColorKey());
        if (colorEntity != null) {
            if (colorEntity.titleColor != null) {
                if (mTvTitle != null) {
                    mTvTitle.setTextColor(colorEntity.titleColor);
                }
            }
            if (colorEntity.subTitleColor != null) {

                if (mTvSubTitle != null) {
                    mTvSubTitle.setTextColor(colorEntity.subTitleColor);
                }
            }

            if (colorEntity.descColor != null) {
                if (mTvRightButton != null) {
                    mTvRightButton.setTextColor(colorEntity.descColor);
                }
            }

        }
    }


}
