/*
 * Binds a feed row to a title bar: the row's label goes into the title text, and when the row has
 * entries an arrow image, loaded from the row's show entity, becomes a link. onUIRefresh stores
 * that entity in mEntity, which the eClick listener later reads to open its target. The dark and
 * light style callbacks recolor the title with c_3 or c_0.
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
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICardTitleBar extends UIRecyclerBase {

    /**
     * Entity whose image fills the arrow and whose target the arrow opens; it is set only while
     * the row list is non-empty.
     */
    private TinyCardEntity mEntity;
    private ImageView vArrow;
    private ImageView vIcon;
    private TextView vTitle;

    public UICardTitleBar(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_titlebar, style);
    }

    @Override
    public void initFindViews() {
        vIcon = (ImageView) findViewById(R.id.v_icon);
        vTitle = (TextView) findViewById(R.id.v_title);
        vArrow = (ImageView) findViewById(R.id.v_arrow);
        // The current style is applied only after vTitle is found, so the style callbacks have a
        // view to color.
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            vTitle.setText(TxtUtils.isEmpty(row.getBaseLabel(), ""));
            if (EntityUtils.isNotEmpty(row.getList())) {
                vArrow.setVisibility(View.VISIBLE);
                // The row's index is advanced before getShowEntity is read, so the shown entity
                // follows that advanced index.
                row.nextIndex();
                mEntity = row.getShowEntity();
                ImgUtils.load(vArrow, mEntity.getImageUrl(), mEntity.isGif());
                vArrow.setOnClickListener(eClick);
            } else {
                vArrow.setVisibility(View.GONE);
                // mEntity keeps its old value here, but with the listener removed the stale entity
                // can no longer be opened.
                vArrow.setOnClickListener(null);
            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Skips clicks that arrive before any entity has been stored.
            if (EntityUtils.isNotNull(mEntity)) {
                CUtils.getInstance().openLink(mContext, mEntity.getTarget(), null, null, null, 0);
            }
        }
    };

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

}
