/*
 * Shows a group header card: on ACTION_SET_VALUE with a FeedRowEntity, the row's first card
 * supplies the title and the "more" text. Both text views share one listener, which opens that
 * card's target link through CUtils. The listener reads mEntity when it is clicked, so it follows
 * the last non-empty row that was set. A row with no cards blanks both texts and removes the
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

public class UICardGroupTitle extends UIRecyclerBase {
    private TextView vTitle;
    private TextView vMore;
    private FeedRowEntity mRow;
    private TinyCardEntity mEntity;

    public UICardGroupTitle(Context context, ViewGroup viewGroup, int style) {
        super(context, viewGroup, R.layout.ui_card_group_title, style);
    }

    @Override
    public void initFindViews() {
        vTitle = (TextView) findViewById(R.id.v_title);
        vMore = (TextView) findViewById(R.id.v_more);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                mRow = (FeedRowEntity) obj;
                // The index-0 check guards the get(0) below. Any other row resets the texts and
                // listeners, so a reused view keeps neither the previous row's text nor its click
                // target.
                if (EntityUtils.isNotEmpty(mRow.getList(), 0)) {
                    mEntity = mRow.get(0);
                    vTitle.setText(TxtUtils.isEmpty(mEntity.getTitle(), ""));
                    vMore.setText(TxtUtils.isEmpty(mEntity.getSubTitle(), ""));
                    vTitle.setOnClickListener(eClick);
                    vMore.setOnClickListener(eClick);
                } else {
                    vTitle.setText("");
                    vMore.setText("");
                    vTitle.setOnClickListener(null);
                    vMore.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Shared by vTitle and vMore. It does not capture an entity; it reads mEntity at click time.
     */
    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // mEntity stays null until a non-empty row has been bound, so a click before that
            // opens nothing.
            if (EntityUtils.isNotNull(mEntity)) {
                CUtils.getInstance().openLink(mContext, mEntity.getTarget(), mEntity.getTargetAddition(), null, null, 0);
            }
        }
    };

}
