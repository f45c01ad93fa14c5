/*
 * Hosts a pull-to-refresh recycler list, a full-area loading view and a list footer that shows
 * progress, retry or end-of-list states. initFindViews finds the two views, initViewsValue builds
 * the adapter and wires up the list, and onUIRefresh routes string-keyed commands to the adapter
 * and the list. The footer state is kept in mLoadingBarShowType, so a footer the adapter creates
 * later matches the last show or hide call. Detaching from the window tears down the list and
 * drops the adapter, unless forbiddenDestroyAdapterWhenDetachFromWindow was called first.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.entity.PageEntity;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.ui.card.UICardLoadingBar;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IUIFactory;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIRecyclerListView;
import com.miui.video.framework.utils.EntityUtils;

import java.util.List;

/**
 * 最基本的 <br/>
 * 带loadingview 带footer <br/>
 *
 */
public class UIRecyclerView extends UIBase {

    private UIRecyclerListView vUIListView;

    private UILoadingView vUILoadingView;

    private UIRecyclerAdapter mAdapter;

    /**
     * Holds the last requested footer state. The footer callback reads it when the adapter builds
     * the footer, and the show and hide methods update it before touching any existing bar.
     */
    private int mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_HIDE; //0隐藏 1正在加载中 2加载失败 重试 3没有更多数据 4没有更多评论
    private int mNoMoreTextColor;
    private View.OnClickListener mLoadingBarListener;
    private Drawable mListLoadingDrawable;
    /**
     * Created by the footer callback, so it stays null until the adapter first builds the footer.
     * Methods therefore update the stored state and touch this bar only when it exists.
     */
    private UICardLoadingBar vUICardLoadingBar;

    /**
     * When true, detaching destroys the list and nulls the adapter. After that, every
     * adapter-guarded path does nothing: setting data, setUIFactory and the footer show/hide calls
     * have no effect, and getItem returns null.
     */
    private boolean mDestroyAdapterWhenDetachedFromWindow = true;

    public UIRecyclerView(Context context) {
        super(context);
    }

