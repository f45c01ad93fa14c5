/*
 * Shows a row's cards as a horizontally scrolling list of icon items, each with a title, a
 * subtitle and an optional topic. initViewsValue builds the horizontal layout manager and the
 * MyAdapter instance. initViewsEvent dereferences myAdapter to attach the item click listener, so
 * it depends on initViewsValue having run before it. onUIRefresh replaces the adapter's items with
 * the row's list. MyAdapter inflates one item layout per entry and hands the entity to
 * MyViewHolder, and a tapped item opens its own target link through CUtils.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.recycleview.BaseRecycleViewViewHolder;
import com.miui.video.framework.ui.recycleview.OnRecyclerViewItemClickListener;
import com.miui.video.framework.ui.recycleview.RecycleViewArrayAdapter;
import com.miui.video.framework.utils.EntityUtils;

import java.util.List;

public class UICardHorizontalScrollIcon extends UIRecyclerBase {
    private RecyclerView mRecyclerView;
    private MyAdapter myAdapter;

    public UICardHorizontalScrollIcon(Context context, ViewGroup mParent, int style) {
        super(context, mParent, R.layout.ui_card_horizontal_scroll_icon, style);
    }

    @Override
    public void initFindViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    public void initViewsValue() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        myAdapter = new MyAdapter();
        mRecyclerView.setAdapter(myAdapter);
    }


    @Override
    public void initViewsEvent() {
        myAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int position) {
                // Positions outside the adapter are ignored. For example, with 3 items only
                // positions 0 to 2 reach getItem, and -1 or 3 do nothing.
                if (position >= 0 && position < myAdapter.getItemCount()) {
                    TinyCardEntity tinyCardEntity = myAdapter.getItem(position);
                    CUtils.getInstance().openLink(mContext, tinyCardEntity.getTarget(), tinyCardEntity.getTargetAddition(), null, null, 0);
                }
            }
        });
    }

    /**
     * Binds TinyCardEntity items held in mItems, and every view holder it creates is a
     * MyViewHolder.
     */
    class MyAdapter extends RecycleViewArrayAdapter<TinyCardEntity> {

        @Override
        public void onBindBaseViewHolder(BaseRecycleViewViewHolder viewHolder, int position) {
            // Both checks keep mItems.get from throwing when position is at or past mItems.size().
            // The instanceof check skips any holder that is not a MyViewHolder.
            if (getItemCount() >= 1 && position < mItems.size()) {
                if (viewHolder instanceof MyViewHolder) {
                    ((MyViewHolder) viewHolder).onBindView(mItems.get(position));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView adds the item view itself. The parent
            // is still passed so the item root's layout params are resolved against it.
            View view = LayoutInflater.from(mContext).inflate(R.layout.ui_card_horizontal_scroll_icon_item, viewGroup, false);
            return new MyViewHolder(view);
        }

    }

    class MyViewHolder extends BaseRecycleViewViewHolder {
        private UIImageView mIvIcon;
        private TextView mTvTitle;
        private TextView mTvSubTitle;
        private TextView mTvTopic;

        public MyViewHolder(View rootView) {
            super(rootView);
            mIvIcon = (UIImageView) rootView.findViewById(R.id.iv_icon);
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            mTvSubTitle = (TextView) rootView.findViewById(R.id.tv_subtitle);
            mTvTopic = (TextView) rootView.findViewById(R.id.tv_topic);

        }

        /**
         * A null entity leaves the holder showing whatever it was last bound to.
         */
        public void onBindView(TinyCardEntity tinyCardEntity) {
            if (tinyCardEntity != null) {
                ImgUtils.load(mIvIcon, tinyCardEntity.getImageUrl());
                mTvTitle.setText(tinyCardEntity.getTitle());
                mTvSubTitle.setText(tinyCardEntity.getSubTitle());
                // The topic is optional. When it is null or empty the view is set to GONE so it
                // takes no space, and it has to be set VISIBLE again because a holder is reused
                // for other items.
                if (TextUtils.isEmpty(tinyCardEntity.getTopic())) {
                    mTvTopic.setVisibility(View.GONE);
                } else {
                    mTvTopic.setVisibility(View.VISIBLE);
                    mTvTopic.setText(tinyCardEntity.getTopic());
                }
            }
        }
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) obj;
                // An empty row leaves the current items in place. A non-empty row clears the items
                // first, so the new list replaces the old one rather than being appended to it.
                if (!EntityUtils.isEmpty(row.getList())) {
                    List<TinyCardEntity> tinyCardEntityList = row.getList();
                    myAdapter.clearItems();
                    myAdapter.addAllItems(tinyCardEntityList);
                }
            }
        }
    }
}
