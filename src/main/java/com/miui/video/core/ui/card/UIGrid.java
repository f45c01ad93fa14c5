/*
 * Builds a grid of single-line text tiles, four per horizontal row, from the cards of a
 * FeedRowEntity, and opens a tile's target link when it is tapped. initFindViews caches the
 * container plus two pixel sizes, the row height and the tile margin, which onUIRefresh reads, so
 * it has to run before any refresh. Each refresh empties the container and rebuilds every row.
 * Slots past the end of the list are filled with blank tiles that cannot be clicked, so every row
 * keeps four equal columns.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UIGrid extends UIRecyclerBase {
    /**
     * Height in pixels that each four-tile row gets when it is added to vLayout, read from
     * R.dimen.h_ui_grid.
     */
    private int mH;
    /**
     * Margin in pixels applied to all four sides of every tile.
     */
    private int mP;
    private LinearLayout vLayout;
    /**
     * One listener shared by all populated tiles. The card comes from the view tag set in
     * getGridItemView, and a tap on a view whose tag is not a TinyCardEntity does nothing.
     */
    private View.OnClickListener eventOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) obj;
                CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
            }
        }
    };
    public UIGrid(Context context, ViewGroup viewRoot, int style) {
        super(context, viewRoot, R.layout.ui_card_grid, style);
    }

    @Override
    public void initFindViews() {
        vLayout = (LinearLayout) findViewById(R.id.v_layout);
        mH = mContext.getResources().getDimensionPixelSize(R.dimen.h_ui_grid);
        mP = mContext.getResources().getDimensionPixelSize(R.dimen.d_ui_child_margin_3);
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            if (EntityUtils.isNotEmpty(row.getList())) {
                // Clearing first stops rows from an earlier binding from piling up when this
                // holder is reused for another row.
                vLayout.removeAllViews();
                // All tiles share this one params object. A width of zero with weight 1 splits
                // each row's width equally among its four tiles.
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                p.rightMargin = p.leftMargin = p.topMargin = p.bottomMargin = mP;
                int c = row.getList().size();
                // Steps by four so that each pass builds one row. For example, 6 cards give rows
                // starting at i=0 and i=4, and the second row holds cards 4 and 5 followed by two
                // blank tiles.
                for (int i = 0; i < c; i += 4) {
                    LinearLayout r = new LinearLayout(mContext);
                    r.setOrientation(LinearLayout.HORIZONTAL);
                    r.addView(getGridItemView(i < row.size() ? row.getList().get(i) : null), p);
                    r.addView(getGridItemView(i + 1 < row.size() ? row.getList().get(i + 1) : null), p);
                    r.addView(getGridItemView(i + 2 < row.size() ? row.getList().get(i + 2) : null), p);
                    r.addView(getGridItemView(i + 3 < row.size() ? row.getList().get(i + 3) : null), p);
                    // Each row spans the full width and takes the fixed height mH.
                    vLayout.addView(r, LinearLayout.LayoutParams.MATCH_PARENT, mH);
                }
            }
        }
    }
    /**
     * Makes a new centered one-line tile. A null entity gives an empty tile with no tag and no
     * click listener, which is used to pad the last row.
     */
    private TextView getGridItemView(TinyCardEntity tinyCardEntity) {
        TextView v = new TextView(mContext);
        v.setTextAppearance(mContext, R.style.tv_title1);
        v.setBackgroundResource(R.drawable.shape_bg_corners_c37);
        v.setGravity(Gravity.CENTER);
        v.setMaxLines(1);
        if (tinyCardEntity != null) {
            v.setText(tinyCardEntity.getTitle());
            v.setTag(tinyCardEntity);
            v.setOnClickListener(eventOnClick);
        }
        return v;
    }
}
