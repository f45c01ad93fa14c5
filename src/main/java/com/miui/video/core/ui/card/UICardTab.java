/*
 * Shows a row's label as a tab whose selected state follows the row's checked flag. A bound row is
 * put in the root view's tag and clicks go to the shared mUIClickListener, which can read the row
 * from there. A null row clears the title, selection, tag and listener, so a recycled view keeps
 * nothing from an earlier row. onThemeChanged applies the title colour and background from the
 * colour entity for this card's colour key.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.core.R;
import com.miui.video.core.utils.ColorUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UICardTab extends UIRecyclerBase {

    protected TextView vTitle;

    public UICardTab(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_tab, style);
    }

    @Override
    public void initFindViews() {
        vTitle = (TextView) findViewById(R.id.v_title);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object obj) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (obj instanceof FeedRowEntity) {
                final FeedRowEntity feedRowValue = (FeedRowEntity) obj;
                if (EntityUtils.isNotNull(feedRowValue)) {
                    vTitle.setText(feedRowValue.getBaseLabel());
                    if (feedRowValue.isChecked()) {
                        vView.setSelected(true);
                    } else {
                        vView.setSelected(false);
                    }
                    vView.setTag(feedRowValue);
                    vView.setOnClickListener(mUIClickListener);
                } else {
                    vTitle.setText("");
                    vView.setSelected(false);
                    vView.setTag(null);
                    vView.setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        ColorUtils.ColorEntity colorEntity = ColorUtils.getInstance().getColorEntity(getColorKey());
        if (null != colorEntity) {
            if (null != colorEntity.titleColor && null != vTitle) {
                vTitle.setTextColor(colorEntity.titleColor);
            }
            // Only a positive resource id is applied; otherwise the current background is kept.
            if (colorEntity.bgRes > 0) {
                vView.setBackgroundResource(colorEntity.bgRes);
            }
        }
    }
}
