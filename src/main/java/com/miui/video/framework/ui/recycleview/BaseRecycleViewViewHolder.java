/*
 * Adds nothing to RecyclerView.ViewHolder; only holders of this type reach onBindBaseViewHolder.
 */
package com.miui.video.framework.ui.recycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The row holder of RecycleViewArrayAdapter.
 */
public class BaseRecycleViewViewHolder extends RecyclerView.ViewHolder {

    public BaseRecycleViewViewHolder(View itemView) {
        super(itemView);
    }
}
