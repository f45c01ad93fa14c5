/*
 * Extends the title arrow bar with a horizontal gallery of the row's cards below it. The parent's
 * onUIRefresh runs first to fill the bar. This class then overwrites the subtitle with the number
 * of cards and passes the row's list to a UIRecyclerAdapter whose item views come from
 * UICoreFactory. The gallery is hidden when the row has no cards.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.ui.UIRecyclerView;

public class UICardIconTitleArrowGalleryBar extends UICardIconTitleArrowBar {
    /**
     * Kept apart from the parent's private mRow; onUIRefresh sets both from the same object.
     */
    private FeedRowEntity mRow;
    private UIRecyclerAdapter mAdapter;
    private UIRecyclerView vUIRecyclerView;

    public UICardIconTitleArrowGalleryBar(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_icontitle_arrow_gallerybar, style);
    }

    @Override
    public void initFindViews() {
        // The parent's lookups run first so vSubTitle and vLayout exist. The gallery id has to be
        // present in this class's layout.
        super.initFindViews();
        vUIRecyclerView = (UIRecyclerView) findViewById(R.id.ui_grid_recyclerview);
    }

    @Override
    public void initViewsValue() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAdapter = new UIRecyclerAdapter(mContext, new UICoreFactory());
        mAdapter.hideFooter();
        // Pulling is disabled on the wrapper view. The horizontal layout manager, the adapter and
        // the animator all go on the inner RecyclerView returned by getRefreshableView.
        vUIRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        vUIRecyclerView.getRefreshableView().setLayoutManager(layoutManager);
        vUIRecyclerView.getRefreshableView().setAdapter(mAdapter);
        vUIRecyclerView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        // Runs first so the count set below overwrites the subtitle the parent just wrote.
        super.onUIRefresh(action, what, obj);
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                mRow = (FeedRowEntity) obj;
                if (mRow.size() > 0) {
                    vUIRecyclerView.setVisibility(View.VISIBLE);
                    // For example, a row of 5 cards shows "5".
                    vSubTitle.setText("" + mRow.size());
                } else {
                    vUIRecyclerView.setVisibility(View.GONE);
                    vSubTitle.setText("");
                }
                // Called for empty rows too, so the adapter is given the empty list as well.
                mAdapter.setData(mRow.getList());
            }
        }
    }

    private View.OnClickListener eTask = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CUtils.getInstance().openHostLink(mContext, "UserTask", null, null, 0);
        }
    };

    private View.OnClickListener eMarket = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CUtils.getInstance().openHostLink(mContext, "UserMarket", null, null, 0);
        }
    };
}
