/*
 * Fills the three title-image slots of the ui_card_multi_long_right layout from a feed row.
 * initFindViews finds the slots and passes the card's style to each; a set-value refresh with a
 * FeedRowEntity gives row items 0, 1 and 2 to slots 1, 2 and 3. Other keys and objects are
 * ignored.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

/**
 * 3个长条，右边一个大的
 *
 */
public class UIMultiLongRight extends UIRecyclerBase {
    private UITinyTitleImage vImg1;
    private UITinyTitleImage vImg2;
    private UITinyTitleImage vImg3;

    public UIMultiLongRight(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_multi_long_right, style);
    }

    @Override
    public void initFindViews() {
        vImg1 = (UITinyTitleImage) findViewById(R.id.v_img1);
        vImg2 = (UITinyTitleImage) findViewById(R.id.v_img2);
        vImg3 = (UITinyTitleImage) findViewById(R.id.v_img3);
        vImg1.setStyle(getStyle());
        vImg2.setStyle(getStyle());
        vImg3.setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String key, int pos, Object object) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (object instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) object;
                // A slot whose index is at or past the row size gets null; for example, a one-item
                // row passes null to vImg2 and vImg3. Items past the third are never shown.
                vImg1.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 0 ? row.get(0) : null);
                vImg2.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 1 ? row.get(1) : null);
                vImg3.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 2 ? row.get(2) : null);
            }
        }
    }
}
