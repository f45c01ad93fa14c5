/*
 * Turns the adapter's trailing loading row into an invisible strip one dp high, so the footer
 * takes a position without showing the loading bar; existing layout params get only their height
 * changed, otherwise full-width params are created.
 */
package com.miui.video.core.feature.comment.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.framework.utils.DeviceUtils;

public class LoadingVH extends RecyclerView.ViewHolder {
    public LoadingVH(View itemView) {
        super(itemView);
        itemView.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(1));
        } else {
            params.height = DeviceUtils.dip2px(1);
        }
        itemView.setLayoutParams(params);
    }
}
