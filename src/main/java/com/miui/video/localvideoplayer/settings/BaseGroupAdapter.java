/*
 * Holds one list of items for a BaseAdapter whose subclasses build the rows. Item ids are row
 * positions. The click listener is stored for subclasses to call with a position.
 */
package com.miui.video.localvideoplayer.settings;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one group of items, with a click listener that gets the row position.
 */
public abstract class BaseGroupAdapter<T> extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    protected Context mContext;
    protected List<T> mGroup = new ArrayList<>();
    protected OnItemClickListener mListener;

    public BaseGroupAdapter(Context context) {
        mContext = context;
    }

    public void setGroup(List<T> group) {
        // A null group becomes an empty list, so getCount returns 0 instead of throwing. The given
        // list is kept itself, not copied, so later changes to it show after refresh().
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
        // Ids follow positions, so they change when items are added or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getViewById(View parent, int id) {
        // The cast is unchecked. A wrong V type fails with ClassCastException where the result is
        // assigned.
        return (V) parent.findViewById(id);
    }
}
