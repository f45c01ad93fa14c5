/*
 * Shows episodes as a vertical recycler list with pull-to-refresh turned off, and scrolls to the
 * chosen episode. initViewsValue builds the adapter and layout manager; setViews then supplies the
 * title, subtitle and list, and relies on that adapter already existing. Rows are
 * UIEpisodeListItem views made by a factory callback.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIRecyclerAdapter;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIRecyclerListView;
import com.miui.video.framework.utils.EntityUtils;

import java.util.List;

public class UIListChoice extends UIBase {
    private TextView vTitle;
    private TextView vSubTitle;
    private UIRecyclerListView vUIRecyclerView;

    private UIRecyclerAdapter mAdapter;
    private List<MediaData.Episode> mAdapterList;

    public UIListChoice(Context context) {
        super(context);
    }

    public UIListChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIListChoice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_layer_list_choice);
        vTitle = (TextView) findViewById(R.id.v_title);
        vSubTitle = (TextView) findViewById(R.id.v_subtitle);
        vUIRecyclerView = (UIRecyclerListView) findViewById(R.id.ui_recyclerview);
    }

    @Override
    public void initViewsValue() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The factory builds only episode list items and returns null for any other type. Each
        // item takes the click listener held when it is created, so a listener set later does not
        // reach rows already built.
        mAdapter = new UIRecyclerAdapter(getContext(), new UICoreFactory(new IUIRecyclerCreateListener() {
            @Override
            public UIRecyclerBase onCreateUI(Context context, int type, ViewGroup parent, int style) {
                UIRecyclerBase ui = null;
                switch (type) {
                    case UICoreFactory.LAYOUT_VIDEO_EPISODE_LIST_ITEM: {
                        UIEpisodeListItem item = new UIEpisodeListItem(context, parent, style);
                        item.setUIClickListener(mUIClickListener);
                        ui = item;
                        break;
                    }
                }
                return ui;
            }
        }));
        // The list is fixed and complete, so the loading footer and pull-to-refresh are both
        // turned off.
        mAdapter.hideFooter();
        vUIRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        vUIRecyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
        vUIRecyclerView.getRefreshableView().setAdapter(mAdapter);
        vUIRecyclerView.getRefreshableView().setItemAnimator(new DefaultItemAnimator());

    }


    /**
     * Keeps the caller's list reference, refreshes the adapter, then scrolls to the first episode
     * with isChoice set. A null or empty list skips the scroll, and if no episode is chosen the
     * scroll position is unchanged.
     */
    public void setViews(String title, String subTitle, List<MediaData.Episode> dataList) {
        mAdapterList = dataList;
        vTitle.setText(title);
        vSubTitle.setText(subTitle);
        mAdapter.setData(mAdapterList);
        mAdapter.notifyDataSetChanged();
        if (vUIRecyclerView != null) {
            if (EntityUtils.isNotEmpty(mAdapterList)) {
                int size = mAdapterList.size();
                for (int i = 0; i < size; i++) {
                    MediaData.Episode childdata = mAdapterList.get(i);
                    if (childdata.isChoice) {
                        vUIRecyclerView.getRefreshableView().scrollToPosition(i);
                        break;
                    }
                }
            }
        }
    }
}
