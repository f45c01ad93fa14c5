/*
 * Renders a single card tile: an image, a title, an optional subtitle, hint text overlays with a
 * bottom mask, and two corner badge images. onUIRefresh binds a TinyCardEntity to these views and
 * then stores the entity as this view's tag. The click listener reads that tag back and opens the
 * entity's target through CUtils. initFindViews assigns every view field, so it must run before
 * onUIRefresh. Any other action, or an object that is not a TinyCardEntity, clears the tile and
 * removes its tag and click listener.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.OperatorUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UITinyTitleImage extends UIBase {
    
    //--imgload--//
    public static final String ACTION_SET_IMAGE_NULL_BG = "ACTION_SET_IMAGE_NULL_BG";
    //--view--//
    private ImageView vImg;
    private View vMask;
    private TextView vTopLeft;
    private ImageView vTopRight;
    private TextView vBottomLeft;
    private TextView vBottomLeft2;
    private ImageView vBottomRight;
    private TextView vTitle;
    private TextView vSubTitle;
    private LinearLayout vBottomLayout;
    /**
     * Reads the entity from the tag that onUIRefresh sets, so the link it opens always belongs to
     * the last bound entity; a null or foreign tag does nothing.
     */
    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if(obj instanceof TinyCardEntity){
                TinyCardEntity tmp = (TinyCardEntity) obj;
                CUtils.getInstance().openLink(getContext(),tmp.getTarget(),tmp.getTargetAddition(),null,null,0);
            }
        }
    };

    public UITinyTitleImage(Context context) {
        super(context);
    }

    public UITinyTitleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITinyTitleImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_tiny_title_image);
        vImg = (ImageView) findViewById(R.id.v_img);
        vMask = findViewById(R.id.v_mask);
        vTopLeft = (TextView) findViewById(R.id.v_topleft);
        vTopRight = (ImageView) findViewById(R.id.v_topright);
        vBottomLeft = (TextView) findViewById(R.id.v_bottomleft);
        vBottomLeft2 = (TextView) findViewById(R.id.v_bottomleft2);
        vBottomRight = (ImageView) findViewById(R.id.v_bottomright);
        vBottomLayout = (LinearLayout) findViewById(R.id.v_bottom_layout);
        vTitle = (TextView) findViewById(R.id.v_title);
        vSubTitle = (TextView) findViewById(R.id.v_subtitle);

        final int l = getResources().getDimensionPixelSize(R.dimen.d_ui_child_text_margin_left);
        final int t = getResources().getDimensionPixelSize(R.dimen.h_ui_title_layout_padding_top);

        // Large system font scales drop the top padding of the bottom text block. For example, 1.4
        // or above gives padding (l, 0), while 1.3 keeps (l, t).
        final float fontScale = getResources().getConfiguration().fontScale;

        if (fontScale>=1.4f) {
            vBottomLayout.setPadding(l, 0, 0, 0);
        } else {
            vBottomLayout.setPadding(l, t, 0, 0);
        }
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        // Every overlay starts hidden so a reused tile never keeps badges from a previous entity;
        // each one is shown again below only when the new entity has that field.
        vTopLeft.setVisibility(GONE);
        vTopRight.setVisibility(GONE);
        vBottomLeft.setVisibility(GONE);
        vBottomLeft2.setVisibility(GONE);
        vBottomRight.setVisibility(GONE);
        
        if(("ACTION_SET_VALUE".equals(action) || ACTION_SET_IMAGE_NULL_BG.equals(action)) && obj instanceof TinyCardEntity){
            TinyCardEntity tmp = (TinyCardEntity)obj;
            // In the first branch the title may take two lines with an end ellipsis and the
            // subtitle is hidden; otherwise the title is one line and the subtitle is shown. The
            // subtitle text is set in both branches.
            if(OperatorUtils.checkAndValue(tmp,1)) {
                vTitle.setMaxLines(2);
                vSubTitle.setVisibility(GONE);

                vTitle.setText(tmp.getTitle());
                vSubTitle.setText(tmp.getSubTitle());
                vTitle.setEllipsize(TextUtils.TruncateAt.END);
            }
            else{
                vTitle.setMaxLines(1);
                vSubTitle.setVisibility(View.VISIBLE);

                vTitle.setText(tmp.getTitle());
                vSubTitle.setText(tmp.getSubTitle());
                vTitle.setEllipsize(null);
            }

            if(!TxtUtils.isEmpty(tmp.getHintTop())){
                vTopLeft.setVisibility(VISIBLE);
                vTopLeft.setText(tmp.getHintTop());
            }

            if(!TxtUtils.isEmpty(tmp.getHintBottom())){
                // A hint type of 1 puts the bottom hint in vBottomLeft2, and any other value uses
                // vBottomLeft. The mask is shown only when a bottom hint exists, so the hint text
                // sits over it.
                if (1 == tmp.getHintType()) {
                	vBottomLeft2.setVisibility(VISIBLE);
                	vBottomLeft2.setText(tmp.getHintBottom());
				}else {
					vBottomLeft.setVisibility(VISIBLE);
	                vBottomLeft.setText(tmp.getHintBottom());
				}

            	vMask.setVisibility(VISIBLE);
            }else{
                vMask.setVisibility(GONE);
            }
            
            LogUtils.trackerLog("xxx","getWidth="+vTopRight.getWidth()+" getHeight"+vTopRight.getHeight()+"  getCornerTop="+tmp.getCornerTop());
            
            // An empty corner URL hides the badge and clears its image, so a recycled tile does
            // not show a stale badge.
            if(!TxtUtils.isEmpty(tmp.getCornerTop())){
            	vTopRight.setVisibility(VISIBLE);
            	ImgUtils.load(vTopRight, tmp.getCornerTop());            	
            }else{
            	vTopRight.setVisibility(GONE);
            	AppUtils.onDestoryViewWithImage(vTopRight);
            }
            
            if(!TxtUtils.isEmpty(tmp.getCornerBottom())){
            	vBottomRight.setVisibility(VISIBLE);
            	ImgUtils.load(vBottomRight, tmp.getCornerBottom());
            }else{
            	vBottomRight.setVisibility(GONE);
            	AppUtils.onDestoryViewWithImage(vBottomRight);
            }
            
            // ACTION_SET_IMAGE_NULL_BG loads the image without a placeholder drawable
            if (ACTION_SET_IMAGE_NULL_BG.equals(action)) {
            	ImgUtils.load(vImg, tmp.getImageUrl(), tmp.isGif());
			} else {
				ImgUtils.load(vImg, tmp.getImageUrl(), R.drawable.d_1, tmp.isGif());
			}
            
            // The mask background is set again on every bind, which restores it after the reset
            // branch clears vMask.
            vMask.setBackgroundResource(R.drawable.bg_card_mask_bottom);
            
            // The tag is set after all views are bound, and eClick depends on it.
            setTag(tmp);
            setOnClickListener(eClick);
        }else{
            // Reset path: images and texts are cleared, and the tag and click listener are
            // removed, so tapping an empty tile does nothing; the overlays were already hidden at
            // the top.
            AppUtils.onDestoryViewWithImage(vImg);
            AppUtils.onDestoryViewWithImage(vMask);
            AppUtils.onDestoryViewWithImage(vTopRight);
            AppUtils.onDestoryViewWithImage(vBottomRight);
            
            vTitle.setText("");
            vSubTitle.setText("");
            
            setTag(null);
            setOnClickListener(null);
        }
    }

    @Override
    public void onStyleDark() {
        // These null checks let the style be applied before initFindViews has assigned the text
        // views.
        if(vTitle != null){
            vTitle.setTextColor(getResources().getColor(R.color.c_3));
        }
        if(vSubTitle != null){
            vSubTitle.setTextColor(getResources().getColor(R.color.c_4));
        }
    }

    @Override
    public void onStyleLight() {
        if(vTitle != null){
            vTitle.setTextColor(getResources().getColor(R.color.c_0));
        }
        if(vSubTitle != null){
            vSubTitle.setTextColor(getResources().getColor(R.color.c_6));
        }
    }
}
