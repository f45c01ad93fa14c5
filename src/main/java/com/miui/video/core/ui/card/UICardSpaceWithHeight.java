/*
 * Draws a spacer card whose inner view takes its height from the row, so each spacer can be a
 * different size.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICardSpaceWithHeight extends UIRecyclerBase {
    private View vContent;

    public UICardSpaceWithHeight(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_space_with_height, style);
    }

    @Override
    public void initFindViews() {
        vContent = vView.findViewById(R.id.view_content);
    }

    @Override
    public void onUIRefresh(String key, int pos, Object value) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (value instanceof FeedRowEntity) {
                FeedRowEntity rowItem = (FeedRowEntity) value;
                ViewGroup.LayoutParams params = vContent.getLayoutParams();
                // The height is used directly in pixels: 0 collapses the spacer, and -1 or -2
                // would be read as MATCH_PARENT or WRAP_CONTENT. Setting the params back requests
                // a new layout, which editing them in place would not.
                params.height = rowItem.getHeight();
                vContent.setLayoutParams(params);
            }
        }
    }
}
