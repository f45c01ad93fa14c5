/*
 * A card with six UITinyTitleCenterImage cells, filled by position from one FeedRowEntity.
 * initFindViews gives every cell the card's style. onUIRefresh binds entries 0 to 4 to the first
 * five cells, passing null where the row is too short. The sixth cell is shown only when the row
 * has more than five entries.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIEvenCircle extends UIRecyclerBase {


    private UITinyTitleCenterImage vImg1;
    private UITinyTitleCenterImage vImg2;
    private UITinyTitleCenterImage vImg3;
    private UITinyTitleCenterImage vImg4;
    private UITinyTitleCenterImage vImg5;
    private UITinyTitleCenterImage vImg6;

    public UIEvenCircle(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_even_circle, style);
    }

    @Override
    public void initFindViews() {
        vImg1 = (UITinyTitleCenterImage) findViewById(R.id.img1);
        vImg2 = (UITinyTitleCenterImage) findViewById(R.id.img2);
        vImg3 = (UITinyTitleCenterImage) findViewById(R.id.img3);
        vImg4 = (UITinyTitleCenterImage) findViewById(R.id.img4);
        vImg5 = (UITinyTitleCenterImage) findViewById(R.id.img5);
        vImg6 = (UITinyTitleCenterImage) findViewById(R.id.img6);

        // Each child takes this card's style so the cells render the same way as the card.
        vImg1.setStyle(getStyle());
        vImg2.setStyle(getStyle());
        vImg3.setStyle(getStyle());
        vImg4.setStyle(getStyle());
        vImg5.setStyle(getStyle());
        vImg6.setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String key, int flag, Object object) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (object instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) object;
                // Each size check guards the get call, so a short row passes null rather than
                // reading past its end.
                vImg1.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 0 ? row.get(0) : null);
                vImg2.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 1 ? row.get(1) : null);
                vImg3.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 2 ? row.get(2) : null);
                vImg4.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 3 ? row.get(3) : null);
                vImg5.onUIRefresh("ACTION_SET_VALUE", 0, row.size() > 4 ? row.get(4) : null);
                // The sixth cell toggles its visibility; for example, a five-entry row sets it to
                // GONE and leaves its old data unbound.
                if (row.size() > 5) {
                    vImg6.setVisibility(View.VISIBLE);
                    vImg6.onUIRefresh("ACTION_SET_VALUE", 0, row.get(5));
                } else {
                    vImg6.setVisibility(View.GONE);
                }
            }
        }
    }
}
