/*
 * Vertical list screen built from three parts: a UIRecyclerView with pull-to-refresh disabled, a
 * UILoadingView for whole-page loading and retry states, and a footer loading bar at the end of
 * the list. The adapter creates the footer on demand, so the wanted footer state is kept in
 * mLoadingBarShowType and its companion fields. Each show or hide method records that state first,
 * then updates the footer if it already exists; when the footer is built, its callback replays the
 * recorded state. Page data, scroll and visibility events arrive as action strings through
 * onUIRefresh. Detaching from the window releases the list and adapter, after which the
 * null-guarded methods do nothing.
 */
package com.miui.video.corelocalvideo.ui;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.entity.PageEntity;
import com.miui.video.common.ui.UICardLoadingBar;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.impl.IUIFactory;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIRecyclerView;
import com.miui.video.framework.utils.EntityUtils;

public class UIRecyclerListView extends UIBase {

    private UIRecyclerView vUIListView;
    private UILoadingView vUILoadingView;
    private UICardLoadingBar vUICardLoadingBar;
    private UIRecyclerAdapter mAdapter;

    /**
     * Holds one of the UICardLoadingBar SHOWTYPE constants. Every constructor starts it at
     * SHOWTYPE_HIDE.
     */
    private int mLoadingBarShowType;
    /**
     * mLoadingBarListener, mLoadingBarImgUrl and mLoadingBarTitle hold the argument of the last
     * retry, image and title footer request, so a newly created footer can be given it.
     */
    private View.OnClickListener mLoadingBarListener;
    private String mLoadingBarImgUrl;
    private String mLoadingBarTitle;
    private static final long DELAYMILLIS = 100;
    /**
     * Posted with a 100 ms delay when KEY_UI_SHOW arrives. The null check covers a detach that
     * happens before it runs.
     */
    private Runnable eStatistics = new Runnable() {
        @Override
        public void run() {
            if (vUIListView != null) {
                vUIListView.onUIShow();
            }
        }
    };

    public UIRecyclerListView(Context context) {
        super(context);

        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_HIDE;
    }

