/*
 * Renders an ad bar card from a FeedRowEntity: an optional header with logo, title and background
 * image, followed by rows of text cells added to a vertical container. onUIRefresh clears the
 * container and lets setFirstItem decide whether the list's first entity becomes the header. It
 * then passes the remaining entities to dispatchData, which groups them into full-width or
 * two-cell rows built by createHorizontalView and setItemView. Each entity handled is reported to
 * StatisticsUtils as a show event, and each clickable area opens the entity's target through
 * CUtils. The header's visibility, settled before dispatchData runs, decides whether the first row
 * draws its top separator.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.ui.RoundCircleLinearLayout;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

import java.util.List;

public class UICardAdBar1 extends UIRecyclerBase {
    private TextView mFirstTextView;
    private ImageView mFirstLogoView;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the list of the last bound row; dispatchData receives either this list or a subList
     * view of it.
     */
    private List<TinyCardEntity> mList;
    private LinearLayout mItemListView;
    private RelativeLayout mFirstLayout;
    private RoundCircleLinearLayout mContentLayout;

    public UICardAdBar1(Context context, ViewGroup parent, int layoutRes, int style) {
        super(context, parent, R.layout.ui_card_adbar1, style);
    }

    public UICardAdBar1(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_adbar1, style);
    }


    @Override
    public void initFindViews() {
        // Used by createHorizontalView to inflate a fresh view for every row.
        mLayoutInflater = LayoutInflater.from(mContext);
        mFirstTextView = vView.findViewById(R.id.content);
        mFirstLogoView = vView.findViewById(R.id.logo);
        mContentLayout = vView.findViewById(R.id.round_layout);
        mFirstLayout = vView.findViewById(R.id.first_layout);
        mItemListView = vView.findViewById(R.id.item_list);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object pObj) {
        if (TextUtils.equals(key, "ACTION_SET_VALUE")) {
            if (pObj instanceof FeedRowEntity) {
                if (null != mItemListView) {
                    // Every bind appends new row views, so rows from the previous bind are removed
                    // first; without this a recycled card would pile up old rows.
                    mItemListView.removeAllViews();
                }
                FeedRowEntity row = (FeedRowEntity) pObj;
                mList = row.getList();
                if (EntityUtils.isNotEmpty(mList)) {
                    // When the first entity becomes the header it is left out of the rows. subList
                    // is a view over mList, and for a one-entity list it is empty, so dispatchData
                    // returns at once.
                    if (setFirstItem(mList.get(0))) {
                        dispatchData(mList.subList(1, mList.size()));
                    } else {
                        // Otherwise the header is hidden and every entity, the first included,
                        // goes to dispatchData. An entity whose topic matches neither row style
                        // gets no view there.
                        hideFirstItem();
                        dispatchData(mList);
                    }
                }
            }

        }
    }

    /**
     * Hiding the header matters to dispatchData, which checks mFirstTextView's visibility to
     * decide the first row's top separator.
     */
    private void hideFirstItem() {
        mFirstTextView.setVisibility(View.GONE);
        mFirstLogoView.setVisibility(View.GONE);
        mFirstLayout.setVisibility(View.GONE);
    }

    // Only an entity with topic "1" is shown as the header item
    private boolean setFirstItem(TinyCardEntity entity) {
        // The show percentage and show statistic are set before the topic check, so they are
        // recorded whether or not the entity ends up as the header.
        entity.setShowPercent(100);
        StatisticsUtils.getInstance()
                .addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, entity
                        , entity.getTargetAddition());
        if (TinyCardEntity.STYLE_SINGLE_ROW_WITH_DRAWABLE.equals(entity.getTopic())) {
            // All three header views are made visible again because an earlier bind of this
            // recycled card may have hidden them through hideFirstItem.
            mFirstTextView.setVisibility(View.VISIBLE);
            mFirstLogoView.setVisibility(View.VISIBLE);
            mFirstLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.getImageUrl())) {
                Glide.with(vView.getContext())
                        .load(entity.getImageUrl())
                        .into(mFirstLogoView);
            }
            if (!TextUtils.isEmpty(entity.getTitleColor())) {
                // Color.parseColor throws on a string it cannot parse; the exception is swallowed,
                // so the title keeps whatever color it had before.
                try {
                    mFirstTextView.setTextColor(Color.parseColor(entity.getTitleColor()));
                } catch (Exception e) {

                }
            }
            mFirstTextView.setText(entity.getTitle());
            // The background image loads asynchronously into a CustomTarget and becomes
            // mFirstLayout's background when ready. onLoadCleared does nothing, so the last
            // background stays in place.
            if (!TextUtils.isEmpty(entity.getImageUrl1())) {
                Glide.with(vView.getContext())
                        .load(entity.getImageUrl1())
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                mFirstLayout.setBackgroundDrawable(resource);
                            }
                        });
            }
            // One listener is shared by logo, text and layout, so a tap anywhere in the header
            // opens the same target.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CUtils.getInstance().openLink(vView.getContext(), entity.getTarget(),
                            entity.getTargetAddition(), null, null, 0);
                }
            };
            mFirstTextView.setOnClickListener(listener);
            mFirstLogoView.setOnClickListener(listener);
            mFirstLayout.setOnClickListener(listener);
            return true;
        }
        return false;

    }

    /**
     * Builds one row view per full-width entity or per pair of short entities, so the loop index
     * can advance by two in one pass.
     */
    private void dispatchData(List<TinyCardEntity> list) {
        if (EntityUtils.isEmpty(list)) {
            return;
        }
        View view;
        for (int i = 0; i < list.size(); i++) {
            view = null;
            TinyCardEntity entity = list.get(i);
            entity.setShowPercent(100);
            StatisticsUtils.getInstance()
                    .addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, entity
                            , entity.getTargetAddition());
            // topic "3" fills a whole line, topic "2" is paired with the next entity
            if (TinyCardEntity.STYLE_SINGLE_ROW.equals(entity.getTopic())) {
                view = createHorizontalView(entity, null, true);
            } else if (TinyCardEntity.STYLE_SHORT_ROW.equals(entity.getTopic())) {
                // True only when i is the last index: with 3 entities and i = 2, 3 > 2, so a short
                // entity with no successor is drawn full width. Otherwise it is paired with the
                // next entity, whatever that entity's topic, and i++ skips the partner so it is
                // not drawn again.
                if ((i + 1) > (list.size() - 1)) {
                    view = createHorizontalView(entity, null, true);
                } else {
                    TinyCardEntity entity1 = list.get(i + 1);
                    view = createHorizontalView(entity, entity1, false);
                    i++;
                }
            }
            if (view != null) {
                mItemListView.addView(view);
                // The first row's top separator follows the header: shown when the header is
                // visible, hidden when it is not. Every later row always shows it, so a line
                // separates consecutive rows.
                if (mItemListView.getChildCount() == 1) {
                    if (mFirstTextView.getVisibility() == View.VISIBLE) {
                        view.findViewById(R.id.segmenting_line_top).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.segmenting_line_top).setVisibility(View.GONE);
                    }
                } else {
                    view.findViewById(R.id.segmenting_line_top).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Inflates one row without a parent; dispatchData adds it to mItemListView. A whole-line row
     * hides the right cell and middle separator, otherwise the right cell gets entityRight; the
     * left cell always gets entityLeft.
     */
    private View createHorizontalView(TinyCardEntity entityLeft, TinyCardEntity entityRight, boolean isWholeLine) {
        View view = mLayoutInflater.inflate(R.layout.ui_card_ad_bar_item_layout, null);
        TextView leftTextView = view.findViewById(R.id.left_text);
        TextView rightTextView = view.findViewById(R.id.right_text);
        if (isWholeLine) {
            view.findViewById(R.id.right_layout).setVisibility(View.GONE);
            view.findViewById(R.id.segmenting_line_middle).setVisibility(View.GONE);
        } else {
            setItemView(rightTextView, entityRight);
        }
        setItemView(leftTextView, entityLeft);
        return view;
    }

    /**
     * Styles one cell, left or right despite the parameter name: text, optional color, the
     * background of the text view's parent and a click listener on that parent.
     */
    private void setItemView(TextView leftTextView, TinyCardEntity entity) {
        leftTextView.setText(entity.getTitle());
        try {
            if (!TextUtils.isEmpty(entity.getTitleColor())) {
                // A bad color string throws inside the try and is ignored, leaving the layout's
                // default text color.
                leftTextView.setTextColor(Color.parseColor(entity.getTitleColor()));
            }
        } catch (Exception e) {
        }
        // With an image URL, the parent's background is replaced asynchronously once the drawable
        // is ready; without one, it gets the fixed c_37 color at once.
        if (!TextUtils.isEmpty(entity.getImageUrl1())) {
            Glide.with(leftTextView.getContext())
                    .load(entity.getImageUrl1())
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            ((ViewGroup) leftTextView.getParent()).setBackground(resource);
                        }
                    });
        } else {
            ((ViewGroup) leftTextView.getParent())
                    .setBackgroundColor(leftTextView.getContext().getResources().getColor(R.color.c_37));
        }
        ((ViewGroup) leftTextView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CUtils.getInstance().openLink(vView.getContext(), entity.getTarget(),
                        entity.getTargetAddition(), null, null, 0);
            }
        });
    }
}
