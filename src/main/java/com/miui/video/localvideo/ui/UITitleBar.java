/*
 * A title bar with an image-plus-text pair on each side and a centre title, set through chainable
 * setters. setLeftView and setRightView both go through setViews, which decides each view's
 * visibility from the ids and string given. setViews also gives a single click handler to both
 * views of the pair.
 */
package com.miui.video.localvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UITitleBar extends UIBase {

    private ImageView vImgLeft;
    private TextView vTxtLeft, vTitle;
    private ImageView vImgRight;
    private TextView vTxtRight;

    public UITitleBar(Context context) {
        super(context);
    }

    public UITitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_titlebar);
        vImgLeft = (ImageView) findViewById(R.id.v_img_left);
        vTxtLeft = (TextView) findViewById(R.id.v_txt_left);
        vTitle = (TextView) findViewById(R.id.v_title);
        vImgRight = (ImageView) findViewById(R.id.v_img_right);
        vTxtRight = (TextView) findViewById(R.id.v_txt_right);
    }

    /**
     * imgRes is applied as the view's background, not its image; 0 or below hides the view and
     * passes it to AppUtils.onDestoryViewWithImage. For the text, a positive textRes comes first,
     * then a non-empty str; with neither, the text view is hidden and blanked. The same listener,
     * or none, goes on both views, so a tap on the icon or the label acts the same.
     */
    private UITitleBar setViews(ImageView iv, TextView tv, int imgRes, int textRes, String str, OnClickListener listener) {
        if (imgRes > 0) {
            iv.setVisibility(VISIBLE);
            iv.setBackgroundResource(imgRes);
        } else {
            iv.setVisibility(GONE);
            AppUtils.onDestoryViewWithImage(iv);
        }
        if (textRes > 0) {
            tv.setVisibility(VISIBLE);
            tv.setText(textRes);
        } else {
            if (!TxtUtils.isEmpty(str)) {
                tv.setVisibility(VISIBLE);
                tv.setText(str);
            } else {
                tv.setVisibility(GONE);
                tv.setText("");
            }
        }
        if (listener != null) {
            iv.setOnClickListener(listener);
            tv.setOnClickListener(listener);
        } else {
            iv.setOnClickListener(null);
            tv.setOnClickListener(null);
        }
        return this;
    }

    public UITitleBar setLeftView(int imgRes, int textRes, String str, OnClickListener listener) {
        return setViews(vImgLeft, vTxtLeft, imgRes, textRes, str, listener);
    }

    /**
     * Same precedence as the side text: a positive titleRes, then a non-empty str; otherwise the
     * title is hidden and emptied.
     */
    public UITitleBar setTitleView(int titleRes, String str) {
        if (titleRes > 0) {
            vTitle.setVisibility(VISIBLE);
            vTitle.setText(titleRes);
        } else {
            if (!TxtUtils.isEmpty(str)) {
                vTitle.setVisibility(VISIBLE);
                vTitle.setText(str);
            } else {
                vTitle.setVisibility(GONE);
                vTitle.setText("");
            }
        }
        return this;
    }

    public UITitleBar setRightView(int imgRes, int textRes, String str, OnClickListener listener) {
        return setViews(vImgRight, vTxtRight, imgRes, textRes, str, listener);
    }

}
