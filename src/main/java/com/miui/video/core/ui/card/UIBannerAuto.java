/*
 * Shows a row of cards as a horizontally auto-scrolling banner. onUIRefresh hands the row's card
 * list to a pager adapter tied to the view pager and point indicator. The adapter reports each
 * shown card to eShow for show statistics, and the visibility callbacks start or stop its
 * automatic paging. The adapter is created once and reused for later rows.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIBannerPagerAdapter;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IUIShowOrHideListener;
import com.miui.video.framework.statistics.StatisticsUtils;
import com.miui.video.framework.ui.UIBannerViewPager;
import com.miui.video.framework.ui.UIPointIndicator;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

/**
 * Auto Scroll BannerView 用一组Card 列表自动横向滑动
 */
public class UIBannerAuto extends UIRecyclerBase implements IUIShowOrHideListener {

    private UIBannerViewPager vUIViewPager;
    private UIPointIndicator vUIPointIndicator;

    public UIBannerAuto(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_banner_auto, style);
    }

    @Override
    public void initFindViews() {
        vUIViewPager = (UIBannerViewPager) findViewById(R.id.ui_viewpager);
        vUIPointIndicator = (UIPointIndicator) findViewById(R.id.ui_point_indicator);
    }

    @Override
    public void initViewsValue() {
        // The null check keeps an existing adapter, with its data, if this method runs again.
        if(mAdapter == null)mAdapter = new UIBannerPagerAdapter(mContext,new UICoreFactory());
        vUIViewPager.setAdapter(mAdapter);
    }

    private UIBannerPagerAdapter mAdapter;

    @Override
    public void onUIRefresh(String key, int type, Object item) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (item instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) item;
                if (EntityUtils.isNotEmpty(row.getList())) {
                    // If checkData accepts the new list, the current pages are only refreshed.
                    // Otherwise the indicator is reset to one dot per card with index 0 active (a
                    // row of 4 cards gives 4 dots), and the list is set with the second entry of
                    // UI_VIEW_TYPE. Empty rows and non-row items change nothing.
                    if(mAdapter.checkData(row.getList())){
                        mAdapter.notifyDataSetChanged();
                    }else {
                        vUIPointIndicator.setColorIndicator(row.size(), 0);
                        mAdapter.setData(row.getList(), UICoreFactory.UI_VIEW_TYPE[1],vUIViewPager,vUIPointIndicator,eShow);
                    }
                }
            }
        }
    }

    /**
     * The adapter calls this for each banner entity it shows; only card entities are logged, as a
     * show action carrying their extra target links.
     */
    private UIBannerPagerAdapter.IBannerShowingListener eShow = new UIBannerPagerAdapter.IBannerShowingListener() {
        @Override
        public void onBannerShowing(BaseEntity baseEntity) {
            if (baseEntity instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) baseEntity;
                StatisticsUtils.getInstance().addStatistics(StatisticsUtils.STATISTICS_ACTION.ACTION_SHOW,tmp,tmp.getTargetAddition());
            }
        }
    };

    @Override
    public void onUIAttached() {
    }

    @Override
    public void onUIShow() {
        // Auto paging runs only while the card is shown; hide and detach both stop it. Each call
        // is skipped while no adapter exists.
        if (mAdapter != null) {mAdapter.startAutoChange(5);}
    }

    @Override
    public void onUIHide() {
        if (mAdapter != null) {mAdapter.stopAutoChange();}
    }

    @Override
    public void onUIDetached() {
        if (mAdapter != null) {mAdapter.stopAutoChange();}
    }
}
