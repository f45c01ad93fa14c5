/*
 * Shows one of two child fragments in a container, chosen by how many authors the user has
 * subscribed to. A count of 0 (or a user not logged in to the server) shows the recommended author
 * list, and a count above 0 shows the subscribed-author video list. initViewsValue creates and
 * binds the presenter and starts the count request. The presenter answers through
 * refreshSubscribedAuthorTotalCount, which stores the count and calls initFragment. switchFragment
 * and hideFragment share currentFragment, the child last chosen, and mFragmentManager, set in
 * initFragment. When an OnEventListener is set, positive counts and the children's switch events
 * go to it instead of swapping children here.
 */
package com.miui.video.core.feature.subscribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.account.UserManager;
import com.miui.video.core.CReport;
import com.miui.video.core.R;
import com.miui.video.core.ext.CoreFragment;
import com.miui.video.core.ui.UILoadingView;
import com.miui.video.framework.impl.IActionListener;
import com.miui.video.framework.utils.NetworkUtils;

import java.util.List;

public class SubscribeChannelFragment extends CoreFragment implements SubscribeContract.ISubscriptionView {
    //作者列表Fragment
    private SubscribeAuthorListFragment mAuthorListFragment;
    //已关注作者的视频列表
    private SubscribedAuthorVideoListFragment mAuthorVideoListFragment;
    //当前显示的模块
    private Fragment currentFragment;

    /**
     * Created in initViewsValue and set to null in onDestroy, so getSubscribedAuthorTotalCount
     * sends no request once the fragment is destroyed.
     */
    public SubscribePresenter mPresenter;

    /**
     * Latest subscribed-author count, forced to 0 when not logged in; initFragment shows the video
     * list only when this is above 0.
     */
    private int mTotalCount;
    private UILoadingView vUILoadingView;

    private IActionListener mActionListener;

    @Override
    protected int setLayoutResId() {
        return R.layout.fragement_subscribe_channel;
    }

    @Override
    public String getPageName() {
        return "关注作者频道";
    }

    /**
     * Clearing the presenter drops its view reference, so responses to requests still in flight
     * are not passed to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPresenter != null) {
            mPresenter.clear();
            mPresenter = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initFindViews() {
        vUILoadingView = (UILoadingView) findViewById(R.id.v_loadingview);
    }

    /**
     * The presenter must be bound before the count request, because
     * requestSubscribedAuthorTotalCount reads the bound view's context.
     */
    @Override
    public void initViewsValue() {
        mTotalCount = 0;
        mPresenter = new SubscribePresenter();
        mPresenter.bindView(this);
        getSubscribedAuthorTotalCount();
    }

    @Override
    public void onUIRefresh(String action, int what, Object data) {
        if (isDetached() || isDestroy()) {
            return;
        }
        // The scroll-refresh action sets mReloadChildren, so the next initFragment also makes the
        // chosen child reload; the show action only re-requests the count while the fragment is
        // added.
        if("com.miui.video.ACTION_REFRESH_SCROLL".equals(action)) {
            mReloadChildren = true;
            getSubscribedAuthorTotalCount();
        } else if ("com.miui.video.KEY_UI_SHOW".equals(action)) {
            superOnUIShow();
        }
    }

    @Override
    public void onSubscribe(boolean succeeded, List<String> authorIds) {

    }

    @Override
    public void onUnSubscribe(boolean succeeded, List<String> authorIds) {

    }

    /**
     * Without a server login, no request is sent and the author list is shown with a count of 0.
     * Otherwise the loading view is shown and the current child is hidden until the count arrives;
     * the argument 1 is the video type passed on to the count request.
     */
    private void getSubscribedAuthorTotalCount(){
        if(!UserManager.getInstance().isLoginServer()){
            mTotalCount = 0;
            initFragment();
        } else {
            if(mPresenter != null) {
                if(vUILoadingView != null) {
                    vUILoadingView.showLoading();
                    hideFragment();
                }
                mPresenter.requestSubscribedAuthorTotalCount(1);
            }
        }
    }

