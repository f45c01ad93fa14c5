/*
 * Shows a two-pane author browser: a vertical category list on the left and a sectioned author
 * list on the right, filled from one feed that SubscribeAuthorListPresenter fetches and returns
 * through refreshSubscribeAuthorList. Tapping a category smooth-scrolls the author list to that
 * category's linked position, and a user-dragged scroll of the author list selects the category
 * linked to the first visible author. Follow buttons flip the card and button at once, send the
 * subscribe or unsubscribe call, and are flipped back by rollbackPendingFollow if the presenter
 * reports failure. A followed-author count, fetched after each loaded feed and adjusted on each
 * successful follow change, drives an optional bottom layer that shows either a prompt or a
 * count-based link. The views must be found in initFindViews before onResume or any presenter
 * callback touches them.
 */
package com.miui.video.core.feature.subscribe;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.account.UserManager;
import com.miui.video.common.account.entity.UserInfo;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.core.R;
import com.miui.video.core.ext.CoreFragment;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.feature.account.AccountFactory;
import com.miui.video.core.feature.account.LoginDialogUtils;
import com.miui.video.core.feature.subscribe.entity.SubscribeAuthorFeedEntity;
import com.miui.video.core.feature.subscribe.ui.UICategoryAuthorListItem;
import com.miui.video.core.feature.subscribe.ui.UICategoryAuthorListTitle;
import com.miui.video.core.ui.SubscribeUITextImageView;
import com.miui.video.core.ui.UILoadingView;
import com.miui.video.core.ui.UIRecyclerView;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.recycleview.BaseRecycleViewViewHolder;
import com.miui.video.framework.ui.recycleview.OnRecyclerViewItemClickListener;
import com.miui.video.framework.ui.recycleview.RecycleViewArrayAdapter;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.NetworkUtils;

import java.util.List;

/**
 * 作者列表
 */
