/*
 * Shows one feed row as two side-by-side UITinyTitleImage tiles in the even-long-big layout. Both
 * tiles take this card's style as soon as they are found. On an ACTION_SET_VALUE refresh that
 * carries a FeedRowEntity, the row's first two entries go to the left and right tiles.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIEvenLongBig extends UIRecyclerBase {
    private UITinyTitleImage vImgLeft;
    private UITinyTitleImage vImgRight;

    public UIEvenLongBig(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_even_long_big, style);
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
            // The size checks turn missing entries into null. A one-entry row sends null to the
            // right tile, and an empty row sends null to both, so each tile decides how an empty
            // slot looks.
            vImgLeft.onUIRefresh("ACTION_SET_VALUE", 0, entity.size() > 0 ? entity.get(0) : null);
            vImgRight.onUIRefresh("ACTION_SET_VALUE", 0, entity.size() > 1 ? entity.get(1) : null);
        }
    }
}