    @Override
    public void refreshSubscribedAuthorTotalCount(int count) {
        if (isDetached() || isDestroy()) {
            return;
        }
        // The presenter reports a failed request as 0, so a 0 while offline is treated as a
        // failure and shown as a retry view whose click requests the count again; with a network,
        // 0 is a real count.
        if(count == 0 && !NetworkUtils.isNetworkConnected(mContext)) {
            vUILoadingView.showNetWrokRetry(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSubscribedAuthorTotalCount();
                }
            });
        } else {
            if(vUILoadingView != null) {
                vUILoadingView.hideAll();
            }
            mTotalCount = count;
            initFragment();
        }
    }
    private OnEventListener mOnEventListener;

    /**
     * Once set, positive counts and child switch events call showMySubscribedFragment instead of
     * swapping children in this fragment.
     */
    public void setEventListener(OnEventListener onEventListener) {
        mOnEventListener = onEventListener;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getSubscribedAuthorTotalCount();
        }
    };
    public FragmentManager mFragmentManager;
    private boolean mReloadChildren;

    /**
     * The child fragments are created on the first call, and each call picks one: a count above 0 shows the video list,
     * and 0 shows the author list and reports a page show. After a refresh action the picked child
     * reloads its list.
     */
    private void initFragment() {
        // The reload flag is read and cleared first, so one refresh action affects only the next
        // child choice.
        boolean reload = mReloadChildren;
        mReloadChildren = false;
        if (mAuthorListFragment == null) {
            mAuthorListFragment = new SubscribeAuthorListFragment();
        }
        // These settings are reapplied on every call, so a changed isFromMySubscribeActivity
        // reaches the author list on the next count.
        mAuthorListFragment.setFromMySubscribeActivity(isFromMySubscribeActivity);
        mAuthorListFragment.setAlfType(SubscribeAuthorListPresenter.ALF_RECOMMEND);
        mAuthorListFragment.setShowBottomLayer(true);
        // The lambda reads mAuthorVideoListFragment only when it runs, and by then the lines below
        // have created it.
        mAuthorListFragment.setEventListener(() -> {
            if(mOnEventListener != null){
                mOnEventListener.showMySubscribedFragment();
            } else {
                FragmentTransaction trans = switchFragment(mAuthorVideoListFragment);
                trans.commitAllowingStateLoss();
                mAuthorVideoListFragment.switchShow();
            }
        });
        if (mAuthorVideoListFragment == null) {
            mAuthorVideoListFragment = new SubscribedAuthorVideoListFragment();
        }
        // Switching back to the author list also reports a page show, as the zero-count branch
        // below does.
        mAuthorVideoListFragment.setEventListener(() -> {
            if(mOnEventListener != null){
                mOnEventListener.showMySubscribedFragment();
            } else {
                FragmentTransaction trans = switchFragment(mAuthorListFragment);
                trans.commitAllowingStateLoss();
                mAuthorListFragment.switchShow();
                reportSubscribePageShow();
            }
        });
        // hideFragment depends on this field; it only runs when currentFragment is set, and
        // switchFragment sets that only after this assignment.
        mFragmentManager = getChildFragmentManager();
        if (mTotalCount > 0){
            if(mOnEventListener != null){
                mOnEventListener.showMySubscribedFragment();
            } else {
                // isAdded is checked before the transaction is built, so only a child that was
                // already in the container is told to switchShow; a child added by this call is
                // not.
                reload = reload && mAuthorVideoListFragment.isAdded();
                FragmentTransaction trans = switchFragment(mAuthorVideoListFragment);
                trans.commitAllowingStateLoss();
                if (reload) {
                    mAuthorVideoListFragment.switchShow();
                }
            }
        } else {
            reportSubscribePageShow();
            reload = reload && mAuthorListFragment.isAdded();
            FragmentTransaction trans = switchFragment(mAuthorListFragment);
            trans.commitAllowingStateLoss();
            if (reload) {
                mAuthorListFragment.switchShow();
            }
        }
    }

    /**
     * The returned transaction is not committed; callers commit it. For example, a first count of
     * 0 adds the author list. A later count of 3 hides it and adds the video list, tagged with its
     * class name. A later 0 hides the video list and shows the already added author list.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!targetFragment.isAdded()) {
            if(currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.layout_fragment_container, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    /**
     * currentFragment is left unchanged, so the next switchFragment hides it again before showing
     * the chosen child.
     */
    private void hideFragment() {
        if(currentFragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.hide(currentFragment).commitAllowingStateLoss();
        }
    }

    private boolean isFromMySubscribeActivity = false;
    public boolean isFromMySubscribeActivity() {
        return isFromMySubscribeActivity;
    }

    public void setFromMySubscribeActivity(boolean fromMySubscribeActivity) {
        this.isFromMySubscribeActivity = fromMySubscribeActivity;
    }

    /**
     * Reports 2 when the fragment was flagged as opened from the my-subscribe activity, and 1
     * otherwise.
     */
    private void reportSubscribePageShow(){
        CReport.reportRecommendPageShow(isFromMySubscribeActivity() ? 2:1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible while the author list is not hidden reports a page show with the fixed
        // value 1, then asks the action listener to run the app background color action.
        if(isVisibleToUser && mAuthorListFragment != null && !mAuthorListFragment.isHidden()){
             CReport.reportRecommendPageShow(1);
        }
        if (isVisibleToUser && mActionListener != null) {
            mActionListener.runAction("com.miui.video.KEY_APP_BG_COLOR", 0, null);
        }
    }

    public interface OnEventListener {
        void showMySubscribedFragment();
    }

    private int mFromPage;
    private void superOnUIShow() {
        // The count is only re-requested while the fragment is added to its host.
        if (isAdded()) {
            getSubscribedAuthorTotalCount();
        }
    }

    public void setActionListener(IActionListener actionListener) {
        this.mActionListener = actionListener;
    }

}
