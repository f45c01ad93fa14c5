/*
 * Extends UITinyImage by reusing its layout and binding an extra container and mask view. On a
 * refresh it sets mask visibility and top padding from the entity, then hands off to the parent
 * for text, corners, image and click.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.utils.TxtUtils;

public class UITinyBanner extends UITinyImage {

    private RelativeLayout vLayout;
    private View vMask;
    private int mPadding;

    public UITinyBanner(Context context) {
        super(context);
    }

    public UITinyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITinyBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        // This override replaces the parent's binding, so it fills the parent's protected fields
        // itself. It captures mRound so the parent can restore rounding later.
        inflateView(R.layout.ui_tiny_image);

        vLayout = (RelativeLayout) findViewById(R.id.v_layout);

        vMask = findViewById(R.id.v_mask);

        vImg = (UIImageView) findViewById(R.id.v_img);
        vTopLeft = (TextView) findViewById(R.id.v_topleft);
        vTopRight = (ImageView) findViewById(R.id.v_topright);
        vBottomLeft = (TextView) findViewById(R.id.v_bottomleft);
        vBottomRight = (ImageView) findViewById(R.id.v_bottomright);
        mRound = vImg.getRound();
        mPadding = getResources().getDimensionPixelSize(R.dimen.d_ui_parent_padding_width_10);
    }


    @Override
    public void onUIRefresh(String key, int flag, Object object) {
        // Only three keys adjust layout here; DEFAULT_BG and RESET_ROUND skip this block but still
        // reach the parent.
        if (("ACTION_SET_VALUE".equals(key) || ACTION_SET_IMAGE_NULL_BG.equals(key) || ACTION_SET_IMAGE_NULL_ROUND.equals(key))&& object instanceof TinyCardEntity) {
            TinyCardEntity tmp = (TinyCardEntity) object;

            if (!TxtUtils.isEmpty(tmp.getHintBottom())) {
                vMask.setVisibility(VISIBLE);
            } else {
                vMask.setVisibility(GONE);
            }
            // A "carousel_header" entity sits flush, while every other type gets a top padding
            // from d_ui_parent_padding_width_10.
            if ("carousel_header".equals(tmp.getType())) {
                vLayout.setPadding(0, 0, 0, 0);
            } else {
                vLayout.setPadding(0, mPadding, 0, 0);
            }

        }

        // The parent runs for every key, including its clearing branch for unrecognised keys or
        // objects.
        super.onUIRefresh(key, flag, object);

    }
}
