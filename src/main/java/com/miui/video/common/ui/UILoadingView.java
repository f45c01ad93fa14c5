/*
 * Switches a loading placeholder between three panels: a background image, a loading indicator and
 * a retry prompt with icon, title and button. hideOtherLayout is the shared switch: it hides every
 * panel except the one passed and then shows that one, so at most one panel is left showing
 * through it. showImage, showRetry and its two presets route through that switch before filling
 * their panel. showLoading sets the three visibilities directly without animation, and hideAll
 * passes null so every panel is hidden and none is shown.
 */
package com.miui.video.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.common.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AnimUtils;
import com.miui.video.framework.utils.TxtUtils;

/**
 * Holds the three panel layouts plus the views inside them, all bound once in initFindViews.
 */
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

    public UILoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
    public void onUIRefresh(String refreshKey, int refreshType, Object data) {

    }

    /**
     * Flips visibility at once with no animation, unlike the other show methods.
     */
    public void showLoading() {
        vBgLayout.setVisibility(View.GONE);
        vLoadingLayout.setVisibility(View.VISIBLE);
        vRetryLayout.setVisibility(View.GONE);
    }

    /**
     * Calls hideOtherLayout itself and again through showRetry, and fills the retry panel with the
     * fixed empty-data icon, title and retry label.
     */
    public void showDataRetry(OnClickListener listener) {
        hideOtherLayout(vRetryLayout);
        showRetry(R.drawable.ic_card_empty, null, R.string.v_data_empty, null, R.string.v_click_to_retry, null, listener);
    }

    /**
     * Same as showDataRetry but with the network-failure title.
     */
    public void showNetWrokRetry(OnClickListener listener) {
        hideOtherLayout(vRetryLayout);
        showRetry(R.drawable.ic_card_empty, null, R.string.v_network_failed, null, R.string.v_click_to_retry, null, listener);
    }

    public void hideAll() {
        hideOtherLayout(null);
    }

    /**
     * A panel is only animated out if it is not already GONE, and the target only animated in if
     * not already VISIBLE, so repeated calls do not replay animations; a null target hides all
     * three.
     */
    private void hideOtherLayout(View uiLayout) {
        if (vBgLayout != uiLayout && View.GONE != vBgLayout.getVisibility()) {
            AnimUtils.animHide(getContext(), vBgLayout, 0, null, null);
        }
        if (vLoadingLayout != uiLayout && View.GONE != vLoadingLayout.getVisibility()) {
            AnimUtils.animHide(getContext(), vLoadingLayout, 0, null, null);
        }
        if (vRetryLayout != uiLayout && View.GONE != vRetryLayout.getVisibility()) {
            AnimUtils.animHide(getContext(), vRetryLayout, 0, null, null);
        }
        if (uiLayout != null && uiLayout.getVisibility() != View.VISIBLE) {
            AnimUtils.animShow(getContext(), uiLayout, 0, null, null);
        }
    }

    public void showImage(int imgRes, String imgUrl, OnClickListener listener) {
        hideOtherLayout(vBgLayout);
        // A positive resource id wins over the URL; if neither is given, the image from an earlier
        // call stays.
        if (imgRes > 0) {
            vImg.setImageResource(imgRes);
        } else if (!TxtUtils.isEmpty(imgUrl)) {
            ImgUtils.load(vImg, imgUrl);
        }
        if (listener == null) {
            vImg.setOnClickListener(null);
        } else {
            vImg.setOnClickListener(listener);
        }
    }

    /**
     * For each of icon, title and button a positive resource id takes precedence over the string
     * or URL; an icon or title with neither keeps its previous content, while the button is hidden
     * instead.
     */
    public void showRetry(int iconRes, String iconUrl, int titleRes, String titleStr, int retryRes, String retryStr, OnClickListener listener) {
        hideOtherLayout(vRetryLayout);
        if (iconRes > 0) {
            vIcon.setImageResource(iconRes);
        } else if (!TxtUtils.isEmpty(iconUrl)) {
            ImgUtils.load(vIcon, iconUrl);
        }
        if (titleRes > 0) {
            vTitle.setText(titleRes);
        } else if (!TxtUtils.isEmpty(titleStr)) {
            vTitle.setText(titleStr);
        }
        if (retryRes > 0) {
            vRetry.setVisibility(View.VISIBLE);
            vRetry.setText(retryRes);
        } else if (!TxtUtils.isEmpty(retryStr)) {
            vRetry.setVisibility(View.VISIBLE);
            vRetry.setText(retryStr);
        } else {
            vRetry.setVisibility(View.GONE);
        }
        // A null listener clears any listener left from an earlier call.
        if (listener == null) {
            vRetry.setOnClickListener(null);
        } else {
            vRetry.setOnClickListener(listener);
        }
    }
}
