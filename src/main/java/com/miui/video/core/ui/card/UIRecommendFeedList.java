/*
 * A feed row holding a horizontally scrolling list of recommendation cards. The constructor builds
 * the adapter and attaches it to the list found in initFindViews. A value refresh is posted to the
 * list's queue. When it runs, it first registers a one-shot layout listener that calls the list's
 * onUIShow, then loads the row's entries into the adapter and scrolls back to the first item. The
 * adapter binds each TinyCardEntity to an inflated item and sets its margins by position. Tapping
 * an item opens that entity's target link.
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
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.impl.IUIFactory;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.ui.UIBaseRecyclerView;
import com.miui.video.framework.ui.UIRecyclerBase;

import java.lang.ref.WeakReference;

/**
 * 推荐列表
 */
public class UIRecommendFeedList extends UIRecyclerBase implements IUIShowOrHideListener {

    /**
     * Zero has three uses here: "no placeholder" for the corner logo, the edge margin of the first
     * and last items, and the last openLink argument.
     */
    private static final int RES_ID_NULL = 0;
    /**
     * Index of the first item, used both for the scroll reset and for the first-item margin case.
     */
    private static final int POS_INDEX_START = 0;

    private UIBaseRecyclerView vUIRecyclerView;

    private RecommendRecyclerAdapter mAdapter;

    public UIRecommendFeedList(Context context, ViewGroup parent, int resId, int recommendItemLayoutId, int styleId, View vLayout) {
        super(context, parent, resId, styleId);
        setupAdapter(recommendItemLayoutId);
    }

