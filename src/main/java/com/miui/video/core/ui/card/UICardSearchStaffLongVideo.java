/*
 * Shows a row's TinyCardEntity list as a horizontal nested RecyclerView of video tiles.
 * initFindViews builds the layout manager and the adapter. initViewsEvent then attaches one click
 * listener that opens the tapped item's target link. Each bind replaces the adapter's items with
 * the new row's list. The adapter picks a plain more-link layout for items of type "more_link" and
 * a full video tile otherwise, and only video tiles receive data when bound.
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

public class UICardSearchStaffLongVideo extends UIRecyclerBase {
    private RecyclerView mRecyclerViewVideoList;
    private VideoListAdapter mVideoListAdapter;

    public UICardSearchStaffLongVideo(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_search_staff_long_video, style);
    }


    @Override
    public void initFindViews() {
        mRecyclerViewVideoList = (RecyclerView) findViewById(R.id.recycle_view_video_list);
        // Horizontal orientation lets the tiles scroll sideways inside the card.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewVideoList.setLayoutManager(layoutManager);
        mVideoListAdapter = new VideoListAdapter();
        mRecyclerViewVideoList.setAdapter(mVideoListAdapter);
    }

    @Override
    public void initViewsValue() {}

    @Override
    public void initViewsEvent() {
        // Needs mVideoListAdapter from initFindViews, so that call must come first. The item is
        // looked up by position at click time, so it matches the current list.
        mVideoListAdapter.setOnItemClickListener((v, position) -> {
            TinyCardEntity tmp = mVideoListAdapter.getItem(position);
            CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
        });
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                FeedRowEntity mRow = (FeedRowEntity) obj;
                // Clearing before adding makes each bind replace the previous row's items rather
                // than append to them.
                mVideoListAdapter.clearItems();
                mVideoListAdapter.addAllItems(mRow.getList());
            }
        }
    }

    public class VideoListAdapter extends RecycleViewArrayAdapter<TinyCardEntity> {
        private static final String TYPE_MORE_LINK = "more_link";
        public static final int VIEW_TYPE_MORE_LINK = 1;

        @Override
        public int getItemViewType(int position) {
            TinyCardEntity item = getItem(position);
            // Items of type more_link map to view type 1. Every other item uses the base class's
            // view type, which onCreateViewHolder turns into a video tile.
            if (TYPE_MORE_LINK.equals(item.getType())) {
                return VIEW_TYPE_MORE_LINK;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindBaseViewHolder(BaseRecycleViewViewHolder holder, int position) {
            // Ignores positions past the current items, such as a bind for position 5 after the
            // list has shrunk to 3.
            if (getItemCount() < 1 || position >= mItems.size()) {
                return;
            }
            // More-link holders are plain BaseRecycleViewViewHolder instances, so they skip
            // binding and show only their inflated layout.
            if (holder instanceof MyViewHolderVideo) {
                ((MyViewHolderVideo) holder).onBindView(getItem(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == VIEW_TYPE_MORE_LINK) {
                // Inflated with attachToRoot set to false so the RecyclerView attaches the view
                // itself.
                viewHolder = new BaseRecycleViewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_card_search_staff_long_video_item_more_link, parent, false));
            } else {
                viewHolder = new MyViewHolderVideo(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_card_search_staff_long_video_item, parent, false));
            }
            return viewHolder;
        }

        class MyViewHolderVideo extends BaseRecycleViewViewHolder {
            private ImageView mIvImgUrl;
            private ImageView mIvTopRight;
            private TextView mTvBottomLeft;
            private TextView mTvBottomRight;
            private TextView mTvName;

            public MyViewHolderVideo(View itemView) {
                super(itemView);
                mIvImgUrl = (ImageView) itemView.findViewById(R.id.iv_img_url);
                mIvTopRight = (ImageView) itemView.findViewById(R.id.iv_top_right);
                mTvBottomLeft = (TextView) itemView.findViewById(R.id.tv_bottom_left);
                mTvBottomRight = (TextView) itemView.findViewById(R.id.tv_bottom_right);
                mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            }

            public void onBindView(TinyCardEntity item, int position) {
                // The image, corner badge, bottom texts and styled title all come directly from
                // the item.
                ImgUtils.load(mIvImgUrl, item.getImageUrl());
                ImgUtils.load(mIvTopRight, item.getCornerTop());
                mTvBottomLeft.setText(item.getHintBottom());
                mTvBottomRight.setText(item.getCornerBottom());
                mTvName.setText(item.getTitleSpanText(UICardSearchStaffLongVideo.this.mContext));
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // The first tile gets a left margin of dp_13 and every other tile gets 0.
                // Resetting to 0 matters because a holder recycled from position 0 would otherwise
                // keep its margin.
                if (position == 0 && itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    layoutParams.leftMargin = itemView.getResources().getDimensionPixelOffset(R.dimen.dp_13);
                } else {
                    layoutParams.leftMargin = 0;
                }
            }
        }
    }
}
