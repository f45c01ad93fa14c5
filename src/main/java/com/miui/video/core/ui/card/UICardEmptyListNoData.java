/*
 * Card shown for an empty list, whose title text is taken from the bound row's base label.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICardEmptyListNoData extends UIRecyclerBase {
    private static final String TYPE_KEY_FORBIDDEN = "key_forbidden";
    private static final String TYPE_EMPTY_DATA = "empty_data";

    private TextView mTvTitle;
    private String mKey;

    public UICardEmptyListNoData(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_empty_list_no_data, style);
    }

    @Override
    public void initFindViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    public void setKey(String key) {
        mKey = key;
    }

    /**
     * Only ACTION_SET_VALUE with a FeedRowEntity updates the title, using getBaseLabel; other keys
     * and extras leave the previous text in place.
     */
    @Override
    public void onUIRefresh(String key, int position, Object extra) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (extra instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) extra;
                if (row != null) {
                    mTvTitle.setText(row.getBaseLabel());
                }
            }
        }
    }

}
