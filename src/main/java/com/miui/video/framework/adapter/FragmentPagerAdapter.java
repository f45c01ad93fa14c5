/*
 * Feeds a SparseArray of BaseFragment pages to a ViewPager through FragmentStatePagerAdapter, and
 * gives a view-pager indicator each page's title and ColorEntity from the same fragments. setData
 * swaps in the array, or keeps the same one, and always notifies. Because getItemPosition returns
 * POSITION_NONE, every notify makes the pager destroy and rebuild every live page. saveState
 * returns null, so no fragment state is brought back when the pager is recreated.
 */
package com.miui.video.framework.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.miui.video.framework.core.BaseFragment;
import com.miui.video.framework.entity.ColorEntity;
import com.miui.video.framework.log.LogUtils;
import com.viewpagerindicator.IconPagerAdapter;

public class FragmentPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
    private SparseArray<? extends BaseFragment> mViews = new SparseArray<>();

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    //list没有更改而刷新数据
    public void setData(SparseArray<? extends BaseFragment> list) {
        // A null array leaves the current pages in place and sends no refresh.
        if (list == null) {
            return;
        }
        // The caller's array is kept by reference, so passing the same instance after editing it
        // still refreshes the pager.
        if (mViews != list) {
            mViews = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used as a SparseArray key, not an index, while getCount is the number of
        // keys. Keys must therefore run 0 to size-1 without gaps, or get returns null and
        // getPageTitle and getColorEntity fail on it.
        return mViews.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object f = super.instantiateItem(container, position);
        LogUtils.d(this, "instantiateItem", "position= " + position + "  Fragment= " + f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtils.d(this, "destroyItem", "position= " + position + "  Fragment= " + object);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mViews.get(position).getTitle();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    //不保存任何状态
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getIconResId(int index) {
        return 0;
    }

    @Override
    public ColorEntity getColorEntity(int position) {
        return mViews.get(position).getColorEntity();
    }
}
