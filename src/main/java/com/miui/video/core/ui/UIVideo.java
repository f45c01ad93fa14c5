/*
 * Shows a video cover image with a play icon over it inside a clickable frame. A set-value refresh
 * stores the card entity, loads its image and makes the frame carry the entity as its tag for the
 * click handler. `resetPlayState` hides both image and icon while playing and shows them again
 * otherwise.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;

public class UIVideo extends UIBase {
    private FrameLayout vLayout;
    private ImageView vImg;
    private ImageView vPlay;
    /**
     * Last entity set through `onUIRefresh`; null until then.
     */
    public TinyCardEntity data;

    public UIVideo(Context context) {
        super(context);
    }

    public UIVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIVideo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_video);
        vLayout = findViewById(R.id.v_layout);
        vImg = findViewById(R.id.v_img);
        vPlay = findViewById(R.id.v_play);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object obj) {
        // Other keys or object types are ignored, leaving earlier data in place.
        if ("ACTION_SET_VALUE".equals(key) && obj instanceof TinyCardEntity) {
            TinyCardEntity entity = (TinyCardEntity) obj;
            data = entity;
            ImgUtils.load(vImg, entity.getImageUrl());
            // The tag lets the shared click listener read which card was tapped.
            vLayout.setTag(entity);
            vLayout.setOnClickListener(mUIClickListener);
        }
    }

    public void hidePlayImg() {
        vPlay.setVisibility(GONE);
    }

    /**
     * Gives callers the frame that holds the cover and icon.
     */
    public FrameLayout getVideoLayout() {
        return vLayout;
    }

    public void resetPlayState(boolean isPlaying) {
        if (isPlaying) {
            vImg.setVisibility(GONE);
            vPlay.setVisibility(GONE);
        } else {
            vImg.setVisibility(VISIBLE);
            vPlay.setVisibility(VISIBLE);
        }
    }
}
