/*
 * A pull-to-refresh container around a vertical RecyclerView with the same edge checks, position
 * scrolling and show or hide dispatch as the list variant. Here, though, the scroll listener is
 * installed only while a last-item listener is set. Without it, idle-time onUIShow and the
 * onScrolled follow-up never run, so far scrolls use one slow smooth scroll instead of a jump.
 * onUIShow records show statistics for plain holders directly, with no visible percentage, show
 * listener or opt-out.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.framework.R;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.ext.BaseSmoothScroller;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.impl.IUIShowOrHideSelfExtraListener;
import com.miui.video.framework.statistics.StatisticsUtils;

public class UIRecyclerView extends PullToRefreshBase<RecyclerView> implements IUIShowOrHideListener {

    public UIRecyclerView(Context context) {
        super(context);
    }

    public UIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public UIRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        recyclerView.setId(R.id.recyclerview);
        return recyclerView;
    }

    /**
     * Once the adapter is cleared, onUIShow does nothing, because null is not a UIRecyclerAdapter.
     */
    public void onDestory() {
        getRefreshableView().setAdapter(null);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    /**
     * A missing or empty adapter counts as being at the top. Otherwise the first child must be
     * position 0, and its top must not be above the RecyclerView's top.
     */
    public boolean isFirstItemVisible() {
        final RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {
            if (this.getFirstVisiblePosition() == 0) {
                return getRefreshableView().getChildAt(0).getTop() >= getRefreshableView().getTop();
            }
        }
        return false;
    }

    /**
     * True for a missing or empty adapter, or when the last child holds the final adapter position
     * and its bottom does not pass the RecyclerView's bottom.
     */
    public boolean isLastItemVisible() {
        final RecyclerView.Adapter adapter = getRefreshableView().getAdapter();
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {
            final int lastItemPosition = getRefreshableView().getAdapter().getItemCount() - 1;

            final int lastVisiblePosition = getLastVisiblePosition();
            if (lastVisiblePosition >= lastItemPosition) {
                final View lastVisibleChild = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1);
                return lastVisibleChild.getBottom() <= getRefreshableView().getBottom();
            }
        }
        return false;
    }

    public int getFirstVisiblePosition() {
        View child = getRefreshableView().getChildAt(0);
        return child != null ? getRefreshableView().getChildAdapterPosition(child) : -1;
    }

    public int getLastVisiblePosition() {
        View child = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1);
        return child != null ? getRefreshableView().getChildAdapterPosition(child) : -1;
    }

    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener;

    /**
     * setOnScrollListener keeps a single listener. Passing null therefore removes eventOnScroll
     * entirely, which also stops idle-time onUIShow and the two-step scroll.
     */
    public final void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
        if (mOnLastItemVisibleListener == null) {
            getRefreshableView().setOnScrollListener(null);
        } else {
            getRefreshableView().setOnScrollListener(eventOnScroll);
        }
    }

    private final RecyclerView.OnScrollListener eventOnScroll = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Fires only on the change to idle, when the last item is fully within the bottom
            // edge.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mOnLastItemVisibleListener != null && isLastItemVisible()) {
                mOnLastItemVisibleListener.onLastItemVisible();
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onUIShow();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Reruns the scroll with the stored target after a jump. The flag is cleared first, so
            // it is set again only if the target is still out of range.
            if (isGoOnScroll) {
                isGoOnScroll = false;
                runSmoothScrollToPosition(mScrollPosition);
            }
        }
    };

    public void smoothScrollToTop() {
        // Beyond row 30 the list first jumps to row 30, so the animation covers only about 30 rows
        // before reaching 0.
        if (getFirstVisiblePosition() > 30) {
            getRefreshableView().scrollToPosition(30);
        }
        getRefreshableView().smoothScrollToPosition(0);
    }

    private boolean isGoOnScroll;
    private int mScrollPosition;

    public void smoothScrollToPosition(int position) {
        // Any running scroll is stopped so the visible range read next is current; the target is
        // kept for onScrolled.
        getRefreshableView().stopScroll();
        mScrollPosition = position;
        runSmoothScrollToPosition(position);
    }

    /**
     * For example, with rows 10 to 15 visible: a target of 8 runs a slow BaseSmoothScroller; a
     * target of 13 scrolls by child 3's top; a target of 40 takes the last case.
     */
    private void runSmoothScrollToPosition(int position) {
        int firstpos = getFirstVisiblePosition();
        int lastpos = getLastVisiblePosition();

        if (position <= firstpos) {//上移
            getRefreshableView().getLayoutManager().startSmoothScroll(new BaseSmoothScroller(getContext(), BaseSmoothScroller.ScrollerSpeed.SLOW, position));
        } else if (position <= lastpos) {
            int index = position - firstpos;
            int top = getRefreshableView().getChildAt(index).getTop();
            getRefreshableView().smoothScrollBy(0, top);
        } else {//下移
            if (mOnLastItemVisibleListener == null) {
                // No scroll listener is registered, so scroll smoothly to the target directly.
                getRefreshableView().getLayoutManager().startSmoothScroll(new BaseSmoothScroller(getContext(), BaseSmoothScroller.ScrollerSpeed.SLOW, position));
            } else {
                // The jump depends on eventOnScroll's onScrolled to finish the move, and that
                // listener is installed only when mOnLastItemVisibleListener is set, which is why
                // this branch checks it.
                getRefreshableView().scrollToPosition(position);
                isGoOnScroll = true;
            }
        }
    }

    public void onUIShow() {
        if (getRefreshableView() != null && getRefreshableView().getAdapter() instanceof UIRecyclerAdapter) {
            RecyclerView listview = getRefreshableView();
            UIRecyclerAdapter adapter = ((UIRecyclerAdapter) listview.getAdapter());
            int firstvisibleposition = getFirstVisiblePosition();
            int childcount = listview.getChildCount();
            for (int i = 0; i < childcount; i++) {
                View v = listview.getChildAt(i);
                RecyclerView.ViewHolder ui = listview.getChildViewHolder(v);
                if (ui instanceof IUIShowOrHideSelfExtraListener) {
                    ((IUIShowOrHideSelfExtraListener) ui).onUIShow();
                }
                if (ui instanceof IUIShowOrHideListener) {
                    ((IUIShowOrHideListener) ui).onUIShow();
                } else if (StatisticsUtils.getInstance().isStatistics()) {
                    // The row at first visible position plus child index is recorded as shown,
                    // with no percentage computed.
                    StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, adapter.getItem(firstvisibleposition + i), null);
                }
            }
        }
    }

    @Override
    public void onUIHide() {
        // Calls the main hide callback before the extra one on each attached holder.
        if (getRefreshableView() != null) {
            RecyclerView listview = getRefreshableView();

            int childcount = listview.getChildCount();
            for (int i = 0; i < childcount; i++) {
                View v = listview.getChildAt(i);
                RecyclerView.ViewHolder ui = listview.getChildViewHolder(v);
                if (ui instanceof IUIShowOrHideListener) {
                    ((IUIShowOrHideListener) ui).onUIHide();
                }
                if (ui instanceof IUIShowOrHideSelfExtraListener) {
                    ((IUIShowOrHideSelfExtraListener) ui).onUIHide();
                }
            }
        }
    }

}
