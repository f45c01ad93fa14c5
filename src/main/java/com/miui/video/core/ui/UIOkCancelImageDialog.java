/*
 * Builds a dialog body from a layout holding an image, a title, an info line and an ok/cancel bar,
 * then fills them through setViews. initFindViews inflates the layout and caches the four child
 * views that setViews later writes to, so it has to run first.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

/**
 * 通用的dialog，带图片
 *
 */
public class UIOkCancelImageDialog extends UIBase {

    private ImageView vImg;

    private TextView vTitle;

    private TextView vInfo;

    private UIOkCancelBar vUIOkCancelBar;

    public UIOkCancelImageDialog(Context context) {
        super(context);
    }

    public UIOkCancelImageDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIOkCancelImageDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_okcancel_image_dialog);
        vImg = (ImageView) findViewById(R.id.v_img);
        vTitle = (TextView) findViewById(R.id.v_title);
        vInfo = (TextView) findViewById(R.id.v_info);
        vUIOkCancelBar = (UIOkCancelBar) findViewById(R.id.ui_okcancelbar);
    }

    /**
     * Both button labels are passed to the bar as ints along with the two listeners. A null or
     * empty title or info is set to GONE, so the layout closes the gap instead of leaving a blank
     * line.
     */
    public void setViews(String url, String title, String info, int text_ok, int text_cancel, OnClickListener luisteneroK, OnClickListener listenerCancel){
        ImgUtils.load(vImg, url);
        if(!TxtUtils.isEmpty(title)){
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(title);
        }else{
            vTitle.setVisibility(View.GONE);
        }
        if(!TxtUtils.isEmpty(info)){
            vInfo.setVisibility(View.VISIBLE);
            vInfo.setText(info);
        }else{
            vInfo.setVisibility(View.GONE);
        }
        vUIOkCancelBar.setViews(text_ok, text_cancel, luisteneroK, listenerCancel);

    }
}
