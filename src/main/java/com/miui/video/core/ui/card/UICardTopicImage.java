/*
 * Fills six fixed image slots from the first six entries of a feed row, refreshing each slot with
 * its entry through the ACTION_SET_IMAGE_DEFAULT_BG action; entries past the sixth are not shown.
 * Slots without an entry are passed to AppUtils.onDestoryViewWithImage and turned invisible. mRow
 * keeps the last row bound.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.EntityUtils;

import java.util.List;

public class UICardTopicImage extends UIRecyclerBase {

    private FeedRowEntity mRow;
    private UITinyImage vImg1;
    private UITinyImage vImg2;
    private UITinyImage vImg3;
    private UITinyImage vImg4;
    private UITinyImage vImg5;
    private UITinyImage vImg6;

    public UICardTopicImage(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_topic_image, style);
    }


    @Override
    public void initFindViews() {
        vImg1 = (UITinyImage) findViewById(R.id.ui_img1);
        vImg2 = (UITinyImage) findViewById(R.id.ui_img2);
        vImg3 = (UITinyImage) findViewById(R.id.ui_img3);
        vImg4 = (UITinyImage) findViewById(R.id.ui_img4);
        vImg5 = (UITinyImage) findViewById(R.id.ui_img5);
        vImg6 = (UITinyImage) findViewById(R.id.ui_img6);
    }



    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof FeedRowEntity) {
            mRow = (FeedRowEntity) obj;
            setImageView(vImg1, mRow.getList(), 0);
            setImageView(vImg2, mRow.getList(), 1);
            setImageView(vImg3, mRow.getList(), 2);
            setImageView(vImg4, mRow.getList(), 3);
            setImageView(vImg5, mRow.getList(), 4);
            setImageView(vImg6, mRow.getList(), 5);
        }
    }

    /**
     * Binds the entry at index to v when the list reaches that index; for a four-entry list, slots
     * 1 to 4 are filled and slots 5 and 6 are emptied.
     */
    private void setImageView(UITinyImage v, List<TinyCardEntity> list, int index){
        if(EntityUtils.isNotEmpty(list, index)){
            v.setVisibility(View.VISIBLE);
            v.onUIRefresh("ACTION_SET_IMAGE_DEFAULT_BG", 0, list.get(index));
        }else{
            AppUtils.onDestoryViewWithImage(v);
            // INVISIBLE rather than GONE, so the remaining slots keep their positions in the
            // layout.
            v.setVisibility(View.INVISIBLE);
        }
    }

}
