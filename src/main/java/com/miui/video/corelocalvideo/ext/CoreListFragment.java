/*
 * Shows a page of list data in a UIRecyclerListView and drives its loading, empty and retry
 * states. The host calls setFragment to hand over the page entity and an action listener, then
 * pushes state changes through onUIRefresh with action strings. Requests for data go back out
 * through the listener's runAction. initViewsValue installs a UICoreFactory whose create callback
 * supplies a clickable loading-bar row. onUIRefresh ignores every call once the fragment is
 * destroyed.
 */
package com.miui.video.corelocalvideo.ext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.core.CoreFragment;
import com.miui.video.common.entity.PageEntity;
import com.miui.video.common.ui.UICardLoadingBar;
import com.miui.video.corelocalvideo.R;
import com.miui.video.corelocalvideo.factory.UICoreFactory;
import com.miui.video.corelocalvideo.ui.UIRecyclerListView;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IActionListener;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.NetworkUtils;

public class CoreListFragment extends CoreFragment {

    /**
     * Page shown when KEY_CORE_LIST arrives without its own PageEntity, and passed back to the
     * listener with every reload request.
     */
    protected PageEntity<? extends BaseEntity> mPageEntity;
    protected IActionListener mListener;
    protected UIRecyclerListView vUIRecyclerListView;
    /**
     * Retry handler for the empty-list views: returns the list to its loading state and asks the
     * listener for a pull-down refresh of mPageEntity; with no listener only the view changes.
     */
    private View.OnClickListener eReload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vUIRecyclerListView.showLoading();
            if (mListener != null) {
                mListener.runAction("com.miui.videoplayer.LISTVIEW_PULL_DOWN_TO_REFRESH", 0, mPageEntity);
            }
        }
    };
    private View.OnClickListener eReloadMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            vUIRecyclerListView.showListLoadingBar();
            if (mListener != null) {
                mListener.runAction("com.miui.videoplayer.LISTVIEW_LAST_ITEM_VISIBLE", 0, mPageEntity);
            }
        }
    };

    @Override
    public String getPageName() {
        return "CoreListFragment-" + getTitle();
    }

    /**
     * Until this is called, clicks cannot reach a listener. Both values may be null; the click
     * handlers check the listener and the empty check in onUIRefresh tests the entity.
     */
    public void setFragment(PageEntity<? extends BaseEntity> entity,
            IActionListener listener) {
        mPageEntity = entity;
        mListener = listener;
    }

    @Override
    public int setLayoutResId() {
        return R.layout.fragment_corelist;
    }

    @Override
    public void initFindViews() {
        vUIRecyclerListView = (UIRecyclerListView) findViewById(R.id.ui_recycler_listview);
    }

    @Override
    public void initViewsValue() {
        // Relies on initFindViews having set vUIRecyclerListView. The callback handles only
        // LAYOUT_LOADINGBAR and returns null for every other view type, so UICoreFactory falls
        // back to its own rows.
        vUIRecyclerListView.setUIFactory(new UICoreFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int viewtype, ViewGroup parent,
                    int style) {
                UIRecyclerBase ui = null;
                switch (viewtype) {
                    case UICoreFactory.LAYOUT_LOADINGBAR:
                        ui = new UICardLoadingBar(context, parent, style);
                        final UICardLoadingBar loadingBar = (UICardLoadingBar) ui;
                        // Tapping the bar shows its progress and requests the next page with
                        // position 0 and the current page entity.
                        loadingBar.setUIClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadingBar.showProgress();
                                if (mListener != null) {
                                    mListener.runAction("com.miui.videoplayer.LISTVIEW_LAST_ITEM_VISIBLE", 0,
                                            mPageEntity);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
                return ui;
            }
        }));
        // Starts in the loading state, which lasts until onUIRefresh hides it or swaps in a retry
        // view.
        vUIRecyclerListView.showLoading();
    }

    @Override
    public void initViewsEvent() {
    }

    @Override
    public void runAction(String action, int position, Object extra) {
    }

    @Override
    public void onUIRefresh(String action, int position, Object extra) {
        // Late callbacks after destruction are dropped here so no view is touched.
        if (isDestroy()) {
            return;
        }
        if ("com.miui.videoplayer.ACTION_SHOW_LOADING".equals(action)) {
            if (vUIRecyclerListView != null) {
                vUIRecyclerListView.showLoading();
            }
        } else if ("com.miui.videoplayer.ACTION_HIDE_LOADING".equals(action)) {
            if (vUIRecyclerListView != null) {
                vUIRecyclerListView.hideLoadingView();
            }
        } else if ("com.miui.videoplayer.KEY_CORE_LIST".equals(action)) {
            if (vUIRecyclerListView != null) {
                // A PageEntity in extra is shown for this call only; mPageEntity is not updated,
                // so a later KEY_CORE_LIST without extra shows mPageEntity again.
                if (extra instanceof PageEntity<?>) {
                    //更新listview
                    vUIRecyclerListView.onUIRefresh("ACTION_SET_VALUE", 0, extra);
                    vUIRecyclerListView.hideLoadingView();
                } else {
                    //刷新listview
                    vUIRecyclerListView.onUIRefresh("ACTION_SET_VALUE", 0, mPageEntity);
                    // A missing or empty stored page re-enters onUIRefresh with
                    // KEY_CORE_LIST_NULL, which replaces the loading view with a retry view.
                    if (EntityUtils.isNotNull(mPageEntity)
                            && EntityUtils.isNotEmpty(mPageEntity.getList())) {
                        vUIRecyclerListView.hideLoadingView();
                    } else {
                        onUIRefresh("com.miui.videoplayer.KEY_CORE_LIST_NULL", 0, null);
                    }
                }
                vUIRecyclerListView.showListLoadTitleBar("");
            }
        } else if ("com.miui.videoplayer.KEY_CORE_LIST_NULL".equals(action)) {
            if (vUIRecyclerListView != null) {
                // A connected device gets the data retry view and an offline one the network retry
                // view; both tap through eReload.
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    vUIRecyclerListView.showDataRetry(eReload);
                } else {
                    vUIRecyclerListView.showNetWrokRetry(eReload);
                }
            }
        } else if ("com.miui.videoplayer.KEY_SCROLL_TO_TOP".equals(action)) {
            if (vUIRecyclerListView != null) {
                vUIRecyclerListView.onUIRefresh("com.miui.videoplayer.KEY_SCROLL_TO_TOP", 0, null);
            }
        }
    }
}
