/*
 * Fragment that shows a paged feed in a pull-to-refresh recycler list and hands every load request
 * to an external listener. setFragment injects the page entity and listener; initViewsValue
 * installs a card factory, reads channel data and starts the first load or render through
 * runAction. Pull-down, pull-up, last-item, low-remaining-count and loading-bar taps each become
 * action strings sent to the listener together with the same page entity. Results return through
 * onUIRefresh, which renders the list, a retry view, or forwards display commands to the recycler
 * view.
 */
package com.miui.video.core.feature.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.PageEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.core.CReport;
import com.miui.video.core.R;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.core.ext.CoreFragment;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.ui.UIRecyclerView;
import com.miui.video.core.ui.card.UICardEmcVideo;
import com.miui.video.core.ui.card.UICardLoadingBar;
import com.miui.video.core.utils.RecommendUtils;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IActionListener;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.NetworkUtils;

public class FeedListFragment extends CoreFragment {
    /**
     * Threshold for the guide scroll check: the guide action fires once the last visible position
     * is greater than 8, so from position 9 on.
     */
    public static final int COUNT_SHOW_GUIDE_LIMIT = 8;
    /**
     * Next-page preload fires when this many or fewer items remain below the visible area, e.g. 3
     * fires but 4 does not.
     */
    public static final int PRE_NEXT_PAGE_COUNT = 3;
    public static final String ACTION_MultiWindowMode_Changed = "onMultiWindowModeChanged";
    /**
     * This same reference is passed as the message in each load request to the listener and is
     * read back in onUIRefresh, so what gets rendered is whatever this object holds at that
     * moment.
     */
    private PageEntity<? extends BaseEntity> mPageEntity;
    private IActionListener mListener;
    protected UIRecyclerView vUIRecyclerView;
    /**
     * Set only when the page entity is a ChannelEntity; otherwise it stays null and both
     * recommend.r guide paths stay inactive.
     */
    protected String mChannelId;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when setFragment was never called; otherwise the current list is handed to
        // UICardEmcVideo.destoryChameleon.
        if (mPageEntity != null) {
            UICardEmcVideo.destoryChameleon(mPageEntity.getList());
        }
    }

    @Override
    public String getPageName() {
        return "FeedChannelFragmentV2-" + getTitle();
    }

    /**
     * Call before the views are initialized: initViewsValue reads both fields, and with a null
     * page entity the initial load in runAction does nothing.
     */
    public void setFragment(PageEntity<? extends BaseEntity> entity, IActionListener listener) {
        this.mPageEntity = entity;
        this.mListener = listener;
    }

    @Override
    public int setLayoutResId() {
        return R.layout.fragment_feedlist;
    }

    @Override
    public void initFindViews() {
        vUIRecyclerView = (UIRecyclerView) findViewById(R.id.ui_recyclerview);
    }

    @Override
    public void initViewsValue() {
        // The creation listener only builds the loading-bar card; for any other type it returns
        // null.
        vUIRecyclerView.setUIFactory(new UICoreFactory(new IUIRecyclerCreateListener() {

            @Override
            public UIRecyclerBase onCreateUI(Context context, int type, ViewGroup parent, int style) {
                switch (type) {
                    // loading bar at the end of the list
                    case UICoreFactory.LAYOUT_LOADINGBAR: {
                        final UICardLoadingBar ui = new UICardLoadingBar(context, parent, style);
                        ui.setUIClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the bar shows its progress and requests the next page
                                // with the same action the last-item listener uses.
                                ui.showProgress();
                                if (mListener != null) {
                                    mListener.runAction("com.miui.video.LISTVIEW_LAST_ITEM_VISIBLE", 0, mPageEntity);
                                }
                            }
                        });
                        return ui;
                    }
                }
                return null;
            }

        }));
        // The loading image and channel id come only from a ChannelEntity page.
        if (mPageEntity instanceof ChannelEntity) {
            vUIRecyclerView.setLoadingUrl(((ChannelEntity) mPageEntity).getImageUrl());
            mChannelId = ((ChannelEntity) mPageEntity).getId();
        }
        // Runs after the factory and channel id are set, so the first render can build the loading
        // bar and channel data is in place.
        runAction("com.miui.video.KEY_FEED_LIST", 0, null);

    }

    /**
     * Retry handler for the full-screen data and network error views: shows the loading view again
     * and asks the listener for a fresh first page.
     */
    private View.OnClickListener eReload = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            vUIRecyclerView.showLoading();
            if (mListener != null) {
                mListener.runAction("com.miui.video.LISTVIEW_PULL_DOWN_TO_REFRESH", 0, mPageEntity);
            }
        }
    };

    /**
     * Handed to setListLoadingBarState so the list-end bar can retry a failed next-page load.
     */
    private View.OnClickListener eReloadMore = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The report is sent only when a next link exists, but the load request below is sent
            // either way.
            if (mPageEntity != null && !TextUtils.isEmpty(mPageEntity.getNext())) {
                // The reported page is the current page plus 2, e.g. page 1 reports 3; source code
                // 2 marks a tap on the loading bar.
                CReport.reportPullUpRefresh(2, mPageEntity == null ? 0 : mPageEntity.getPage() + 2);
            }
            vUIRecyclerView.showListLoadingBar();
            if (mListener != null) {
                mListener.runAction("com.miui.video.LISTVIEW_LAST_ITEM_VISIBLE", 0, mPageEntity);
            }
        }

    };

    @Override
    public void initViewsEvent() {
        vUIRecyclerView.getUIRecyclerListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Report code 1 when the list is already in the REFRESHING state, otherwise code
                // 4.
                if (vUIRecyclerView.getUIRecyclerListView().getState().equals(PullToRefreshBase.State.REFRESHING)){
                    CReport.reportPullDownRefresh(1);
                } else {
                    CReport.reportPullDownRefresh(4);
                }
                if (mListener != null) {
                    mListener.runAction("com.miui.video.LISTVIEW_PULL_DOWN_TO_REFRESH", 0, mPageEntity);
                }
                // In the recommend.r channel every pull-down also asks to show the channel guide.
                if ("recommend.r".equals(mChannelId) && mListener != null) {
                    mListener.runAction("com.miui.video.ACTION_SHOW_CHANNEL_GUIDE", 0, mChannelId);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (mListener != null) {
                    mListener.runAction("com.miui.video.LISTVIEW_PULL_UP_TO_REFRESH", 0, mPageEntity);
                }
            }
        });
        vUIRecyclerView.getUIRecyclerListView().setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Same report as the loading-bar path but with source code 1; nothing here
                // suppresses repeated next-page requests when several triggers fire close
                // together.
                if (mPageEntity != null && !TextUtils.isEmpty(mPageEntity.getNext())) {
                    CReport.reportPullUpRefresh(1, mPageEntity.getPage() + 2);
                }
                if (mListener != null) {
                    mListener.runAction("com.miui.video.LISTVIEW_LAST_ITEM_VISIBLE", 0, mPageEntity);
                }
            }
        });

        // preload the next page when only a few items remain below the visible area
        vUIRecyclerView.getUIRecyclerListView().setOnInvisibleItemCountListener(new PullToRefreshBase.OnInvisibleItemCountListener() {
            @Override
            public void onInvisibleItemCount(int count) {
                // The count is of items below the visible area; at or under the threshold a
                // next-page request is sent on each callback.
                if (count <= PRE_NEXT_PAGE_COUNT) {
                    if (mPageEntity != null && !TextUtils.isEmpty(mPageEntity.getNext())) {
                        CReport.reportPullUpRefresh(1, mPageEntity.getPage() + 2);
                    }
                    if (mListener != null) {
                        mListener.runAction("com.miui.video.LISTVIEW_LAST_ITEM_VISIBLE", 0, mPageEntity);
                    }
                }
            }
        });

        // mChannelId is read here, so it must already be set by initViewsValue; if it is still
        // null the scroll listener is never added.
        if ("recommend.r".equals(mChannelId)) {
            vUIRecyclerView.getUIRecyclerListView()
                    .getRefreshableView()
                    .addOnScrollListener(
                            new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                    super.onScrolled(recyclerView, dx, dy);
                                    // Checked on every scroll event, so once past position 8 the
                                    // guide action can be sent many times.
                                    if (vUIRecyclerView.getUIRecyclerListView()
                                            .getLastVisiblePosition() > COUNT_SHOW_GUIDE_LIMIT) {
                                        if (mListener != null) {
                                            mListener.runAction("com.miui.video.ACTION_SHOW_CHANNEL_GUIDE", 0, mChannelId);
                                        }
                                    }
                                }
                            }
                    );
        }
    }

    @Override
    public void runAction(String action, int type, Object msg) {
        // With a non-null page: an empty list with a listener shows loading and requests the first
        // page; a non-empty list, or an empty one with no listener, is rendered directly, and in
        // that last case onUIRefresh shows a retry view. A null page does nothing.
        if ("com.miui.video.KEY_FEED_LIST".equals(action)) {
            if (EntityUtils.isNotNull(mPageEntity)) {
                if (EntityUtils.isEmpty(mPageEntity.getList()) && mListener != null) {
                    vUIRecyclerView.showLoading();
                    mListener.runAction("com.miui.video.LISTVIEW_PULL_DOWN_TO_REFRESH", 0, mPageEntity);
                } else {
                    vUIRecyclerView.hideLoadingView();
                    this.onUIRefresh("com.miui.video.KEY_FEED_LIST", 0, mPageEntity);
                }
            }
        }
    }

    @Override
    public void onUIRefresh(String action, int type, Object msg) {
        // Results can come back after the fragment is detached or destroyed; returning early keeps
        // them from touching its views.
        if (isDetached() ||isDestroy()){
            return;
        }
        if ("com.miui.video.KEY_FEED_LIST".equals(action)) {
            if (vUIRecyclerView != null) {
                // Non-empty data replaces the list value and refreshes the list-end bar; empty
                // data picks the retry view by network state, data retry when connected and
                // network retry when not, both wired to eReload.
                if (EntityUtils.isNotNull(mPageEntity) && EntityUtils.isNotEmpty(mPageEntity.getList())) {
                    vUIRecyclerView.hideLoadingView();
                    vUIRecyclerView.onUIRefresh("ACTION_SET_VALUE", 0, mPageEntity);
                    vUIRecyclerView.setListLoadingBarState(mPageEntity, eReloadMore);
                } else if (NetworkUtils.isNetworkConnected(mContext)) {
                    vUIRecyclerView.showDataRetry(eReload);
                } else {
                    vUIRecyclerView.showNetWrokRetry(eReload);
                }
            }
        } else if ("com.miui.video.KEY_SCROLL_TO_TOP".equals(action)) {
            // This and the following display commands are forwarded to the recycler view
            // unchanged.
            if (vUIRecyclerView != null) {
                vUIRecyclerView.onUIRefresh("com.miui.video.KEY_SCROLL_TO_TOP", 0, null);
            }
        } else if ("com.miui.video.KEY_UI_SHOW".equals(action)) {
            if (vUIRecyclerView != null) {
                vUIRecyclerView.onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, null);
            }
        } else if ("com.miui.video.KEY_UI_HIDE".equals(action)) {
            if (vUIRecyclerView != null) {
                vUIRecyclerView.onUIRefresh("com.miui.video.KEY_UI_HIDE", 0, null);
            }
        } else if ("com.miui.video.ACTION_REFRESH".equals(action)) {
            if (vUIRecyclerView != null) {
                vUIRecyclerView.onUIRefresh("com.miui.video.ACTION_REFRESH", 0, null);
            }
        } else if ("com.miui.video.ACTION_REFRESH_SCROLL".equals(action)) {
            if (vUIRecyclerView != null) {
                vUIRecyclerView.onUIRefresh("com.miui.video.ACTION_REFRESH_SCROLL", 0, null);
            }
        } else if ("com.miui.video.ACTION_REFRESH_RESET_ADAPTER".equals(action)) {
            if (vUIRecyclerView != null) {
                // Rebuilds the recycler adapter instead of forwarding an action.
                vUIRecyclerView.resetAdapter();
            }
        } else if ("DATA_KEY_UI_CARD_EMC_VIDEO_CLOSE".equals(action)) {
            if (vUIRecyclerView != null) {
                // Unlike the other forwarded commands, type and msg are passed through as
                // received.
                vUIRecyclerView.onUIRefresh("DATA_KEY_UI_CARD_EMC_VIDEO_CLOSE", type, msg);
            }
        } else if ("com.miui.video.KEY_BANNER_ACTION".equals(action)) {
            if (vUIRecyclerView != null) {
                // Re-sets the whole page value without touching the loading views or the list-end
                // bar.
                if (EntityUtils.isNotNull(mPageEntity) && EntityUtils.isNotEmpty(mPageEntity.getList())) {
                    vUIRecyclerView.onUIRefresh("ACTION_SET_VALUE", 0, mPageEntity);
                }
            }
        } else if ("com.miui.video.KEY_DELETE_ITEM".equals(action)) {
            if (vUIRecyclerView != null) {
                if (msg != null) {
                    if (EntityUtils.isNotNull(mPageEntity) && EntityUtils.isNotEmpty(mPageEntity.getList())) {
                        // indexOf matches by equals; the found index is sent as the type argument
                        // so the recycler view can drop that row. The page entity's own list is
                        // not changed here.
                        int index = mPageEntity.getList().indexOf(msg);
                        if (index >= 0) {
                            vUIRecyclerView.onUIRefresh("com.miui.video.KEY_DELETE_ITEM", index, null);
                        }

                        // Runs even when the item was not found in the list: each non-null card in
                        // a row has its target wrapped in a LinkEntity and recorded as disliked.
                        if (msg instanceof FeedRowEntity) {
                            final FeedRowEntity entity = (FeedRowEntity) msg;
                            for (TinyCardEntity tmp : entity.getList()) {
                                if (EntityUtils.isNotNull(tmp)) {
                                    RecommendUtils.getInstance().addDislikeRecommend(new LinkEntity(tmp.getTarget()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
