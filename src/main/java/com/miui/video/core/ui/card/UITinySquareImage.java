/*
 * Shows a TinyCardEntity as a square image card with a title and an optional bottom-left hint over
 * a mask. For a valid entity, onUIRefresh binds it, stores it as the view's tag and attaches
 * eClick. For any other action or payload, it clears the image, mask, title, tag and listener, so
 * a reused view shows no stale content and ignores taps. eClick reads the entity back from the
 * tapped view's tag and passes its target and target addition to CUtils.openLink. onStyleDark and
 * onStyleLight recolor only the title.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UITinySquareImage extends UIBase {
    /**
     * One listener serves every refresh. It holds no entity itself and relies on the tag set in
     * onUIRefresh, so it does nothing when the tag is not a TinyCardEntity.
     */
    private View.OnClickListener eClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof TinyCardEntity) {
                TinyCardEntity card = (TinyCardEntity) tag;
                CUtils.getInstance().openLink(UITinySquareImage.this.getContext(), card.getTarget(), card.getTargetAddition(), null, null, 0);
            }
        }
    };
    private TextView vBottomLeft;
    private TextView vBottomRight;
    private ImageView vImg;
    private View vMask;
    private TextView vTitle;
    private TextView vTopLeft;
    private TextView vTopRight;

    public UITinySquareImage(Context context) {
        super(context);
    }

    public UITinySquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITinySquareImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        // Every lookup below runs on this view after inflation.
        inflateView(R.layout.ui_tiny_square_image);
        this.vImg = (ImageView) findViewById(R.id.v_img);
        this.vMask = findViewById(R.id.v_mask);
        this.vTopLeft = (TextView) findViewById(R.id.v_topleft);
        this.vTopRight = (TextView) findViewById(R.id.v_topright);
        this.vBottomLeft = (TextView) findViewById(R.id.v_bottomleft);
        this.vBottomRight = (TextView) findViewById(R.id.v_bottomright);
        this.vTitle = (TextView) findViewById(R.id.v_title);
    }

    @Override
    public void onUIRefresh(String from, int what, Object obj) {
        if (!"ACTION_SET_VALUE".equals(from) || !(obj instanceof TinyCardEntity)) {
            AppUtils.onDestoryViewWithImage(this.vImg);
            AppUtils.onDestoryViewWithImage(this.vMask);
            this.vTitle.setText("");
            setTag(null);
            setOnClickListener(null);
            return;
        }
        TinyCardEntity card = (TinyCardEntity) obj;
        this.vTitle.setText(card.getTitle());
        // Unlike the other image loads in these cards, this call passes a drawable resource
        // together with the url.
        ImgUtils.load(this.vImg, card.getImageUrl(), R.drawable.d_1, card.isGif());
        // The mask is shown only together with the bottom-left hint.
        if (!TxtUtils.isEmpty(card.getHintBottom())) {
            this.vBottomLeft.setVisibility(View.VISIBLE);
            this.vMask.setVisibility(View.VISIBLE);
            // The background is set again each time the mask is shown, because a reset may have
            // passed the mask to onDestoryViewWithImage.
            this.vMask.setBackgroundResource(R.drawable.bg_card_mask_bottom);
            this.vBottomLeft.setText(card.getHintBottom());
        } else {
            this.vBottomLeft.setVisibility(View.GONE);
            this.vMask.setVisibility(View.GONE);
        }
        // eClick finds the entity only through this tag, since the listener is registered on this
        // same view.
        setTag(card);
        setOnClickListener(this.eClick);
    }

    @Override
    public void onStyleDark() {
        // The check skips recoloring while initFindViews has not yet set vTitle.
        if (this.vTitle != null) {
            this.vTitle.setTextColor(getResources().getColor(R.color.c_3));
        }
    }

    @Override
    public void onStyleLight() {
        if (this.vTitle != null) {
            this.vTitle.setTextColor(getResources().getColor(R.color.c_0));
        }
    }
}
