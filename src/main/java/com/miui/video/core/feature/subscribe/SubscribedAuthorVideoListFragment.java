/*
 * Shows videos from subscribed authors in a pull-to-refresh recycler list, loading pages through a
 * presenter and rendering each result with refreshRecycleViewWithPageEntity. The first page is
 * requested on view init, pull-down, network retry and switchShow, and the presenter answers
 * through refreshSubscribeAuthorVideoList or its failure callback. Later pages are requested when
 * few items remain beyond the screen. mIsLoadingNext allows one such request at a time, and
 * mNextPageOwner records which page entity it was made for, so a result that arrives after a
 * first-page reload is dropped. An unsubscribe click removes that author's rows locally and
 * corrects the scroll position. When the subscribed-author row or a first page comes back empty,
 * the host listener is asked to show the author list.
 */
package com.miui.video.core.feature.subscribe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CReport;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.ext.CoreFragment;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.feature.subscribe.entity.SubscribeAuthorFeedEntity;
import com.miui.video.core.ui.UIRecyclerView;
import com.miui.video.core.ui.card.UIFastVideoV3;
import com.miui.video.core.ui.card.UISideSlipFeed;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SubscribedAuthorVideoListFragment extends CoreFragment implements SubscribeContract.IAuthorVideoListView {
    /**
     * Current feed shown in the list: replaced by each first-page result, extended in place by
     * next pages, and filtered on unsubscribe.
     */
    private SubscribeAuthorFeedEntity mPageEntity;
    /**
     * Set when a next-page request starts and cleared by both next-page callbacks, so repeated
     * scroll events do not send duplicate requests.
     */
    private boolean mIsLoadingNext = false;
    /**
     * The page entity that the in-flight next-page request was made for.
     */
    private SubscribeAuthorFeedEntity mNextPageOwner;
    /**
     * When the invisible-item listener reports this many items or fewer (for example 3 or 2), the
     * next page is requested.
     */
    public static final int PRE_NEXT_PAGE_COUNT = 3;
    private SubscribedAuthorVideoListPresenter mPresenter;
    private UIRecyclerView mUiRecyclerViewFeed;
    private OnEventListener mEventListener;

    /**
     * Opens the full subscribed-author list page through a link built for the
     * "VideoSubscribeAuthorList" host.
     */
    private UISideSlipFeed.OnEventListener mShowAllSubscribedAuthorListener = () -> {
        CUtils.getInstance().openLink(mContext, CEntitys.createLinkHostPathParams("VideoSubscribeAuthorList", null), null, null, null, 0);
    };

    private View.OnClickListener mNetworkRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows loading before re-requesting the first page; a new failure replaces it with
            // the retry view again.
            mUiRecyclerViewFeed.showLoading();
            requestSubscribeAuthorVideoList();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Dropping the presenter makes later first-page requests no-ops through the null check
            // in requestSubscribeAuthorVideoList.
            mPresenter.clear();
            mPresenter = null;
        }
    }

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_subscribed_author_video_list;
    }

    @Override
    public String getPageName() {
        return null;
    }

    public void setEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public void initFindViews() {
        // The presenter is created here, so it exists before initViewsValue sends the first
        // request.
        mPresenter = new SubscribedAuthorVideoListPresenter(this);
        mUiRecyclerViewFeed = (UIRecyclerView) findViewById(R.id.ui_recycler_view_feed);

        // Only the two card types built here get this fragment's listeners; for any other layout
        // type this callback returns null.
        mUiRecyclerViewFeed.setUIFactory(new UICoreFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int layoutType, ViewGroup parent, int style) {
                UIRecyclerBase uiRecyclerBase = null;
                if (UICoreFactory.LAYOUT_FAST_VIDEO_V3 == layoutType) {
                    UIFastVideoV3 uiFastVideoV3 = new UIFastVideoV3(context, parent, style);
                    uiFastVideoV3.setEventListener(mUnsubscribeListener);
                    uiRecyclerBase = uiFastVideoV3;
                } else if (UICoreFactory.LAYOUT_SIDE_SLIP_FEED == layoutType) {
                    UISideSlipFeed uiSideSlipFeed = new UISideSlipFeed(context, parent, style);
                    uiSideSlipFeed.setEventListener(mShowAllSubscribedAuthorListener);
                    uiRecyclerBase = uiSideSlipFeed;
                }
                return uiRecyclerBase;
            }
        }));
    }

    /**
     * Unsubscribes the author, then rebuilds the row list without that author's video rows and
     * without the author's card in the side-slip row, re-renders it, and scrolls back so the
     * visible content does not jump.
     */
    private UIFastVideoV3.OnEventListener mUnsubscribeListener = new UIFastVideoV3.OnEventListener() {
        @Override
        public void onUnsubscribeClicked(TinyCardEntity data, int position) {
            final String unsubscribeAuthorId = data.getAuthorId();
            doUnSubscription(unsubscribeAuthorId);

            int removedChildCount = 0;
            // Read before the list changes; the scroll correction assumes each removed row has
            // this height.
            int unSubscribeVideoHeight = mUiRecyclerViewFeed.getUIRecyclerListView().getLastVisibleItemHeight();
            if (mPageEntity != null && !EntityUtils.isEmpty(mPageEntity.getList())) {
                List<FeedRowEntity> oldFeedRows = mPageEntity.getList();
                List<FeedRowEntity> distSubscribedAuthors = new ArrayList<>();

                for (int cellIndex = 0; cellIndex < oldFeedRows.size(); cellIndex++) {
                    FeedRowEntity feedRowEntity = oldFeedRows.get(cellIndex);
                    int layoutType = feedRowEntity.getLayoutType();
                    // The first card whose id matches the author is removed from the side-slip
                    // row's own list in place.
                    if (UICoreFactory.LAYOUT_SIDE_SLIP_FEED == layoutType) {//网格全部关注
                        for (Iterator<TinyCardEntity> it = feedRowEntity.getList().iterator(); it.hasNext(); ) {
                            TinyCardEntity tinyCardEntity = it.next();
                            if (tinyCardEntity.getId().equals(unsubscribeAuthorId)) {
                                it.remove();
                                break;
                            }
                        }

                        // If no subscribed authors remain, control returns here before setList, so
                        // the host shows the author list instead.
                        if (EntityUtils.isEmpty(feedRowEntity.getList())) {//全部关注作者已空，回到全部作者页
                            if (mEventListener != null) {
                                mEventListener.showSubscribeAuthorList();
                            }
                            return;
                        }

                        distSubscribedAuthors.add(feedRowEntity);
                    } else if (UICoreFactory.LAYOUT_FAST_VIDEO_V3 == layoutType) {
                        // A video row's author is taken from its first card.
                        final String authorId = feedRowEntity.getList().get(0).getAuthorId();
                        if (authorId.equals(unsubscribeAuthorId)) {
                            //find already
                            if (cellIndex < position) {
                                removedChildCount++;
                            }
                            continue;
                        }
                        // Rows of any other layout type are not copied, so they drop out of the
                        // new list.
                        distSubscribedAuthors.add(feedRowEntity);
                    }
                }
                mPageEntity.setList(distSubscribedAuthors);

                refreshRecycleViewWithPageEntity();

                //item被删除之后，RecyclerView的偏移量自动增加
                int offset = removedChildCount * unSubscribeVideoHeight;
                // Example: 2 removed rows of height 400 scroll the list up by 800 pixels.
                mUiRecyclerViewFeed.getUIRecyclerListView().getRefreshableView().scrollBy(0, -offset);
            }
        }
    };

    @Override
    public void initViewsValue() {
        requestSubscribeAuthorVideoList();
    }

    @Override
    public void initViewsEvent() {
        mUiRecyclerViewFeed.getUIRecyclerListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The reported value depends on whether the list is already in the REFRESHING
                // state; either way the first page is reloaded.
                if (mUiRecyclerViewFeed.getUIRecyclerListView().getState().equals(PullToRefreshBase.State.REFRESHING)) {
                    CReport.reportPullDownRefresh(1);
                } else {
                    CReport.reportPullDownRefresh(4);
                }
                requestSubscribeAuthorVideoList();
            }

            // Paging does not use pull-up; the invisible-item listener below handles it.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });

        mUiRecyclerViewFeed.getUIRecyclerListView().setOnInvisibleItemCountListener(new PullToRefreshBase.OnInvisibleItemCountListener() {
            @Override
            public void onInvisibleItemCount(int visibleItemCount) {
                if (visibleItemCount <= PRE_NEXT_PAGE_COUNT) {
                    if (mPageEntity != null && !TextUtils.isEmpty(mPageEntity.getNext())
                            && !mIsLoadingNext) {
                        mIsLoadingNext = true;
                        // Records the entity this request belongs to, so the result can be matched
                        // against it on arrival.
                        mNextPageOwner = mPageEntity;
                        requestNextPageVideoList(mPageEntity.getNext());
                    }
                }
            }
        });
    }

    @Override
    public void onUIRefresh(String action, int startPosition, Object obj) {
        if (!isDetached() && !isDestroy()) {
            // Finds the deleted object in the current page list and passes its index to the
            // recycler view; nothing happens if it is not found or the fragment is detached or
            // destroyed.
            if ("com.miui.video.KEY_DELETE_ITEM".equals(action)) {
                if (mUiRecyclerViewFeed != null && obj != null) {
                    if (EntityUtils.isNotNull(mPageEntity) && EntityUtils.isNotEmpty(mPageEntity.getList())) {
                        int index = mPageEntity.getList().indexOf(obj);
                        if (index >= 0) {
                            mUiRecyclerViewFeed.onUIRefresh("com.miui.video.KEY_DELETE_ITEM", index, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void refreshSubscribedAuthorTotalCount(int count) {
        //do nothing
    }

    //切tab
    public void tabChangeShow() {
        if (mUiRecyclerViewFeed != null) {
            // Re-sends the show event to the list's cards when the tab becomes visible.
            mUiRecyclerViewFeed.onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, null);
        }
    }

    public void switchShow() {
        // Reloads the first page.
        requestSubscribeAuthorVideoList();
    }

    //请求第一页视频列表
    private void requestSubscribeAuthorVideoList() {
        if (mPresenter != null) {
            mPresenter.requestSubscribeAuthorVideoList(SubscribedAuthorVideoListPresenter.ALF_AUTHOR_VIDEO_LIST);
        }
    }

    @Override
    public void refreshSubscribeAuthorVideoList(SubscribeAuthorFeedEntity data) {
        mUiRecyclerViewFeed.hideLoadingView();
        if (mUiRecyclerViewFeed != null && data != null) {
            if (EntityUtils.isEmpty(data.getList()) && mEventListener != null) {
                mEventListener.showSubscribeAuthorList();
            }

            // A next-page request still in flight now has a different owner, so its result is
            // dropped.
            mPageEntity = data;
            refreshRecycleViewWithPageEntity();
        } else {
            if (mUiRecyclerViewFeed != null) {
                if (mUiRecyclerViewFeed.getUIRecyclerListView() != null
                        && mUiRecyclerViewFeed.getUIRecyclerListView().isRefreshing()) {
                    mUiRecyclerViewFeed.getUIRecyclerListView().onRefreshComplete();
                }
            }
        }
    }

    @Override
    public void refreshSubscribeAuthorVideoListFailed() {
        // Shows the retry view and clears the list by setting an empty list.
        mUiRecyclerViewFeed.showNetWrokRetry(mNetworkRetryClickListener);
        mUiRecyclerViewFeed.onUIRefresh("ACTION_SET_VALUE", 0, Collections.emptyList());
    }

    private void requestNextPageVideoList(final String nextRequestUrl) {
        mPresenter.requestNextPageVideoList(nextRequestUrl);
    }

    @Override
    public void refreshSubscribeAuthorVideoListNextPage(SubscribeAuthorFeedEntity data) {
        // Cleared before the owner check so paging can resume even when this result is dropped.
        mIsLoadingNext = false;
        if (data != null && mPageEntity != null && mPageEntity == mNextPageOwner) {
            mPageEntity.setNext(data.getNext());
            // Appends into the existing list, so rows already in the adapter keep their positions.
            mPageEntity.getList().addAll(data.getList());
            refreshRecycleViewWithPageEntity();
        }
    }

    @Override
    public void refreshSubscribeAuthorVideoListNextPageFailed() {
        mIsLoadingNext = false;
    }

    private void refreshRecycleViewWithPageEntity() {
        mUiRecyclerViewFeed.hideLoadingView();
        // The value is set first, then the show event is sent so the cards render the new data.
        mUiRecyclerViewFeed.onUIRefresh("ACTION_SET_VALUE", 0, mPageEntity);
        mUiRecyclerViewFeed.onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, null);
    }

    @Override
    public void onSubscribe(boolean success, List<String> list) {
        //do nothing
    }

    private void doUnSubscription(String authorId) {
        // The local list is updated by the caller without waiting for this result, and
        // onUnSubscribe ignores it.
        mPresenter.doUnSubscriptionShortVideo(getActivity(), authorId);
    }

    @Override
    public void onUnSubscribe(boolean success, List<String> list) {
        //do nothing
    }

    /**
     * Implemented by the host so it can switch to the subscribed-author list when this feed has
     * nothing to show.
     */
    public interface OnEventListener {
        void showSubscribeAuthorList();
    }
}
