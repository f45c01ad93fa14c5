/*
 * Shows up to two cards side by side, each with an image, title and subtitle, and opens a card's
 * target link when its half is tapped. initFindViews caches the left and right containers.
 * onUIRefresh passes rows that are not empty to setData, which fills the left half from the first
 * entity and fills the right half only when a second entity exists. Both halves share the one
 * click listener, which reads the entity from the tapped container's tag.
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
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIImageView;
import com.miui.video.framework.ui.UIRecyclerBase;

import java.util.List;

public class UIGridLinker extends UIRecyclerBase {
    private View vLeftParent;
    private View vRightParent;

    public UIGridLinker(Context context, ViewGroup viewRoot, int style) {
        super(context, viewRoot, R.layout.ui_card_grid_linker, style);
    }

    @Override
    public void initFindViews() {
        vLeftParent = findViewById(R.id.v_parent_left);
        vRightParent = findViewById(R.id.v_parent_right);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if (action.equals("ACTION_SET_VALUE") && obj instanceof FeedRowEntity) {
            FeedRowEntity row = (FeedRowEntity) obj;
            // An empty row is skipped, so both halves keep whatever they showed before.
            if (row.size() > 0)
                setData(row);
        }
    }

    private void setData(FeedRowEntity feedRowEntity) {
        List<TinyCardEntity> tinyCardEntityList = feedRowEntity.getList();
        TinyCardEntity tinyCardEntity1 = tinyCardEntityList.get(0);
        setDataToSingleItem(vLeftParent,tinyCardEntity1);
        // With a single entity the right half is left untouched and keeps any earlier content and
        // listener.
        if (tinyCardEntityList.size() > 1) {
            TinyCardEntity tinyCardEntity2 = tinyCardEntityList.get(1);
            setDataToSingleItem(vRightParent, tinyCardEntity2);
        }
    }

    /**
     * Finds the image, title and subtitle views inside the given container by id, so both halves
     * must hold the same child ids. A null entity leaves the container unchanged.
     */
    private void setDataToSingleItem(View parent, TinyCardEntity tinyCardEntity) {
        if (tinyCardEntity != null) {
            UIImageView vImg = (UIImageView) parent.findViewById(R.id.v_img);
            TextView vTitle = (TextView) parent.findViewById(R.id.v_title);
            TextView vSubTitle = (TextView) parent.findViewById(R.id.v_subtitle);
            ImgUtils.load(vImg, tinyCardEntity.getImageUrl(), tinyCardEntity.isGif());
            vTitle.setText(tinyCardEntity.getTitle());
            vSubTitle.setText(tinyCardEntity.getSubTitle());
            // The tag carries the entity to eClick. The listener is set on the container, so a tap
            // anywhere on that half opens the link.
            parent.setTag(tinyCardEntity);
            parent.setOnClickListener(eClick);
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
}
