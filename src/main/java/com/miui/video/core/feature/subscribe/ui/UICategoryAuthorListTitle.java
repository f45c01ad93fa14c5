/*
 * Displays a tab heading row in the author list, showing the row's base label and a divider line,
 * both colored from the shared color table.
 */
package com.miui.video.core.feature.subscribe.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.core.utils.ColorUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UICategoryAuthorListTitle extends UIRecyclerBase {
    private TextView mTvTitle;
    private View mViewLine;

    public UICategoryAuthorListTitle(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_category_author_list_title, style);
    }

    @Override
    public void initFindViews() {
        mTvTitle = findViewById(R.id.tv_title);
        mViewLine = findViewById(R.id.view_line);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object pObj) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (pObj instanceof FeedRowEntity) {
                FeedRowEntity obj = (FeedRowEntity) pObj;
                // A null row clears the text, while any other key or object type leaves the view
                // unchanged.
                if (EntityUtils.isNotNull(obj)) {
                    mTvTitle.setText(obj.getBaseLabel());
                }else{
                    mTvTitle.setText("");
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // The title text uses the table's description color rather than its title color.
        ColorUtils.ColorEntity ce = ColorUtils.getInstance().getColorEntity(getColorKey());
        if(ce != null) {
            if(ce.descColor != null && mTvTitle != null) {
                mTvTitle.setTextColor(ce.descColor);
            }
            // A line color of 0 is treated as unset and leaves the divider's background as it was.
            if (ce.lineColor != 0 && mViewLine != null) {
                mViewLine.setBackgroundColor(ce.lineColor);
            }
        }
    }
}
