/*
 * Runs a looping banner on a UIBannerViewPager through a fixed ring of six reusable page views. It
 * keeps a point indicator in step and can advance pages on a periodic timer. setData must come
 * first: it stores the data, pager, indicator and listener, builds the pages and parks the pager
 * on page 1. Settled page changes flow through onPageScrollStateChanged, which wraps the edge
 * pages and reports the shown entity to IBannerShowingListener. startAutoChange and stopAutoChange
 * register this adapter with TimerUtils, so onTimer steps the pager.
 */
package com.miui.video.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IUIFactory;
import com.miui.video.framework.ui.UIBannerViewPager;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIPointIndicator;
import com.miui.video.framework.utils.TimerUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIBannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, TimerUtils.ITimerListener {

    private Context mContext;
    private IUIFactory mFactory;

    private List<? extends BaseEntity> mList;
    private List<UIBase> mViews;
    /**
     * Number of four-item groups the ring has been shifted by. Page p shows entity (p - 1 +
     * mPage*4) mod mCount, so page 0 repeats page 4 of the previous group and page 5 repeats page
     * 1 of the next.
     */
    private int mPage;
    private int mCount;
    /**
     * The last settled page. An idle state wraps only when the page differs from it.
     */
    private int mLastPage;

    private UIBannerViewPager vUIViewPager; //Banner的ViewPager
    private UIPointIndicator vUIPointIndicator; //Banner的圆点
    private IBannerShowingListener mListener;

    private boolean isAutoChange; //是否开启自动更换
    private int mAutoChangeSecoud;
    private boolean isNextTimer;

    public UIBannerPagerAdapter(Context context, IUIFactory factory) {
        mContext = context;
        mFactory = factory;
        mList = new ArrayList<>();
        mViews = new LinkedList<>();
    }

    //list没有更改而刷新数据
    public boolean setData(List<? extends BaseEntity> list, int layoutId, UIBannerViewPager pager, UIPointIndicator pIndicator, IBannerShowingListener listener) {
        if (list == null || list.size() == 0) {
            return false;
        }
        if (pager == null) {
            return false;
        }
        if (mList != list) {
            mList = list;
        }
        mPage = 0;
        // mCount is the divisor in both instantiateItem and moveIndicatorChange, so it must be
        // positive. The empty-list check above ensures that.
        mCount = mList.size();

        vUIViewPager = pager;
        // The adapter also becomes the pager's page listener, which drives the wrapping and auto
        // change.
        vUIViewPager.setOnPageChangeListener(this);

        vUIPointIndicator = pIndicator;

        mListener = listener;

        if (mList.size() > 1) {
            UIBase ui;
            // Missing pages up to six are created once and reused by later calls; a single-item
            // list builds only one.
            if (mViews.size() < 6) {
                for (int i = mViews.size(); i < 6; i++) {
                    ui = mFactory.getUIView(mContext, layoutId, i, null);
                    mViews.add(ui);
                }
                notifyDataSetChanged();
            }
            // Page 1 at group 0 maps to entity 0. The jump is made without animation, so the list
            // opens on its first item.
            vUIViewPager.setCurrentItem(1, false);
            mLastPage = 1;
        } else {
            UIBase ui;
            if (mViews.size() == 0) {
                ui = mFactory.getUIView(mContext, layoutId, 0, null);
                mViews.add(ui);
            } else {
                ui = mViews.get(0);
            }
            if (mList.size() > 0) {
                ui.onUIRefresh("ACTION_SET_VALUE", 0, mList.get(0));
            }
        }

        moveIndicatorChange();

        notifyDataSetChanged();
        return true;
    }

    public void setUIFactory(IUIFactory factory) {
        mFactory = factory;
    }

    //判断数据没有变化
    public boolean checkData(List<? extends BaseEntity> list) {
        if (list == null) {
            return false;
        }
        if (list.size() == 0) {
            return false;
        }
        if (mList == list) { //数据没有变化
            return true;
        }
        return false;
    }

    //======  以下是移动AutoChange和手动切换Banner共用的方法和相关解析    ======

    //是否自动切换，并开始自动切换
    public void startAutoChange(int second) {
        runBannerShowing();
        // The old timer is removed while mAutoChangeSecoud still holds the previous interval,
        // before the new value overwrites it.
        stopAutoChange();
        isAutoChange = true;
        mAutoChangeSecoud = second;
        // The first tick after starting is swallowed, so the first step waits a full interval.
        isNextTimer = true;
        TimerUtils.getInstance().addPeriodTimer(mAutoChangeSecoud, this);
    }

    //是否自动切换，并停止自动切换
    public void stopAutoChange() {
        isAutoChange = false;
        TimerUtils.getInstance().removePeriodTimer(mAutoChangeSecoud, this);
    }

    //根据圆点所在的位置移动圆点
    private int moveIndicatorChange() {
        // With no indicator this returns 0 and moves nothing.
        int moveIndex = 0;
        if (vUIPointIndicator != null) {
            // Example with mCount 3, mPage -1 and current page 2: index is 2-1-4 = -3, so it is
            // recomputed as 2-4 = -2. Java's % keeps the dividend's sign, so -2 % 3 is -2, and 3 +
            // (-2) - 1 = 0, which equals -3 mod 3.
            int index = vUIViewPager.getCurrentItem() - 1 + mPage * 4;
            if (index >= 0) {
                moveIndex = index % mCount;
            } else {
                index = vUIViewPager.getCurrentItem() + mPage * 4;
                moveIndex = mCount + index % mCount - 1;
            }
            vUIPointIndicator.moveToIndex(moveIndex);
        }
        return moveIndex;
    }

    private void runBannerShowing() {
        if (mListener != null) {
            //这个index对应的数据是当前显示的数据
            int index = moveIndicatorChange();
            if (index >= 0 && index < mList.size()) {
                mListener.onBannerShowing(mList.get(index));
            }
        }
    }

    /******************PagerAdapter中的方法********************/
    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        // Each position owns one fixed view from mViews, so that view is detached by position.
        collection.removeView(mViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        UIBase ui = mViews.get(position);
        // Uses the same group mapping as moveIndicatorChange, so the page content and the
        // indicator dot agree.
        int index = position - 1 + mPage * 4;
        if (index >= 0) {
            ui.onUIRefresh("ACTION_SET_VALUE", position, mList.get(index % mCount));
        } else {
            index = position + mPage * 4;
            ui.onUIRefresh("ACTION_SET_VALUE", position, mList.get(mCount + index % mCount - 1));
        }

        collection.addView(ui);
        return ui;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notify re-instantiate all pages, which rebinds them after mPage
        // or the data changes.
        return POSITION_NONE;
    }

    /******************OnPageChangeListener****************/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        moveIndicatorChange();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag pauses the timer and sets isNextTimer, so the interval starts over after release.
        if (mCount > 1 && ViewPager.SCROLL_STATE_DRAGGING == state) { //手动滑动的时候
            if (isAutoChange) {
                TimerUtils.getInstance().removePeriodTimer(mAutoChangeSecoud, this);
            }
            isNextTimer = true;
        } else if (mCount > 1 && state == ViewPager.SCROLL_STATE_IDLE) { //当切换停止的时候
            int page = vUIViewPager.getCurrentItem();
            if (mLastPage != page) {
                mLastPage = page;
                // Example at group 0: page 0 shows entity mCount-1. After mPage-- and the jump to
                // page 4, index 4-1-4 = -1 yields the same entity, so the swap cannot be seen.
                if (mLastPage <= 0) { //移动到前一组
                    mPage--;
                    vUIViewPager.setCurrentItem(4, false);
                } else if (mLastPage >= 5) { //移动到后一组
                    mPage++;
                    vUIViewPager.setCurrentItem(1, false);
                }
            }

            runBannerShowing();

            // The timer is registered again after every settle while auto change is on.
            if (isAutoChange) {
                TimerUtils.getInstance().addPeriodTimer(mAutoChangeSecoud, this);
            }
        }
    }

    @Override
    public void onTimer() {
        if (isNextTimer) { //由于如果第一次onTimer切换的话，手动切换的时候会时间会以第一次时间间隔进行切换
            isNextTimer = false;
            return;
        }

        if (vUIViewPager != null) {
            // The ring wraps to page 1 before advancing, so the animated step to the next page
            // never passes page 5.
            if (vUIViewPager.getCurrentItem() >= 5) { //移动到后一组
                mPage++;
                vUIViewPager.setCurrentItem(1, false);
            }
            int page = vUIViewPager.getCurrentItem() + 1;
            vUIViewPager.setCurrentItem(page);

            moveIndicatorChange();
        }
    }

    public interface IBannerShowingListener {
        void onBannerShowing(BaseEntity entity);
    }

}
