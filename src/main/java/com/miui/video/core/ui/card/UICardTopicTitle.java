/*
 * Shows a topic header from a feed row's first entry: title, count hint, description and a "more"
 * label. The title, description and more views share eClick, which opens the stored entry's target
 * with its target addition. A row without entries clears all four texts and removes those
 * listeners.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICardTopicTitle extends UIRecyclerBase {

    private TextView vTitle;
    private TextView vCount;
    private TextView vDesc;
    private TextView vMore;
    /**
     * Last row bound; mEntity holds its first entry.
     */
    private FeedRowEntity mRow;
    private TinyCardEntity mEntity;

    public UICardTopicTitle(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_topic_title, style);
    }

    @Override
    public void initFindViews() {
        vTitle = (TextView) findViewById(R.id.v_title);
        vCount = (TextView) findViewById(R.id.v_count);
        vDesc = (TextView) findViewById(R.id.v_desc);
        vMore = (TextView) findViewById(R.id.v_more);
    }

    @Override
    public void initViewsEvent() {
        vMore.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (EntityUtils.isNotNull(mRow) && EntityUtils.isNotEmpty(mRow.getList(), 0)) {
                    TinyCardEntity tmp = mRow.get(0);
                    if(EntityUtils.isNotNull(tmp)){
                    }
                }
            }
        });
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            mRow = (FeedRowEntity) obj;
            // mEntity is updated only here. An empty list leaves the previous entity in mEntity,
            // but the listeners are removed, so it cannot be opened.
            if (EntityUtils.isNotEmpty(mRow.getList(), 0)) {
                mEntity = mRow.get(0);

                vTitle.setText(TxtUtils.isEmpty(mEntity.getTitle(), ""));
                // The count view shows the entry's top hint and the more view shows its subtitle.
                vCount.setText(TxtUtils.isEmpty(mEntity.getHintTop(), ""));
                vDesc.setText(TxtUtils.isEmpty(mEntity.getDesc(), ""));
                vMore.setText(TxtUtils.isEmpty(mEntity.getSubTitle(), ""));

                // These assignments replace the listener that initViewsEvent put on vMore.
                vTitle.setOnClickListener(eClick);
                vDesc.setOnClickListener(eClick);
                vMore.setOnClickListener(eClick);

            } else {
                vTitle.setText("");
                vCount.setText("");
                vDesc.setText("");
                vMore.setText("");

                vTitle.setOnClickListener(null);
                vDesc.setOnClickListener(null);
                vMore.setOnClickListener(null);

            }
        }
    }

    private android.view.View.OnClickListener eClick = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Skips clicks that come before any entry has been stored.
            if (EntityUtils.isNotNull(mEntity)) {
                CUtils.getInstance().openLink(mContext, mEntity.getTarget(), mEntity.getTargetAddition(), null, null, 0);
            }
        }
    };

}
