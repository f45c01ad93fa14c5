/*
 * A row of two small-video flow items, left and right. A value refresh gives the row's first entry
 * to the left item and its second to the right. Any slot the row doesn't fill gets null. Other
 * actions and objects are ignored.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UISmallVideoRow extends UIRecyclerBase {

    private UITinySmallVideoFlowItem mLeftView;
    private UITinySmallVideoFlowItem mRightView;

    public UISmallVideoRow(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_small_video_row, style);
    }

    @Override
    public void initFindViews() {
        mLeftView = (UITinySmallVideoFlowItem) findViewById(R.id.v_img_left);
        mRightView = (UITinySmallVideoFlowItem) findViewById(R.id.v_img_right);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if (obj != null && action.equals("ACTION_SET_VALUE") && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            mLeftView.onUIRefresh("ACTION_SET_VALUE", 0, row.size()>0?row.get(0):null);
            mRightView.onUIRefresh("ACTION_SET_VALUE", 0, row.size()>1?row.get(1):null);
        }
    }
}
