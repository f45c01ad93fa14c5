/*
 * Shows one wide list row with an image, title, subtitle and description, taken from a
 * FeedRowEntity or directly from a TinyCardEntity. For a FeedRowEntity, an episode tag comes first
 * and its fields are copied into a new card; otherwise the row's first card is used. The title
 * colour marks the selected state: episode choice, row show type 1 or card checked. Episode rows
 * are tagged with the episode and use the inherited mUIClickListener. Card rows are tagged with
 * the card and use eClick, which checks the network before opening the card's link.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.ToastUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.videoplayer.common.AndroidUtils;

public class UIListWideV4 extends UIRecyclerBase {

    private TextView vTitle;
    private TextView vSubtitle;
    private TextView vDesc;
    private UITinyImage vUIImg;
    /**
     * Colours are read once in initFindViews and reused on every bind instead of fetching
     * resources each time.
     */
    private int mTitleColorNormal;
    private int mSubtitleColor;
    private int mTitleColorChecked;

    public UIListWideV4(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_list_wide_v4, style);
    }

    @Override
    public void initFindViews() {
        vUIImg = (UITinyImage) findViewById(R.id.ui_img);
        vTitle = (TextView) findViewById(R.id.v_title);
        vSubtitle = (TextView) findViewById(R.id.v_subtitle);
        vDesc = (TextView) findViewById(R.id.v_desc);
        mTitleColorNormal = mContext.getResources().getColor(R.color.c_22);
        mSubtitleColor = mContext.getResources().getColor(R.color.c_23);
        mTitleColorChecked = mContext.getResources().getColor(R.color.c_5);
        // Applied after the lookups so the style methods find the text views.
        setStyle(getStyle());
    }

    @Override
    public void onUIRefresh(String key, int pos, Object object) {
        if ("ACTION_SET_VALUE".equals(key)) {
            // The default background is set again on every bind, so a recycled view does not keep
            // the previous image's background.
            vUIImg.setImageBackGround(mContext.getResources().getDrawable(R.drawable.bg_default_tiny_image));

            int index = 0;
            TinyCardEntity item = null;
            MediaData.Episode episode = null;
            if (object instanceof FeedRowEntity){
                FeedRowEntity entity = (FeedRowEntity) object;

                // An episode tag takes priority over the row's card list.
                if (entity.getTag() != null && entity.getTag() instanceof MediaData.Episode) {
                    episode = (MediaData.Episode) entity.getTag();
                    if (episode.isChoice) {
                        vTitle.setTextColor(mTitleColorChecked);
                    } else {
                        vTitle.setTextColor(mTitleColorNormal);
                    }
                    if (0 == index) {
                        item = new TinyCardEntity();
                    }
                    // Only image, name, id, target and bottom hint are copied, so subtitle and
                    // description come from whatever the new card holds by default.
                    item.setImageUrl(episode.imageUrl);
                    item.setTitle(episode.name);
                    item.setId(episode.id);
                    item.setTarget(episode.target);
                    item.setHintBottom(episode.hint_bottom);
                } else {
                    // Show type 1 uses the checked title colour; any other value uses the normal
                    // one, and the subtitle and description always get the subtitle colour.
                    if (1 == entity.getShowType()) {
                        vTitle.setTextColor(mTitleColorChecked);
                        vSubtitle.setTextColor(mSubtitleColor);
                        vDesc.setTextColor(mSubtitleColor);
                    } else {
                        vTitle.setTextColor(mTitleColorNormal);
                        vSubtitle.setTextColor(mSubtitleColor);
                        vDesc.setTextColor(mSubtitleColor);
                    }

                    // An empty or null list leaves item null, so the row is cleared below.
                    if (EntityUtils.isNotEmpty(entity.getList())) {
                        item = entity.get(0);
                    }
                }
            } else if (object instanceof TinyCardEntity){
                item = (TinyCardEntity) object;
                if (item.isChecked()) {
                    vTitle.setTextColor(mTitleColorChecked);
                } else {
                    vTitle.setTextColor(mTitleColorNormal);
                }
                vSubtitle.setTextColor(mSubtitleColor);
                vDesc.setTextColor(mSubtitleColor);
            }

            // With no item, the texts are emptied and the tag and click listener are removed, so a
            // recycled view cannot open the previous row's target.
            if (item == null) {
                vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, null);
                vTitle.setText("");
                vSubtitle.setText("");
                vDesc.setText("");
                vView.setTag(null);
                vView.setOnClickListener(null);
            } else {
                vUIImg.onUIRefresh("ACTION_SET_VALUE", 0, item);
                if (TxtUtils.isEmpty(item.getTitle())) {
                    vTitle.setVisibility(View.GONE);
                } else {
                    vTitle.setVisibility(View.VISIBLE);
                    vTitle.setText(item.getTitle());
                }
                if (TxtUtils.isEmpty(item.getSubTitle())) {
                    vSubtitle.setVisibility(View.GONE);
                } else {
                    vSubtitle.setVisibility(View.VISIBLE);
                    vSubtitle.setText(item.getSubTitle());
                }
                if (TxtUtils.isEmpty(item.getDesc())) {
                    vDesc.setVisibility(View.GONE);
                } else {
                    vDesc.setVisibility(View.VISIBLE);
                    vDesc.setText(item.getDesc());
                }
                vUIImg.setClickable(false);
                // Episodes go to the inherited listener. eClick would ignore them because it acts
                // only on TinyCardEntity tags.
                if (episode != null) {
                    vView.setTag(episode);
                    vView.setOnClickListener(mUIClickListener);
                } else {
                    vView.setTag(item);
                    vView.setOnClickListener(eClick);
                }
            }
        }
    }

    private View.OnClickListener eClick = new View.OnClickListener() {

        public void onClick(View view) {

            // With no network connection a toast is shown and the link is not opened.
            if (!AndroidUtils.isNetworkConncected(UIListWideV4.this.mContext.getApplicationContext())) {
                ToastUtils.getInstance().showToast(mContext.getResources().getString(R.string.t_network_error));
                return;
            }

            Object tag = view.getTag();
            if (tag instanceof TinyCardEntity) {
                TinyCardEntity data = (TinyCardEntity) tag;
                CUtils.getInstance().openLink(mContext, data.getTarget(), data.getTargetAddition(), null, null, 0);
            }
        }
    };

    /**
     * Dark and light styles set a single colour on all three texts; each view is null-checked, so
     * the call skips views that have not been found.
     */
    @Override
    public void onStyleDark() {
        if (vTitle != null) {
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_3));
        }
        if (vSubtitle != null) {
            vSubtitle.setTextColor(mContext.getResources().getColor(R.color.c_3));
        }
        if (vDesc != null) {
            vDesc.setTextColor(mContext.getResources().getColor(R.color.c_3));
        }
    }

    @Override
    public void onStyleLight() {
        if (vTitle != null) {
            vTitle.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
        if (vSubtitle != null) {
            vSubtitle.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
        if (vDesc != null) {
            vDesc.setTextColor(mContext.getResources().getColor(R.color.c_0));
        }
    }
}
