/*
 * Works like the single-image card but uses the big single-image layout. The image view takes this
 * card's style, and a value refresh forwards the row's first entity, or null when the row is
 * empty.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UISingleImageBig extends UIRecyclerBase {

    private UITinyTitleImage vTinyImg;

    public UISingleImageBig(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_single_image_big, style);
    }

    @Override
    public void initFindViews() {
        vTinyImg = (UITinyTitleImage) findViewById(R.id.v_tiny_img);
        vTinyImg.setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            vTinyImg.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 0 ? row.get(0) : null);
        }
    }
}
