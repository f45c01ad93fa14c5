/*
 * Shows a row's first entry as an image with an optional topic label and icon. A value refresh
 * shows the topic text and icon only when the entity has a topic. It then passes the entity to the
 * image view with the ACTION_SET_IMAGE_NULL_BG action. The dark and light style callbacks recolour
 * the topic text.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;

public class UISingleImageOverlap extends UIRecyclerBase {

    private UITinyTitleImage vUIImg;
    private TextView vTopic;
    private ImageView vTopicImage;

    public UISingleImageOverlap(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_single_image_overlap, style);
    }

    @Override
    public void initFindViews() {
        vUIImg = (UITinyTitleImage) findViewById(R.id.ui_img);
        vTopic = (TextView) findViewById(R.id.v_topic);
        vTopicImage = (ImageView) findViewById(R.id.iv_topic);
        vUIImg.setStyle(getStyle());
        // Called after vTopic is found, because the style callbacks below skip colouring while
        // vTopic is null.
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            if (row.size() > 0) {
                TinyCardEntity tmp = row.get(0);
                // An empty topic hides the icon and the text together, so neither appears without
                // the other.
                if (TxtUtils.isEmpty(tmp.getTopic())) {
                    vTopicImage.setVisibility(View.GONE);
                    vTopic.setVisibility(View.GONE);
                } else {
                    vTopicImage.setVisibility(View.VISIBLE);
                    vTopic.setVisibility(View.VISIBLE);
                    vTopic.setText(tmp.getTopic());
                }
                vUIImg.onUIRefresh("ACTION_SET_IMAGE_NULL_BG", 0, tmp);
            } else {
                // With an empty row the topic text and its icon are hidden, and the image gets null.
                vTopicImage.setVisibility(View.GONE);
                vTopic.setVisibility(View.GONE);
                vUIImg.onUIRefresh("ACTION_SET_IMAGE_NULL_BG", 0, null);
            }
        }
    }

    /**
     * The dark style colours the topic c_3 and the light style c_0. Both leave the text alone
     * until vTopic exists.
     */
    @Override
    public void onStyleDark() {
        if (vTopic != null) {
            vTopic.setTextColor(mContext.getResources().getColor(R.color.c_3));
        }
    }

    @Override
    public void onStyleLight() {
        if (vTopic != null) {
            vTopic.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
    }
}
