/*
 * Shows only the title of a row's first TinyCardEntity and opens that entity's link on tap. The
 * click listener is installed once in initViewsEvent. It reads the entity kept in mTinyCardEntity
 * at click time, so every refresh only needs to update that field and the title.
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

public class UICardMoreBarV2 extends UIRecyclerBase {
    private TextView mTvTitle;

    public UICardMoreBarV2(Context context, ViewGroup root, int style) {
        super(context, root, R.layout.ui_card_morebar_v2, style);
    }

    @Override
    public void initFindViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        setStyle(getStyle());
    }

    /**
     * Current target of the bar; null makes taps do nothing.
     */
    private TinyCardEntity mTinyCardEntity;

    @Override
    public void initViewsEvent() {
        vView.setOnClickListener(v -> {
            if (mTinyCardEntity != null) {
                CUtils.getInstance().openLink(mContext, mTinyCardEntity.getTarget(), mTinyCardEntity.getTargetAddition(), null, null, 0);
            }
        });
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            // An empty list clears the target but not the title text, so a reused bar can keep an
            // old title while taps are ignored.
            if (EntityUtils.isEmpty(row.getList())) {
                mTinyCardEntity = null;
            } else {
                mTinyCardEntity = row.getList().get(0);
                mTvTitle.setText(mTinyCardEntity.getTitle());
            }
        }
    }

    @Override
    public void onStyleDark() {
        if (mTvTitle != null) {

            // The dark style uses c_black_40 and the light style c_0; both check for null in case
            // the title is not found yet.
            mTvTitle.setTextColor(mContext.getResources().getColor(R.color.c_black_40));
        }
    }

    @Override
    public void onStyleLight() {
        if (mTvTitle != null) {

            mTvTitle.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
    }


}
