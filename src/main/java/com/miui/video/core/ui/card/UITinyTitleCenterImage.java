/*
 * Shows a TinyCardEntity as an image with a centered title. For a valid entity, onUIRefresh stores
 * it as the view's tag and attaches eClick, which reads that tag on tap and opens the card's
 * target through CUtils.openLink. Any other refresh empties the image and title and removes the
 * tag and listener. The style callbacks change only the title color.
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

public class UITinyTitleCenterImage extends UIBase {
    /**
     * Reads the card from the tag, so one listener serves every entity this view is bound to.
     */
    private View.OnClickListener eClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof TinyCardEntity) {
                TinyCardEntity card = (TinyCardEntity) tag;
                CUtils.getInstance().openLink(UITinyTitleCenterImage.this.getContext(), card.getTarget(), card.getTargetAddition(), null, null, 0);
            }
        }
    };
    /**
     * Protected, so subclasses can reach the views found in initFindViews.
     */
    protected ImageView vImg;
    protected TextView vTitle;

    public UITinyTitleCenterImage(Context context) {
        super(context);
    }

    public UITinyTitleCenterImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITinyTitleCenterImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_tiny_title_center_image);
        this.vImg = (ImageView) findViewById(R.id.v_img);
        this.vTitle = (TextView) findViewById(R.id.v_title);
    }

    @Override
    public void onUIRefresh(String from, int what, Object obj) {
        if (!"ACTION_SET_VALUE".equals(from) || !(obj instanceof TinyCardEntity)) {
            AppUtils.onDestoryViewWithImage(this.vImg);
            // Besides the onDestoryViewWithImage call, the drawable is cleared directly so no old
            // image stays visible.
            this.vImg.setImageDrawable(null);
            this.vTitle.setText("");
            setTag(null);
            setOnClickListener(null);
            return;
        }
        TinyCardEntity card = (TinyCardEntity) obj;
        this.vTitle.setText(card.getTitle());
        ImgUtils.load(this.vImg, card.getImageUrl(), card.isGif());
        setTag(card);
        setOnClickListener(this.eClick);
    }

    @Override
    public void onStyleDark() {
        // vTitle is null until initFindViews runs, and the check skips recoloring before then.
        if (this.vTitle != null) {
            this.vTitle.setTextColor(getResources().getColor(R.color.c_4));
        }
    }

    @Override
    public void onStyleLight() {
        if (this.vTitle != null) {
            this.vTitle.setTextColor(getResources().getColor(R.color.c_0));
        }
    }
}