    /**
     * Requires vUIRecyclerView to have been set by initFindViews before the constructor body runs,
     * since setAdapter is called on it here.
     */
    private void setupAdapter(int itemLayoutId) {
        // No view factory is given, because this adapter inflates its own holders in
        // onCreateViewHolder.
        mAdapter = new RecommendRecyclerAdapter(mContext, itemLayoutId, null);
        vUIRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initFindViews() {
        // Horizontal orientation lays the recommendations out side by side in one
        // sideways-scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vUIRecyclerView = (UIBaseRecyclerView) findViewById(R.id.rv_recommend);
        vUIRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            // The work runs later from the list's message queue, not inside this refresh call, and
            // reads the row object only when it runs.
            vUIRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    //监听到view展示之后，执行onUIShow
                    vUIRecyclerView.getRootView().addOnLayoutChangeListener(new UILayoutChangeListener(vUIRecyclerView));
                    // The listener is added before the data changes, so a layout caused by the new
                    // items can reach it.
                    mAdapter.setData(((FeedRowEntity) obj).getList());
                    // Resets to the start so that a reused row does not keep the scroll offset of
                    // its previous data.
                    vUIRecyclerView.scrollToPosition(POS_INDEX_START);
                }
            });
        }
    }

    @Override
    public void onUIAttached() {

    }

    @Override
    public void onUIShow() {
        // Guards calls that arrive before initFindViews has set the list.
        if (vUIRecyclerView != null) {
            vUIRecyclerView.onUIShow();
        }
    }

    @Override
    public void onUIHide() {

    }

    @Override
    public void onUIDetached() {

    }

    /**
     * Holds the list only weakly, so a registration left on the root view does not keep the list
     * alive. On the first layout change while the list still exists, it calls onUIShow and removes
     * itself from the view that reported the change. If the list is gone, it stays registered and
     * does nothing.
     */
    private static class UILayoutChangeListener implements View.OnLayoutChangeListener {
        private WeakReference<UIBaseRecyclerView> mRecyerWr;

        public UILayoutChangeListener(UIBaseRecyclerView uiBaseRecyclerView) {
            mRecyerWr = new WeakReference<>(uiBaseRecyclerView);
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mRecyerWr != null) {
                UIBaseRecyclerView uiBaseRecyclerView = mRecyerWr.get();
                if (uiBaseRecyclerView != null) {
                    uiBaseRecyclerView.onUIShow();
                    view.removeOnLayoutChangeListener(this);
                }
            }
        }
    }

    class RecommendRecyclerAdapter extends UIRecyclerAdapter {

        private int mItemLayoutRes;
        private int mItemMarginInPx;

        public RecommendRecyclerAdapter(Context context, int layoutRes, IUIFactory factory) {
            super(context, factory);
            mItemLayoutRes = layoutRes;
            // Pixel gap applied on the inner sides of items; edges toward the row's ends get zero.
            mItemMarginInPx = context.getResources().getDimensionPixelSize(R.dimen.margin_item_recommend);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root gets no layout params from the XML;
            // onBindViewHolder makes them when missing.
            return new RecommendVH(LayoutInflater.from(UIRecommendFeedList.this.mContext).inflate(mItemLayoutRes, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final TinyCardEntity entity = (TinyCardEntity) getItem(position);
            RecommendVH recommendVH = (RecommendVH) holder;
            ViewGroup.MarginLayoutParams containerViewParams = (ViewGroup.MarginLayoutParams) recommendVH.viewParent.getLayoutParams();
            // Fresh wrap_content margin params stand in when the inflated root has none.
            if (null == containerViewParams) {
                containerViewParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Example with three items and margin m: item 0 gets left 0 and right m, item 2 gets
            // left m and right 0, and item 1 gets m on both sides, so neighbours sit 2m apart. A
            // single item takes the first branch, keeping right margin m.
            if (position == POS_INDEX_START) {
                containerViewParams.leftMargin = RES_ID_NULL;
                containerViewParams.rightMargin = mItemMarginInPx;
            } else if (position == getItemCount() - 1) {
                containerViewParams.rightMargin = RES_ID_NULL;
                containerViewParams.leftMargin = mItemMarginInPx;
            } else {
                containerViewParams.leftMargin = mItemMarginInPx;
                containerViewParams.rightMargin = mItemMarginInPx;
            }
            recommendVH.viewParent.setLayoutParams(containerViewParams);
            // trim is called on the title, so every bound entity needs a non-null title.
            recommendVH.tvMainTitle.setText(entity.getTitle().trim());
            recommendVH.tvSubTitle.setText(entity.getSubTitle());
            recommendVH.tvCornerInfoBottom.setText(entity.getHintBottom());
            ImgUtils.load(recommendVH.ivPoster, entity.getImageUrl(), R.drawable.bg_default_tiny_image);
            // Zero here means the corner logo has no placeholder image.
            ImgUtils.load(recommendVH.ivCornerLogo, entity.getCornerTop(), RES_ID_NULL);
            // At tap time the listener fetches the item again by its bound position, then opens
            // its target and extra target data through CUtils.
            recommendVH.viewParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TinyCardEntity cardEntity = (TinyCardEntity) getItem(position);
                    CUtils.getInstance().openLink(UIRecommendFeedList.this.mContext,
                            cardEntity.getTarget(), cardEntity.getTargetAddition(), null, null, RES_ID_NULL);
                }
            });
        }
    }

    class RecommendVH extends RecyclerView.ViewHolder {

        private View viewParent;
        private ImageView ivPoster;
        private ImageView ivCornerLogo;
        private TextView tvMainTitle;
        private TextView tvSubTitle;
        private TextView tvCornerInfoBottom;

        public RecommendVH(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View itemView) {
            ivPoster = (ImageView) itemView.findViewById(R.id.iv_poster);
            ivCornerLogo = (ImageView) itemView.findViewById(R.id.iv_corner);
            tvMainTitle = (TextView) itemView.findViewById(R.id.tv_recommend_main_title);
            tvCornerInfoBottom = (TextView) itemView.findViewById(R.id.tv_corner_info_bottom);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            // The item root is the view that receives the margins and the click listener.
            viewParent = itemView;
        }
    }
}
