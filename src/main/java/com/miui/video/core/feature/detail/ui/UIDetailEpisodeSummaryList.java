/*
 * Shows a vertical list of episodes with their summaries, used for choosing an episode in the
 * detail dialog. initFindViews finds the RecyclerView, and initViewsValue attaches the layout
 * manager and creates mAdapter. Both must have run before setData or scrollToTargetPosition.
 * setData replaces the items and stores one click listener that every bound row receives, with the
 * row's Episode as its tag. The chosen episode is highlighted, and only the last row shows the
 * bottom layout.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.recycleview.BaseRecycleViewViewHolder;
import com.miui.video.framework.ui.recycleview.RecycleViewArrayAdapter;

import java.util.List;

/**
 * 详情页弹窗选集-剧集简介 页面
 */
public class UIDetailEpisodeSummaryList extends UIBase {

    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    /**
     * Shared by all rows. It is stored before the adapter refreshes, so rows bound from then on
     * get the new listener.
     */
    private View.OnClickListener mItemClickListener;

    public UIDetailEpisodeSummaryList(Context context) {
        super(context);
    }

    public UIDetailEpisodeSummaryList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDetailEpisodeSummaryList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_detail_episode_summary_list);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
    }

    @Override
    public void initViewsValue() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Replaces the whole list: it clears, adds every episode, then notifies a full data change so
     * visible rows are rebound.
     */
    public void setData(final List<MediaData.Episode>episodeList,final View.OnClickListener itemClickListener){
        mItemClickListener = itemClickListener;
        mAdapter.clearItems();
        mAdapter.addAllItems(episodeList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the adapter position straight to the RecyclerView, so it must match an index in the
     * list given to setData.
     */
    public void scrollToTargetPosition(int position){
        mRecyclerView.scrollToPosition(position);
    }



    class MyAdapter extends RecycleViewArrayAdapter<MediaData.Episode> {


        @Override
        public void onBindBaseViewHolder(BaseRecycleViewViewHolder holder, int position) {
            if (getItemCount() < 1 || position >= getItemCount()) {
                return;
            }
            if (holder instanceof MyViewHolder) {
                // Marks the final row. For example, with 5 episodes only position 4 is last.
                boolean isLastItem = position == getItemCount() - 1;
                MediaData.Episode episode = getItem(position);
                ((MyViewHolder)holder).bindView(episode,isLastItem);


            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the outer view's context and attachToRoot false, because RecyclerView
            // attaches the row itself.
            View itemView = LayoutInflater.from(UIDetailEpisodeSummaryList.this.getContext()).inflate(R.layout.ui_detail_episode_summary_list_item,parent,false);
            MyViewHolder viewHolder = new MyViewHolder(itemView);
            return viewHolder;
        }
    }

    class MyViewHolder extends BaseRecycleViewViewHolder{
        private TextView mTvTitle;
        private TextView mTvRightDes;
        private ImageView mIvPlay;
        private TextView mTvSummary;
        private View mLayoutBottom;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvRightDes = (TextView) itemView.findViewById(R.id.tv_right_des);
            mIvPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            mTvSummary = (TextView) itemView.findViewById(R.id.tv_summary);
            mLayoutBottom = itemView.findViewById(R.id.layout_bottom);
        }

        public void bindView(MediaData.Episode episode, boolean isLastItem){
            // The chosen episode gets the c_5 title colour and its right-hand description, with
            // the play icon hidden. Other episodes get a black title and the play icon. Both
            // branches set every one of these views, so a recycled row keeps no state from its
            // earlier episode.
            if (episode.isChoice){
                mTvTitle.setTextColor(itemView.getResources().getColor(R.color.c_5));
                mTvTitle.setText(episode.getShortName());
                mTvRightDes.setVisibility(View.VISIBLE);
                mIvPlay.setVisibility(View.GONE);
            }else {
                mTvTitle.setTextColor(itemView.getResources().getColor(R.color.c_black));
                mTvTitle.setText(episode.getShortName());
                mTvRightDes.setVisibility(View.GONE);
                mIvPlay.setVisibility(View.VISIBLE);
            }
            mTvSummary.setText(episode.summaryDes);
            // The tag lets the shared listener find out which Episode was tapped from the clicked
            // view.
            itemView.setTag(episode);
            itemView.setOnClickListener(mItemClickListener);

            // The bottom layout is shown only under the last row, and hidden on recycled rows that
            // are no longer last.
            mLayoutBottom.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
        }
    }
}