public class SubscribeAuthorListFragment extends CoreFragment implements SubscribeContract.IAuthorListView
        , UICategoryAuthorListItem.OnEventListener, IActivityListener {
    /**
     * Created in initAboutCommon and cleared and nulled in onDestroy; requestSubscribeAuthorList
     * checks it for null, but the follow and count paths call it directly.
     */
    private SubscribeAuthorListPresenter mPresenter;
    /**
     * Receives the tap on the subscribed-videos text; the tap does nothing while it is null.
     */
    private OnEventListener mEventListener;

    private RecyclerView mRecyclerViewCategory; //作者类型列表，相当于Tab
    private CategoryAdapter mCategoryAdapter;

    private UIRecyclerView mUiRecyclerViewAuthor; //作者列表

    private TextView mTvShowSubscribedAuthorVideo;
    private View mLayoutTipSubscribeAuthor;

    private UILoadingView vUILoadingView;

    /**
     * List type passed on every page-one request; since initAboutCategory already sends a request
     * during view setup, it has to be set before the views are found to affect that first load.
     */
    private int mAlfType;

    /**
     * When false, checkAndShowBoomView does nothing, so both bottom views keep the GONE state set
     * in initAboutBottomLayer.
     */
    private boolean isShowBottomLayer; //是否显示底部浮层
    /**
     * Overwritten by the server total and then moved up or down by one on each successful follow
     * change; the follow callbacks keep it at zero or above.
     */
    private int mSubscribedAuthorTotalCount; //我关注的作者总数

    //作者列表
    private SubscribeAuthorFeedEntity mSubscribeAuthorListEntity;
    //确定要不要滚动分类tab联动选中
    private boolean isNeedSelectTab;
    private boolean isFromMySubscribeActivity = false; //是否从我的订阅页面加载作者列表
    private boolean isFromAuthorListActivity = false;
    /**
     * Card whose follow flag was flipped by the last follow-button tap, kept so a failed request
     * can flip it back; a later tap replaces it.
     */
    private TinyCardEntity mPendingFollowEntity;
    private SubscribeUITextImageView mPendingFollowButton;
    /**
     * Registers this fragment with DataUtils; the matching removeUI runs in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataUtils.getInstance().addUI(this);
    }

    //是否正在请求第一页列表
    private boolean isFirstPageRequesting = false;
    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_subscribe_author_list;
    }

    /**
     * The presenter must exist before initAboutCategory, which sends the first request; the
     * loading view is only found later in initAboutBottomLayer, so that request skips showLoading
     * through its null check, and the asynchronous response arrives after all views are found.
     */
    @Override
    public void initFindViews() {
        initAboutCommon();
        initAboutCategory();
        initAboutAuthor();
        initAboutBottomLayer();
    }

    @Override
    public void initViewsEvent() {
        initAboutBottomLayer();
    }

    @Override
    public String getPageName() {
        return null;
    }

    public void setAlfType(int alfType) {
        mAlfType = alfType;
    }

    /**
     * 初始化通用功能，关注逻辑，数据接口请求
     */
    private void initAboutCommon() {
        mPresenter = new SubscribeAuthorListPresenter(this);
    }

    public void setEventListener(OnEventListener listener) {
        mEventListener = listener;
    }

    public boolean isFromAuthorListActivity() {
        return isFromAuthorListActivity;
    }

    public void setFromAuthorListActivity(boolean fromAuthorListActivity) {
        isFromAuthorListActivity = fromAuthorListActivity;
    }

    /**
     *
     * @return 是否是从我的订阅页面加载作者列表
     */
    public boolean isFromMySubscribeActivity() {
        return isFromMySubscribeActivity;
    }

    public void setFromMySubscribeActivity(boolean fromMySubscribeActivity) {
        isFromMySubscribeActivity = fromMySubscribeActivity;
    }

    /**
     * Asks for page one on every resume; if the request from view setup is still in flight, the
     * isFirstPageRequesting guard drops this one.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestSubscribeAuthorList(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.clear();
            mPresenter = null;
        }
        DataUtils.getInstance().removeUI(this);
    }

    @Override
    public void onUIRefresh(String action, int key, Object obj) {

    }

    private void doSubscription(String author) {
        mPresenter.doSubscriptionShortVideo(getActivity(), author);
    }

    /**
     * On success the count is first clamped at zero and then raised, so a stored -1 becomes 0 and
     * then 1, and 4 becomes 5; on failure only the matching pending card is reverted.
     */
    @Override
    public void onSubscribe(boolean isSuccess, List<String> lists) {
        if (isSuccess) {
            if (mSubscribedAuthorTotalCount < 1) {
                mSubscribedAuthorTotalCount = 0;
            }
            mSubscribedAuthorTotalCount = mSubscribedAuthorTotalCount + 1;
            checkAndShowBoomView();
        } else {
            rollbackPendingFollow(lists);
        }
    }

    /**
     * Reverts only when the failed id list contains the pending card's id, so a failure for some
     * other author leaves the current pending card alone; the button mode follows the restored
     * flag the same way as in onRightButtonClicked.
     */
    private void rollbackPendingFollow(List<String> authorIds) {
        if (mPendingFollowEntity != null && authorIds != null && authorIds.contains(mPendingFollowEntity.getId())) {
            mPendingFollowEntity.setFollow(!mPendingFollowEntity.isFollow());
            if (mPendingFollowButton != null) {
                mPendingFollowButton.setUiMode(!mPendingFollowEntity.isFollow() ? SubscribeUITextImageView.UI_MODE_TEXT : SubscribeUITextImageView.UI_MODE_IMAGE);
            }
            mPendingFollowEntity = null;
            mPendingFollowButton = null;
        }
    }

    private void doUnSubscription(String author) {
        mPresenter.doUnSubscriptionShortVideo(getActivity(), author);
    }

    /**
     * On success 3 becomes 2, while 0 or a negative value is set to 0 rather than lowered; both
     * branches refresh the bottom layer.
     */
    @Override
    public void onUnSubscribe(boolean isSuccess, List<String> lists) {
        if (isSuccess) {
            if (mSubscribedAuthorTotalCount < 1) {
                mSubscribedAuthorTotalCount = 0;
                checkAndShowBoomView();
            } else {
                mSubscribedAuthorTotalCount = mSubscribedAuthorTotalCount - 1;
                checkAndShowBoomView();
            }
        } else {
            rollbackPendingFollow(lists);
        }
    }

    /**
     * 初始化作者类型列表，相当于Tab
     */
    private void initAboutCategory() {
        mRecyclerViewCategory = (RecyclerView) findViewById(R.id.recycler_view_category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewCategory.setLayoutManager(layoutManager);
        mCategoryAdapter = new CategoryAdapter();
        mRecyclerViewCategory.setAdapter(mCategoryAdapter);

        // Cleared here so a flag left set from an earlier view creation cannot block the request
        // sent right after.
        isFirstPageRequesting = false;
        requestSubscribeAuthorList(null);
        // The tab is highlighted first, then the author list is smooth-scrolled to the tab's
        // linked position; because tab syncing turns on only with a user drag, this programmatic
        // scroll does not select tabs while it moves.
        mCategoryAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int position) {
                onCategorySelectedChanged(position);
                FeedRowEntity item = mCategoryAdapter.getItem(position);
                int curRightPos = item.getRightLinkedListPosition();

                scrollToPositionForRecyclerViewAuthor(curRightPos);
            }
        });
    }

    /**
     * Both entry points just request page one again and share the in-flight guard.
     */
    public void tabChangeShow() {
        requestSubscribeAuthorList(null);
    }

    public void switchShow() {
        requestSubscribeAuthorList(null);
    }

    /**
     * 请求作者列表信息
     * @param id 作者ID
     */
    private void requestSubscribeAuthorList(String id) {
        // Drops the call while a page-one request is pending; the flag is cleared only in
        // refreshSubscribeAuthorList or initAboutCategory.
        if (isFirstPageRequesting) {
            return;
        }
        // With no presenter or no network nothing is sent and the flag stays false, so the next
        // call can try again.
        if (mPresenter != null && NetworkUtils.isNetworkConnected(mContext)) {
            if (vUILoadingView != null) {
                vUILoadingView.showLoading();
            }
            // Set before sending; the presenter calls refreshSubscribeAuthorList on both success
            // and failure, which clears it.
            isFirstPageRequesting = true;
            mPresenter.requestSubscribeAuthorList(mAlfType, id, 1);
        }
    }

    @Override
    public void refreshSubscribeAuthorList(SubscribeAuthorFeedEntity subscribeAuthorFeedEntity) {
        // Cleared before any check so a retry can be sent even when the response was empty or
        // null.
        isFirstPageRequesting = false;
        // A response needs a non-empty tab list to be shown; a null or tab-less response while
        // online changes no view, so the loading view keeps its current state.
        if (subscribeAuthorFeedEntity != null && !EntityUtils.isEmpty(subscribeAuthorFeedEntity.getTabList())) {
            vUILoadingView.hideAll();
            // The count is fetched on each successful load, so the bottom layer reflects the
            // server total after every refresh.
            requestSubscribedAuthorTotalCount();

            //刷新左侧分类列表（ Tab ）
            mCategoryAdapter.setDatas(subscribeAuthorFeedEntity.getTabList());
            //刷新右侧作者列表
            refreshAuthorList(subscribeAuthorFeedEntity);
        } else if (!NetworkUtils.isNetworkConnected(mContext)) {
            // Only an offline failure offers retry, and the retry goes through the same guarded
            // request.
            vUILoadingView.showNetWrokRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestSubscribeAuthorList(null);
                }
            });
        }
    }

    /**
     * Logged-out users get a count of 0 straight away, which shows the subscribe prompt when the
     * bottom layer is enabled; logged-in users wait for the presenter.
     */
    private void requestSubscribedAuthorTotalCount() {
        if (!UserManager.getInstance().isLoginServer()) {
            refreshSubscribedAuthorTotalCount(0);
        } else {
            mPresenter.requestSubscribedAuthorTotalCount(1);
        }
    }

    /**
     * Replaces any locally adjusted count with the server total before redrawing the bottom layer.
     */
    @Override
    public void refreshSubscribedAuthorTotalCount(int totalCount) {
        mSubscribedAuthorTotalCount = totalCount;
        checkAndShowBoomView();
    }

    @Override
    public void runAction(String action, int key, Object obj) {

    }

    /**
     * 设置 Tab 的选中样式
     *
     * @param selectedPosition 新选中 Tab 的位置
     */
    private void onCategorySelectedChanged(int selectedPosition) {
        // Returns early for the current tab so repeated scroll callbacks over one section do not
        // rebind the tab list each time.
        int mLastSelectedPosition = mCategoryAdapter.getSelectedPosition();
        if (mLastSelectedPosition == selectedPosition) {
            return;
        }

        mCategoryAdapter.setSelectedPosition(selectedPosition);
        int firstVisibleViewPosition = getFirstVisibleCategoryPosition();
        int lastVisibleViewPosition = getLastVisibleCategoryPosition();

        // The tab list is scrolled only when the new tab is off screen: with tabs 3 to 8 visible,
        // selecting 10 scrolls and selecting 5 does not.
        if (selectedPosition < firstVisibleViewPosition || selectedPosition > lastVisibleViewPosition) {
            mRecyclerViewCategory.scrollToPosition(selectedPosition);
        }

        mCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * 获取当前显示 Tab 的第一个
     */
    public int getFirstVisibleCategoryPosition() {
        // Returns -1 when the tab list has no attached children.
        View firstChild = mRecyclerViewCategory.getChildAt(0);
        if (firstChild != null) {
            return mRecyclerViewCategory.getChildAdapterPosition(firstChild);
        }
        return -1;
    }

    /**
     * 获取当前显示 Tab 的最后一个
     */
    public int getLastVisibleCategoryPosition() {
        // With no children, getChildAt(-1) yields null and the method returns -1.
        View lastChild = mRecyclerViewCategory.getChildAt(mRecyclerViewCategory.getChildCount() - 1);
        if (lastChild != null) {
            return mRecyclerViewCategory.getChildAdapterPosition(lastChild);
        }
        return -1;
    }

    /**
     * 初始化作者列表
     */
    private void initAboutAuthor() {
        mUiRecyclerViewAuthor = (UIRecyclerView) findViewById(R.id.ui_recycler_view_author_list);
        // Pull-to-refresh is off; the list reloads only through requestSubscribeAuthorList.
        mUiRecyclerViewAuthor.getUIRecyclerListView().setMode(PullToRefreshBase.Mode.DISABLED);
        //UIFactory 用来产生右侧作者列表的各种布局，包括header和item
        mUiRecyclerViewAuthor.setUIFactory(new UICoreFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int layoutType, ViewGroup viewGroup, int templateType) {
                // Title-line layouts become section headers and V3 layouts become author rows
                // wired to this fragment for follow taps; any other layout type gets null.
                UIRecyclerBase uiRecyclerBase = null;
                switch (layoutType) {
                    case UICoreFactory.LAYOUT_UI_TITLE_LINE:
                        uiRecyclerBase = new UICategoryAuthorListTitle(context, viewGroup, templateType);
                        break;
                    case UICoreFactory.LAYOUT_UI_ICON_TITLE_DESC_V3:
                        // Each row receives the value from getSubscribeFromPosition, fixed when
                        // the row is created.
                        UICategoryAuthorListItem item
                                = new UICategoryAuthorListItem(context, viewGroup, templateType, getSubscribeFromPosition());
                        item.setOnEventListener(SubscribeAuthorListFragment.this);
                        uiRecyclerBase = item;
                        break;
                    default:
                        break;
                }

                return uiRecyclerBase;
            }
        }));
        mUiRecyclerViewAuthor.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a user drag turns tab syncing on, and it stays on through the fling until the
                // list settles.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    isNeedSelectTab = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isNeedSelectTab = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Nothing to sync until a feed with a non-empty author list has been stored by
                // refreshAuthorList.
                if (mSubscribeAuthorListEntity == null || EntityUtils.isEmpty(mSubscribeAuthorListEntity.getList())) {
                    return;
                }
                if (isNeedSelectTab) {
                    int index = mUiRecyclerViewAuthor.getUIRecyclerListView().getFirstVisiblePosition();

                    int last = mUiRecyclerViewAuthor.getUIRecyclerListView().getLastVisiblePosition();
                    // Once the last row is visible, its index is used instead of the first visible
                    // one, so the final tab can be selected even when its section is too short to
                    // reach the top: with 20 rows and rows 14 to 19 visible, index becomes 19.
                    if (EntityUtils.isNotEmpty(mSubscribeAuthorListEntity.getList()) && last == mSubscribeAuthorListEntity.getList().size() - 1) {
                        index = last;
                    }

                    // Each author row carries the index of its tab in the left list, which is what
                    // onCategorySelectedChanged expects.
                    int position = mSubscribeAuthorListEntity.getList().get(index).getLeftLinkedListPosition();
                    onCategorySelectedChanged(position);
                }
            }
        });
    }

    /**
     * 刷新右侧作者列表
     *
     * @param subscribeAuthorFeedEntity
     */
    private void refreshAuthorList(SubscribeAuthorFeedEntity subscribeAuthorFeedEntity) {
        // Stored before the null check so the scroll listener reads the same feed the list shows.
        mSubscribeAuthorListEntity = subscribeAuthorFeedEntity;
        if (mUiRecyclerViewAuthor != null && subscribeAuthorFeedEntity != null) {
            //RecyclerView 的各种 Holder 接受的数据是 SubscribeAuthorFeedEntity.getList() 这个
            mUiRecyclerViewAuthor.onUIRefresh("ACTION_SET_VALUE", 0, mSubscribeAuthorListEntity);
            mUiRecyclerViewAuthor.onUIRefresh("com.miui.video.KEY_UI_SHOW", 0, null);
        }
    }

    /**
     * For a logged-in user the request is sent with the state from before the tap, then the card
     * and button are flipped without waiting; the presenter's callback either adjusts the count or
     * reverts the flip.
     */
    @Override
    public void onRightButtonClicked(TinyCardEntity tinyCardEntity, int subCategorySelectedPosition, final SubscribeUITextImageView rightButton) {
        final String authorId = tinyCardEntity.getId();
        boolean isSubscribed = tinyCardEntity.isFollow();
        final String authorCategoryId = mCategoryAdapter.getItem(subCategorySelectedPosition).getId();
        if (UserManager.getInstance().isLoginServer()) {
            if (tinyCardEntity.isFollow()) {
                doUnSubscription(authorId);
            } else {
                doSubscription(authorId);
            }
            tinyCardEntity.setFollow(!tinyCardEntity.isFollow());
            // A followed card shows the image mode and an unfollowed one shows the text mode.
            rightButton.setUiMode(!tinyCardEntity.isFollow() ? SubscribeUITextImageView.UI_MODE_TEXT : SubscribeUITextImageView.UI_MODE_IMAGE);
            // Kept until a failure reverts it or a later tap replaces it.
            mPendingFollowEntity = tinyCardEntity;
            mPendingFollowButton = rightButton;
        } else {
            //检查登录状态
            if (AppMagicConfig.isForMiUi) {
                UserManager.getInstance().requestSystemLoginWithCallback(getActivity(), new UserManager.LoginResultListener() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess() {
                        requestSubscribeAuthorList(authorId);
                    }
                });
            } else {
                LoginDialogUtils.showLoginDialog(mContext, new AccountFactory.IAccountResultCallback() {
                    @Override
                    public void onLoginSuccess(int loginType, UserInfo userInfo) {
                        requestSubscribeAuthorList(authorId);
                    }

                    @Override
                    public void onFailed(int stateCode, int loginType, String message) {

                    }
                });
            }

        }
    }

    /**
     * Smooth scrolling here does not count as a drag, so it leaves tab syncing off.
     */
    private void scrollToPositionForRecyclerViewAuthor(int position) {
        mUiRecyclerViewAuthor.smoothScrollToPosition(position);
    }

    public void setShowBottomLayer(boolean showBottomLayer) {
        isShowBottomLayer = showBottomLayer;
    }

    /**
     * 初始化底部浮层
     */
    private void initAboutBottomLayer() {
        // Both bottom views start hidden and become visible only through checkAndShowBoomView once
        // a count is known and the layer is enabled.
        mLayoutTipSubscribeAuthor = findViewById(R.id.layout_tip_subscribe_author);
        vUILoadingView = (UILoadingView) findViewById(R.id.v_loadingview);
        mLayoutTipSubscribeAuthor.setVisibility(View.GONE);

        mTvShowSubscribedAuthorVideo = (TextView) findViewById(R.id.tv_show_subscribed_author_video);
        mTvShowSubscribedAuthorVideo.setOnClickListener(view -> {
            if (mEventListener != null) {
                mEventListener.showSubscribedAuthorVideo();
            }
        });
        mTvShowSubscribedAuthorVideo.setVisibility(View.GONE);
    }

    /**
     * A count below 1 shows the prompt; 1 or more shows the link with the count, and each case
     * hides the other view.
     */
    private void checkAndShowBoomView() {
        if (isShowBottomLayer) {
            if (mSubscribedAuthorTotalCount < 1) {
                showTipSubscribeAuthor();
            } else {
                showSubscribedAuthorVideo();
            }
        }
    }

    private void showTipSubscribeAuthor() {
        mLayoutTipSubscribeAuthor.setVisibility(View.VISIBLE);
        mTvShowSubscribedAuthorVideo.setVisibility(View.GONE);
    }

    private void showSubscribedAuthorVideo() {
        // The count both selects the plural form and fills the text, so a count of 1 can use a
        // singular wording.
        mTvShowSubscribedAuthorVideo.setText(getContext().getResources().getQuantityString(
                R.plurals.tv_show_subscribed_author_video, mSubscribedAuthorTotalCount, mSubscribedAuthorTotalCount));
        mLayoutTipSubscribeAuthor.setVisibility(View.GONE);
        mTvShowSubscribedAuthorVideo.setVisibility(View.VISIBLE);
    }

    /**
     * The author-list flag wins when both flags are set; otherwise the my-subscribe flag gives 6
     * and neither gives 5.
     */
    private int getSubscribeFromPosition() {
        if (isFromAuthorListActivity()) {
            return 7;
        } else if (isFromMySubscribeActivity()) {
            return 6;
        }
        return 5;
    }

    /**
     * 作者类型列表 Adapter，相当于 Tab
     */
    private class CategoryAdapter extends RecycleViewArrayAdapter<FeedRowEntity> {
        /**
         * Starts at 0, so the first tab is highlighted before any tap or scroll; setDatas leaves
         * it unchanged when new data arrives.
         */
        private int selectedPosition;

        /**
         * Replaces the item list wholesale and redraws every row.
         */
        public void setDatas(List<FeedRowEntity> datas) {
            mItems = datas;
            notifyDataSetChanged();
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public void onBindBaseViewHolder(BaseRecycleViewViewHolder viewHolder, int position) {
            // Skips binding when the list is empty or the position is past the current items,
            // which can happen if a bind runs just after setDatas shrank the list.
            if (getItemCount() < 1) {
                return;
            }
            if (position >= mItems.size()) {
                return;
            }

            // The selected state and whether this is the last row are both computed from the
            // current list at bind time.
            if (viewHolder instanceof ViewHolder) {
                ((ViewHolder) viewHolder).onBindView(mItems.get(position), position == selectedPosition, position == mItems.size() - 1);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_subscribe_author_category_list_item, parent, false);
            return new ViewHolder(itemView);
        }

        class ViewHolder extends BaseRecycleViewViewHolder {
            private TextView mTvTitle;
            private View mViewEmptyBottom;

            public ViewHolder(View itemView) {
                super(itemView);
                mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                mViewEmptyBottom = itemView.findViewById(R.id.v_empty_bottom);
            }

            /**
             * The selected tab gets its highlight colours and every other tab is reset, which
             * recycled rows need; only the last tab shows the bottom spacer.
             */
            public void onBindView(FeedRowEntity entity, boolean isSelected, boolean isLastItem) {
                mTvTitle.setText(entity.getBaseLabel());

                if (isSelected) {
                    mTvTitle.setTextColor(getResources().getColor(R.color.c_0));
                    mTvTitle.setBackgroundResource(R.color.c_5);
                } else {
                    mTvTitle.setTextColor(getResources().getColor(R.color.c_black_40));
                    mTvTitle.setBackgroundResource(R.color.c_transparent);
                }
                mViewEmptyBottom.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Implemented by the host to react to a tap on the subscribed-videos text in the bottom layer.
     */
    public interface OnEventListener {
        void showSubscribedAuthorVideo();
    }

}
