/*
 * Places every TinyCardEntity of a row side by side as UICardParallelItem cells, with thin
 * dividers between them. Each ACTION_SET_VALUE refresh throws away the previous children and
 * builds new cells, one per item, with equal weights. A 1-pixel translucent divider goes between
 * each pair of neighbouring cells.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UICardParallelBar extends UIRecyclerBase {

    /**
     * The divider width is given in raw pixels, not dp, so it stays one pixel on every screen
     * density.
     */
    private static final int WIDTH_PX_SPLIT_LINE = 1;
    private static final int COLOR_SPLIT_LINE = Color.parseColor("#0D000000");

    private LinearLayout vLayout;

    public UICardParallelBar(Context context, ViewGroup root, int style) {
        super(context, root, R.layout.ui_card_parallelbar, style);
    }

    @Override
    public void initFindViews() {
        vLayout = (LinearLayout) findViewById(R.id.v_layout);
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            // Clearing first keeps a reused row from piling up old cells; an empty list leaves the
            // layout empty.
            vLayout.removeAllViews();
            if (EntityUtils.isNotEmpty(row.getList())) {
                int c = row.size();
                for (int i=0; i<c; i++) {
                    UICardParallelItem ui = new UICardParallelItem(mContext);
                    ui.onUIRefresh("ACTION_SET_VALUE", 0, row.get(i));
                    // Every cell gets weight 1, so the cells share the layout's space equally.
                    vLayout.addView(ui, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                    // The check leaves out a divider after the last cell: three items give cell,
                    // divider, cell, divider, cell, which is five children.
                    if (i < c - 1) {
                        View splitLine = new View(mContext);
                        splitLine.setBackgroundColor(COLOR_SPLIT_LINE);
                        vLayout.addView(splitLine, new LinearLayout.LayoutParams(WIDTH_PX_SPLIT_LINE, LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }
        }
    }
}