    public UIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDestroyAdapterWhenDetachedFromWindow) {
            if (vUIListView != null) {
                vUIListView.onDestory();
            }
            mAdapter = null;
        }
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_recyclerview);
        vUIListView = (UIRecyclerListView) findViewById(R.id.ui_recycler_listview);
        vUILoadingView = (UILoadingView) findViewById(R.id.ui_loadingview);
    }

    public void setUILoadingBg(int bgId) {
        if (vUILoadingView != null) {
            vUILoadingView.setLoadingBg(bgId);
        }
    }

    @Override
    public void initViewsValue() {
        // Uses a vertical linear layout and an adapter built on UICoreFactory. vUIListView must
        // already have been found by initFindViews, because it is used here without a null check.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new UIRecyclerAdapter(getContext(), new UICoreFactory());
        mAdapter.setOnCreateFooterListener(new UIRecyclerAdapter.ICreateFooterListener() {
            @Override
            public UIRecyclerBase onCreateFooterView(Context context, ViewGroup parent) {
                // The new footer takes on whatever state was last requested, so a footer created
                // after showNoMoreData starts in the no-more-text state. SHOWTYPE_HIDE matches no
                // case and leaves the bar as it was constructed.
                vUICardLoadingBar = new UICardLoadingBar(context, parent, 0);
                if (mListLoadingDrawable != null) {
                    vUICardLoadingBar.setProgressDrawable(mListLoadingDrawable);
                }
                switch (mLoadingBarShowType) {
                    case UICardLoadingBar.SHOWTYPE_PROGRESS:
                        vUICardLoadingBar.showProgress();
                        break;
                    case UICardLoadingBar.SHOWTYPE_RELOAD_MORE:
                        vUICardLoadingBar.showRetry(mLoadingBarListener);
                        break;
                    case UICardLoadingBar.SHOWTYPE_NO_MORE_TEXT:
                        // A stored color of 0 is treated as unset and replaced by the
                        // black_30_transparent resource color, so a fully transparent 0 cannot be
                        // chosen this way.
                        vUICardLoadingBar.showNoMoreText(mNoMoreTextColor != 0 ? mNoMoreTextColor : getContext().getResources().getColor(R.color.black_30_transparent));
                        break;
                    case UICardLoadingBar.SHOWTYPE_NO_MORE_COMMENTS:
                        vUICardLoadingBar.showNoMoreComments();
                        break;
                }
                return vUICardLoadingBar;
            }
        });
        // The footer starts hidden to match the initial SHOWTYPE_HIDE state, and pull-to-refresh
        // is enabled only from the start of the list.
        mAdapter.hideFooter();
        vUIListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        vUIListView.getRefreshableView().setLayoutManager(layoutManager);
        vUIListView.getRefreshableView().setAdapter(mAdapter);
        vUIListView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onUIRefresh(String key, int flag, Object obj) {
        // Ends any running pull-to-refresh first, then replaces the adapter data with either the
        // page's list or a raw List. Other object types leave the data unchanged, and an exception
        // from setting a raw List is caught and dropped.
        if ("ACTION_SET_VALUE".equals(key)) { //加载数据 并绑定到ListView REFRESH LOAD
            if (mAdapter != null) {
                if (vUIListView != null && vUIListView.isRefreshing()) {
                    vUIListView.onRefreshComplete();
                }

                if (obj instanceof PageEntity) {
                    mAdapter.setData(((PageEntity) obj).getList());
                } else if (obj instanceof List) {
                    try {
                        mAdapter.setData((List) obj);
                    } catch (Exception e) {
                    }
                }
            }
        } else if ("com.miui.video.KEY_SCROLL_TO_TOP_FEED".equals(key)) {
            if (vUIListView != null) {
                vUIListView.scrollToPosition(0);
            }
        } else if ("com.miui.video.KEY_SCROLL_TO_TOP".equals(key)) {
            if (vUIListView != null) {
                vUIListView.smoothScrollToTop();
            }
        } else if ("com.miui.video.KEY_UI_SHOW".equals(key)) {
            if (vUIListView != null) {
                // Calls onUIShow through eStatistics after a 100 ms delay instead of directly, and
                // each show event posts its own run.
                postDelayed(eStatistics, DELAYMILLIS);
            }
        } else if ("com.miui.video.KEY_UI_HIDE".equals(key)) {
            if (vUIListView != null) {
                vUIListView.onUIHide();
            }
        } else if ("com.miui.video.ACTION_REFRESH".equals(key)) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else if ("com.miui.video.ACTION_REFRESH_SCROLL".equals(key)) {
            if (mAdapter != null) {
                // Jumps to the first item, then switches the list into its refreshing state.
                vUIListView.scrollToPosition(0);
                vUIListView.setRefreshing(true);
            }
        }else if ("DATA_KEY_UI_CARD_EMC_VIDEO_CLOSE".equals(key)){
				if(mAdapter != null){
					// Removes the entity by equals from the list the adapter returns, then passes
					// that same list to setData again. If the entity is absent, nothing changes.
					List<BaseEntity> oldEntities = mAdapter.getData();
					if (oldEntities != null && oldEntities.contains(obj)){
					    oldEntities.remove(obj);
                        mAdapter.setData(oldEntities);
					}
				}
        } else if ("com.miui.video.KEY_DELETE_ITEM".equals(key)) {
            if (mAdapter != null) {
                // Here flag is passed on as the item position to remove.
                mAdapter.removeBannerItem(flag);
            }
        }

    }

    private static final long DELAYMILLIS = 100;
    private Runnable eStatistics = new Runnable() {
        @Override
        public void run() {
            // Checks vUIListView again when the delayed run actually executes.
            if (vUIListView != null) {
                vUIListView.onUIShow();
            }
        }
    };

    public void setOnUIShowListener(UIRecyclerListView.OnUISHowListener mOnUISHowListener) {
        if (vUIListView != null) {
            vUIListView.setOnUIShowListener(mOnUISHowListener);
        }
    }

    public UIRecyclerListView getUIRecyclerListView() {
        return vUIListView;
    }

    public RecyclerView getRecyclerView() {
        return vUIListView == null ? null : vUIListView.getRefreshableView();
    }

    public BaseEntity getItem(int position) {
        // Accepts only positions 0 to count-1. With 5 items, positions 0 to 4 return an entity
        // while 5 or -1 return null, and an empty adapter returns null for every position.
        if (mAdapter != null
                && position >= 0
                && position <= mAdapter.getItemCount() - 1) {
            return mAdapter.getItem(position);
        }
        return null;
    }

    public void resetAdapter() {
        if (vUIListView != null) {
            // Setting null and then the same adapter makes the RecyclerView discard its current
            // item views and bind them all again from the adapter.
            vUIListView.getRefreshableView().setAdapter(null);
            vUIListView.getRefreshableView().setAdapter(mAdapter);
        }
    }

    public void autoReportStatistics(boolean autoReportStatistics) {
        if (vUIListView != null) {
            vUIListView.autoReportStatistics(autoReportStatistics);
        }
    }

    public boolean setUIFactory(IUIFactory factory) {
        // Returns false and changes nothing when no factory is given or the adapter is gone, for
        // example after the detach teardown.
        if (factory == null || mAdapter == null) {
            return false;
        }
        mAdapter.setUIFactory(factory);
        return true;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        if (vUIListView != null && scrollListener != null) {
            vUIListView.getRefreshableView().addOnScrollListener(scrollListener);
        }
    }

    public void hideLoadingView() {
        // The loading-view methods change visibility only when it differs, then delegate the state
        // to the loading view. They expect initFindViews to have found that view already.
        if (vUILoadingView.getVisibility() != View.GONE) {
            vUILoadingView.setVisibility(View.GONE);
        }
        vUILoadingView.hideAll();
    }

    public void showLoading() {
        if (vUILoadingView.getVisibility() != View.VISIBLE) {
            vUILoadingView.setVisibility(View.VISIBLE);
        }
        vUILoadingView.showLoading();
    }

    public void setLoadingBackgroundColor(int color) {
        if (vUILoadingView != null) {
            vUILoadingView.setBackgroundColor(color);
        }
    }

    public void showDataRetry(View.OnClickListener listener) {
        if (vUILoadingView.getVisibility() != View.VISIBLE) {
            vUILoadingView.setVisibility(View.VISIBLE);
        }
        vUILoadingView.showDataRetry(listener);
    }

    public void showNetWrokRetry(View.OnClickListener listener) {
        if (vUILoadingView.getVisibility() != View.VISIBLE) {
            vUILoadingView.setVisibility(View.VISIBLE);
        }
        vUILoadingView.showNetWrokRetry(listener);
    }

    public UILoadingView getLoadingView() {
        return vUILoadingView;
    }

    public void hideListLoadingBar() {
        // Each footer method stores its state first so that a footer built later matches. It then
        // shows or hides the adapter footer and updates the live bar if one exists.
        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_HIDE;
        if (mAdapter != null) {
            mAdapter.hideFooter();
        }
    }

    public void showListLoadingBar() {
        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_PROGRESS;
        if (mAdapter != null) {
            mAdapter.showFooter();
        }
        if (vUICardLoadingBar != null) {
            vUICardLoadingBar.showProgress();
        }
    }

    public void showListLoadRetryBar(View.OnClickListener listener) {
        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_RELOAD_MORE;
        mLoadingBarListener = listener;
        if (mAdapter != null) {
            mAdapter.showFooter();
        }
        if (vUICardLoadingBar != null) {
            vUICardLoadingBar.showRetry(listener);
        }
    }

    public void showNoMoreData(int color) {
        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_NO_MORE_TEXT;
        // The color is kept so that a footer created later uses it too.
        mNoMoreTextColor = color;
        if (mAdapter != null) {
            mAdapter.showFooter();
        }
        if (vUICardLoadingBar != null) {
            vUICardLoadingBar.showNoMoreText(color);
        }
    }

    public void setNoMoreTextColor(int color) {
        // Changes only the color, not the footer state. The stored value is used the next time the
        // no-more-text state is applied.
        mNoMoreTextColor = color;
        if (vUICardLoadingBar != null) {
            vUICardLoadingBar.setNoMoreTextColor(color);
        }
    }

    public void showNoMoreComments() {
        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_NO_MORE_COMMENTS;
        if (mAdapter != null) {
            mAdapter.showFooter();
        }
        if (vUICardLoadingBar != null) {
            vUICardLoadingBar.showNoMoreComments();
        }
    }

    public void setListLoadingBarDrawable(Drawable drawable) {
        // Stored for footers created later and applied at once to an existing one.
        mListLoadingDrawable = drawable;
        if (vUICardLoadingBar != null) {
            vUICardLoadingBar.setProgressDrawable(drawable);
        }
    }

    public void setUILoadingBarDrawable(Drawable drawable) {
        if (vUILoadingView != null) {
            vUILoadingView.setProgressBarDrawable(drawable);
        }
    }

    public void setListLoadingBarState(PageEntity data, View.OnClickListener listener) {
        // Null data leaves the footer as it is. DATA_NORMAL shows the progress footer, DATA_RETRY
        // shows retry with the given listener, and any other state hides it.
        if (!EntityUtils.isNull(data)) {
            if (PageEntity.DataState.DATA_NORMAL == data.getDataState())
                showListLoadingBar();
            else if (PageEntity.DataState.DATA_RETRY == data.getDataState())
                showListLoadRetryBar(listener);
            else
                hideListLoadingBar();
        }
    }

    public void scrollToPosition(int position) {
        if (vUIListView != null) {
            vUIListView.scrollToPosition(position);
        }
    }

    public void smoothScrollToPosition(int position) {
        if (vUIListView != null) {
            vUIListView.smoothScrollToPosition(position);
        }
    }

    public void setLoadingDrawable(Drawable drawable) {
        if (vUIListView != null) {
            vUIListView.setLoadingDrawable(drawable);
        }
    }

    public void setLoadingUrl(String url) {
        if (vUIListView != null) {
            vUIListView.setLoadingUrl(url);
        }
    }

    public void forbiddenDestroyAdapterWhenDetachFromWindow() {
        // Must be called before the view is detached. Once the flag is cleared, detaching keeps
        // the list and the adapter intact, so the view can be reattached with its data.
        this.mDestroyAdapterWhenDetachedFromWindow = false;
    }
}
