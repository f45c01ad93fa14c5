/*
 * Binds the first card of a FeedRowEntity to a long list item: the image goes through a nested
 * UITinyImage, and the title, subtitle, description and bottom hint go into four text views. The
 * whole item opens the card's target link when tapped. An empty row clears every field, the image,
 * the tag and the click handling, so a reused item shows nothing left over from before.
 * onStyleDark recolors the texts and onStyleLight defers to the base class.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UIListLong extends UIRecyclerBase {
    private UITinyImage vUIImg;
    private TextView vTitle;
    private TextView vLocal;
    private TextView vActors;
    private TextView vScore;

    public UIListLong(Context context, ViewGroup viewRoot, int style) {
        super(context, viewRoot, R.layout.ui_card_list_long, style);
    }

    @Override
    public void initFindViews() {
        vUIImg = (UITinyImage) findViewById(R.id.ui_img);
        vTitle = (TextView) findViewById(R.id.v_title);
        vLocal = (TextView) findViewById(R.id.v_local);
        vActors = (TextView) findViewById(R.id.v_actors);
        vScore = (TextView) findViewById(R.id.v_score);
        // When the system font scale is above 1.05, the title is limited to one line and the
        // actors text to two, so larger text still fits the layout.
        if (mContext.getResources().getConfiguration().fontScale > 1.05) {
            vTitle.setMaxLines(1);
            vActors.setMaxLines(2);
        }
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            if (EntityUtils.isNotEmpty(row.getList())) {
                TinyCardEntity tmp = row.getList().get(0);
                vTitle.setText(tmp.getTitle());
                vLocal.setText(tmp.getSubTitle());
                vActors.setText(tmp.getDesc());
                vScore.setText(tmp.getHintBottom());
                // The image child gets the entity through its own refresh call, using the same
                // action string.
                vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, tmp);
                // vView is the item's root view from the base class. Tagging it lets eClick read
                // the entity back when the item is tapped.
                vView.setTag(tmp);
                vView.setOnClickListener(eClick);
            } else {
                vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, null);
                vTitle.setText("");
                vLocal.setText("");
                vActors.setText("");
                vScore.setText("");
                // Clearing the tag and the listener stops a tap on the emptied item from opening
                // the previous card.
                vView.setTag(null);
                vView.setOnClickListener(null);
            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) obj;
                CUtils.getInstance().openLink(mContext, tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
            }
        }
    };

    @Override
    public void onStyleDark() {
        if (vTitle != null)
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_3));
        if (vLocal != null)
            vLocal.setTextColor(mContext.getResources().getColor(R.color.c_4));
        if (vActors != null)
            vActors.setTextColor(mContext.getResources().getColor(R.color.c_4));
        if (vScore != null)
            vScore.setTextColor(mContext.getResources().getColor(R.color.c_4));
    }

    @Override
    public void onStyleLight() {
        super.onStyleLight();
    }
}
