/*
 * Shows one TinyCardEntity as either a full image or a title with an optional small icon, and
 * opens the entity's target when tapped. Data arrives through onUIRefresh with action
 * "ACTION_SET_VALUE". The entity is stored as this view's tag, and the shared click listener reads
 * it back. This avoids holding the entity in a field, and clearing the tag disables the tap. The
 * dark and light style hooks only recolour the title.
 */
package com.miui.video.core.ui;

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
import com.miui.video.framework.utils.TxtUtils;

public class UISwitcher extends UIBase {
    private ImageView vIcon;
    private TextView vTitle;
    private ImageView vImg;

    private OnClickListener eClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // With a null or foreign tag the tap does nothing.
            Object obj = v.getTag();
            if (obj instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) obj;
                CUtils.getInstance().openLink(getContext(), tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
            }
        }
    };

    public UISwitcher(Context context) {
        super(context);
    }

    public UISwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UISwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_switcher);

        vIcon = (ImageView) findViewById(R.id.v_icon);
        vTitle = (TextView) findViewById(R.id.v_title);
        vImg = (ImageView) findViewById(R.id.v_img);
    }

    @Override
    public void initViewsValue() {

    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        // Other actions and non-entity objects leave the current content untouched.
        if ("ACTION_SET_VALUE".equals(action)) {
            if (obj instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) obj;
                // The image URL takes precedence: when both an image and a title are present, only
                // the image is shown.
                if (!TxtUtils.isEmpty(tmp.getImageUrl())) {
                    vIcon.setVisibility(GONE);
                    vTitle.setVisibility(GONE);
                    vImg.setVisibility(VISIBLE);

                    ImgUtils.load(vImg, tmp.getImageUrl(), R.drawable.d_1, tmp.isGif());

                    setTag(tmp);
                    setOnClickListener(eClick);
                } else if (!TxtUtils.isEmpty(tmp.getTitle())) {
                    vTitle.setVisibility(VISIBLE);
                    vImg.setVisibility(GONE);

                    vTitle.setText(tmp.getTitle());
                    // The second image URL drives the small icon beside the title.
                    if (!TxtUtils.isEmpty(tmp.getImageUrl1())) {
                        vIcon.setVisibility(VISIBLE);
                        ImgUtils.load(vIcon, tmp.getImageUrl1());
                    } else {
                        vIcon.setVisibility(GONE);
                    }

                    setTag(tmp);
                    setOnClickListener(eClick);
                } else {
                    // With neither image nor title, everything is hidden and the tag and listener
                    // are cleared, so a stale entity cannot be opened.
                    vIcon.setVisibility(GONE);
                    vTitle.setVisibility(GONE);
                    vImg.setVisibility(GONE);

                    setTag(null);
                    setOnClickListener(null);
                }
            }
        }
    }

    @Override
    public void onStyleDark() {
        if (vTitle != null) {
            vTitle.setTextColor(getResources().getColor(R.color.c_3));
        }
    }

    @Override
    public void onStyleLight() {
        if (vTitle != null) {
            vTitle.setTextColor(getResources().getColor(R.color.c_0));
        }
    }
}
