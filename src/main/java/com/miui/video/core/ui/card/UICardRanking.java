/*
 * Binds a FeedRowEntity row to a card that shows the title and subtitle of the row's first
 * TinyCardEntity, and opens that entity's target link when the card is tapped. onUIRefresh handles
 * only the ACTION_SET_VALUE action. It stores the bound entity as the root view's tag, so the
 * shared click listener can read it back at click time. The dark and light style callbacks recolor
 * the two text views, and initFindViews applies the current style once the views are found.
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

public class UICardRanking extends UIRecyclerBase {

    private TextView vTitle;
    private TextView vSubTitle;


    public UICardRanking(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_ranking, style);
    }

    @Override
    public void initFindViews() {
        vTitle = (TextView) findViewById(R.id.v_title);
        vSubTitle = (TextView) findViewById(R.id.v_subtitle);


        // Applied only after both text views are assigned, so the style callbacks find views to
        // recolor.
        setStyle(getStyle());
    }

    /**
     * One listener is shared across binds; it reads the entity from the clicked view's tag rather
     * than from a field, so it acts on the item bound last to that view.
     */
    private View.OnClickListener eClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) obj;
                CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
            }
        }
    };


    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) obj;
                if (EntityUtils.isNotEmpty(row.getList())) {
                    // Only the first entry of the list is shown; any further entries are ignored.
                    TinyCardEntity tmp = row.getList().get(0);
                    vTitle.setText(tmp.getTitle());
                    vSubTitle.setText(tmp.getSubTitle());
                    vView.setTag(tmp);
                    vView.setOnClickListener(eClick);
                } else {
                    // An empty list clears the text, the tag and the listener, so a recycled card
                    // neither shows nor opens the previous row's item.
                    vTitle.setText("");
                    vSubTitle.setText("");
                    vView.setTag(null);
                    vView.setOnClickListener(null);
                }

            }
        }

    }

    @Override
    public void onStyleDark() {
        // These checks cover a style change that arrives before initFindViews has assigned the
        // views.
        if (vTitle != null) {
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_3));
        }
        if (vSubTitle != null) {
            vSubTitle.setTextColor(mContext.getResources().getColor(R.color.c_4));
        }

    }

    @Override
    public void onStyleLight() {
        if (vTitle != null) {
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
        if (vSubTitle != null) {
            vSubTitle.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }

    }
}
