package com.miui.videoplayer.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items (the group); subclasses make the item views.
 */
public abstract class BaseGroupAdapter<T> extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected Context mContext;
    protected List<T> mGroup = new ArrayList<T>();
    protected OnItemClickListener mListener;

    public BaseGroupAdapter(Context context) {
        mContext = context;
    }

    /**
     * Shows these items; null shows none.
     */
    public void setGroup(List<T> group) {
        mGroup = group != null ? group : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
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

    @SuppressWarnings("unchecked")
    public <V extends View> V getViewById(View parent, int id) {
        return (V) parent.findViewById(id);
    }
}
