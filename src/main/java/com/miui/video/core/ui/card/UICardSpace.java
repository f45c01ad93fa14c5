/*
 * Draws a spacer card whose background colour comes from the row, falling back to the c_9 colour
 * resource when the row gives none.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;

public class UICardSpace extends UIRecyclerBase {
    public UICardSpace(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_space, style);
    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void onUIRefresh(String key, int pos, Object value) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (value instanceof FeedRowEntity) {
                FeedRowEntity rowItem = (FeedRowEntity) value;
                if (TxtUtils.isEmpty(rowItem.getRowBg())) {
                    vView.setBackgroundColor(mContext.getResources().getColor(R.color.c_9));
                } else {
                    // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException for a string it cannot parse.
                    vView.setBackgroundColor(Color.parseColor(rowItem.getRowBg()));
                }
            }
        }
    }
}
