/*
 * A self-inflating view that shows one TinyCardEntity (cover image, top-right corner image, bottom
 * hints and title) and opens its target link on tap. onUIRefresh stores the entity that the click
 * listener set in initFindViews reads later, so a tap does nothing until a TinyCardEntity has been
 * set.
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

public class UICardSearchVideoCollectionItem extends UIBase {

    private ImageView mIvImgUrl;
    private ImageView mIvTopRight;
    private TextView mTvBottomLeft;
    private TextView mTvBottomRight;
    private TextView mTvName;
    private TinyCardEntity mTinyCardEntity;

    public UICardSearchVideoCollectionItem(Context context) {
        super(context);
    }

    public UICardSearchVideoCollectionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UICardSearchVideoCollectionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_card_search_video_collection_item);
        mIvImgUrl = findViewById(R.id.iv_img_url);
        mIvTopRight = findViewById(R.id.iv_top_right);
        mTvBottomLeft = findViewById(R.id.tv_bottom_left);
        mTvBottomRight = findViewById(R.id.tv_bottom_right);
        mTvName = findViewById(R.id.tv_name);
        // The listener reads mTinyCardEntity at tap time rather than capturing an item, so it
        // follows whatever entity the latest refresh stored.
        setOnClickListener(v -> {
            if (mTinyCardEntity != null) {
                CUtils.getInstance().openLink(getContext(), mTinyCardEntity.getTarget(),
                        mTinyCardEntity.getTargetAddition(), null, null, 0);
            }
        });
    }

    @Override
    public void initViewsValue() {

    }

    @Override
    public void initViewsEvent() {

    }

    @Override
    public void onUIRefresh(String key, int pos, Object value) {
        if ("ACTION_SET_VALUE".equals(key)) {
            if (value instanceof TinyCardEntity) {
                TinyCardEntity item = (TinyCardEntity) value;
                mTinyCardEntity = item;
                ImgUtils.load(mIvImgUrl, item.getImageUrl());
                // The top-right corner value is loaded as an image URL into its ImageView, while
                // the bottom corner value is shown as text.
                ImgUtils.load(mIvTopRight, item.getCornerTop());
                mTvBottomLeft.setText(item.getHintBottom());
                mTvBottomRight.setText(item.getCornerBottom());
                mTvName.setText(item.getTitleSpanText(getContext()));
            } else {
                // Any other value clears the stored entity so taps stop opening a link. The image
                // and text from the previous entity are not cleared and stay on screen.
                mTinyCardEntity = null;
            }
        }
    }
}
