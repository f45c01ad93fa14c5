/*
 * A RecyclerView that reacts whenever scrolling stops: it notifies a last-item listener when the
 * final item fits on screen, and it re-runs onUIShow. Each constructor registers eventOnScroll
 * through initViewsEvent. onUIShow and onUIHide pass show and hide events to view holders that
 * implement the listener interfaces, and report a show statistic with a visible percentage for
 * holders that do not. runSmoothScrollToPosition shares mScrollPosition and isGoOnScroll with
 * onScrolled, so a jump to a far position can be followed by a second scroll.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.ext.BaseSmoothScroller;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.impl.IUIShowOrHideSelfExtraListener;
import com.miui.video.framework.statistics.StatisticsUtils;

public class UIBaseRecyclerView extends RecyclerView implements IUIShowOrHideListener {

    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * The position that onScrolled passes to runSmoothScrollToPosition on the follow-up scroll.
     */
    private int mScrollPosition;
    /**
     * One-shot flag set after a jump; onScrolled clears it before acting, so each jump leads to at
     * most one follow-up.
     */
    private boolean isGoOnScroll;

    public UIBaseRecyclerView(Context context) {
        super(context);
        initViewsEvent();
    }

    public UIBaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewsEvent();
    }

    public UIBaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewsEvent();
    }


    public void initViewsEvent() {
        addOnScrollListener(eventOnScroll);
    }


    private final OnScrollListener eventOnScroll = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            // The listener fires only when scrolling becomes idle and isLastItemVisible holds.
            if (scrollState == SCROLL_STATE_IDLE && mOnLastItemVisibleListener != null && isLastItemVisible()) {
                mOnLastItemVisibleListener.onLastItemVisible();
            }
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // Runs on every stop, so visible items are reported again each time scrolling
                // settles.
                onUIShow();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isGoOnScroll) {
                // Cleared before the call so that runSmoothScrollToPosition can set it again if
                // the target is still beyond the screen.
                isGoOnScroll = false;
                runSmoothScrollToPosition(mScrollPosition);
            }
        }
    };

    public final void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }


    public boolean isLastItemVisible() {
        final Adapter adapter = getAdapter();

        // No adapter or no items counts as visible, so the listener also fires when an empty list
        // goes idle.
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        }
        int lastItemPositon = getLastVisiblePosition();
        boolean res = false;
        // True only when the last child is at or past the final adapter index and its bottom is
        // within the view: with height 1000, a bottom of 1010 gives false and 1000 gives true.
        if (lastItemPositon >= getAdapter().getItemCount() - 1) {
            final int lastItemVisible = getChildAt(getChildCount() - 1).getBottom();
            final int recyclerViewVisibleBottom = getHeight();
            if (lastItemVisible > recyclerViewVisibleBottom) {
                res = false;
            } else {
                res = true;
            }
        }
        return res;
    }

    /**
     * Uses child 0, so a partly visible item counts; returns -1 when there are no children.
     */
    public int getFirstVisiblePosition() {
        View firstVisibleChild = getChildAt(0);
        if (firstVisibleChild != null) {
            return getChildAdapterPosition(firstVisibleChild);
        }
        return -1;
    }

    public int getLastVisiblePosition() {
        View lastVisibleChild = getChildAt(getChildCount() - 1);
        if (lastVisibleChild != null) {
            return getChildAdapterPosition(lastVisibleChild);
        }
        return -1;
    }


    private void runSmoothScrollToPosition(int scrollPosition) {
        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition();
        // There are three cases. A target at or above the first visible item gets a SLOW
        // BaseSmoothScroller. A target inside the visible range is brought to the top with
        // smoothScrollBy. A target below the screen gets an instant scrollToPosition and a flagged
        // follow-up.
        if (scrollPosition <= firstVisible) {
            BaseSmoothScroller scroller = new BaseSmoothScroller(getContext(), BaseSmoothScroller.ScrollerSpeed.SLOW, scrollPosition);
            getLayoutManager().startSmoothScroll(scroller);
        } else if (scrollPosition <= lastVisible) {
            // The child index is the offset from the first visible position: with first 10 and
            // target 13, child 3 is used, and a top of 240 scrolls by 240 px.
            int movePosition = scrollPosition - firstVisible;
            if (movePosition >= 0 && movePosition < getChildCount()) {
                View tmp = getChildAt(movePosition);
                if (tmp != null) {
                    int offest = tmp.getTop();
                    smoothScrollBy(0, offest);
                }
            }
        } else {
            scrollToPosition(scrollPosition);
            isGoOnScroll = true;
        }
    }


    @Override
    public void onUIShow() {
        if (getAdapter() instanceof UIRecyclerAdapter) {
            UIRecyclerAdapter adapter = (UIRecyclerAdapter) getAdapter();
            // firstPosition + i maps each child to its adapter item, which relies on children
            // being laid out in adapter order.
            int firstPosition = getFirstVisiblePosition();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {

                View v = getChildAt(i);
                ViewHolder ui = getChildViewHolder(v);
                // The extra listener is called in addition to IUIShowOrHideListener, so a holder
                // implementing both gets two calls.
                if (ui instanceof IUIShowOrHideSelfExtraListener) {
                    ((IUIShowOrHideSelfExtraListener) ui).onUIShow();
                }
                if (ui instanceof IUIShowOrHideListener) {
                    ((IUIShowOrHideListener) ui).onUIShow();
                } else {
                    // Statistics are reported only for holders without IUIShowOrHideListener, and
                    // only while statistics are on.
                    if (StatisticsUtils.getInstance().isStatistics()) {
                        BaseEntity entity = adapter.getItem(firstPosition + i);
                        entity = getShowViewPercent(v, getWidth(), getHeight(), i, count, entity);
                        StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, entity, null);
                    }
                }
            }
        }
    }

    /**
     * Only the first and last children can get less than 100; middle children stay at 100. The
     * percent is set only under a LinearLayoutManager and when both the child and this view have a
     * size.
     */
    private BaseEntity getShowViewPercent(View v, int width, int height, int position, int count, BaseEntity entity) {
        int showPercent = 100;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
        }
        if (v != null && v.getHeight() > 0 && v.getWidth() > 0 && height > 0 && entity != null) {
            if (getLayoutManager() instanceof LinearLayoutManager) {
                int orientation = ((LinearLayoutManager) getLayoutManager()).getOrientation();
                if (orientation == LinearLayoutManager.VERTICAL) {
                    if (position == 0) {
                        // First child: the visible part is its bottom edge, so a height of 200
                        // with bottom 150 gives 75 (50 px scrolled off the top).
                        showPercent = v.getBottom() * 100 / v.getHeight();
                    } else if (position == count - 1) {
                        // Last child: the overhang past the view is subtracted. A bottom of 1100
                        // in a 1000 px view with child height 200 gives 100 - 50 = 50. Integer
                        // division truncates.
                        showPercent = 100 - Math.max(0, v.getBottom() - height) * 100 / v.getHeight();
                    }
                } else {
                    if (position == 0) {
                        // The horizontal case uses the same formulas with right and width.
                        showPercent = v.getRight() * 100 / v.getWidth();
                    } else if (position == count - 1) {
                        showPercent = 100 - Math.max(0, v.getRight() - width) * 100 / v.getWidth();
                    }
                }
                entity.setShowPercent(showPercent);
            }
        }
        return entity;
    }


    @Override
    public void onUIHide() {

        int count = getChildCount();
        // The order is the reverse of onUIShow (base listener first, then the extra one), and no
        // statistics are sent on hide.
        for (int i = 0; i < count; i++) {

            View v = getChildAt(i);
            ViewHolder ui = getChildViewHolder(v);
            if (ui instanceof IUIShowOrHideListener) {
                ((IUIShowOrHideListener) ui).onUIHide();
            }
            if (ui instanceof IUIShowOrHideSelfExtraListener) {
                ((IUIShowOrHideSelfExtraListener) ui).onUIHide();
            }
        }
    }
}
