/*
 * Callback for a tapped RecyclerView row, given the row view and its adapter position.
 */
package com.miui.video.framework.ui.recycleview;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void onRecyclerViewItemClick(View view, int position);
}
