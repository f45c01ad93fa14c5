/*
 * Lays out up to three collection items in fixed slots that come from the layout and are looked up
 * once in initFindViews. Each slot is filled from the matching entry of a FeedRowEntity, which is
 * passed on through the item's own onUIRefresh.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICardSearchVideoCollection extends UIRecyclerBase {
    private UICardSearchVideoCollectionItem mItem1;
    private UICardSearchVideoCollectionItem mItem2;
    private UICardSearchVideoCollectionItem mItem3;

    public UICardSearchVideoCollection(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_search_video_collection, style);
    }

    @Override
    public void initFindViews() {
        mItem1 = (UICardSearchVideoCollectionItem) findViewById(R.id.item1);
        mItem2 = (UICardSearchVideoCollectionItem) findViewById(R.id.item2);
        mItem3 = (UICardSearchVideoCollectionItem) findViewById(R.id.item3);
    }

    @Override
    public void initViewsValue() {

    }

    @Override
    public void initViewsEvent() {

    }

    @Override
    public void onUIRefresh(String key, int pos, Object value) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (value instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) value;
                // Each slot is shown only if the row has an entry for it. For example, a row of
                // two fills the first two slots and hides the third, and entries past the third
                // are ignored. INVISIBLE rather than GONE keeps an empty slot's space, so the
                // filled slots keep their width and position.
                if (row.size() > 0) {
                    mItem1.setVisibility(View.VISIBLE);
                    mItem1.onUIRefresh("ACTION_SET_VALUE", 0, row.get(0));
                } else {
                    mItem1.setVisibility(View.INVISIBLE);
                }
                if (row.size() > 1) {
                    mItem2.setVisibility(View.VISIBLE);
                    mItem2.onUIRefresh("ACTION_SET_VALUE", 0, row.get(1));
                } else {
                    mItem2.setVisibility(View.INVISIBLE);
                }
                if (row.size() > 2) {
                    mItem3.setVisibility(View.VISIBLE);
                    mItem3.onUIRefresh("ACTION_SET_VALUE", 0, row.get(2));
                } else {
                    mItem3.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
