/*
 * Binds a row's first card into an item with an icon, a title, a subtitle and a description, and
 * marks the item as current when the row is checked. onUIRefresh stores the row as the layout's
 * tag. It installs either an mUIClickListener set from outside or this class's own listener. The
 * own listener reads the row back from the tag and opens the first card's link. onThemeChanged
 * recolours the three texts from the ColorUtils entry for this card's color key.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.utils.ColorUtils;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICardIconTitleDesc extends UIRecyclerBase {
    /**
     * The views are protected so subclasses can bind or restyle them directly.
     */
    protected RelativeLayout vLayout;
    protected UIImageView vUIIcon;
    protected TextView vTitle;
    protected TextView vSubTitle;
    protected TextView vDesc;

    public UICardIconTitleDesc(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_icon_title_desc, style);
    }

    @Override
    public void initFindViews() {
        vLayout = (RelativeLayout) findViewById(R.id.v_layout);
        vUIIcon = (UIImageView) findViewById(R.id.ui_icon);
        vTitle = (TextView) findViewById(R.id.v_title);
        vSubTitle = (TextView) findViewById(R.id.v_subtitle);
        vDesc = (TextView) findViewById(R.id.v_desc);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) obj;
                if (EntityUtils.isNotNull(row) && EntityUtils.isNotEmpty(row.getList(), 0)) {
                    TinyCardEntity entity = row.get(0);
                    ImgUtils.load(vUIIcon, entity.getImageUrl(), R.drawable.bg_livetv_icon, entity.isGif());
                    vTitle.setText(TxtUtils.isEmpty(entity.getTitle(), ""));
                    vSubTitle.setText(TxtUtils.isEmpty(entity.getSubTitle(), ""));
                    vDesc.setText(TxtUtils.isEmpty(entity.getDesc(), ""));
                    // A checked row sets the layout's selected state and puts a playing icon left
                    // of the title. The else branch resets both, because the view is reused for
                    // other rows.
                    if (row.isChecked()) {
                        vLayout.setSelected(true);
                        vTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_livetv_playing, 0, 0, 0);
                    } else {
                        vLayout.setSelected(false);
                        vTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                    // The tag carries the row to whichever listener is installed, so the listener
                    // needs no field of its own.
                    vLayout.setTag(row);
                    // A listener supplied in mUIClickListener takes precedence and receives the
                    // layout view, whose tag holds the row.
                    vLayout.setOnClickListener(mUIClickListener != null ? mUIClickListener : eClick);
                } else {
                    // An empty row releases the image and clears the texts and selection. The tag
                    // and click listener are cleared as well.
                    AppUtils.onDestoryViewWithImage(vUIIcon);
                    vTitle.setText("");
                    vSubTitle.setText("");
                    vDesc.setText("");
                    vLayout.setSelected(false);
                    vTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    vLayout.setTag(null);
                    vLayout.setOnClickListener(null);
                }
            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row is read from the clicked view rather than from a field, so it is the row
            // from the latest bind of that view.
            final Object obj = v.getTag();
            if (obj instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) obj;
                if (EntityUtils.isNotNull(row) && EntityUtils.isNotEmpty(row.getList(), 0)) {
                    TinyCardEntity tmp = row.get(0);
                    CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
                }
            }
        }
    };

    @Override
    public void onThemeChanged() {
        // getColorKey picks the entry. A null entry leaves the current colours unchanged.
        ColorUtils.ColorEntity color = ColorUtils.getInstance().getColorEntity(getColorKey());
        if (color != null) {
            // Each colour is applied only when the entry sets it and the view exists, so a theme
            // can restyle just some of the three texts.
            if (color.titleColor != null && vTitle != null) {
                vTitle.setTextColor(color.titleColor);
            }
            if (color.subTitleColor != null && vSubTitle != null) {
                vSubTitle.setTextColor(color.subTitleColor);
            }
            if (color.descColor != null && vDesc != null) {
                vDesc.setTextColor(color.descColor);
            }
        }
    }
}
