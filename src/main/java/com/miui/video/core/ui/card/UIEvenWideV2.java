/*
 * Binds a feed row to two UIEvenWideV2Item views, named item1 and item2. On an ACTION_SET_VALUE
 * refresh with a FeedRowEntity, entry 0 goes to the first item's setData and entry 1 to the
 * second's. Missing entries are passed as null.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIEvenWideV2 extends UIRecyclerBase {

    private UIEvenWideV2Item mViewItemLeft;
    private UIEvenWideV2Item mViewItemRight;

    public UIEvenWideV2(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_even_wide_v2, style);
    }

    @Override
    public void initFindViews() {
        mViewItemLeft = (UIEvenWideV2Item) findViewById(R.id.item1);
        mViewItemRight = (UIEvenWideV2Item) findViewById(R.id.item2);
    }

    @Override
    public void onUIRefresh(String type, int subType, Object obj) {
        if (type.equals("ACTION_SET_VALUE") && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            // setData ignores null, so with a one-entry row the right item keeps whatever it last
            // showed.
            mViewItemLeft.setData(row.size() > 0 ? row.get(0) : null);
            mViewItemRight.setData(row.size() > 1 ? row.get(1) : null);
        }
    }
}
