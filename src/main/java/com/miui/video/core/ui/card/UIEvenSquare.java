/*
 * Fills the even-square layout's two UITinyTitleImage tiles from the first two entries of a
 * FeedRowEntity. It acts only on the ACTION_SET_VALUE refresh type. The card's style is pushed
 * into both tiles once, when their views are found, before any data arrives.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIEvenSquare extends UIRecyclerBase {
    private UITinyTitleImage vImgLeft;
    private UITinyTitleImage vImgRight;

    public UIEvenSquare(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_even_square, style);
    }

    @Override
    public void initFindViews() {
        vImgLeft = (UITinyTitleImage) findViewById(R.id.v_img1);
        vImgRight = (UITinyTitleImage) findViewById(R.id.v_img2);

        vImgLeft.setStyle(getStyle());
        vImgRight.setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String type, int subType, Object obj) {
        // Calling equals on the constant means a null type simply fails the test. Any other type,
        // or any payload that is not a FeedRowEntity, leaves both tiles untouched.
        if ("ACTION_SET_VALUE".equals(type) && obj instanceof FeedRowEntity) {
            FeedRowEntity entity = (FeedRowEntity) obj;
            vImgLeft.onUIRefresh("ACTION_SET_VALUE", 0, entity.size() > 0 ? entity.get(0) : null);
            vImgRight.onUIRefresh("ACTION_SET_VALUE", 0, entity.size() > 1 ? entity.get(1) : null);
        }
    }
}
