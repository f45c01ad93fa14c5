/*
 * Renders one image item of a banner. setData binds a card entity to a main image, an optional
 * top-right corner image and an optional bottom-left hint text. It also stores the entity so that
 * the click listener from initViewsEvent can open the card's target link. initFindViews must run
 * before setData, because setData writes to the views it looks up.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UIBannerAdapterV2ItemImage extends UIBase  {

    private TextView mTvLeftBottom;
    protected ImageView mIvRightTop;
    private UIImageView mUiImageView;
    /**
     * Holds the last non-null entity passed to setData and is read at click time. A tap therefore
     * opens the most recently bound card, and before any bind a tap does nothing.
     */
    private TinyCardEntity mTinyCardEntity;

    public UIBannerAdapterV2ItemImage(Context context) {
        super(context);
    }

    public UIBannerAdapterV2ItemImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIBannerAdapterV2ItemImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.layout_auto_scroll_banner_item_v2_image);
        mUiImageView = (UIImageView)findViewById(R.id.v_img);
        mIvRightTop = (ImageView)findViewById(R.id.iv_right_top);
        mTvLeftBottom = (TextView)findViewById(R.id.tv_left_bottom);
    }

    @Override
    public void initViewsEvent() {
        setOnClickListener(v -> {
            if(mTinyCardEntity != null){
                CUtils.getInstance().openLink(getContext(),mTinyCardEntity.getTarget(),mTinyCardEntity.getTargetAddition(),null,null,0);
            }
        });
    }

    /**
     * A null entity is ignored, so the views and the stored entity stay as they were.
     */
    public void setData(TinyCardEntity tinyCardEntity){
        if (tinyCardEntity != null) {
            mTinyCardEntity = tinyCardEntity;
            //主图片
            if (!TxtUtils.isEmpty(tinyCardEntity.getImageUrl())) {
                ImgUtils.load(mUiImageView, tinyCardEntity.getImageUrl(),tinyCardEntity.isGif());
            }
            //右上角
            if(!TxtUtils.isEmpty(tinyCardEntity.getCornerTop())){
                mIvRightTop.setVisibility(VISIBLE);
                ImgUtils.load(mIvRightTop, tinyCardEntity.getCornerTop());
            }else{
                // Each optional element is set on both branches because the item may be rebound
                // with different data. Without this hide step, a corner badge from an earlier card
                // would stay visible.
                mIvRightTop.setVisibility(GONE);
                AppUtils.onDestoryViewWithImage(mIvRightTop);
            }
            //左下角
            if(!TxtUtils.isEmpty(tinyCardEntity.getHintBottom())){
                mTvLeftBottom.setVisibility(VISIBLE);
                mTvLeftBottom.setText(tinyCardEntity.getHintBottom());
            }else{
                mTvLeftBottom.setVisibility(GONE);
            }
        }
    }
}
