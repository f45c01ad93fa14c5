/*
 * A feed row with a horizontally scrolling list of icon-and-title cards and a separate right-side
 * view. Setup runs in three steps: initFindViews finds the list and the right view, initViewsValue
 * attaches a horizontal layout manager and the adapter, and initViewsEvent forwards taps on the
 * right view to the optional OnEventListener. A value refresh copies the row's TinyCardEntity list
 * into the adapter. Each holder binds one entity with margins chosen by its position and opens the
 * entity's target when tapped.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBaseRecyclerView;
import com.miui.video.framework.ui.UIRecyclerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 用于横向滑动的有文字说明Icon的卡片
 */

public class UISideSlipFeed extends UIRecyclerBase {
    private UIBaseRecyclerView mRecyclerView;
    private MyAdapter myAdapter;

    private View mViewRight;

    /**
     * Optional; while it is null, taps on the right view do nothing.
     */
    private OnEventListener mEventListener;

    public UISideSlipFeed(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_side_slip_feed, style);
    }

    @Override
    public void initFindViews() {
        mRecyclerView = (UIBaseRecyclerView) findViewById(R.id.recycle_view);
        mViewRight = findViewById(R.id.iv_right);
    }

    @Override
    public void initViewsValue() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The adapter is created here and must exist before onUIRefresh, which calls setData on
        // it.
        myAdapter = new MyAdapter(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(myAdapter);
    }

    @Override
    public void initViewsEvent() {
        mViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEventListener != null) {
                    mEventListener.onRightViewClicked();
                }
            }
        });
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity rowEntity = (FeedRowEntity) obj;
            myAdapter.setData(rowEntity.getList());
        }
    }

    public void setEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    public interface OnEventListener {
        void onRightViewClicked();
    }

    /**
     * Keeps its own item list in mTinyCardList; the item count and binding both read that list,
     * not the base adapter.
     */
    private class MyAdapter extends UIRecyclerAdapter {
        /**
         * Shadows the outer card's mContext and is set from the constructor argument.
         */
        private Context mContext;
        private List<TinyCardEntity> mTinyCardList = new ArrayList<>();

        public MyAdapter(Context context) {
            super(context, new UICoreFactory());
            mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent without attaching gives the item root its layout params
            // from the XML.
            return new MyViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.ui_item_side_slip_feed, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TinyCardEntity tinyCardEntity = mTinyCardList.get(position);
            MyViewHolder myVH = (MyViewHolder) holder;
            boolean isFirstItem = position == 0;
            boolean isLastItem = position == mTinyCardList.size() - 1;
            myVH.bindView(tinyCardEntity, isFirstItem, isLastItem);
        }

        @Override
        public int getItemCount() {
            return mTinyCardList.size();
        }

        @Override
        public boolean setData(List<? extends BaseEntity> list) {
            super.setData(list);
            mTinyCardList.clear();
            if (list != null) {
                mTinyCardList.addAll((Collection<? extends TinyCardEntity>) list);
            }
            notifyDataSetChanged();
            return true;
        }
    }

    /**
     * Static, so it keeps no reference to the card; it remembers the last bound entity for its
     * click handler.
     */
    private static final class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView vImg;
        private TextView vTitle;
        private View vRightEmpty;
        private TinyCardEntity mTinyCardEntity;

        private View mViewContent;

        public MyViewHolder(View itemView) {
            super(itemView);
            findViews();
        }

        private void findViews() {
            mViewContent = itemView.findViewById(R.id.layout_content);
            vImg = ((ImageView) itemView.findViewById(R.id.v_icon));
            vTitle = ((TextView) itemView.findViewById(R.id.tv_title));
            vRightEmpty = itemView.findViewById(R.id.v_right_empty);
            // Set once per holder and reads mTinyCardEntity at tap time, so it always follows the
            // most recently bound entity; before the first bind a tap does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTinyCardEntity != null) {
                        Bundle bundle = new Bundle();
                        // The link extras carry the entity's author id and a fixed from-position
                        // value of 3.
                        bundle.putInt("author_detail_from_position", 3);
                        bundle.putString("author_detail_author_id", mTinyCardEntity.getAuthorId());
                        CUtils.getInstance().openLink(itemView.getContext(),
                                mTinyCardEntity.getTarget(),
                                mTinyCardEntity.getTargetAddition(),
                                bundle,
                                null, 0);
                    }
                }
            });
        }

        public void bindView(TinyCardEntity tinyCardEntity, boolean isFirstItem, boolean isLastItem) {
            Resources resources = itemView.getResources();
            int pxMarginStart;
            int pxMarginEnd;
            // Example with three items: item 0 gets start dp_13 and end dp_8, item 1 gets dp_8 on
            // both sides, and item 2 gets start dp_8, end 0 and shows vRightEmpty. A single item
            // is both first and last, so it gets start dp_13 and end 0.
            if (isFirstItem) {
                pxMarginStart = resources.getDimensionPixelOffset(R.dimen.dp_13);
            } else {
                pxMarginStart = resources.getDimensionPixelOffset(R.dimen.dp_8);
            }
            if (isLastItem) {
                pxMarginEnd = 0;
            } else {
                pxMarginEnd = resources.getDimensionPixelOffset(R.dimen.dp_8);
            }
            // The trailing spacer shows only on the last item and is hidden again when the holder
            // is reused at another position.
            vRightEmpty.setVisibility(isLastItem ? View.VISIBLE : View.GONE);

            // The cast needs the content view to sit in a RelativeLayout, and its existing params
            // object is edited in place.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewContent.getLayoutParams();
            layoutParams.setMarginStart(pxMarginStart);
            layoutParams.setMarginEnd(pxMarginEnd);

            mTinyCardEntity = tinyCardEntity;
            ImgUtils.load(vImg, tinyCardEntity.getImageUrl());
            vTitle.setText(tinyCardEntity.getTitle());
        }
    }
}
