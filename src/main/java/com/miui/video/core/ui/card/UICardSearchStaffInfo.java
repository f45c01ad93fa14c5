/*
 * Shows the first TinyCardEntity of a row as a staff card with an image, a title and a
 * description, and opens that entity's target link when the item is tapped. The entity is kept in
 * mTinyCardEntity, so the click handler set once in initViewsEvent acts on the latest bind.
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
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UICardSearchStaffInfo extends UIRecyclerBase {

    private UIImageView mUiImageViewStaff;
    private TextView mTvStaffName;
    private TextView mTvStaffDes;
    private TinyCardEntity mTinyCardEntity;

    public UICardSearchStaffInfo(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_search_staff_info, style);
    }

    @Override
    public void initFindViews() {
        mUiImageViewStaff = (UIImageView) findViewById(R.id.ui_img_icon);
        mTvStaffName = (TextView) findViewById(R.id.tv_title);
        mTvStaffDes = (TextView) findViewById(R.id.tv_subtitle);
    }

    @Override
    public void initViewsEvent() {
        itemView.setOnClickListener(v -> {
            // A tap does nothing until a bind has supplied an entity.
            if (mTinyCardEntity != null) {
                CUtils.getInstance().openLink(mContext, mTinyCardEntity.getTarget(), mTinyCardEntity.getTargetAddition(), null, null, 0);
            }
        });
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                FeedRowEntity mRow = (FeedRowEntity) obj;
                // A null or empty list leaves the views and the stored entity from the previous
                // bind unchanged.
                if (mRow != null && !EntityUtils.isEmpty(mRow.getList())) {
                    // Only index 0 is used; any further entries are ignored.
                    mTinyCardEntity = mRow.getList().get(0);
                    ImgUtils.load(mUiImageViewStaff, mTinyCardEntity.getImageUrl());
                    mTvStaffName.setText(mTinyCardEntity.getTitleSpanText(mContext));
                    mTvStaffDes.setText(mTinyCardEntity.getDescSpanText(mContext));
                }
            }
        }
    }

}
