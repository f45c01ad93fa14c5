/*
 * Lays out a recycler row of two UITinyTitleImage tiles from a fixed layout and gives both the
 * row's style. The first FeedRowEntity item fills the left tile and the second fills the right
 * one.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIUnevenLongRight extends UIRecyclerBase {
    private UITinyTitleImage vImgLeft;
    private UITinyTitleImage vImgLongright;

    public UIUnevenLongRight(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_uneven_long_right, style);
    }

    @Override
    public void initFindViews() {
        vImgLeft = (UITinyTitleImage) findViewById(R.id.v_imgleft);
        vImgLongright = (UITinyTitleImage) findViewById(R.id.v_imglongright);
        // Both tiles take the row's style as soon as their views are found.
        vImgLeft.setStyle(getStyle());
        vImgLongright.setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity){
            FeedRowEntity row = (FeedRowEntity)obj;
            // A missing item is passed as null, which clears that tile; for example, an empty row
            // resets both. Any action other than ACTION_SET_VALUE is ignored.
            vImgLeft.onUIRefresh("ACTION_SET_VALUE",0,row.size()>0?row.get(0):null);
            vImgLongright.onUIRefresh("ACTION_SET_VALUE",0,row.size()>1?row.get(1):null);
        }
    }
}
