/*
 * Keeps the items in mItems, which getItemCount reads. notifyDataSetChanged runs after each bulk
 * add and after a clear.
 */
package com.miui.video.framework.ui.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. Subclasses create the holders and bind
 * BaseRecycleViewViewHolder rows; a click on a row goes to the item click listener with its
 * position.
 */
public abstract class RecycleViewArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Subclasses and getAllItems share this list. Changing it directly skips notifyDataSetChanged,
     * so the caller must notify.
     */
    protected List<T> mItems = new ArrayList<T>();
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    public abstract void onBindBaseViewHolder(BaseRecycleViewViewHolder holder, int position);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The listener is set on every bind. The position is read at click time from
        // getAdapterPosition, so it stays right after items move, and it can be NO_POSITION (-1)
        // while an update is pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onRecyclerViewItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        // Holders of other types still get the click listener but no bind call.
        if (holder instanceof BaseRecycleViewViewHolder) {
            onBindBaseViewHolder((BaseRecycleViewViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public List<T> getAllItems() {
        return mItems;
    }

    public void addAllItems(Collection<? extends T> items) {
        if (null != items) {
            mItems.addAll(items);
        }
        // Notifies even when items is null and nothing was added.
        notifyDataSetChanged();
    }

    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
