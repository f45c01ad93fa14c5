/*
 * Binds a two-item feed row to the left and right UITinyTitleImage tiles of the even-wide layout.
 * The card style is copied into both tiles during view lookup. Each ACTION_SET_VALUE refresh with
 * a FeedRowEntity then sends entry 0 to the left tile and entry 1 to the right.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIEvenWide extends UIRecyclerBase {
    private UITinyTitleImage vImgLeft;
    private UITinyTitleImage vImgRight;

    public UIEvenWide(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_even_wide, style);
    }

    @Override
    public void initFindViews() {
        vImgLeft = (UITinyTitleImage) findViewById(R.id.v_img_left);
        vImgRight = (UITinyTitleImage) findViewById(R.id.v_img_right);

        vImgLeft.setStyle(getStyle());
        vImgRight.setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String type, int subType, Object obj) {
        if (type.equals("ACTION_SET_VALUE") && obj instanceof FeedRowEntity) {
            FeedRowEntity entity = (FeedRowEntity) obj;
            // Entries past the row's size are sent as null rather than read. For example, a row of
            // size 1 fills the left tile and hands null to the right one.
            vImgLeft.onUIRefresh("ACTION_SET_VALUE", 0, entity.size() > 0 ? entity.get(0) : null);
            vImgRight.onUIRefresh("ACTION_SET_VALUE", 0, entity.size() > 1 ? entity.get(1) : null);
        }
    }
}
