/*
 * Binds one grid cell, an image and a title, to a TinyCardEntity and opens that entity's target
 * when the cell is tapped.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIGridListItem extends UIRecyclerBase {
    private TinyCardEntity mEntity;
    private View layout;
    private ImageView img;
    private TextView name;

    public UIGridListItem(Context context, ViewGroup viewGroup, int type) {
        super(context, viewGroup, R.layout.ui_mine_grid_item, type);
    }

    @Override
    public void initFindViews() {
        layout = findViewById(R.id.mine_grid_item_layout);
        img = (ImageView) findViewById(R.id.img);
        name = (TextView) findViewById(R.id.name);
    }

    @Override
    public void onUIRefresh(String key, int type, Object item) {
        if ("ACTION_SET_VALUE".equals(key)){
            if (item instanceof TinyCardEntity){
                mEntity = (TinyCardEntity) item;
                // An empty image URL skips the load, so the image view keeps whatever it showed
                // before.
                if (!TextUtils.isEmpty(mEntity.getImageUrl())){
                    ImgUtils.load(img, mEntity.getImageUrl());
                }
                name.setText(mEntity.getTitle());
                layout.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Reads mEntity at tap time, so a rebound cell opens the latest entity's target; it is
     * attached only once an entity has been set.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CUtils.getInstance().openLink(mContext, mEntity.getTarget(), mEntity.getTargetAddition(), null, null, 0);
        }
    };

}
