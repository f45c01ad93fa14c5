/*
 * Shows a row's TinyCardEntity list as a horizontally scrolling strip and opens an item's target
 * link when it is tapped. onUIRefresh replaces the adapter's items from a FeedRowEntity. The
 * nested adapter then picks a layout for each item. Entries typed "more_link" get a plain holder
 * inflated from the more-link layout and are never bound. Every other entry gets a
 * MyViewHolderVideo that fills image, hint, title and subtitle. initFindViews builds the adapter
 * that initViewsEvent later hooks a click listener onto.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.recycleview.BaseRecycleViewViewHolder;
import com.miui.video.framework.ui.recycleview.RecycleViewArrayAdapter;

public class UICardSearchStaffShortVideo extends UIRecyclerBase {
    private RecyclerView mRecyclerViewVideoList;
    private VideoListAdapter mVideoListAdapter;

    public UICardSearchStaffShortVideo(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_search_staff_short_video, style);
    }

    @Override
    public void initFindViews() {
        mRecyclerViewVideoList = (RecyclerView) findViewById(R.id.recycle_view_video_list);
        // A horizontal LinearLayoutManager makes the list scroll sideways inside the card instead
        // of stacking items vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewVideoList.setLayoutManager(layoutManager);
        mVideoListAdapter = new VideoListAdapter();
        mRecyclerViewVideoList.setAdapter(mVideoListAdapter);
    }

    @Override
    public void initViewsValue() {

    }

    @Override
    public void initViewsEvent() {
        // Needs initFindViews to have run first, because mVideoListAdapter is created there and
        // would still be null otherwise.
        mVideoListAdapter.setOnItemClickListener((view, position) -> {
            TinyCardEntity tmp = mVideoListAdapter.getItem(position);
            CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
        });
    }

    @Override
    public void onUIRefresh(String key, int pos, Object value) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (value instanceof FeedRowEntity) {
                FeedRowEntity tmp = (FeedRowEntity) value;
                // Clearing before adding makes each refresh replace the list rather than append to
                // it, and a row with an empty list leaves the strip empty.
                mVideoListAdapter.clearItems();
                mVideoListAdapter.addAllItems(tmp.getList());
            }
        }
    }

    public class VideoListAdapter extends RecycleViewArrayAdapter<TinyCardEntity> {

        @Override
        public int getItemViewType(int position) {
            TinyCardEntity tmp = getItem(position);
            if (TYPE_MORE_LINK.equals(tmp.getType())) {
                return VIEW_TYPE_MORE_LINK;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindBaseViewHolder(BaseRecycleViewViewHolder holder, int position) {
            // Only MyViewHolderVideo holders are bound, so more-link items keep their inflated
            // layout unchanged. The size check skips positions past the end of mItems.
            if (getItemCount() >= 1 && position < mItems.size() && holder instanceof MyViewHolderVideo) {
                TinyCardEntity item = getItem(position);
                MyViewHolderVideo vh = (MyViewHolderVideo) holder;
                vh.onBindView(item, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // The view type from getItemViewType picks the layout: 1 inflates the more-link layout
            // into a bare holder, and anything else gets the video item layout.
            if (viewType == VIEW_TYPE_MORE_LINK) {
                vh = new BaseRecycleViewViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ui_card_search_staff_short_video_item_more_link, parent, false));
            } else {
                vh = new MyViewHolderVideo(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ui_card_search_staff_short_video_item, parent, false));
            }
            return vh;
        }

        public static final int VIEW_TYPE_MORE_LINK = 1;
        private static final String TYPE_MORE_LINK = "more_link";

        class MyViewHolderVideo extends BaseRecycleViewViewHolder {
            private ImageView mIvImgUrl;
            private TextView mTvBottomLeft;
            private TextView mTvName;
            private TextView mTvSubTitle;

            public MyViewHolderVideo(View itemView) {
                super(itemView);
                mIvImgUrl = itemView.findViewById(R.id.iv_img_url);
                mTvBottomLeft = itemView.findViewById(R.id.tv_bottom_left);
                mTvName = itemView.findViewById(R.id.tv_name);
                mTvSubTitle = itemView.findViewById(R.id.tv_subtitle);
            }

            public void onBindView(TinyCardEntity item, int position) {
                ImgUtils.load(mIvImgUrl, item.getImageUrl());
                mTvBottomLeft.setText(item.getHintBottom());
                mTvName.setText(item.getTitleSpanText(UICardSearchStaffShortVideo.this.mContext));
                mTvSubTitle.setText(item.getSubTitle());
                // The margin is set on every bind, not only for position 0, because holders are
                // recycled. A holder first bound at position 0 would otherwise keep its leading
                // margin when reused at, say, position 3.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // Only the first item gets a leading margin
                if (position == 0 && itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    layoutParams.leftMargin = itemView.getResources().getDimensionPixelOffset(R.dimen.dp_13);
                } else {
                    layoutParams.leftMargin = 0;
                }
            }
        }
    }
}
