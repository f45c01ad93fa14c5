/*
 * Draws a TinyCardEntity as an image tile with an optional top-left text, a bottom-left text, two
 * corner icons and a bottom mask. onUIRefresh is the entry point. For any of five action keys with
 * an entity, it fills the tile and picks rounding and the load path by key; any other call clears
 * the tile. The default load path attaches GlideRequestListener, which retries a backup URL on
 * failure and clears the image background on success. The entity is stored as the view's tag, and
 * the shared click listener reads it to open the entity's target link.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.lang.ref.WeakReference;

public class UITinyImage extends UIBase {

    /**
     * When set, this drawable goes on the image during refresh instead of the mask receiving
     * bg_card_mask_bottom.
     */
    private Drawable mBackgroundDrawable;

    public UIImageView getvImg() {
        return vImg;
    }

    /**
     * The size is in pixels, not sp.
     */
    public void setBottomLeftTextSize(float size) {
        vBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setImageBackGround(Drawable mBackgroundDrawable) {
        this.mBackgroundDrawable = mBackgroundDrawable;
    }

    protected UIImageView vImg;
    protected TextView vTopLeft;
    protected ImageView vTopRight;
    protected TextView vBottomLeft;
    protected ImageView vBottomRight;
    /**
     * This is the image's rounding at bind time. Refreshes restore it, except NULL_ROUND, which
     * sets 0, and RESET_ROUND, which leaves the current rounding alone.
     */
    protected int mRound;
    private View vMask;

    /**
     * NULL_BG and RESET_ROUND load without passing a placeholder or listener, and DEFAULT_BG
     * passes R.drawable.d_1. ACTION_SET_VALUE and NULL_ROUND use loadImage with its failure
     * fallback.
     */
    public static final String ACTION_SET_IMAGE_NULL_BG = "ACTION_SET_IMAGE_NULL_BG";
    public static final String ACTION_SET_IMAGE_NULL_ROUND = "ACTION_SET_IMAGE_NULL_ROUND";
    public static final String ACTION_SET_IMAGE_DEFAULT_BG = "ACTION_SET_IMAGE_DEFAULT_BG";
    public static final String ACTION_SET_IMAGE_RESET_ROUND = "ACTION_SET_IMAGE_RESET_ROUND";

    public UITinyImage(Context context) {
        super(context);
    }

    public UITinyImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITinyImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_tiny_image);

        vImg = (UIImageView) findViewById(R.id.v_img);
        vMask = findViewById(R.id.v_mask);
        vTopLeft = (TextView) findViewById(R.id.v_topleft);
        vTopRight = (ImageView) findViewById(R.id.v_topright);
        vBottomLeft = (TextView) findViewById(R.id.v_bottomleft);
        vBottomRight = (ImageView) findViewById(R.id.v_bottomright);
        // Read after binding so that later refreshes can restore the layout's rounding.
        mRound = vImg.getRound();


    }

    @Override
    public void onUIRefresh(String key, int flag, Object object) {
        if (("ACTION_SET_VALUE".equals(key) || ACTION_SET_IMAGE_NULL_BG.equals(key) || ACTION_SET_IMAGE_NULL_ROUND.equals(key) || ACTION_SET_IMAGE_DEFAULT_BG.equals(key) || ACTION_SET_IMAGE_RESET_ROUND.equals(key))&& object instanceof TinyCardEntity) {
            TinyCardEntity tmp = (TinyCardEntity) object;
            if (!TxtUtils.isEmpty(tmp.getHintTop())) {
                vTopLeft.setVisibility(VISIBLE);
                vTopLeft.setText(tmp.getHintTop());
            } else {
                vTopLeft.setVisibility(GONE);
            }

            if (!TxtUtils.isEmpty(tmp.getHintBottom())) {
                vBottomLeft.setVisibility(VISIBLE);
                vMask.setVisibility(VISIBLE);
                vBottomLeft.setText(tmp.getHintBottom());
            } else {
                vBottomLeft.setVisibility(GONE);
                vMask.setVisibility(GONE);
            }

            if (!TxtUtils.isEmpty(tmp.getCornerTop())) {
                vTopRight.setVisibility(VISIBLE);
                ImgUtils.load(vTopRight, tmp.getCornerTop());
            } else {
                vTopRight.setVisibility(GONE);
                AppUtils.onDestoryViewWithImage(vTopRight);
            }

            if (!TxtUtils.isEmpty(tmp.getCornerBottom())) {
                vBottomRight.setVisibility(VISIBLE);
                ImgUtils.load(vBottomRight, tmp.getCornerBottom());
            } else {
                vBottomRight.setVisibility(GONE);
                AppUtils.onDestoryViewWithImage(vBottomRight);
            }
            // This overrides the earlier mask setting. The mask shows if either the bottom text or
            // the bottom corner is visible; for example, no bottom hint but a cornerBottom URL
            // still shows the mask.
            if (vBottomLeft.getVisibility() == VISIBLE || vBottomRight.getVisibility() == VISIBLE) {
                vMask.setVisibility(VISIBLE);
            } else {
                vMask.setVisibility(GONE);
            }
            if (ACTION_SET_IMAGE_NULL_ROUND.equals(key)) {
                vImg.setRound(0);
            } else {
                if(!ACTION_SET_IMAGE_RESET_ROUND.equals(key)){
                    vImg.setRound(mRound);
                }
            }

            //正常加载图片
            if(ACTION_SET_IMAGE_NULL_BG.equals(key)||ACTION_SET_IMAGE_RESET_ROUND.equals(key)){
                // These two keys bypass loadImage, so a failed load gets no retry with imageUrl1.
                ImgUtils.load(vImg, tmp.getImageUrl(),tmp.isGif());
            }else if(ACTION_SET_IMAGE_DEFAULT_BG.equals(key)){
                ImgUtils.load(vImg, tmp.getImageUrl(), R.drawable.d_1, tmp.isGif());
            }else {
                loadImage(tmp);
            }

            // With a custom drawable set, the mask's background is left unchanged.
            if (mBackgroundDrawable==null) {
                vMask.setBackgroundResource(R.drawable.bg_card_mask_bottom);
            } else {
                vImg.setBackground(mBackgroundDrawable);
            }

            // The tag carries the entity to eClick, which opens its target.
            setTag(tmp);
            setOnClickListener(eClick);


        } else {
            // Clearing drops the tag and click listener so that a recycled tile cannot open a
            // stale entity.
            AppUtils.onDestoryViewWithImage(vImg);
            AppUtils.onDestoryViewWithImage(vMask);
            AppUtils.onDestoryViewWithImage(vTopRight);
            AppUtils.onDestoryViewWithImage(vBottomRight);
            vTopLeft.setVisibility(GONE);
            vBottomLeft.setVisibility(GONE);
            vTopRight.setVisibility(GONE);
            vBottomRight.setVisibility(GONE);
            vMask.setVisibility(GONE);
            setTag(null);
            setOnClickListener(null);
        }

    }

    /**
     * Only the bottom-right icon is toggled; mask visibility is not recomputed.
     */
    public void showOrHideCorner(boolean show) {
        vBottomRight.setVisibility(show?VISIBLE:GONE);
    }

    private void loadImage(TinyCardEntity tmp) {

        boolean isGif = tmp.isGif();

        // ImgUtils takes separate listener slots, so the listener goes in the sixth argument for
        // GIFs and the fifth otherwise, with the other slot left null.
        if (isGif) {
            ImgUtils.load(vImg, tmp.getImageUrl(), isGif, R.drawable.d_1, null, new GlideRequestListener(vImg, tmp));
        } else {
            ImgUtils.load(vImg, tmp.getImageUrl(), isGif, R.drawable.d_1, new GlideRequestListener(vImg, tmp), null);
        }

    }

    /**
     * Weak references keep a pending Glide request from holding the view or entity alive; if
     * either has been collected, the callbacks do nothing.
     */
    private static class GlideRequestListener<T> implements RequestListener<T> {

        private WeakReference<ImageView> mIvWr;
        private WeakReference<TinyCardEntity> mTceWr;

        public GlideRequestListener(ImageView imageView, TinyCardEntity tce) {
            mIvWr = new WeakReference<>(imageView);
            mTceWr = new WeakReference<>(tce);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
            if (mIvWr == null || mTceWr == null) {
                return false;
            }

            TinyCardEntity entity = mTceWr.get();
            ImageView imageView = mIvWr.get();

            if (entity != null && imageView != null) {
                // On failure with a non-empty imageUrl1, the backup is loaded in a task posted to
                // the view, with bg_default_tiny_image as placeholder. The backup is also written
                // into imageUrl so later refreshes use it. The retry passes no listener, so a
                // second failure does not retry again.
                if (!TxtUtils.isEmpty(entity.getImageUrl1())) {
                    imageView.post(() -> {
                        ImgUtils.load(imageView, entity.getImageUrl1(), R.drawable.bg_default_tiny_image);
                    });
                    entity.setImageUrl(entity.getImageUrl1());
                }
            }

            // Returning false leaves Glide's own failure handling on the target in place.
            return false;
        }

        @Override
        public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
            if (mIvWr != null && mIvWr.get() != null) {
                // On success the background behind the image is removed.
                mIvWr.get().setBackground(null);
            }
            return false;
        }

    }


    /**
     * Shared by every refresh. A view whose tag is not a TinyCardEntity, for example after
     * clearing, does nothing on click.
     */
    private OnClickListener eClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) obj;
                CUtils.getInstance().openLink(getContext(), tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
            }
        }
    };


}
