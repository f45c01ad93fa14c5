/*
 * Shows a feed row's label in a single title view and recolors it with c_3 for the dark style or
 * c_0 for the light one; refreshes with any other action or payload type leave the text unchanged.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICardTitleBarV2 extends UIRecyclerBase {

    private TextView mTvTitle;

    public UICardTitleBarV2(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_titlebar_v2, style);
    }

    @Override
    public void initFindViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // The style is applied after the view is found, so onStyleDark or onStyleLight has a
        // target.
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            mTvTitle.setText(row.getBaseLabel());
        }
    }

    @Override
    public void onStyleDark() {
        // The null check skips recoloring when the title view has not been found yet.
        if (mTvTitle != null) {
            mTvTitle.setTextColor(mContext.getResources().getColor(R.color.c_3));
        }
    }

    @Override
    public void onStyleLight() {
        if (mTvTitle != null) {
            mTvTitle.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
    }

}
