/*
 * Horizontal card that shows episodes as numbered tiles in a RecyclerView with a title and a "show
 * all" link. initFindViews wires a horizontal LinearLayoutManager to a private adapter. setData
 * replaces the episodes and returns to the start, and selectEpisode marks one episode as chosen
 * and scrolls it near the left edge. onUIRefresh with ACTION_SET_VALUE takes the title from the
 * row entity, attaches the show-all handler and notifies OnEventListener. The click listener given
 * to setUIClickListener is also set on every tile, and each tile carries its Episode as the view
 * tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向剧集-宫格展示
 */

public class LongDetailUICardEpisodeGrid extends UIRecyclerBase {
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

    public LongDetailUICardEpisodeGrid(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_long_detail_episode_grid, style);
    }

    /**
     * Creates the adapter, so it must run before setData, selectEpisode or setUIClickListener,
     * which all dereference mAdapter.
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
     * The adapter copies the episodes. The scroll back to the first tile is posted so that it runs
     * after the RecyclerView handles the data change, and any error from it is only printed.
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
     * Tiles and the card share one listener. A tile's view tag is its MediaData.Episode, so the
     * listener can tell which episode was tapped.
     */
    @Override
    public void setUIClickListener(View.OnClickListener l) {
        super.setUIClickListener(l);
        mAdapter.setItemClickListener(l);
    }

    /**
     * A null or empty id, or an empty list, does nothing. Otherwise every episode's isChoice is
     * rewritten, so the old choice is cleared. If ids repeat, every match is marked and the last
     * one decides the scroll. If nothing matches, all tiles end up unchosen and no scroll happens.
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
                // Rebinds every tile so both the old and the new highlight are redrawn.
                mAdapter.notifyDataSetChanged();
                if (position >= 0) {
                    final int scrollToPosition = position;
                    vUIRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Places the chosen tile with three tiles before it at the left edge:
                            // index 7 scrolls to 4 with offset 0. Indexes 0 to 3 scroll to 0, so
                            // the first tile never moves past the edge.
                            int scrollSafetyPosition = scrollToPosition>3?scrollToPosition-3:0;
                            // Scrolling with an offset is done only when the manager is a
                            // LinearLayoutManager, which initFindViews installs.
                            if (null != vUIRecyclerView.getLayoutManager()
                                    && vUIRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) vUIRecyclerView.getLayoutManager();
                                linearLayoutManager.scrollToPositionWithOffset(scrollSafetyPosition, 0);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Hands over the adapter's own list, not a copy, together with the current title.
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
     * Other flags and data types are ignored. An empty label is still stored in mTitle, but the
     * TextView keeps its previous text.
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
                mEventListener.episodeGridRefresh();
            }
        }
    }

    /**
     * Implemented by the host. showAllEvent fires when the "show all" text is tapped, and
     * episodeGridRefresh fires after each ACTION_SET_VALUE refresh.
     */
    public interface OnEventListener {

        void showAllEvent(List<MediaData.Episode> dataList, String title);

        void episodeGridRefresh();
    }


    /**
     * Keeps its own list. setData copies references into it, so isChoice changes made by
     * selectEpisode are on the same Episode objects the caller passed in.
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
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ui_item_long_detail_episode_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MediaData.Episode item = mDataList.get(position);
            // Only the final tile shows the trailing spacer view in onBind.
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
         * Null clears the grid instead of failing.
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

    private static final class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout vSquareLayout;
        private TextView vTitle;
        private ImageView vCenter;
        private ImageView vTopLeft;
        private View vRightEmpty;

        public MyViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        private void findViews() {
            vSquareLayout = (RelativeLayout) itemView.findViewById(R.id.v_square_layout);
            vTitle = (TextView) itemView.findViewById(R.id.v_title);
            vCenter = (ImageView) itemView.findViewById(R.id.v_center);
            vTopLeft = (ImageView) itemView.findViewById(R.id.v_top_left);
            vRightEmpty = itemView.findViewById(R.id.v_right_empty);
        }

        /**
         * Every view's visibility is set on each bind because holders are recycled and would
         * otherwise keep a previous episode's state.
         */
        public void onBind(MediaData.Episode item, boolean isLastItem) {
            vSquareLayout.setVisibility(View.VISIBLE);
            vCenter.setVisibility(View.GONE);
            vTopLeft.setVisibility(View.GONE);
            vRightEmpty.setVisibility(isLastItem ? View.VISIBLE: View.GONE);

            vTitle.setVisibility(View.VISIBLE);
            // For both states the background is picked with payable first, then trailer, then
            // default, so a payable trailer gets the VIP style. A chosen tile has transparent text
            // and shows the centre image instead of its number.
            if (item.isChoice) {
                if (item.payable) {
                    vTitle.setBackgroundResource(R.drawable.bg_episode_vip);
                } else if ("type_trailer".equals(item.type)) {
                    vTitle.setBackgroundResource(R.drawable.bg_episode_preview);
                } else {
                    vTitle.setBackgroundResource(R.drawable.shape_bg_corners_c37);
                }
                vTitle.setTextColor(itemView.getResources().getColor(R.color.c_transparent));
                vCenter.setVisibility(View.VISIBLE);
            } else {
                if (item.payable) {
                    vTitle.setBackgroundResource(R.drawable.selector_episode_vip);
                } else if ("type_trailer".equals(item.type)) {
                    vTitle.setBackgroundResource(R.drawable.selector_episode_preview);
                } else {
                    vTitle.setBackgroundResource(R.drawable.selector_episode_normal);
                }
                // Unchosen tiles use selector drawables and a color state list, so their look
                // follows the view state rather than being fixed here.
                vTitle.setTextColor(itemView.getResources().getColorStateList(R.color.selector_font_episode));

            }
            // String concatenation passes text to setText whatever the type of the episode field.
            vTitle.setText("" + item.episode);
            vTitle.setTag(item);
        }
    }

}
