/*
 * Binds the first card of a feed row as a single tappable image. The card's image is loaded into
 * the view, and a tap opens its target link.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UIBannerButtonSingle extends UIRecyclerBase {

    private ImageView mIvSingle;

    public UIBannerButtonSingle(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_banner_button_single, style);
    }

    @Override
    public void initFindViews() {
        mIvSingle = (ImageView) vView.findViewById(R.id.iv_single);
    }

    @Override
    public void onUIRefresh(String key, int type, Object item) {
        // The item must be a feed row, since it is cast without a type or key check. A row with an
        // empty list leaves the previous image and click listener in place.
        FeedRowEntity row = (FeedRowEntity) item;
        if(!EntityUtils.isEmpty(row.getList())){
            final TinyCardEntity data = row.getList().get(0);
            ImgUtils.load(mIvSingle, data.getImageUrl());
            vView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CUtils.getInstance().openLink(mContext, data.getTarget(), data.getTargetAddition(),null,null,0);
                }
            });
        }

    }
}
