/*
 * Shows an icon taken from a row's first card, beside a refresh button whose tap opens that card's
 * target link. onUIRefresh stores the card as the button's tag, and the shared click listener
 * reads it back from the tapped view. The link followed is therefore the one from the latest bind.
 * With no network connection, a tap shows a retry toast instead.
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
import com.miui.video.framework.utils.NetworkUtils;
import com.miui.video.framework.utils.ToastUtils;

public class UICardIconRefreshBar extends UIRecyclerBase {

    private ImageView vIcon;
    private ImageView vRefresh;

    public UICardIconRefreshBar(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_icon_refresh_bar, style);
    }

    @Override
    public void initFindViews() {
        vIcon = (ImageView) findViewById(R.id.v_icon);
        vRefresh = (ImageView) findViewById(R.id.v_refresh);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof FeedRowEntity) {
                FeedRowEntity row = (FeedRowEntity) obj;
                // The row, its index-0 slot and the entity in that slot are all checked before
                // row.get(0) is used. If any check fails, the tag and listener are cleared, while
                // the icon keeps the image it last loaded.
                if (EntityUtils.isNotNull(row) && EntityUtils.isNotEmpty(row.getList(), 0) && EntityUtils.isNotNull(row.get(0))) {
                    TinyCardEntity tmp = row.get(0);
                    ImgUtils.load(vIcon, tmp.getImageUrl(), tmp.isGif());
                    // The card travels on the view's tag, so one listener instance serves every
                    // bind.
                    vRefresh.setTag(tmp);
                    vRefresh.setOnClickListener(eClick);
                } else {
                    vRefresh.setTag(null);
                    vRefresh.setOnClickListener(null);
                }
            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Connectivity is checked at tap time, before the tag is read, so an offline tap only
            // shows the toast and opens nothing.
            if (NetworkUtils.isNetworkConnected(mContext)) {
                final Object obj = v.getTag();
                if (obj instanceof TinyCardEntity) {
                    TinyCardEntity tmp = (TinyCardEntity) obj;
                    CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
                }
            } else {
                ToastUtils.getInstance().showToast(R.string.t_network_error_to_retry);
            }
        }
    };
}
