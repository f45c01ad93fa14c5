/*
 * A recycler item that shows a category icon and title from a TinyCardEntity. onUIRefresh binds
 * the entity and stores it as the root view's tag. The shared click listener reads the tag back
 * and opens the entity's target link.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICategoryItem extends UIRecyclerBase {

    private ImageView vIcon;
    private TextView vTitle;

    public UICategoryItem(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_category_item, style);
    }

    @Override
    public void initFindViews() {
        vIcon = (ImageView) findViewById(R.id.v_icon);
        vTitle = (TextView) findViewById(R.id.v_title);
        
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String key, int pos, Object object) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (object instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) object;
                ImgUtils.load(vIcon, tmp.getImageUrl());
                vTitle.setText(tmp.getTitle());

                // The tag carries the entity to eClick, so one listener instance serves whatever
                // entity the row is currently bound to.
                vView.setTag(tmp);
                vView.setOnClickListener(eClick);
            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // A view without an entity tag is ignored. Unlike the actor head item, this runs no
            // network check and passes no target addition.
            if (tag instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) tag;
                CUtils.getInstance().openLink(mContext, tmp.getTarget(), null, null, null, 0);
            }
        }
    };

    @Override
    public void onStyleDark() {
        // vTitle is set only in initFindViews, so the check skips style calls made before it.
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
