/*
 * Fills the left, right-top and right-bottom title-image slots of the ui_card_multi_wide_left
 * layout from a feed row. initFindViews finds the slots and passes the card's style to each; a
 * set-value refresh with a FeedRowEntity gives row items 0, 1 and 2 to those slots in that order.
 * Other keys and objects are ignored.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

/**
 * Multi-wide-left
 */

public class UIMultiWideLeft extends UIRecyclerBase {

    private UITinyTitleImage vImg1;
    private UITinyTitleImage vImg2;
    private UITinyTitleImage vImg3;


    public UIMultiWideLeft(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_multi_wide_left, style);
    }

    @Override
    public void initFindViews() {
        vImg1 = (UITinyTitleImage) findViewById(R.id.v_img_left);
        vImg2 = (UITinyTitleImage) findViewById(R.id.v_img_right_top);
        vImg3 = (UITinyTitleImage) findViewById(R.id.v_img_right_bottom);
        vImg1.setStyle(getStyle());
        vImg2.setStyle(getStyle());
        vImg3.setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String key, int pos, Object object) {
        if (key.equals("ACTION_SET_VALUE")) {
            if (object instanceof FeedRowEntity) {
                FeedRowEntity entity = (FeedRowEntity) object;
                // Each slot gets null when the row is too short; for example, a two-item row
                // passes null to the right-bottom slot. Items past the third are never shown.
                vImg1.onUIRefresh("ACTION_SET_VALUE", 0, 0 < entity.size() ? entity.get(0) : null);
                vImg2.onUIRefresh("ACTION_SET_VALUE", 0, 1 < entity.size() ? entity.get(1) : null);
                vImg3.onUIRefresh("ACTION_SET_VALUE", 0, 2 < entity.size() ? entity.get(2) : null);
            }
        }
    }
}
