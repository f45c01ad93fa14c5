/*
 * Shows a row of two UITinyPanelSquare cards. On ACTION_SET_VALUE it hands each card its own item
 * from the FeedRowEntity, by index, and passes null to a card whose slot is missing. Items past
 * the second are never shown.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICardPanleSquareTwo extends UIRecyclerBase {

    private UITinyPanelSquare mTinyCard1;
    private UITinyPanelSquare mTinyCard2;

    public UICardPanleSquareTwo(Context context, ViewGroup root, int style) {
        super(context, root, R.layout.ui_card_panel_square_two, style);
    }

    @Override
    public void initFindViews() {
        // The layout must declare these two ids as UITinyPanelSquare views, or the casts fail.
        mTinyCard1 = (UITinyPanelSquare) vView.findViewById(R.id.tiny_card_1);
        mTinyCard2 = (UITinyPanelSquare) vView.findViewById(R.id.tiny_card_2);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        // Always null; it serves only as the fallback value for the second card.
        TinyCardEntity entity = null;
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity rowEntity = (FeedRowEntity) obj;

            // Example: a row of two items sends item 0 to the first card and item 1 to the second.
            mTinyCard1.onUIRefresh("ACTION_SET_VALUE", 0, rowEntity.size() > 0 ? rowEntity.get(0) : null);
            mTinyCard2.onUIRefresh("ACTION_SET_VALUE", 0, rowEntity.size() > 1 ? rowEntity.get(1) : entity);
        }
    }
}
