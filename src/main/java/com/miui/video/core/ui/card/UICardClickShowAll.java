/*
 * Shows a preview of a row's entities in a vertical list plus a "show all" label that hands the
 * full list to a listener. initViewsValue builds the adapter and the backing preview list once.
 * onUIRefresh refills mShowDataList with the first entities, up to the row's show count, and
 * resets the adapter. eShowAllClick passes the full mAllDateList and the row's label to
 * OnEventListener. onUIRefresh relies on initViewsValue having run first, since it uses
 * mShowDataList and mAdapter.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIRecyclerListView;
import com.miui.video.framework.utils.EntityUtils;

import java.util.ArrayList;
import java.util.List;

public class UICardClickShowAll extends UIRecyclerBase {
    /**
     * Callback for the owner of the card; it receives every entity of the row, not only the
     * previewed ones.
     */
    public interface OnEventListener {
        void onShowAllEvent(List<TinyCardEntity> list, String title);
    }

    private UIRecyclerListView mUiRecyclerListView;
    private List<TinyCardEntity> mShowDataList;
    private TextView mTvShowAll;
    /**
     * Refers to the row's own list rather than a copy, so it reflects the layout type changes made
     * in onUIRefresh.
     */
    private List<TinyCardEntity> mAllDateList;
    private OnEventListener mEventListener;
    private String mTitle;
    private UIRecyclerAdapter mAdapter;

    public UICardClickShowAll(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_click_show_all, style);
    }

    public void setEventListener(OnEventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    @Override
    public void initFindViews() {
        mUiRecyclerListView = (UIRecyclerListView) this.findViewById(R.id.ui_recycler_list_view);
        mTvShowAll = (TextView) this.findViewById(R.id.tv_show_all);
    }

    @Override
    public void initViewsValue() {
        mAdapter = new UIRecyclerAdapter(mContext, new UICoreFactory(null));
        // Pulling is disabled and the footer hidden, so the list acts as a fixed preview inside
        // the card.
        mAdapter.hideFooter();
        mUiRecyclerListView.setMode(PullToRefreshBase.Mode.DISABLED);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mUiRecyclerListView.getRefreshableView().setLayoutManager(layoutManager);
        mUiRecyclerListView.getRefreshableView().setAdapter(mAdapter);
        // The preview list is created once and then cleared and refilled by onUIRefresh instead of
        // being replaced.
        if (mShowDataList == null) {
            mShowDataList = new ArrayList<>();
        }
        mAdapter.setData(mShowDataList);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object pObj) {
        if (TextUtils.equals("ACTION_SET_VALUE", key)) {
            if (pObj instanceof FeedRowEntity) {
                FeedRowEntity pItem = (FeedRowEntity) pObj;
                if (EntityUtils.isNull(pItem)) {
                    return;
                }
                mTitle = pItem.getBaseLabel();
                mAllDateList = pItem.getList();
                // A null or empty list returns before any view changes, so the previous preview
                // and label stay.
                if (mAllDateList == null || mAllDateList.size() < 1) {
                    return;
                }
                // The label counts all entities: with 12 in the row it is formatted with 12 even
                // when only 3 are previewed.
                mTvShowAll.setText(itemView.getResources().getString(R.string.detail_show_all_video, mAllDateList.size()));

                for (TinyCardEntity pCardItem : mAllDateList) {
                    // Every entry is given the wide list item layout type before it reaches the
                    // adapter. This changes the row's own entity objects.
                    pCardItem.setLayoutType(UICoreFactory.LAYOUT_LIST_ITEM_WIDE);
                }

                // show at most getShowCount() items, the rest via "show all"
                int showNum = pItem.getShowCount() < mAllDateList.size() ? pItem.getShowCount() : mAllDateList.size();
                // showNum is the smaller of show count and list size: show count 3 with 5 entities
                // gives 3, show count 8 with 5 gives 5. A zero or negative show count gives
                // showNum of 0 or less, so the loop adds nothing.
                mShowDataList.clear();
                for (int i = 0; i < showNum; i++) {
                    mShowDataList.add(mAllDateList.get(i));
                }
                mAdapter.setData(mShowDataList);

                // The label gets its listener only after a non-empty bind; before that a tap on it
                // has no effect.
                mTvShowAll.setOnClickListener(eShowAllClick);
            }
        }
    }

    private View.OnClickListener eShowAllClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a registered listener the tap is ignored.
            if (mEventListener != null) {
                mEventListener.onShowAllEvent(mAllDateList, mTitle);
            }
        }
    };
}
