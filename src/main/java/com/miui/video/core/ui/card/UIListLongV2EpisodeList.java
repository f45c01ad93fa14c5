/*
 * Lists a media item's episodes in a RecyclerView, either as a horizontal row of tiles or as a
 * vertical list. refreshView picks the layout from the card type, sets the adapter's single view
 * type and replaces its items. The adapter then creates grid or list holders from that one type
 * for every position. Tapping an episode opens its target link and then tells an optional
 * OnEventListener. initFindViews creates the layout manager and the adapter that initViewsEvent
 * and refreshView rely on.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.recycleview.BaseRecycleViewViewHolder;
import com.miui.video.framework.ui.recycleview.RecycleViewArrayAdapter;
import com.miui.video.framework.utils.EntityUtils;

public class UIListLongV2EpisodeList extends UIBase {

    /**
     * Card type values: "normal" hides the strip, "list" selects the vertical list, and any other
     * value selects horizontal tiles.
     */
    private static final String TYPE_NORMAL = "normal";
    private static final String TYPE_GRID = "grid";
    private static final String TYPE_LIST = "list";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private UIListLongV2EpisodeList.MyAdapter mMyAdapter;
    private OnEventListener mOnEventListener;

    public UIListLongV2EpisodeList(Context context) {
        super(context);
    }

    public UIListLongV2EpisodeList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIListLongV2EpisodeList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnEventListener(OnEventListener eventListener) {
        mOnEventListener = eventListener;
    }

    @Override
    public void initFindViews() {
        // Inflates this view's own layout first, so the RecyclerView inside it can then be found.
        inflateView(R.layout.ui_card_list_long_v2_episodes);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mMyAdapter = new UIListLongV2EpisodeList.MyAdapter();
        mRecyclerView.setAdapter(mMyAdapter);
    }

    @Override
    public void initViewsEvent() {
        // The clicked position selects the episode. Its link opens before the listener is told.
        mMyAdapter.setOnItemClickListener((v, position) -> {
            MediaData.Episode episode = mMyAdapter.getItem(position);
            CUtils.getInstance().openLink(getContext(), episode.target, episode.targetAddition, null, null, 0);
            if (mOnEventListener != null) mOnEventListener.onOpenTarget();
        });
    }

    public void refreshView(MediaData.Media media, String type) {
        // The strip is hidden for the normal type, for null media, or when there are no episodes.
        // The media null check comes before media.episodes is read.
        if (TYPE_NORMAL.equals(type) || media == null || EntityUtils.isEmpty(media.episodes)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            int adapterItemType = MyAdapter.ITEM_TYPE_GRID;
            // The list type gets list holders in a vertical layout. Every other type gets grid
            // tiles in a horizontal row.
            if (TYPE_LIST.equals(type)) {
                adapterItemType = MyAdapter.ITEM_TYPE_LIST;
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            } else {
                adapterItemType = MyAdapter.ITEM_TYPE_GRID;
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            }
            // The view type is set before the items are replaced, and the old episodes are cleared
            // so that only this media's episodes remain.
            mMyAdapter.setCurrentItemType(adapterItemType);
            mMyAdapter.clearItems();
            mMyAdapter.addAllItems(media.episodes);
        }
    }

    public interface OnEventListener {
        void onOpenTarget();
    }

    /**
     * 多样式Adapter
     */
    class MyAdapter extends RecycleViewArrayAdapter<MediaData.Episode> {

        /**
         * View type ids. Only one of them applies to all positions at a time.
         */
        private static final int ITEM_TYPE_GRID = 0;
        private static final int ITEM_TYPE_LIST = 1;
        private int mCurrentItemType = ITEM_TYPE_GRID;

        public void setCurrentItemType(int currentItemType) {
            this.mCurrentItemType = currentItemType;
        }

        @Override
        public int getItemViewType(int position) {
            // Ignores the position: every item shares the current type, so grid and list holders
            // are never mixed in one binding.
            return mCurrentItemType;
        }

        @Override
        public void onBindBaseViewHolder(BaseRecycleViewViewHolder holder, int position) {
            // Only grid holders take the first-position flag, which hides the leading spacer.
            if (holder instanceof MyViewHolderGrid) {
                ((MyViewHolderGrid) holder).onBindView(getItem(position), position == 0);
            } else if (holder instanceof MyViewHolderList) {
                ((MyViewHolderList) holder).onBindView(getItem(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching it, so the parent's layout params
            // apply. Any type other than the two known ones returns null.
            if (viewType == ITEM_TYPE_GRID) {  // 宫格
                View itemView = LayoutInflater.from(UIListLongV2EpisodeList.this.getContext()).inflate(R.layout.ui_card_list_long_v2_episodes_grid, parent, false);
                return new MyViewHolderGrid(itemView);
            } else if (ITEM_TYPE_LIST == viewType) { // 列表
                View itemView = LayoutInflater.from(UIListLongV2EpisodeList.this.getContext()).inflate(R.layout.ui_card_list_long_v2_episodes_list, parent, false);
                return new MyViewHolderList(itemView);
            } else {
                return null;
            }
        }

        /**
         * 宫格ViewHolder
         */
        class MyViewHolderGrid extends BaseRecycleViewViewHolder {

            private View mViewLeftMargin;
            private TextView mTvTitle;

            public MyViewHolderGrid(View itemView) {
                super(itemView);
                mViewLeftMargin = itemView.findViewById(R.id.view_left_margin);
                mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            }

            /**
             * The spacer is hidden for the first tile so the row starts flush. "type_more" entries
             * show their name on a wider dp_63 tile with the plain background. Other entries show
             * the episode value on a dp_44 tile, with a trailer, new or plain background chosen by
             * type.
             */
            public void onBindView(MediaData.Episode episode, boolean isFirst) {

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvTitle.getLayoutParams();
                if (isFirst) {
                    mViewLeftMargin.setVisibility(View.GONE);
                } else {
                    mViewLeftMargin.setVisibility(View.VISIBLE);
                }
                if ("type_more".equals(episode.type)) {
                    mTvTitle.setBackgroundResource(R.drawable.shape_bg_corners_c37);
                    mTvTitle.setText(episode.name);
                    layoutParams.width = UIListLongV2EpisodeList.this.getResources().getDimensionPixelOffset(R.dimen.dp_63);
                } else {

                    layoutParams.width = UIListLongV2EpisodeList.this.getResources().getDimensionPixelOffset(R.dimen.dp_44);
                    // Appending "" turns the episode value into text, so 12 becomes "12".
                    mTvTitle.setText(episode.episode + "");
                    if ("type_trailer".equals(episode.type)) {
                        mTvTitle.setBackgroundResource(R.drawable.bg_episode_preview);
                    } else if ("type_new".equals(episode.type)) {
                        mTvTitle.setBackgroundResource(R.drawable.bg_episode_new);
                    } else {
                        mTvTitle.setBackgroundResource(R.drawable.shape_bg_corners_c37);
                    }
                }
            }
        }

        /**
         * 列表ViewHolder
         */
        class MyViewHolderList extends BaseRecycleViewViewHolder {

            private TextView mTvTitle;

            public MyViewHolderList(View itemView) {
                super(itemView);
                mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            }

            /**
             * "type_more" entries get a shorter dp_36 row with c_black_40 text and the plain
             * background. Other entries get a dp_44 row with black text and a background chosen by
             * type. Both branches set the text color, so a reused holder does not keep the color
             * of the other kind.
             */
            public void onBindView(MediaData.Episode episode) {

                ViewGroup.LayoutParams layoutParams = mTvTitle.getLayoutParams();
                if ("type_more".equals(episode.type)) {
                    layoutParams.height = UIListLongV2EpisodeList.this.getResources().getDimensionPixelOffset(R.dimen.dp_36);
                    mTvTitle.setBackgroundResource(R.drawable.shape_bg_corners_c37);
                    mTvTitle.setTextColor(UIListLongV2EpisodeList.this.getResources().getColor(R.color.c_black_40));
                    mTvTitle.setText(episode.name);
                } else {
                    layoutParams.height = UIListLongV2EpisodeList.this.getResources().getDimensionPixelOffset(R.dimen.dp_44);
                    mTvTitle.setTextColor(UIListLongV2EpisodeList.this.getResources().getColor(R.color.c_black));
                    mTvTitle.setText(episode.name);
                    if ("type_trailer".equals(episode.type)) {
                        mTvTitle.setBackgroundResource(R.drawable.bg_episode_preview);
                    } else if ("type_new".equals(episode.type)) {
                        mTvTitle.setBackgroundResource(R.drawable.bg_episode_new);
                    } else {
                        mTvTitle.setBackgroundResource(R.drawable.shape_bg_corners_c37);
                    }
                }

            }
        }
    }

}
