/*
 * A card with three UITinyTitleImage cells (left, middle and right) that all use the card's style.
 * Each refresh binds row entries 0, 1 and 2 to those cells in order, passing null to any cell past
 * the end of the row.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIEvenLong extends UIRecyclerBase {
    private UITinyTitleImage vImageLeft;
    private UITinyTitleImage vImageMiddle;
    private UITinyTitleImage vImageRight;

    public UIEvenLong(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_even_long, style);
    }

    @Override
    public void initFindViews() {
        vImageLeft = (UITinyTitleImage) findViewById(R.id.v_img_left);
        vImageMiddle = (UITinyTitleImage) findViewById(R.id.v_img_middle);
        vImageRight = (UITinyTitleImage) findViewById(R.id.v_img_right);

        vImageLeft.setStyle(getStyle());
        vImageMiddle.setStyle(getStyle());
        vImageRight.setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String key, int flag, Object object) {
        if (key.equals("ACTION_SET_VALUE")) {
            if (object instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) object;
                // The size checks mean a row with one entry fills the left cell and passes null to
                // the middle and right cells.
                vImageLeft.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 0 ? row.get(0) : null);
                vImageMiddle.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 1 ? row.get(1) : null);
                vImageRight.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 2 ? row.get(2) : null);
            }
        }
    }
}