    public UIRecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_HIDE;
    }

    public UIRecyclerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_HIDE;
    }

    /**
     * After this the list and adapter references are null, so later onUIRefresh, setUIFactory and
     * loading-bar calls skip their list or adapter work. The loading view reference is kept.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (vUIListView != null) {
            vUIListView.onDestory();
        }
        vUIListView = null;
        mAdapter = null;
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_recycler_listview);
        vUIListView = (UIRecyclerView) findViewById(R.id.ui_recyclerview);
        vUILoadingView = (UILoadingView) findViewById(R.id.ui_loadingview);
    }

    @Override
    public void initViewsValue() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 默认为VERTICAL
        // The adapter builds items through UICoreFactory until setUIFactory replaces it.
        mAdapter = new UIRecyclerAdapter(getContext(), new UICoreFactory());
        mAdapter
                .setOnCreateFooterListener(new UIRecyclerAdapter.ICreateFooterListener() {
                    @Override
                    public UIRecyclerBase onCreateFooterView(final Context context,
                            final ViewGroup parent) {
                        // Each footer creation replaces vUICardLoadingBar, so the show methods
                        // always update the most recent footer. SHOWTYPE_HIDE falls through to
                        // default and leaves the new bar as constructed.
                        vUICardLoadingBar = new UICardLoadingBar(context, parent, 0);
                        switch (mLoadingBarShowType) {
                            case UICardLoadingBar.SHOWTYPE_PROGRESS:
                                vUICardLoadingBar.showProgress();
                                break;
                            case UICardLoadingBar.SHOWTYPE_RELOAD_MORE:
                                vUICardLoadingBar.showRetry(mLoadingBarListener);
                                break;
                            case UICardLoadingBar.SHOWTYPE_IMAGE:
                                vUICardLoadingBar.showImage(mLoadingBarImgUrl);
                                break;
                            case UICardLoadingBar.SHOWTYPE_TITLE:
                                vUICardLoadingBar.showTitle(mLoadingBarTitle);
                                break;
                            default:
                                break;
                        }
                        return vUICardLoadingBar;
                    }
                });
        // The footer starts hidden. The show methods call showFooter to reveal it.
        mAdapter.hideFooter();
        mAdapter.setHasStableIds(true);

        vUIListView.setMode(PullToRefreshBase.Mode.DISABLED);
        vUIListView.getRefreshableView().setLayoutManager(layoutManager);
        vUIListView.getRefreshableView().setAdapter(mAdapter);
        vUIListView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {

        // ACTION_SET_VALUE first ends a running refresh, then replaces the adapter's data with the
        // page's list. Values that are not a PageEntity are ignored, and so is the action after
        // detach.
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof PageEntity && mAdapter != null) {
                if (vUIListView != null && vUIListView.isRefreshing()) {
                    vUIListView.onRefreshComplete();
                }
                PageEntity tmp = (PageEntity) obj;
                mAdapter.setData(tmp.getList());
            }
        } else if ("com.miui.videoplayer.KEY_SCROLL_TO_TOP".equals(action)) {
            if (vUIListView != null) {
                vUIListView.smoothScrollToTop();
            }
        } else if ("com.miui.videoplayer.KEY_UI_SHOW".equals(action)) {
            // Showing is reported after DELAYMILLIS through eStatistics, while hiding is forwarded
            // at once.
            if (vUIListView != null) {
                postDelayed(eStatistics, DELAYMILLIS);
            }
        } else if ("com.miui.videoplayer.KEY_UI_HIDE".equals(action)) {
            if (vUIListView != null) {
                vUIListView.onUIHide();
            }
        } else if ("com.miui.videoplayer.ACTION_REFRESH".equals(action)) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public UIRecyclerView getUIRecyclerView() {
        return vUIListView;
    }

    /**
     * Returns false when the factory is null or the adapter does not exist, either before
     * initViewsValue or after detach. True means the adapter now uses the new factory.
     */
    public boolean setUIFactory(IUIFactory factory) {
        if (factory != null && mAdapter != null) {
            mAdapter.setUIFactory(factory);
            return true;
        }
        return false;
    }

    /**
     * These loading-view methods are not null-guarded, so they rely on initFindViews having found
     * ui_loadingview.
     */
    public void hideLoadingView() {
        vUILoadingView.hideAll();
    }

    public void showLoading() {
        vUILoadingView.showLoading();
    }

    public void showDataRetry(View.OnClickListener l) {
        vUILoadingView.showDataRetry(l);
    }

    public void showNetWrokRetry(View.OnClickListener l) {
        vUILoadingView.showNetWrokRetry(l);
    }

    public void showRetry(int iconRes, String iconUrl, int titleRes, String title,
            int retryRes, String retry, View.OnClickListener l) {
        vUILoadingView.showRetry(iconRes, iconUrl, titleRes, title, retryRes, retry, l);
    }

    public void hideListLoadingBar() {
        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_HIDE;
        if (mAdapter != null) {
            mAdapter.hideFooter();
        }
    }

    /**
     * The type is stored before the footer is touched. If the adapter has not built the footer
     * yet, onCreateFooterView shows progress when it does.
     */
    public void showListLoadingBar() {
        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_PROGRESS;
        if (mAdapter != null) {
            mAdapter.showFooter();
        }
        if (vUICardLoadingBar != null) {
            vUICardLoadingBar.showProgress();
        }
    }

    /**
     * Same order as showListLoadingBar: record the type and listener, reveal the footer, then
     * update an existing bar directly.
     */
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

    public void showListLoadImageBar(String imgUrl) {
        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_IMAGE;
        mLoadingBarImgUrl = imgUrl;
        if (mAdapter != null) {
            mAdapter.showFooter();
        }
        if (vUICardLoadingBar != null) {
            vUICardLoadingBar.showImage(imgUrl);
        }
    }

    public void showListLoadTitleBar(String title) {
        mLoadingBarShowType = UICardLoadingBar.SHOWTYPE_TITLE;
        mLoadingBarTitle = title;
        if (mAdapter != null) {
            mAdapter.showFooter();
        }
        if (vUICardLoadingBar != null) {
            vUICardLoadingBar.showTitle(title);
        }
    }

    /**
     * Maps a page's data state to the footer. DATA_NORMAL shows progress, DATA_RETRY shows the
     * retry bar with retryListener, and any other state hides it; a null entity changes nothing.
     * For example, a DATA_RETRY page sets SHOWTYPE_RELOAD_MORE, stores retryListener and shows the
     * footer.
     */
    public void setListLoadingBarState(PageEntity entity, View.OnClickListener retryListener) {
        if (!EntityUtils.isNull(entity)) {
            if (PageEntity.DataState.DATA_NORMAL == entity.getDataState()) {
                showListLoadingBar();
            } else if (PageEntity.DataState.DATA_RETRY == entity.getDataState()) {
                showListLoadRetryBar(retryListener);
            } else {
                hideListLoadingBar();
            }
        }
    }

    /**
     * Does nothing after detach.
     */
    public void smoothScrollToPosition(int position) {
        if (vUIListView != null) {
            vUIListView.smoothScrollToPosition(position);
        }
    }

}
