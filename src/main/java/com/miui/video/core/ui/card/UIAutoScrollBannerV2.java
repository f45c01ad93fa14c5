/*
 * Shows a feed row as an auto-paging banner whose pages each hold one group of cards, with a dot
 * indicator under it. onUIRefresh takes the row's groups and binds them to UIBannerAdapterV2. With
 * more than one group it jumps to an aligned middle position, shows the indicator and arms the
 * timer; with one group it turns scrolling off and hides the indicator. The timer is one
 * ScrollRunnable posted to a WeakHandler only when isCanAutoScroll and isUiShow are both true;
 * each page selection moves the indicator, logs the group and re-arms the timer, and a drag
 * cancels it until the pager settles.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.task.WeakHandler;
import com.miui.video.framework.ui.PointPageIndicator;
import com.miui.video.framework.ui.UIBannerViewPager;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class UIAutoScrollBannerV2 extends UIRecyclerBase implements IUIShowOrHideListener, ViewPager.OnPageChangeListener {

    public static final long DELAY_TIME = 5000;
    private UIBannerViewPager mUiBannerViewPager;
    private PointPageIndicator mUiPointIndicator;

    /**
     * True only when there is more than one group to page through.
     */
    private boolean isCanAutoScroll;
    private ScrollRunnable mScrollPageRunnable;
    private boolean isUserDragging = false;
    private WeakHandler mHandler;
    /**
     * Set by onUIShow and cleared by onUIHide; startAutoScroll and page-change logging both
     * require it.
     */
    private boolean isUiShow;
    private List<List<TinyCardEntity>> mDataList;
    private int mViewPageItemCount = 0;
    private UIBannerAdapterV2 mUiBannerAdapterV2;


    public UIAutoScrollBannerV2(Context context, ViewGroup viewGroup, int style) {
        super(context, viewGroup, R.layout.ui_card_autoscroll_banner_v2, style);
        mHandler = new WeakHandler();
    }

    @Override
    public void initFindViews() {

        mUiBannerViewPager = (UIBannerViewPager) findViewById(R.id.ui_banner_viewpager);

        mUiBannerViewPager.setOffscreenPageLimit(2);//尽量不要变，更大的限制将会导致页面太多，加载多余页面/

        // The adapter is created once here; each refresh only swaps its data.
        mUiBannerAdapterV2 = new UIBannerAdapterV2(mContext);
        mUiBannerViewPager.setAdapter(mUiBannerAdapterV2);

        initAboutAutoScroll();

        mUiBannerViewPager.addOnPageChangeListener(this);

        mUiPointIndicator = (PointPageIndicator) findViewById(R.id.ui_point_indicator);

    }


    @Override
    public void onUIRefresh(String what, int type, Object object) {

        if (object instanceof FeedRowEntity) {
            final FeedRowEntity feedRowEntity = (FeedRowEntity) object;
            if (feedRowEntity.size() > 0) {
                List<List<TinyCardEntity>> listList = feedRowEntity.getListOfThreeCountPerGroup();//每个list集合返回三个数据进行填充一个view
                // The same list instance is not rebound, so refreshing an unchanged row keeps the
                // current page.
                if (EntityUtils.isEmpty(listList) || mDataList == listList)
                    return;

                mDataList = listList;//获取数据
                mUiBannerAdapterV2.setData(listList);
                mUiBannerAdapterV2.notifyDataSetChanged();


                mViewPageItemCount = listList.size();
                if (mViewPageItemCount > 1) {//进行轮播操作

                    isCanAutoScroll = true;

                    // A middle start aligned to the group count shows group 0: with 4 groups,
                    // 1073741823 % 4 = 3, giving 1073741820.
                    int position = (Integer.MAX_VALUE / 2);
                    position -= position % mViewPageItemCount;
                    setCurrentItemPosition(position, false);

                    mUiPointIndicator.setVisibility(View.VISIBLE);
                    mUiPointIndicator.setCount(mViewPageItemCount);

                    startAutoScroll();//开始定时器

                } else {
                    //不能轮播
                    isCanAutoScroll = false;
                    // A single group sits at position 0 with no timer.
                    setCurrentItemPosition(0, false);

                    mUiPointIndicator.setVisibility(View.GONE);
                    stopAutoScroll();
                }
            }
        }
    }


    private int getCurrentItemIndex() {
        return mUiBannerViewPager == null ? 0 : mUiBannerViewPager.getCurrentItem();
    }

    private void setCurrentItemPosition(int viewPagerPositionIndex) {
        setCurrentItemPosition(viewPagerPositionIndex, true);
    }

    private void setCurrentItemPosition(int viewPagerPositionIndex, boolean isSmoothScroll) {
        // Does nothing without a pager or when the target is already current, so no extra page
        // selection is triggered.
        if (mUiBannerViewPager == null || mUiBannerViewPager.getCurrentItem() == viewPagerPositionIndex) {
            return;
        }
        mUiBannerViewPager.setCurrentItem(viewPagerPositionIndex, isSmoothScroll);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        isUserDragging = false;
        // Maps the virtual position back to a group index for the dot indicator.
        int pointIndicatorIndex = position % mViewPageItemCount;
        mUiPointIndicator.setCurrentPosition(pointIndicatorIndex);

        if (isUiShow) {
            // Logs every card in the new group, then restarts the DELAY_TIME wait.
            logItem(getCurrentItemIndex() % mViewPageItemCount, StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW);
            startAutoScroll();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            //SCROLL_STATE_DRAGGING时取消自动轮播，同时标志改为true，防止SCROLL_STATE_IDLE时startAutoScroll
            isUserDragging = true;
            // Only the timer is cancelled; isUserDragging makes the IDLE branch restart it after
            // the drag.
            stopAutoScroll();
        } else if (isUiShow && isUserDragging && state == ViewPager.SCROLL_STATE_IDLE) {
            isUserDragging = false;
            startAutoScroll();
        }
    }


    @Override
    public void onUIAttached() {
        super.onUIAttached();


    }

    @Override
    public void onUIDetached() {
        // Cancels the timer but leaves isUiShow unchanged.
        super.onUIDetached();
        stopAutoScroll();
    }

    @Override
    public void onUIShow() {
        // Set before startAutoScroll, which checks this flag.
        isUiShow = true;
        if (mViewPageItemCount > 0) {
            logItem(getCurrentItemIndex() % mViewPageItemCount, StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW);
        }
        startAutoScroll();//开始定时器
    }

    @Override
    public void onUIHide() {
        isUiShow = false;
        stopAutoScroll();
    }


    private void initAboutAutoScroll() {
        mScrollPageRunnable = new ScrollRunnable(this);

    }

    /**
     * Cancels before posting, so at most one advance is ever pending.
     */
    private void startAutoScroll() {
        if (isCanAutoScroll && isUiShow) {
            stopAutoScroll();
            mHandler.postDelayed(mScrollPageRunnable, DELAY_TIME);
        }
    }

    private void stopAutoScroll() {
        mHandler.removeCallbacks(mScrollPageRunnable);
    }


    public static class ScrollRunnable implements Runnable {
        private int hashCode;

        WeakReference<UIAutoScrollBannerV2> mWefBanner;

        public ScrollRunnable(UIAutoScrollBannerV2 banner) {
            hashCode = banner.hashCode();
            mWefBanner = new WeakReference<>(banner);
        }

        @Override
        public void run() {
            UIAutoScrollBannerV2 banner = mWefBanner.get();
            if (banner == null) {
                return;
            }
            // Drops any other queued copy so one run moves exactly one page.
            banner.mHandler.removeCallbacks(this);
            if (banner.isCanAutoScroll) {
                int position = banner.getCurrentItemIndex();
                // Smooth move to the next virtual position; the resulting onPageSelected re-arms
                // the timer.
                banner.setCurrentItemPosition(++position);
            } else {
                banner.stopAutoScroll();
            }
        }
    }


    /**
     * position must be a group index; every card in that group is marked fully shown and gets its
     * own statistics entry.
     */
    private void logItem(int position, StatisticsUtils.STATISTICS_ACTION action) {

        List<TinyCardEntity> tinyCardEntities = mDataList.get(position);

        for (TinyCardEntity tinyCardEntity : tinyCardEntities) {
            tinyCardEntity.setShowPercent(100);

            StatisticsUtils.getInstance().addStatistics(
                    action,
                    tinyCardEntity,
                    tinyCardEntity.getTargetAddition()
            );

        }
    }

}
