/*
 * Binds one row of an episode list from an Episode. It loads the horizontal image, shows date,
 * title, play count and a badge, and makes the whole row clickable with the entity as its tag. The
 * chosen episode is marked through UIEpisodeTitleText, which paints a play icon to the left of its
 * padded text.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.model.MediaData;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.TxtUtils;

public class UIEpisodeListItem extends UIRecyclerBase {

    private ImageView vImg;
    private ImageView VIcon;
    private UIEpisodeTitleText vTitle;
    private TextView vSubTitle;
    private TextView VTitleUp;

    public UIEpisodeListItem(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_episode_list_item, style);
    }

    @Override
    public void initFindViews() {
        vImg = (ImageView) findViewById(R.id.v_img);
        vTitle = (UIEpisodeTitleText) findViewById(R.id.v_title);
        vSubTitle = (TextView) findViewById(R.id.v_subtitle);
        VTitleUp = (TextView) findViewById(R.id.v_title_up);
        VIcon = (ImageView) findViewById(R.id.v_icon);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj != null && obj instanceof MediaData.Episode) {
            MediaData.Episode entity = (MediaData.Episode) obj;
            // bg_default_tiny_image is the placeholder passed to the image loader for himage_url.
            ImgUtils.load(vImg, entity.himage_url, R.drawable.bg_default_tiny_image);
            VTitleUp.setText(TxtUtils.isEmpty(entity.date) ? "" : entity.date);
            // The chosen episode turns on the drawn icon and uses c_5 text, and the others turn it
            // off and use c_3. Both sides set the flag, so a reused row loses a stale marker.
            if (entity.isChoice) {
                vTitle.showLeftIcon(true);
                // leading spaces leave room for the play icon drawn on the left
                vTitle.setText( "    " + entity.getShortName());
                vTitle.setTextColor(mContext.getResources().getColor(R.color.c_5));
            } else {
                vTitle.showLeftIcon(false);
                vTitle.setText(entity.getShortName());
                vTitle.setTextColor(mContext.getResources().getColor(R.color.c_3));
            }
            // Trailer is checked before payable, so a payable trailer shows the preview badge. The
            // null bitmap clears any badge left by an earlier bind.
            if ("type_trailer".equals(entity.type)) {
                VIcon.setImageResource(R.drawable.ic_epi_preview);
            } else if (entity.payable) {
                VIcon.setImageResource(R.drawable.ic_epi_vip);
            } else {
                VIcon.setImageBitmap(null);
            }
            vSubTitle.setText(entity.play_count);
            // The tag goes on the root view, so a click anywhere on the row reports this episode
            // to mUIClickListener.
            vView.setTag(entity);
            vView.setOnClickListener(mUIClickListener);
        }

    }

}
