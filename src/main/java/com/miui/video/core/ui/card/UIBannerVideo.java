/*
 * Banner card with a video view and a title and subtitle bar below it, filled from the first
 * entity of a feed row. The entity is stored as the bar's tag, so the shared eClick listener can
 * open its link. A separate listener set through setBottomClickExListener is notified only for
 * taps on the bar.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.core.ui.UIVideo;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.EntityUtils;

public class UIBannerVideo extends UIRecyclerBase {


    protected RelativeLayout vBottomLayout;
    protected TextView vTitle;
    protected TextView vSubTitle;

    protected UIVideo vUIVideo;

    private View.OnClickListener mBottomClickExListener;

    public void setBottomClickExListener(View.OnClickListener listener){
        this.mBottomClickExListener = listener;
    }

    public UIBannerVideo(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_banner_video, style);
    }

    @Override
    public void initFindViews() {
        vUIVideo = (UIVideo) findViewById(R.id.ui_video);
        vBottomLayout = (RelativeLayout) findViewById(R.id.v_bottom_layout);
        vTitle = (TextView) findViewById(R.id.v_title);
        vSubTitle = (TextView) findViewById(R.id.v_subtitle);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action)){
            if (obj instanceof FeedRowEntity){
                FeedRowEntity data = (FeedRowEntity)obj;
                // With an empty list nothing is touched, and the previous content stays on screen.
                if(EntityUtils.isNotEmpty(data.getList())){
                    TinyCardEntity tce = data.get(0);
                    vTitle.setText(tce.getTitle());
                    vSubTitle.setText(tce.getSubTitle());
                    // The video uses the listener given to the card if there is one, and eClick
                    // otherwise.
                    vUIVideo.setUIClickListener(mUIClickListener == null ? eClick : mUIClickListener);
                    vUIVideo.onUIRefresh("ACTION_SET_VALUE", 0, tce);
                    vBottomLayout.setTag(tce);
                    vBottomLayout.setOnClickListener(eClick);
                }
            }
        }
    }


    /**
     * Reads the TinyCardEntity from the clicked view's tag and opens its target with the target's
     * extra data; views without such a tag are ignored.
     */
    protected View.OnClickListener eClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Object o = v.getTag();
            if (o instanceof TinyCardEntity){
                TinyCardEntity tce = (TinyCardEntity) o;
                CUtils.getInstance().openLink(mContext, tce.getTarget(), tce.getTargetAddition(), null, null, 0);
                // The extra listener runs after the link is opened, and only for the bottom bar.
                if (v == vBottomLayout && mBottomClickExListener != null){
                    mBottomClickExListener.onClick(v);
                }
            }
        }

    };
}
