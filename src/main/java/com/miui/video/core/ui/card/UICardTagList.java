/*
 * Shows a fixed people-search title above a tag list of the row's cards, rendered through a
 * UIAdapter that is built with UICoreFactory. Tapping a card that has a non-empty title opens a
 * search link whose key parameter is that title.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CEntitys;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIAdapter;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UITagListView;
import com.miui.video.framework.utils.TxtUtils;

public class UICardTagList extends UIRecyclerBase {
    private UITagListView vUIListView;
    private UIAdapter mAdapter;
    private TextView vTitle;

    public UICardTagList(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_tag_list, style);
    }

    @Override
    public void initFindViews() {
        vTitle = (TextView) findViewById(R.id.v_title);
        vUIListView = (UITagListView) findViewById(R.id.ui_taglist);

    }

    @Override
    public void initViewsValue() {
        // The adapter is created only once and kept for later calls; onUIRefresh relies on this
        // method having run, because mAdapter is null until then.
        if (mAdapter == null) {
            mAdapter = new UIAdapter(mContext, new UICoreFactory());
        }
        vUIListView.setAdapter(mAdapter);
    }

    @Override
    public void initViewsEvent() {
        vUIListView.setOnItemClickListener(new UITagListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, Object itemValue) {
                if (itemValue instanceof TinyCardEntity) {
                    TinyCardEntity tmp = (TinyCardEntity) itemValue;

                    // Cards without a title are ignored, so no empty search is opened.
                    if (!TxtUtils.isEmpty(tmp.getTitle())) {
                        CUtils.getInstance().openLink(mContext, CEntitys.createLinkHostKeyParam("Search", tmp.getTitle()), null, null,null,0);
                    }
                }

            }
        });
    }

    @Override
    public void onUIRefresh(String key, int flag, Object obj) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (obj instanceof FeedRowEntity) {
                final FeedRowEntity feedRowValue = (FeedRowEntity) obj;
                // The title always comes from a string resource; the row's label is not used.
                vTitle.setText(R.string.v_people_search);
                mAdapter.setData(feedRowValue.getList());

            }
        }
    }
}
