/*
 * Feeds a pager with full-width banner pages that loop. With more than one entry, the count is
 * Integer.MAX_VALUE and each position maps to an entry by modulo, so the pager can scroll without
 * end. With zero or one entry, the real count is used. Each page is a fresh BannerItemView that
 * binds its entry to a UITinyImage. destroyItem removes it, and POSITION_NONE makes the pager
 * rebuild every page on a data change. setData must run before the pager asks for items.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;

import java.util.List;

public class UIBannerFullAdapter extends PagerAdapter {
    public static final String REF_NAME_BANNER_VIDEO = "小米视频-Banner轮播";
    private static final String TAG = "UIBannerFullAdapter";
    private List<TinyCardEntity> mTinyCardEntityList;
    private int mCurrentIndex = 0;
    /**
     * Size taken from the list when setData is called. getCount uses it, so the count does not
     * follow later changes to the list.
     */
    private int mViewCount;
    private BannerItemView mCurrentBannerItemView;
    private Context mContext;


    public UIBannerFullAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<TinyCardEntity> tinyCardEntityList) {
        mTinyCardEntityList = tinyCardEntityList;
        mViewCount = mTinyCardEntityList.size();
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    public void onUIShow() {

    }

    public void onUIHide() {

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // Three entries give Integer.MAX_VALUE, one entry gives 1 and an empty list gives 0.
        return mViewCount > 1 ? Integer.MAX_VALUE : mViewCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as changed makes notifyDataSetChanged recreate all pages.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;

        // Maps the virtual position onto the list. Position 7 with 3 entries gives index 1.
        final int index = position % mTinyCardEntityList.size();

        TinyCardEntity tinyCardEntity = mTinyCardEntityList.get(index);
        view = createImageView(tinyCardEntity, index);
        // A null entry still yields an empty View, so the pager gets an object to add and later
        // remove.
        if (view == null) {
            view = new View(mContext);
        }
        container.addView(view);


        return view;
    }

    private View createImageView(TinyCardEntity tinyCardEntity, final int index) {
        BannerItemView itemView = null;
        if (tinyCardEntity == null) {
            return itemView;
        }
        itemView = new BannerItemView(mContext);
        itemView.setData(tinyCardEntity, index);
        return itemView;
    }

    public class BannerItemView extends UIBase {
        private TinyCardEntity tinyCardEntity;
        private UITinyImage uiTinyImage;
        private int currentItemIndex;

        public BannerItemView(Context context) {
            super(context);
        }

        public BannerItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BannerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void initFindViews() {
            inflateView(R.layout.layout_auto_scroll_full_banner_item);
            uiTinyImage = (UITinyImage) findViewById(R.id.ui_tiny_image);
            // FIT_XY stretches the image to fill the page, regardless of aspect ratio.
            uiTinyImage.getvImg().setScaleType(ImageView.ScaleType.FIT_XY);
        }

        public void setData(TinyCardEntity tinyCardEntity, int currentItemIndex) {
            this.currentItemIndex = currentItemIndex;
            this.tinyCardEntity = tinyCardEntity;
            // Relies on initFindViews having set uiTinyImage. The entry is bound with the
            // "ACTION_SET_IMAGE_NULL_ROUND" action.
            uiTinyImage.onUIRefresh("ACTION_SET_IMAGE_NULL_ROUND", 0, tinyCardEntity);

        }

        public TinyCardEntity getTinyCardEntity() {
            return tinyCardEntity;
        }


    }
}
