/*
 * A card that shows a row's entries in a horizontal RecyclerView. The adapter is built once, in
 * initFindViews, from a UICoreFactory that carries this card's style, so the items render with
 * that style. Each refresh sets the top padding from the row's show type and then hands the row
 * list to the adapter.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIEvenCircleSlider extends UIRecyclerBase {

    private RecyclerView vUIRecyclerView;
    private LinearLayout vLayout;
    private UIRecyclerAdapter mAdapter;

    private int mPadding;

    public UIEvenCircleSlider(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_even_circle_slider, style);
    }

    @Override
    public void initFindViews() {
        vLayout = (LinearLayout) findViewById(R.id.v_layout);
        vUIRecyclerView = (RecyclerView) findViewById(R.id.ui_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        vUIRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The factory gets the card's style before the adapter is built, so every item view it
        // creates uses that style.
        UICoreFactory uiCoreFactory = new UICoreFactory();
        uiCoreFactory.setStyle(getStyle());
        mAdapter = new UIRecyclerAdapter(mContext,uiCoreFactory);
        vUIRecyclerView.setAdapter(mAdapter);
        vUIRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The padding is read once here and reused on every refresh.
        mPadding = mContext.getResources().getDimensionPixelSize(R.dimen.d_ui_parent_padding_width_13);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object object) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (object instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) object;

                // Show type 2 adds top padding. Any other type sets the padding back to zero, so a
                // card refreshed with a different row does not keep the earlier padding.
                if(2 == row.getShowType()) {
                    vLayout.setPadding(0,mPadding,0,0);
                }else {
                    vLayout.setPadding(0,0,0,0);
                }

                // The whole list is handed to the adapter on each refresh.
                mAdapter.setData(row.getList());
            }
        }
    }
}
