/*
 * Shows a feed row's entries as a tag list. A UIAdapter built with a UICoreFactory holds the row's
 * list, and tapping a tag that is a TinyCardEntity opens its target with its target addition.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.adapter.UIAdapter;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UITagListView;

public class UICardTopicTag extends UIRecyclerBase {

    private UITagListView vUITagList;
    private UIAdapter mAdapter;

    public UICardTopicTag(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_topic_tag, style);
    }


    @Override
    public void initFindViews() {
        vUITagList = (UITagListView) findViewById(R.id.ui_taglist);
        // The adapter is created only once, so a repeated initFindViews reuses it instead of
        // replacing the data it already holds.
        if (mAdapter == null) {
            mAdapter = new UIAdapter(mContext, new UICoreFactory());
        }
        vUITagList.setAdapter(mAdapter);
    }

    @Override
    public void initViewsEvent() {
        vUITagList.setOnItemClickListener(new UITagListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object obj) {
                if (obj instanceof TinyCardEntity) {
                    TinyCardEntity tmp = (TinyCardEntity) obj;
                    CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
                }
            }
        });
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            // mAdapter is created in initFindViews, which must run before the first refresh.
            mAdapter.setData(row.getList());
        }
    }

}
