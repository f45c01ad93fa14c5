/*
 * Lays out a recycler row of two UITinyTitleImage tiles from a fixed layout and gives both the
 * row's style. A FeedRowEntity's first item goes to the left tile and its second item to the right
 * one.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIUnevenLongLeft extends UIRecyclerBase {
    private UITinyTitleImage vImglongleft;
    private UITinyTitleImage vImgright;

    public UIUnevenLongLeft(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_uneven_long_left, style);
    }

    @Override
    public void initFindViews() {
        vImglongleft = (UITinyTitleImage) findViewById(R.id.v_imglongleft);
        vImgright = (UITinyTitleImage) findViewById(R.id.v_imgright);
        // Children receive the row's style here, so they match it from creation.
        vImglongleft.setStyle(getStyle());
        vImgright.setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity){
            FeedRowEntity row = (FeedRowEntity)obj;
            // A short row passes null to a tile, which sends it down its reset path; for example,
            // a row of size 1 fills the left tile and clears the right one. Other actions leave
            // both tiles unchanged.
            vImglongleft.onUIRefresh("ACTION_SET_VALUE",0,row.size()>0?row.get(0):null);
            vImgright.onUIRefresh("ACTION_SET_VALUE",0,row.size()>1?row.get(1):null);
        }
    }
}
