/*
 * Placeholder bar card with an icon and a title, whose title color follows the dark or light
 * style.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICardEmptyBar extends UIRecyclerBase {
    private ImageView vIcon;
    private TextView vTitle;

    public UICardEmptyBar(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_emptybar, style);
    }


    @Override
    public void initFindViews() {
        vIcon = (ImageView) findViewById(R.id.v_icon);
        vTitle = (TextView) findViewById(R.id.v_title);
        // Applies the current style right after the views are found, so the title has its color
        // from the start.
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String key, int position, Object extra) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (extra instanceof FeedRowEntity) {
            }
        }
    }

    /**
     * The null checks skip coloring when a style hook runs before the title view has been found.
     */
    @Override
    public void onStyleDark() {
        if (vTitle != null) {
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_3));
        }
    }

    @Override
    public void onStyleLight() {
        if (vTitle != null) {
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
    }

    /**
     * Takes a TinyCardEntity from the clicked view's tag and opens its target and target addition
     * through CUtils; views tagged with anything else are ignored.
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

}
