/*
 * Backs a ListView or GridView with a list of BaseEntity. IUIFactory builds one view for each
 * layout type, and each entity is pushed into its view through onUIRefresh("ACTION_SET_VALUE"). A
 * recycled convertView skips the factory and is only refreshed. Every entity's layout type must
 * therefore lie between 0 and the factory's getViewTypeCount() minus 1, as BaseAdapter requires.
 */
package com.miui.video.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IUIFactory;
import com.miui.video.framework.ui.UIBase;

import java.util.ArrayList;
import java.util.List;

/** === ListView、GridView Adapter相关 === */
public class UIAdapter extends BaseAdapter {
    private Context mContext;
    private IUIFactory mFactory;

    //ListView、GridView数据都放在这
    private List<? extends BaseEntity> mList;

    public UIAdapter(Context context, IUIFactory factory) {
        mContext = context;
        mFactory = factory;
        mList = new ArrayList<>();
    }

    //list没有更改而刷新数据
    public boolean setData(List<? extends BaseEntity> list) {
        if (list == null) {
            return false;
        }
        // The caller's list is kept, not copied, so later edits to it show up after the next
        // notify.
        if (mList != list) {
            mList = list;
        }
        notifyDataSetChanged();
        return true;
    }

    public void setUIFactory(IUIFactory factory) {
        mFactory = factory;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list report type 0 instead of throwing.
        return position < mList.size() ? mList.get(position).getLayoutType() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return mFactory.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseEntity entity = mList.get(position);

        if (convertView == null) {
            // The factory builds a view only for a fresh row, chosen by the entity's layout type.
            // A recycled row keeps the view built for its type.
            convertView = mFactory.getUIView(mContext, entity.getLayoutType(), position, parent);
        }

        // A view that is not a UIBase is returned as built and never receives the entity.
        if (convertView != null && convertView instanceof UIBase) {
            ((UIBase) convertView).onUIRefresh("ACTION_SET_VALUE", position, entity);
        }

        return convertView;
    }

}
