/*
 * Shows a list of BaseEntity as ViewPager pages and takes each page title from its entity's base
 * label. Pages are not reused. instantiateItem has IUIFactory build a new UIBase for the entity's
 * layout type and fills it with onUIRefresh("ACTION_SET_VALUE"). destroyItem only detaches the
 * view. Because getItemPosition returns POSITION_NONE, a setData call rebuilds every live page
 * through its notify.
 */
package com.miui.video.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IUIFactory;
import com.miui.video.framework.ui.UIBase;

import java.util.ArrayList;
import java.util.List;

public class UIPagerAdapter extends PagerAdapter {

    private Context mContext;
    private IUIFactory mFactory;

    private List<? extends BaseEntity> mList;

    public UIPagerAdapter(Context context, IUIFactory factory) {
        mContext = context;
        mFactory = factory;
        mList = new ArrayList<>();
    }

    //list没有更改而刷新数据
    public boolean setData(List<? extends BaseEntity> list) {
        if (list == null) {
            return false;
        }
        // The caller's list is kept by reference, so the same list, once edited, can be passed
        // again to refresh.
        if (mList != list) {
            mList = list;
        }
        notifyDataSetChanged();
        return true;
    }

    public void setUIFactory(IUIFactory factory) {
        mFactory = factory;
    }

    /******************PagerAdapter中的方法********************/
    @Override
    public int getCount() {
        return mList.size();
    }

    //为ViewPager添加title的回掉
    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).getBaseLabel();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object object) {
        collection.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        UIBase ui = null;
        // Without a factory no page view is created or added, and the pager gets null as the page
        // key.
        if (mFactory == null) {
            return null;
        }
        BaseEntity entity = mList.get(position);
        int type = entity.getLayoutType();
        // The container is handed to the factory, but the view is added to it explicitly below.
        ui = mFactory.getUIView(mContext, type, position, collection);
        ui.onUIRefresh("ACTION_SET_VALUE", position, entity);
        collection.addView(ui);
        return ui;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
