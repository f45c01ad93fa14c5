/*
 * Horizontal card that shows episodes as a scrolling list in a RecyclerView with a title and a
 * "show all" link. Each item uses a thumbnail layout when the episode has a himage_url, and a
 * text-only layout otherwise. setData replaces the episodes and scrolls to the start.
 * selectEpisode marks the matching episode as chosen and scrolls it into view. onUIRefresh with
 * ACTION_SET_VALUE sets the title, attaches the show-all handler and calls episodeListRefresh. The
 * listener given to setUIClickListener is set on every item, and each item view carries its
 * Episode as its tag.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向剧集-列表展示
 */

public class LongDetailUICardEpisodeList extends UIRecyclerBase {
    /**
     * Self View
     */
    private View vLayout;
    private TextView mTvTitle;
    private TextView mTvShowAll;
    private RecyclerView vUIRecyclerView;
    /**
     * Adapter
     */
    private MyAdapter mAdapter;

    /**
     * 数据
     */
    private OnEventListener mEventListener;
    /**
     * Base label from the last ACTION_SET_VALUE refresh. It stays null until then and is passed to
     * showAllEvent.
     */
    private String mTitle;

    public LongDetailUICardEpisodeList(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_long_detail_episode_list, style);
    }

    /**
     * Creates mAdapter, so it must run before setData, selectEpisode or setUIClickListener, which
     * use it without a null check.
     */
    @Override
    public void initFindViews() {
        vLayout = findViewById(R.id.v_layout);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvShowAll = (TextView) findViewById(R.id.tv_show_all);
        vUIRecyclerView = (RecyclerView) findViewById(R.id.v_recycle_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAdapter = new MyAdapter(mContext);
        vUIRecyclerView.setLayoutManager(linearLayoutManager);
        vUIRecyclerView.setAdapter(mAdapter);
        vUIRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void setEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * The adapter copies the episodes. The return to the first item is posted so that it runs
     * after the RecyclerView processes the change, and an error from the scroll is printed, not
     * thrown.
     */
    public void setData(List<MediaData.Episode> data) {
        mAdapter.setData(data);
        vUIRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    vUIRecyclerView.scrollToPosition(0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setShowAllStr(String showAll) {
        if (mTvShowAll != null) {
            mTvShowAll.setText(showAll);
        }
    }

    /**
     * The same listener serves the card and every item. The item's tag, its Episode, identifies
     * what was tapped.
     */
    @Override
    public void setUIClickListener(View.OnClickListener l) {
        super.setUIClickListener(l);
        mAdapter.setItemClickListener(l);
    }

    /**
     * A null or empty id, or no data, leaves everything unchanged. Otherwise each episode's
     * isChoice is set true or false, so the previous choice is cleared. With repeated ids, every
     * match is marked and the last one sets the scroll position. With no match, nothing is chosen
     * and no scroll happens.
     */
    public void selectEpisode(String episodeId) {
        if (!TxtUtils.isEmpty(episodeId)) {
            List<MediaData.Episode> mediaEpisodeList = mAdapter.getDataList();
            if (mediaEpisodeList != null && mediaEpisodeList.size() > 0) {
                int position = -1;
                int length = mediaEpisodeList.size();
                for (int i = 0; i < length; i++) {
                    MediaData.Episode episode = mediaEpisodeList.get(i);
                    if (episodeId.equals(episode.id)) {
                        episode.isChoice = true;
                        position = i;
                    } else {
                        episode.isChoice = false;
                    }
                }
                // A full rebind is needed because both the previously chosen item and the new one
                // change color.
                mAdapter.notifyDataSetChanged();
                if (position >= 0) {
                    final int scrollToPosition = position;
                    vUIRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the grid card, this uses a plain scrollToPosition, which
                            // brings the item into view with the least scrolling. The chosen item
                            // may therefore end up at either edge instead of three places from the
                            // left.
                            vUIRecyclerView.scrollToPosition(scrollToPosition);
                        }
                    });
                }
            }
        }
    }

    /**
     * Passes the adapter's live list, not a copy, so the listener sees the current isChoice flags.
     */
    private View.OnClickListener eShowAll = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mEventListener != null && mAdapter != null) {
                mEventListener.showAllEvent(mAdapter.getDataList(), mTitle);
            }
        }
    };

    /**
     * Only ACTION_SET_VALUE with a FeedRowEntity has an effect. An empty label is stored but
     * leaves the title text as it was.
     */
    @Override
    public void onUIRefresh(String flag, int position, Object itemData) {
        if ("ACTION_SET_VALUE".equals(flag) && itemData instanceof FeedRowEntity) {
            FeedRowEntity item = (FeedRowEntity) itemData;
            mTitle = item.getBaseLabel();
            if (!TextUtils.isEmpty(mTitle)) {
                mTvTitle.setText(mTitle);
            }
            mTvShowAll.setOnClickListener(eShowAll);
            if (mEventListener != null) {
                mEventListener.episodeListRefresh();
            }
        }
    }

    /**
     * Same shape as the grid card's listener, but it is a separate type and its refresh callback
     * is episodeListRefresh.
     */
    public interface OnEventListener {

        void showAllEvent(List<MediaData.Episode> dataList, String title);

        void episodeListRefresh();
    }


    /**
     * Holds its own list and fills it with references from setData, so the Episode objects are
     * shared with the caller.
     */
    private static final class MyAdapter extends RecyclerView.Adapter {
        private Context mContext;
        private List<MediaData.Episode> mDataList;
        private View.OnClickListener mItemClickListener;

        public MyAdapter(Context context) {
            mDataList = new ArrayList<>();
            mContext = context;
        }

        public void setItemClickListener(View.OnClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ui_item_long_detail_episode_list, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MediaData.Episode item = mDataList.get(position);
            // Marks the final item so onBind shows the trailing spacer only there.
            boolean isLastItem = position == mDataList.size() - 1;
            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
            myViewHolder.onBind(item, isLastItem);
            myViewHolder.itemView.setTag(item);
            myViewHolder.itemView.setOnClickListener(mItemClickListener);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Null clears the list.
         */
        public void setData(List<MediaData.Episode> data) {
            mDataList.clear();
            if (data != null) {
                mDataList.addAll(data);
            }
            notifyDataSetChanged();
        }

        public List<MediaData.Episode> getDataList() {
            return mDataList;
        }
    }

    /**
     * Holds two alternative layouts. onBind shows exactly one of them, depending on whether the
     * episode has an image URL.
     */
    private static final class MyViewHolder extends RecyclerView.ViewHolder {

        public View mLayoutWithImg;
        private ImageView mImageView;
        private ImageView mIvTopRight;
        private TextView mTvBottomLeft;
        private TextView mTvTitleWithImg;

        public View mLayoutNoImg;
        public TextView mTvTitleNoImg;
        private View vRightEmpty;

        public MyViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        private void findViews() {
            mLayoutWithImg = itemView.findViewById(R.id.layout_with_img);
            mImageView = (ImageView) itemView.findViewById(R.id.image_view);
            mIvTopRight = (ImageView) itemView.findViewById(R.id.iv_top_right);
            mTvBottomLeft = (TextView) itemView.findViewById(R.id.tv_bottom_left);
            mTvTitleWithImg = (TextView) itemView.findViewById(R.id.tv_title_with_img);
            mLayoutNoImg = itemView.findViewById(R.id.layout_no_img);
            mTvTitleNoImg = (TextView) itemView.findViewById(R.id.tv_title_no_img);
            vRightEmpty = itemView.findViewById(R.id.v_right_empty);
        }

        public void onBind(MediaData.Episode item, boolean isLastItem) {
            // A null or empty himage_url selects the text-only layout.
            boolean withImg = !TextUtils.isEmpty(item.himage_url);

            // The spacer is set on every bind because a recycled holder may have been the last
            // item before.
            vRightEmpty.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
            if (withImg) {
                mLayoutWithImg.setVisibility(View.VISIBLE);
                mLayoutNoImg.setVisibility(View.GONE);

                // Loads the thumbnail through ImgUtils, passing a default drawable resource, and
                // shows the episode date in the bottom-left text.
                ImgUtils.load(mImageView, item.himage_url, R.drawable.bg_default_tiny_image);
                mTvBottomLeft.setText(item.date);
                // Payable takes precedence over trailer for the corner badge. Other episodes hide
                // the badge explicitly, so a recycled holder does not keep an old badge.
                if (item.payable) {
                    mIvTopRight.setVisibility(View.VISIBLE);
                    mIvTopRight.setImageResource(R.drawable.ic_top_right_vip);
                } else if ("type_trailer".equals(item.type)) {
                    mIvTopRight.setVisibility(View.VISIBLE);
                    mIvTopRight.setImageResource(R.drawable.ic_top_right_trailer);
                } else {
                    mIvTopRight.setVisibility(View.GONE);
                }
                mTvTitleWithImg.setText(item.getShortName());
                // In the thumbnail layout, only the title color marks the chosen episode: c_5 when
                // chosen, c_black otherwise.
                if (item.isChoice) {
                    mTvTitleWithImg.setTextColor(itemView.getResources().getColor(R.color.c_5));
                } else {
                    mTvTitleWithImg.setTextColor(itemView.getResources().getColor(R.color.c_black));
                }
            } else {
                mLayoutWithImg.setVisibility(View.GONE);
                mLayoutNoImg.setVisibility(View.VISIBLE);
                mTvTitleNoImg.setText(item.getShortName());
                // In the text-only layout, chosen and unchosen items get the same background
                // choice, payable first, then trailer, then default. Only the text color differs
                // between the two states.
                if (item.isChoice) {
                    mTvTitleNoImg.setTextColor(itemView.getResources().getColor(R.color.c_5));
                    if (item.payable) {
                        mTvTitleNoImg.setBackgroundResource(R.drawable.bg_episode_vip);
                    } else if ("type_trailer".equals(item.type)) {
                        mTvTitleNoImg.setBackgroundResource(R.drawable.bg_episode_preview);
                    } else {
                        mTvTitleNoImg.setBackgroundResource(R.drawable.shape_bg_corners_c37);
                    }
                } else {
                    mTvTitleNoImg.setTextColor(itemView.getResources().getColor(R.color.c_black));
                    if (item.payable) {
                        mTvTitleNoImg.setBackgroundResource(R.drawable.bg_episode_vip);
                    } else if ("type_trailer".equals(item.type)) {
                        mTvTitleNoImg.setBackgroundResource(R.drawable.bg_episode_preview);
                    } else {
                        mTvTitleNoImg.setBackgroundResource(R.drawable.shape_bg_corners_c37);
                    }
                }
            }
        }

    }

}
