/*
 * Shows a horizontally scrolling strip of clip items under a title. initFindViews builds an
 * adapter whose factory creates a UICardClipItem for every position. onUIRefresh sets the title
 * from the row's base label and gives the row's list to the adapter. The "show all" label is
 * hidden at setup and nothing in this class shows it again.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICardClipBar extends UIRecyclerBase {

    protected LinearLayout vLayout;
    protected TextView vTitle;
    protected TextView vShowAll;
    protected RecyclerView vUIRecyclerView;

    private UIRecyclerAdapter mAdapter;

    public UICardClipBar(Context context, ViewGroup container, int style) {
        super(context, container, R.layout.ui_card_clip_bar, style);
    }

    @Override
    public void initFindViews() {
        vLayout = (LinearLayout) findViewById(R.id.v_layout);
        vTitle = (TextView) findViewById(R.id.tv_title);
        vShowAll = (TextView) findViewById(R.id.tv_show_all);
        vUIRecyclerView = (RecyclerView) findViewById(R.id.v_clip_list);

        // Hidden at setup; this card offers no "show all" action.
        vShowAll.setVisibility(View.GONE);

        // The factory ignores layoutType and always creates UICardClipItem with the given style,
        // so every entry is shown as a clip item.
        mAdapter = new UIRecyclerAdapter(mContext, new UICoreFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int layoutType, ViewGroup container, int style) {
                return new UICardClipItem(context, container, style);
            }
        }));
        // The footer is hidden so the strip holds only clip items.
        mAdapter.hideFooter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Horizontal orientation turns the list into a sideways strip of tiles.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vUIRecyclerView.setLayoutManager(layoutManager);
        vUIRecyclerView.setAdapter(mAdapter);
        vUIRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onUIRefresh(String key, int flag, Object pObj) {
        if (TextUtils.equals(key, "ACTION_SET_VALUE")) {
            if (pObj instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) pObj;
                // The title is set on every bind, even when the list turns out to be empty.
                vTitle.setText(TxtUtils.isEmpty(row.getBaseLabel(), ""));
                // A null or empty list leaves the adapter's previous data in place while the title
                // above has already changed.
                if (EntityUtils.isNotEmpty(row.getList(), 0)) {
                    mAdapter.setData(row.getList());
                }
            }
        }
    }
}
