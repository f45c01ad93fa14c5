/*
 * Shows a feed row as three image cards, found by the ids left_top, left_bottom and right. On a
 * value refresh, the row's first three entries go to the three cards in that order. Any card whose
 * slot the row doesn't reach gets null.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIMultiWideRight extends UIRecyclerBase {

    private UITinyTitleImage vImg1, vImg2, vImg3;

    public UIMultiWideRight(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_multi_wide_right, style);
    }

    @Override
    public void initFindViews() {
        vImg1 = (UITinyTitleImage) findViewById(R.id.v_img_left_top);
        vImg2 = (UITinyTitleImage) findViewById(R.id.v_img_left_bottom);
        vImg3 = (UITinyTitleImage) findViewById(R.id.v_img_right);
        // Each card takes this row's style, so all three render alike.
        vImg1.setStyle(getStyle());
        vImg2.setStyle(getStyle());
        vImg3.setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if (action.equals("ACTION_SET_VALUE") && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            // Example: a row of two entries fills the first two cards and passes null to the
            // third.
            vImg1.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 0 ? row.get(0) : null);
            vImg2.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 1 ? row.get(1) : null);
            vImg3.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 2 ? row.get(2) : null);
        }
    }
}
