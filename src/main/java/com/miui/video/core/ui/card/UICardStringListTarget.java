/*
 * Shows an optional title above a wrapping list of tag texts, one per card in the row. onUIRefresh
 * chooses the title's visibility, fills the adapter and either animates the item's height from 0
 * to its measured height once or resets it to wrap_content. A tap opens the card's target with a
 * "tmp_extras" string that marks whether the list is a search-related recommendation and gives the
 * tapped position.
 */
package com.miui.video.core.ui.card;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UITagListView;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.ViewUtils;

import java.util.List;

public class UICardStringListTarget extends UIRecyclerBase {
    /**
     * Updated on each bind that has data; it picks the "6" or "7" prefix of the click extras.
     */
    private boolean isSearchRelatedRecommend = false;
    private UITagListView mUiTagListView;
    private TextView mTvTitle;
    private MyTagAdapter mTagAdapter;

    public UICardStringListTarget(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_string_list_target, style);
    }

    @Override
    public void initFindViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mUiTagListView = (UITagListView) findViewById(R.id.ui_tag_list);
        mTagAdapter = new MyTagAdapter();
        mUiTagListView.setAdapter(mTagAdapter);
    }

    @Override
    public void initViewsEvent() {
        mUiTagListView.setOnItemClickListener((view, index, obj) -> {
            // getItem returns null for an index past the end, so the instanceof check also filters
            // that case.
            if (mTagAdapter.getItem(index) instanceof TinyCardEntity) {
                TinyCardEntity card = (TinyCardEntity) mTagAdapter.getItem(index);
                Bundle extras = new Bundle();
                // "6" for search-related recommend, else "7", then a comma and the 1-based
                // position. Index 2 gives "6,3".
                extras.putString("tmp_extras", (isSearchRelatedRecommend ? "6" : "7") + ("," + (index + 1)));
                CUtils.getInstance().openLink(mContext, card.getTarget(), card.getTargetAddition(), extras, null,0);
            }
        });
    }

    @Override
    public void onUIRefresh(String key, int flag, Object obj) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (obj instanceof FeedRowEntity) {
                FeedRowEntity mFeedRowEntity = (FeedRowEntity) obj;
                // A null or empty list returns early and leaves the previous binding's views
                // unchanged.
                if (mFeedRowEntity == null || EntityUtils.isEmpty(mFeedRowEntity.getList())) {
                    return;
                }
                isSearchRelatedRecommend = mFeedRowEntity.isSearchRelatedRecommend();
                if (TextUtils.isEmpty(mFeedRowEntity.getBaseLabel())) {
                    mTvTitle.setVisibility(View.GONE);
                } else {
                    mTvTitle.setVisibility(View.VISIBLE);
                    mTvTitle.setText(mFeedRowEntity.getBaseLabel());
                }
                mTagAdapter.setData(mFeedRowEntity.getList());
                if (mFeedRowEntity.isShowExpandAnimation()) {
                    // The target height is the measured tag list height plus the measured title
                    // height; each animation frame writes the value into the item's layout params.
                    int showHeight = ViewUtils.getMeasureHeight(mUiTagListView) + ViewUtils.getMeasureHeight(mTvTitle);
                    ValueAnimator animator = ValueAnimator.ofInt(0, showHeight);
                    animator.addUpdateListener(animation -> {
                        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                        layoutParams.height = (int) animation.getAnimatedValue();
                        itemView.setLayoutParams(layoutParams);
                    });
                    animator.start();
                    // The flag is cleared on the row so that a later bind of the same row takes
                    // the wrap_content branch and does not animate again.
                    mFeedRowEntity.setShowExpandAnimation(false);
                } else {
                    // A recycled item may still hold a fixed height from an earlier animation, so
                    // the height is set back to wrap_content.
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Keeps the given list as is (no copy) and refreshes the views. A null list counts as empty,
     * and lookups past the end give null.
     */
    public class MyTagAdapter extends BaseAdapter {
        private List<TinyCardEntity> mListData;

        public void setData(List<TinyCardEntity> list) {
            mListData = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData == null || position >= mListData.size() ? null : mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Returns a null view when there is no item for the position.
            if (mListData == null || mListData.size() < 1 || position >= mListData.size()) {
                return null;
            }
            TinyCardEntity card = mListData.get(position);
            // New rows inflate the item layout and keep their ViewHolder in the view's tag; reused
            // rows read it back from there.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_card_string_list_target_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.mTvTag = (TextView) convertView.findViewById(R.id.tv_tag);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.refreshView(card);
            return convertView;
        }

        private class ViewHolder {
            public TextView mTvTag;

            public void refreshView(TinyCardEntity card) {
                mTvTag.setText(card.getTitle());
            }
        }
    }
}
