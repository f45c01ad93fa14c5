/*
 * Renders a "more" bar from the first TinyCardEntity of a FeedRowEntity and opens that entity's
 * target link when tapped. A bound entity sets an optional top margin, shows a remote or default
 * icon and the title, and shows an arrow image only when a second URL is present. An empty list
 * hides both images, clears the title and removes the click. The title colour follows the dark or
 * light style, which initFindViews applies once the views exist.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICardMoreBar extends UIRecyclerBase {

    private ImageView vIcon;
    private TextView vTitle;
    private ImageView vArrow;

    public UICardMoreBar(Context context, ViewGroup root, int style) {
        super(context, root, R.layout.ui_card_morebar, style);
    }

    @Override
    public void initFindViews() {
        vIcon = (ImageView) findViewById(R.id.v_icon);
        vTitle = (TextView) findViewById(R.id.v_title);
        vArrow = (ImageView) findViewById(R.id.v_arrow);
        // Applied only after the views are found so that onStyleDark or onStyleLight can colour
        // vTitle.
        setStyle(getStyle());
    }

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

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        // Other actions and payload types leave the bar untouched.
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            if (EntityUtils.isNotEmpty(row.getList())) {
                TinyCardEntity tmp = row.getList().get(0);
                int paddingTop = tmp.getTopPadding();
                // Only a positive value is applied. For example, a padding of 24 sets topMargin to
                // 24, while zero or a negative value leaves the current margin unchanged,
                // including one set by an earlier row on a reused view.
                if (paddingTop > 0) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) vView.getLayoutParams();
                    params.topMargin = paddingTop;
                }
                // Visibility is restored here because the empty branch may have hidden the icon on
                // a reused view.
                vIcon.setVisibility(View.VISIBLE);
                if (!TxtUtils.isEmpty(tmp.getImageUrl())) {
                    ImgUtils.load(vIcon, tmp.getImageUrl());
                } else {
                    // An entity without an image URL still shows an icon, the bundled default
                    // drawable.
                    vIcon.setImageResource(R.drawable.ic_morebar_icon);
                }
                vTitle.setText(tmp.getTitle());
                if (!TxtUtils.isEmpty(tmp.getImageUrl1())) {
                    vArrow.setVisibility(View.VISIBLE);
                    ImgUtils.load(vArrow, tmp.getImageUrl1());
                } else {
                    vArrow.setVisibility(View.GONE);

                    AppUtils.onDestoryViewWithImage(vArrow);
                }

                vView.setTag(tmp);
                vView.setOnClickListener(eClick);
            } else {
                vIcon.setVisibility(View.GONE);
                vArrow.setVisibility(View.GONE);
                vTitle.setText("");
                // Tag and listener are cleared together so that tapping an empty bar does nothing.
                vView.setTag(null);
                vView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onStyleDark() {
        // The null check covers style changes that arrive before initFindViews has found the
        // title; the dark style uses c_12.
        if (vTitle != null) {

            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_12));
        }
    }

    @Override
    public void onStyleLight() {
        if (vTitle != null) {

            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
    }

}
