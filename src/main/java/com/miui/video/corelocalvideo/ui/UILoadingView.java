/*
 * Switches a container between three layers: a background image, a loading indicator, and a retry
 * panel with icon, title and button. Every show method except showLoading goes through
 * hideOtherLayout, which animates the other layers out and the chosen one in. showDataRetry and
 * showNetWrokRetry are presets of showRetry that differ only in the title string.
 */
package com.miui.video.corelocalvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AnimUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UILoadingView extends UIBase {

    private RelativeLayout vBgLayout;
    private ImageView vImg;

    private RelativeLayout vLoadingLayout;

    private RelativeLayout vRetryLayout;
    private ImageView vIcon;
    private TextView vTitle;
    private Button vRetry;

    public UILoadingView(Context context) {
        super(context);
    }

    public UILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UILoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_loadingview);
        vBgLayout = (RelativeLayout) findViewById(R.id.v_bg_layout);
        vImg = (ImageView) findViewById(R.id.v_img);

        vLoadingLayout = (RelativeLayout) findViewById(R.id.v_loading_layout);

        vRetryLayout = (RelativeLayout) findViewById(R.id.v_retry_layout);
        vIcon = (ImageView) findViewById(R.id.v_icon);
        vTitle = (TextView) findViewById(R.id.v_title);
        vRetry = (Button) findViewById(R.id.v_retry);


    }

    @Override
    public void initViewsValue() {

    }

    @Override
    public void onUIRefresh(String action, int type, Object obj) {

    }

    /**
     * Switches instantly with plain setVisibility instead of the AnimUtils calls the other methods
     * use.
     */
    public void showLoading() {
        vBgLayout.setVisibility(GONE);
        vLoadingLayout.setVisibility(VISIBLE);
        vRetryLayout.setVisibility(GONE);
    }

    public void showDataRetry(View.OnClickListener listener) {
        hideOtherLayout(vRetryLayout);
        showRetry(R.drawable.ic_card_empty, null, R.string.v_data_empty, null, R.string.v_click_to_retry, null, listener);
    }

    public void showNetWrokRetry(View.OnClickListener listener) {
        hideOtherLayout(vRetryLayout);
        showRetry(R.drawable.ic_card_empty, null, R.string.v_network_failed, null, R.string.v_click_to_retry, null, listener);
    }

    /**
     * Passing null animates every layer that is not GONE out and shows none.
     */
    public void hideAll() {
        hideOtherLayout(null);
    }


    /**
     * Compares each layer to SHOWLayout by reference. Every other layer not already GONE is hidden
     * through AnimUtils, and SHOWLayout is shown only when it is not already VISIBLE. Layers
     * already in the wanted state are left alone.
     */
    private void hideOtherLayout(View SHOWLayout) {
        if (vBgLayout != SHOWLayout && View.GONE != vBgLayout.getVisibility()) {
            AnimUtils.animHide(getContext(), vBgLayout, 0, null, null);
        }

        if (vLoadingLayout != SHOWLayout && View.GONE != vLoadingLayout.getVisibility()) {
            AnimUtils.animHide(getContext(), vLoadingLayout, 0, null, null);
        }
        if (vRetryLayout != SHOWLayout && View.GONE != vRetryLayout.getVisibility()) {
            AnimUtils.animHide(getContext(), vRetryLayout, 0, null, null);
        }

        if (null != SHOWLayout && View.VISIBLE != SHOWLayout.getVisibility()) {
            AnimUtils.animShow(getContext(), SHOWLayout, 0, null, null);
        }
    }


    /**
     * A positive res wins over imgUrl. When both are absent the image keeps its earlier picture,
     * though the layer is still shown. A null listener removes any earlier click handler.
     */
    public void showImage(int res, String imgUrl, View.OnClickListener l) {
        hideOtherLayout(vBgLayout);
        if (res > 0) {
            vImg.setImageResource(res);
        } else if (!TxtUtils.isEmpty(imgUrl)) {
            ImgUtils.load(vImg, imgUrl);
        }
        if (null == l) {
            vImg.setOnClickListener(null);
        } else {
            vImg.setOnClickListener(l);
        }
    }

    /**
     * Each part uses the resource id when it is positive, else the string. The icon and title keep
     * their earlier content when both are missing, while the button is hidden instead. For
     * example, showRetry(0, null, 0, "x", 0, null, l) keeps the old icon, shows title x and hides
     * the button, so l is set on a hidden button.
     */
    public void showRetry(int iconRes, String iconUrl, int titleRes, String titleUrl, int retryRes, String retryUrl, View.OnClickListener l) {
        hideOtherLayout(vRetryLayout);
        if (iconRes > 0) {
            vIcon.setImageResource(iconRes);
        } else {
            if (!TxtUtils.isEmpty(iconUrl)) {
                ImgUtils.load(vIcon, iconUrl);
            }
        }

        if (titleRes > 0) {
            vTitle.setText(titleRes);
        } else {
            if (!TxtUtils.isEmpty(titleUrl)) {
                vTitle.setText(titleUrl);
            }
        }

        if (retryRes > 0) {
            vRetry.setVisibility(VISIBLE);
            vRetry.setText(retryRes);
        } else {
            if (!TxtUtils.isEmpty(retryUrl)) {
                vRetry.setVisibility(VISIBLE);
                vRetry.setText(retryUrl);
            } else {
                vRetry.setVisibility(View.GONE);
            }
        }

        if (null == l) {
            vRetry.setOnClickListener(null);
        } else {
            vRetry.setOnClickListener(l);
        }
    }
}
