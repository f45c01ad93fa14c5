/*
 * A pull-to-refresh container around a vertical RecyclerView that reports when the list's ends
 * allow pulling, scrolls smoothly to a position, and reports which rows are on screen. Every
 * constructor attaches one scroll listener that ties these together. On each scroll-state change
 * it reports how many items remain past the last visible row. When scrolling goes idle it also
 * notifies the last-item listener and runs onUIShow. While scrolling it finishes the second step
 * of a jump started by smoothScrollToPosition. onUIShow calls each holder's show callbacks, or
 * records a show statistic with the row's visible percentage.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.framework.R;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.ext.BaseSmoothScroller;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.impl.IUIShowOrHideSelfExtraListener;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.utils.DeviceUtils;

public class UIRecyclerListView extends PullToRefreshBase<RecyclerView> implements IUIShowOrHideListener {

    private PullToRefreshBase.OnInvisibleItemCountListener mOnInvisibleItemCountListener;

    public UIRecyclerListView(Context context) {
        super(context);
        initViewsEvent();
    }

    public UIRecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewsEvent();
    }

    public UIRecyclerListView(Context context, Mode mode) {
        super(context, mode);
        initViewsEvent();
    }

    public UIRecyclerListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        initViewsEvent();
    }

    public void initViewsEvent() {
        getRefreshableView().addOnScrollListener(eventOnScroll);
    }

    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Builds the wrapped RecyclerView from the same attributes and gives it the id
        // R.id.recyclerview.
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        recyclerView.setId(R.id.recyclerview);
        return recyclerView;
    }

    /**
     * When false, onUIShow skips the percentage, callback and statistics step for holders that do
     * not implement IUIShowOrHideListener.
     */
    private boolean mAutoReportStatistics = true;

    public void autoReportStatistics(boolean auto) {
        mAutoReportStatistics = auto;
    }

    /**
     * Once the adapter is cleared, onUIShow does nothing, because null is not a UIRecyclerAdapter.
     */
    public void onDestory() {
        getRefreshableView().setAdapter(null);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        // Nothing is written to the bundle; this only ends any refresh in progress.
        this.onRefreshComplete();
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
     * A missing or empty adapter counts as being at the top, so a pull from the start is allowed.
     * Otherwise the result is true only when the first child is adapter position 0 and its top is
     * not above the RecyclerView's top.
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
     * and its bottom does not pass the RecyclerView's bottom. For example, with 20 items the last
     * child must be position 19; if it is position 18, the result is false.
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

    /**
     * Maps the first attached child to its adapter position, or returns -1 when the list has no
     * children.
     */
    public int getFirstVisiblePosition() {
        View child = getRefreshableView().getChildAt(0);
        return child != null ? getRefreshableView().getChildAdapterPosition(child) : -1;
    }

    public int getLastVisiblePosition() {
        View child = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1);
        return child != null ? getRefreshableView().getChildAdapterPosition(child) : -1;
    }

    /**
     * Height of the last attached child, or 0 when there is none.
     */
    public int getLastVisibleItemHeight() {
        View child = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1);
        return child != null ? child.getHeight() : 0;
    }

    private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener;

    public final void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    public void setOnInvisibleItemCountListener(PullToRefreshBase.OnInvisibleItemCountListener listener) {
        mOnInvisibleItemCountListener = listener;
    }

    private final RecyclerView.OnScrollListener eventOnScroll = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The last-item callback fires only on the change to idle, and only when
            // isLastItemVisible holds at that moment.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mOnLastItemVisibleListener != null && isLastItemVisible()) {
                mOnLastItemVisibleListener.onLastItemVisible();
            }
            if (mOnInvisibleItemCountListener != null) {
                // The reported count is the item count minus the last visible position. For
                // example, 50 items with row 44 last visible passes 6. This is sent on every state
                // change, not only on idle.
                int itemcount = getRefreshableView().getAdapter().getItemCount();
                int lastvisibleposition = getLastVisiblePosition();
                mOnInvisibleItemCountListener.onInvisibleItemCount(itemcount - lastvisibleposition);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Visibility reporting runs once per settle, not on every scrolled pixel.
                onUIShow();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // This is the second step of a far scroll. After runSmoothScrollToPosition has jumped
            // toward the target, the next scroll callback reruns it with the stored position. The
            // flag is cleared first, so the rerun sets it again only if the target is still below
            // the visible range.
            if (isGoOnScroll) {
                isGoOnScroll = false;
                runSmoothScrollToPosition(mScrollPosition);
            }
        }
    };

    public void scrollToPosition(int position) {
        getRefreshableView().scrollToPosition(position);
    }

    public void smoothScrollToTop() {
        // Beyond row 30 the list first jumps to row 30, so the animation covers only about 30
        // rows. For example, a first visible row of 120 jumps to 30 and then animates to 0.
        if (getFirstVisiblePosition() > 30) {
            getRefreshableView().scrollToPosition(30);
        }
        getRefreshableView().smoothScrollToPosition(0);
    }

    private boolean isGoOnScroll;
    private int mScrollPosition;

    public void smoothScrollToPosition(int position) {
        // Stopping any running scroll first keeps the visible positions read next stable; the
        // target is stored for the follow-up step in onScrolled.
        getRefreshableView().stopScroll();
        mScrollPosition = position;
        runSmoothScrollToPosition(position);
    }

    /**
     * There are three cases, using the visible range. For example, with rows 10 to 15 visible: a
     * target of 8 runs a slow BaseSmoothScroller; a target of 13 scrolls by the top of child 3 so
     * row 13 lands at the top; a target of 40 jumps there with scrollToPosition and sets
     * isGoOnScroll, so onScrolled finishes with a smooth step. With no children both positions are
     * -1, and the jump case is taken.
     */
    private void runSmoothScrollToPosition(int position) {
        int firstpos = getFirstVisiblePosition();
        int lastpos = getLastVisiblePosition();

        //first smooth to pos when should
        if (position <= firstpos) {
            getRefreshableView().getLayoutManager().startSmoothScroll(new BaseSmoothScroller(getContext(), BaseSmoothScroller.ScrollerSpeed.SLOW, position));
        }
        //now smooth scroll to pos
        else if (position <= lastpos) {
            int index = position - firstpos;
            int top = 0;
            if (index >= 0 && index < getRefreshableView().getChildCount()) {
                View tmp = getRefreshableView().getChildAt(index);
                if (tmp != null) {
                    top = tmp.getTop();
                    getRefreshableView().smoothScrollBy(0, top);
                }

            }
        }
        //first quick scroll to pos then scroll next time
        else {
            getRefreshableView().scrollToPosition(position);
            isGoOnScroll = true;
        }
    }

    private OnUISHowListener mOnUIShowListener;

    public void onUIShow() {
        // Runs only for a UIRecyclerAdapter, because rows are looked up through its getItem.
        if (getRefreshableView() != null && getRefreshableView().getAdapter() instanceof UIRecyclerAdapter) {
            RecyclerView listview = getRefreshableView();
            UIRecyclerAdapter adapter = ((UIRecyclerAdapter) listview.getAdapter());
            int firstvisibleposition = getFirstVisiblePosition();
            int childcount = listview.getChildCount();
            for (int i = 0; i < childcount; i++) {
                View v = listview.getChildAt(i);
                RecyclerView.ViewHolder ui = listview.getChildViewHolder(v);
                // The extra show callback runs before the main one, and both run for a holder that
                // implements both interfaces.
                if (ui instanceof IUIShowOrHideSelfExtraListener) {
                    ((IUIShowOrHideSelfExtraListener) ui).onUIShow();
                }
                if (ui instanceof IUIShowOrHideListener) {
                    ((IUIShowOrHideListener) ui).onUIShow();
                } else if (StatisticsUtils.getInstance().isStatistics()) {
                    // Skips reporting for this holder only; later holders in this pass still get
                    // their callbacks.
                    if (!mAutoReportStatistics) {
                        continue;
                    }
                    // The item is found as the first visible position plus the child index, which
                    // assumes the children are in adapter order. For example, first visible 7 and
                    // child 2 gives item 9.
                    BaseEntity entity = adapter.getItem(firstvisibleposition + i);
                    // The percentage is written into the entity before the show listener receives
                    // it and before the statistic is recorded.
                    entity = getShowViewPercent(v, listview.getHeight(), i, childcount, entity);
                    if (null != mOnUIShowListener) {
                        mOnUIShowListener.onUIShow(entity);
                    }
                    StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW, entity, null);
                }
            }
        }
    }

    public void setOnUIShowListener(OnUISHowListener showListener) {
        mOnUIShowListener = showListener;
    }

    /**
     * Hide callbacks run in the reverse order of onUIShow (main first, then extra), and no
     * statistics are recorded.
     */
    @Override
    public void onUIHide() {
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

    /**
     * Receives each reported row's entity, with its show percentage already set.
     */
    public interface OnUISHowListener {
        void onUIShow(BaseEntity entity);
    }

    /**
     * Visible percentage, using integer division. A view whose left edge is at or past the screen
     * width gets 0. The first child gets bottom×100/height: height 200 and bottom 150 gives 75.
     * The last child loses the part below the list: list height 1000, height 200 and bottom 1080
     * gives 100 − 40 = 60. Middle children get 100. The item is returned unchanged for a null view
     * or item, a zero view height or a zero list height.
     */
    private BaseEntity getShowViewPercent(View v, int listviewheight, int cur_index, int count, BaseEntity item) {
        if (null != v && v.getHeight() > 0 && listviewheight > 0 && item != null) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int left = location[0];//the x position of the view
            if (left >= DeviceUtils.getInstance().getScreenWidthPixels()) {
                item.setShowPercent(0);
            } else {
                if (cur_index == 0) {
                    item.setShowPercent(v.getBottom() * 100 / v.getHeight());
                } else if (cur_index == (count - 1)) {
                    item.setShowPercent(100 - Math.max(0, v.getBottom() - listviewheight) * 100 / v.getHeight());
                } else {
                    item.setShowPercent(100);
                }
            }
        }
        return item;
    }
}
