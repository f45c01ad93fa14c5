/*
 * A floating layer image that stays hidden until its picture has loaded, then shows itself.
 * Attaching to a window reports an exposure, and detaching reports a disappearance with the reason
 * held in positionGone. A tap on the image opens the entity's target, moves LayerUtils to the next
 * layer and switches that reason to a click. vIcon delegates to the caller's listener, and
 * getAnimView hands the root layout out for animation.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.miui.video.core.CUtils;
import com.miui.video.core.entity.LayerEntity;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.LayerUtils;

public class UILayerImage extends UIBase {

    private RelativeLayout vRootLayout;
    private LinearLayout vLayout;
    private ImageView vIcon;
    private ImageView vImg;
    // reason code reported when the layer disappears; becomes CLICK_ADVERTISE once the image was
    // clicked
    private int positionGone = FReport.POSITION.WAIT_DISAPPEAR;

    private LayerEntity mEntity;
    private OnClickListener eClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Order matters here: open the link, advance the layer sequence, then mark the click so
            // the report made on detach records it.
            CUtils.getInstance().openLink(getContext(), mEntity.getTarget(), mEntity.getTargetAddition(), null, null, 0);
            LayerUtils.getInstance().showNext();
            setPositionGone(FReport.POSITION.CLICK_ADVERTISE);
        }
    };

    public UILayerImage(Context context) {
        super(context);
    }

    public UILayerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UILayerImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reported on every attach, even while the view is still GONE waiting for its image.
        FReport.reportSplashExposure(FReport.TYPE.FLOATING);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reports WAIT_DISAPPEAR for a layer that was not clicked and CLICK_ADVERTISE after a
        // click on the image.
        FReport.reportSplashDisappear(FReport.TYPE.FLOATING, positionGone);
    }

    @Override
    public void initFindViews() {
        inflateView(com.miui.video.core.R.layout.ui_layer_image);
        vRootLayout = (RelativeLayout) findViewById(com.miui.video.core.R.id.layout_root);
        vLayout = (LinearLayout) findViewById(com.miui.video.core.R.id.v_layout);
        vIcon = (ImageView) findViewById(com.miui.video.core.R.id.v_icon);
        vImg = (ImageView) findViewById(com.miui.video.core.R.id.v_img);
        // Starts hidden so nothing appears before the image arrives; a failed load leaves it GONE.
        setVisibility(GONE);
    }

    public void setViews(LayerEntity entity, OnClickListener listener) {
        if (EntityUtils.isNotNull(entity)) {
            mEntity = entity;
            // Both callbacks return false, so Glide still applies its normal result handling to
            // vImg. Visibility is changed through post(), so it runs on this view's message queue
            // rather than inside the Glide callback.
            ImgUtils.load(vImg, entity.getImageUrl(), new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    post(() -> setVisibility(VISIBLE));
                    return false;
                }
            });
            vIcon.setOnClickListener(listener);
            vImg.setOnClickListener(eClick);
        }
    }

    /**
     * The root layout, not this view, is what callers animate.
     */
    public View getAnimView() {
        return vRootLayout;
    }

    /**
     * Last value set before detach is the one reported; callers may override the click reason.
     */
    public void setPositionGone(int positionGone) {
        this.positionGone = positionGone;
    }
}
