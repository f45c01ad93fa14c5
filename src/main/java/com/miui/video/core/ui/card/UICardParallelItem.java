/*
 * One cell of UICardParallelBar that inflates its own layout and binds a single TinyCardEntity. It
 * colours the title by hint type, shows a remote or default icon and the title, and shows an arrow
 * image only when a second URL exists. A tap opens the entity's target link. Any other action or
 * payload hides both images, clears the title and removes the click.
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
import com.miui.video.framework.utils.TxtUtils;

public class UICardParallelItem extends UIBase {

    private ImageView vIcon;
    private TextView vTitle;
    private ImageView vArrow;

    public UICardParallelItem(Context context) {
        super(context);
    }

    public UICardParallelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UICardParallelItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        // The layout has to be inflated before the findViewById calls below, which look up views
        // inside it.
        inflateView(R.layout.ui_card_parallel_item);
        vIcon = (ImageView) findViewById(R.id.v_icon);
        vTitle = (TextView) findViewById(R.id.v_title);
        vArrow = (ImageView) findViewById(R.id.v_arrow);
        setStyle(getStyle());
    }

    /**
     * The entity comes from the clicked view's tag. The link opens with getContext() because this
     * class is a view and reads its context from itself.
     */
    private OnClickListener eClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof TinyCardEntity) {
                TinyCardEntity tmp = (TinyCardEntity) obj;
                CUtils.getInstance().openLink(getContext(), tmp.getTarget(), tmp.getTargetAddition(), null, null, 0);
            }
        }
    };

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        if ("ACTION_SET_VALUE".equals(action) && obj instanceof TinyCardEntity) {
            TinyCardEntity tmp = (TinyCardEntity) obj;
            // Hint type 2 selects c_5; every other value selects c_12.
            if (2 == tmp.getHintType()) {
                vTitle.setTextColor(getResources().getColor(R.color.c_5));
            } else {
                vTitle.setTextColor(getResources().getColor(R.color.c_12));
            }
            // Visibility is restored here because the clearing branch may have hidden the icon.
            vIcon.setVisibility(View.VISIBLE);
            if (!TxtUtils.isEmpty(tmp.getImageUrl())) {
                ImgUtils.load(vIcon, tmp.getImageUrl());
            } else {
                vIcon.setImageResource(R.drawable.ic_morebar_icon);
            }
            vTitle.setText(tmp.getTitle());
            // The arrow appears only when the second image URL is non-empty; otherwise it is
            // hidden.
            if (!TxtUtils.isEmpty(tmp.getImageUrl1())) {
                vArrow.setVisibility(View.VISIBLE);
                ImgUtils.load(vArrow, tmp.getImageUrl1());
            } else {
                vArrow.setVisibility(View.GONE);

                AppUtils.onDestoryViewWithImage(vArrow);
            }

            // The tag carries the entity to eClick, which reads it back when the cell is clicked.
            vView.setTag(tmp);
            vView.setOnClickListener(eClick);
        } else {
            vIcon.setVisibility(View.GONE);
            vArrow.setVisibility(View.GONE);
            vTitle.setText("");
            vView.setTag(null);
            vView.setOnClickListener(null);
        }
    }

}
