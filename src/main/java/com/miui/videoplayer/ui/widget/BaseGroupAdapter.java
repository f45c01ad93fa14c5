package com.miui.videoplayer.ui.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items (the group); subclasses make the item views. Unlike the local
 * player's twin it keeps no click listener: its subclasses wire their own.
 */
public abstract class BaseGroupAdapter<T> extends BaseAdapter {
    protected List<T> mGroup = new ArrayList<T>();

    public BaseGroupAdapter(Context context) {
    }

    /**
     * Shows these items; null shows none.
     */
    public void setGroup(List<T> group) {
        mGroup = group != null ? group : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroup.size();
    }

    @Override
    public T getItem(int position) {
        return mGroup.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
