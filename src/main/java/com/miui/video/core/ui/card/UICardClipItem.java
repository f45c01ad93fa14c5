/*
 * Binds one TinyCardEntity to a clip tile with image, title and bottom hint, and opens the
 * entity's target on tap. The entity is stored as the tag of vLayout, so a single shared eClick
 * listener can resolve which entity was tapped. The title's line limit is chosen once, when the
 * views are found, from the font scale.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;

public class UICardClipItem extends UIRecyclerBase {

    private RelativeLayout vLayout;
    private ImageView vImg;
    private TextView vHintBottom;
    private TextView vTitle;
    private View  vRightEmpty;

    public UICardClipItem(Context context, ViewGroup container, int style) {
        super(context, container, R.layout.ui_item_clip, style);
    }

    @Override
    public void initFindViews() {
        vLayout = (RelativeLayout) findViewById(R.id.v_layout);
        vImg = (ImageView) findViewById(R.id.v_img);
        vHintBottom = (TextView) findViewById(R.id.v_hint_bottom);
        vTitle = (TextView) findViewById(R.id.v_title);
        vRightEmpty = itemView.findViewById(R.id.v_right_empty);

        // large font scales get a single title line
        if (itemView.getResources().getConfiguration().fontScale > 1.05) {
            vTitle.setMaxLines(1);
        } else {
            vTitle.setMaxLines(2);
        }
    }

    @Override
    public void onUIRefresh(String key, int flag, Object pObj) {
        if (TextUtils.equals(key, "ACTION_SET_VALUE")) {
            if (pObj instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) pObj;

                // The spacer appears only after the last item, leaving room at the end of the
                // strip; it is hidden otherwise because the view may be recycled from the last
                // position.
                if (tmp.isLast()){
                    vRightEmpty.setVisibility(View.VISIBLE);
                } else {
                    vRightEmpty.setVisibility(View.GONE);
                }

                // bg_default_tiny_image serves as the placeholder for the tile image.
                ImgUtils.load(vImg, tmp.getImageUrl(), R.drawable.bg_default_tiny_image);

                vTitle.setText(TxtUtils.isEmpty(tmp.getTitle(), ""));
                vHintBottom.setText(tmp.getHintBottom());
                // The tag is replaced on every bind, so a recycled tile opens its current entity
                // rather than an earlier one.
                vLayout.setTag(tmp);
                vLayout.setOnClickListener(eClick);

            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The entity is read from the tag at click time; a tag that is not a TinyCardEntity
            // makes the tap do nothing.
            Object object = v.getTag();
            if (object instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) object;
                CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
            }
        }
    };


}
