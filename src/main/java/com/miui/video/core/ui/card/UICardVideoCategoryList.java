/*
 * Shows a horizontal strip of tiles for the items of one row, with a title and a show-all link
 * labelled with the item count. onUIRefresh replaces the adapter's items, and MyAdapter inflates a
 * holder per tile that binds its title colour, image and trailing spacer. A tap on a tile opens
 * that item's target through CUtils. When statistics are on, onItemShow reports a show event for
 * each tile on screen, both when scrolling settles and right after new data is bound to a list
 * that already has children. The show-all link hands the adapter's current items and the title to
 * the listener.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.recycleview.BaseRecycleViewViewHolder;
import com.miui.video.framework.ui.recycleview.RecycleViewArrayAdapter;

import java.util.List;

public class UICardVideoCategoryList extends UIRecyclerBase {

    private RecyclerView vUIRecyclerView;

    private TextView mTvTitle;
    private TextView mTvShowAll;
    /**
     * Holds the items behind the tiles, the show-all listener and onItemShow's position lookups.
     */
    private MyAdapter mAdapter;
    private OnEventListener mEventListener;
    private String strTitle;

    public UICardVideoCategoryList(Context context, ViewGroup viewGroup, int style) {
        super(context, viewGroup, R.layout.ui_card_video_category_list, style);
    }

    public void setEventListener(OnEventListener eventListener) {
        this.mEventListener = eventListener;
    }

    @Override
    public void initFindViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvShowAll = (TextView) findViewById(R.id.tv_show_all);
        vUIRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
    }

    @Override
    public void initViewsValue() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vUIRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter();
        vUIRecyclerView.setAdapter(mAdapter);
        //启用默认动画
        vUIRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void initViewsEvent() {
        mAdapter.setOnItemClickListener((view, position) -> {
            // The position from the adapter indexes the same list that onUIRefresh filled.
            TinyCardEntity tinyCardEntity = mAdapter.getItem(position);
            CUtils.getInstance().openLink(mContext, tinyCardEntity.getTarget(), tinyCardEntity.getTargetAddition(), null, null, 0);
        });

        mTvShowAll.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onShowAllEvent(mAdapter.getAllItems(), strTitle);
            }
        });

        vUIRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the settle to idle triggers reporting, so a drag or fling reports the
                // visible tiles once at its end rather than on each scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onItemShow();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Child index i maps to adapter position first-visible plus i, and positions past the end of
     * the list are skipped. Example: first visible 3, with 4 children and 5 items, reports
     * positions 3 and 4 only. Tiles still on screen are reported again on every call.
     */
    private void onItemShow() {
        if (StatisticsUtils.getInstance().isStatistics()) {
            TinyCardEntity item;
            int firstVisiblePosition = getFirstVisiblePosition();
            int childCount = vUIRecyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (firstVisiblePosition + i < mAdapter.getAllItems().size()) {
                    item = mAdapter.getAllItems().get(firstVisiblePosition + i);
                    StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW,
                            item, item.getTargetAddition());
                }
            }
        }
    }

    /**
     * Takes the adapter position of child 0, the leftmost laid-out tile, and returns 0 when the
     * list has no children.
     */
    public int getFirstVisiblePosition() {
        int position = 0;
        View firstVisibleChild = vUIRecyclerView.getChildAt(0);
        if (firstVisibleChild != null) {
            position = vUIRecyclerView.getChildAdapterPosition(firstVisibleChild);
        }
        return position;
    }

    public interface OnEventListener {
        void onShowAllEvent(List<TinyCardEntity> allDataList, String allTitle);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object pObj) {
        if ("ACTION_SET_VALUE".equals(key) && pObj instanceof FeedRowEntity) {
            FeedRowEntity feedRowEntity = (FeedRowEntity) pObj;
            // A row with no items returns before anything changes, so the previous title, count
            // and tiles stay on screen.
            if (feedRowEntity.getList() == null || feedRowEntity.getList().size() < 1) {
                return;
            }
            strTitle = feedRowEntity.getBaseLabel();
            mTvTitle.setText(strTitle);
            // The link text is only the item count, e.g. "12" for twelve items.
            mTvShowAll.setText("" + feedRowEntity.getList().size());
            // Cleared first so the new items replace the old ones rather than being appended to
            // them.
            mAdapter.clearItems();
            for (TinyCardEntity tinyCardEntity : feedRowEntity.getList()) {
                // Every entity in the row is stamped with the wide list item layout type before
                // being added. This changes the row's own objects.
                tinyCardEntity.setLayoutType(UICoreFactory.LAYOUT_LIST_ITEM_WIDE);
            }
            mAdapter.addAllItems(feedRowEntity.getList());

            // Posted so the report runs after the pending layout of the new items; when the list
            // has no children yet, nothing is reported until the first scroll settles.
            if (vUIRecyclerView != null && vUIRecyclerView.getChildCount() > 0) {
                vUIRecyclerView.post(() -> onItemShow());
            }
        }
    }

    /**
     * Uses one view type for every position and binds each item with a flag that says whether it
     * is the last one.
     */
    public static class MyAdapter extends RecycleViewArrayAdapter<TinyCardEntity> {

        @Override
        public void onBindBaseViewHolder(BaseRecycleViewViewHolder holder, int position) {
            // Positions outside the item range, and holders of another class, are left unbound.
            if (position >= 0 && position < getItemCount()) {
                if (holder instanceof MyViewHolder) {
                    ((MyViewHolder) holder).bindView(getItem(position), position == getItemCount() - 1 ? true : false);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_item_video_detail_category, parent, false);
            return new MyViewHolder(view);
        }

        class MyViewHolder extends BaseRecycleViewViewHolder {
            private UITinyImage vUIImg;
            private TextView vTitle;
            private View vRightEmpty;

            public MyViewHolder(View itemView) {
                super(itemView);
                vUIImg = (UITinyImage) itemView.findViewById(R.id.ui_img);
                vTitle = (TextView) itemView.findViewById(R.id.v_title);
                vRightEmpty = itemView.findViewById(R.id.v_right_empty);
                // The default tile background is set once per holder, not on each bind.
                vUIImg.setImageBackGround(itemView.getResources().getDrawable(R.drawable.bg_default_tiny_image));
            }

            public void bindView(TinyCardEntity tinyCardEntity, boolean isLastItem) {
                // Only the last tile shows the right spacer; recycled holders switch it back off
                // for other positions.
                vRightEmpty.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
                // A checked item gets the fixed c_5 colour, while the others get a state list, so
                // their colour follows the view's pressed or selected state.
                if (tinyCardEntity.isChecked()) {
                    vTitle.setTextColor(itemView.getResources().getColor(R.color.c_5));
                } else {
                    vTitle.setTextColor(itemView.getResources().getColorStateList(R.color.selector_font_c3_c5));
                }
                vTitle.setText(tinyCardEntity.getTitle());
                vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, tinyCardEntity);
            }
        }
    }
}
