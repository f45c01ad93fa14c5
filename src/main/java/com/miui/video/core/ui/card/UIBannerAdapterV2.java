/*
 * Feeds an endless banner pager in which each page shows a group of up to three cards. `setData`
 * takes a list of groups, `getCount` reports `Integer.MAX_VALUE` whenever that list is non-empty,
 * and `instantiateItem` picks group `position % size`. It then builds a `BannerItemView` whose
 * image slots are filled from that group's first three entries.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.EntityUtils;

import java.util.List;

public class UIBannerAdapterV2 extends PagerAdapter {


    private Context mContext;
    /**
     * Each inner list is one page's group of cards.
     */
    private List<List<TinyCardEntity>> mDataList;

    public UIBannerAdapterV2(Context context) {
        mContext = context;
    }

    public void setData(List<List<TinyCardEntity>> data) {
        mDataList = data;
    }

    /**
     * item个数
     *
     * @return
     */
    @Override
    public int getCount() {
        // 数据源非空时，支持无限轮播播放
        return EntityUtils.isEmpty(mDataList) ? 0 : Integer.MAX_VALUE;
    }

    /**
     * 判断当前的view是否和界面上显示的一样，一样的呢话显示，不一样的话销毁
     *
     * @param view
     * @param object
     * @return
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 销毁item，将要显示的item的前一个item销毁
     *
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 返回已更改的item位置，none表示item已删除
     *
     * @param object
     * @return
     */
    @Override
    public int getItemPosition(Object object) {
        // `POSITION_NONE` makes the pager rebuild all pages after `notifyDataSetChanged`.
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Example: with 4 groups, position 10 gives 10 % 4 = 2, the third group.
        int mod = position % mDataList.size();
        final List<TinyCardEntity> tinyCardEntityList = mDataList.get(mod);
        // 动态创建ImageView
        View itemView = createItemView(tinyCardEntityList);
        // An empty group yields null and adds nothing, so that position shows no page.
        if (itemView != null) {
            container.addView(itemView);
        }
        return itemView;
    }

    private View createItemView(List<TinyCardEntity> tinyCardEntityList) {
        if (EntityUtils.isEmpty(tinyCardEntityList)) {
            return null;
        }
        BannerItemView bannerItemView = new BannerItemView(mContext);
        bannerItemView.setData(tinyCardEntityList);
        return bannerItemView;
    }


    public class BannerItemView extends UIBase {
        private UIBannerAdapterV2ItemImage mImage1;
        private UIBannerAdapterV2ItemImage mImage2;
        private UIBannerAdapterV2ItemImage mImage3;
        public BannerItemView(Context context) {
            super(context);
        }

        @Override
        public void initFindViews() {
            inflateView(R.layout.layout_auto_scroll_banner_item_v2);
            mImage1 = findViewById(R.id.image_1);
            mImage2 = findViewById(R.id.image_2);
            mImage3 = findViewById(R.id.image_3);
        }

        /**
         * Entries 0, 1 and 2 go to slots 1, 2 and 3; extra entries are ignored, and a slot whose
         * entry is missing or null is left as inflated.
         */
        public void setData(List<TinyCardEntity> tinyCardEntityList) {
            if (!EntityUtils.isEmpty(tinyCardEntityList)) {
                if (tinyCardEntityList.size() > 0 && tinyCardEntityList.get(0) != null) {
                    mImage1.setData(tinyCardEntityList.get(0));
                }
                if (tinyCardEntityList.size() > 1 && tinyCardEntityList.get(1) != null) {
                    mImage2.setData(tinyCardEntityList.get(1));
                }
                if (tinyCardEntityList.size() > 2 && tinyCardEntityList.get(2) != null) {
                    mImage3.setData(tinyCardEntityList.get(2));
                }
            }
        }
    }
}
