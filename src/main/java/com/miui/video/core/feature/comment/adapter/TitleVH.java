/*
 * Holds the title text of the "all comments" header row, which CommentAdapter sets on every bind.
 */
package com.miui.video.core.feature.comment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miui.video.core.R;

public class TitleVH extends RecyclerView.ViewHolder {
    public TextView vTitle;
    public TitleVH(View itemView) {
        super(itemView);
        vTitle = itemView.findViewById(R.id.v_title);
    }
}
