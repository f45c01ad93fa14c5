/*
 * Overlay view that switches among three sibling panels inflated from one layout: a background
 * panel with a clickable image (the splash), a loading panel with a progress bar, and a retry
 * panel with an icon, a title and a retry button. initFindViews must run first, because every
 * other method reads the view fields it fills. Most display methods go through hideOtherLayout,
 * which fades out each non-target panel that is not already GONE and fades the target in if it is
 * not VISIBLE. showSplash and showLoading set visibility directly instead, so those switches
 * happen without fade animations.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AnimUtils;
import com.miui.video.framework.utils.TxtUtils;

/**
 * 封装Loading, Retry, 闪屏及其他加载效果提示页面
 */
public class UILoadingView extends UIBase {

    // 加载动画
    private ProgressBar vProgressBar;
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
        // Inflates the layout into this view; every findViewById below depends on it having run.
        inflateView(R.layout.ui_loadingview);
        vProgressBar = findViewById(R.id.v_progress);
        vBgLayout = findViewById(R.id.v_bg_layout);
        vImg = findViewById(R.id.v_img);
        vLoadingLayout = findViewById(R.id.v_loading_layout);
        vRetryLayout = findViewById(R.id.v_retry_layout);
        vIcon = findViewById(R.id.v_icon);
        vTitle = findViewById(R.id.v_title);
        vRetry = findViewById(R.id.v_retry);
    }

    /**
     * Changes only the loading panel's background; the null check lets this run before
     * initFindViews without a NullPointerException.
     */
    public void setLoadingBg(int resId){
        if (vLoadingLayout!=null){
            vLoadingLayout.setBackgroundResource(resId);
        }
    }

    /**
     * Replaces the indeterminate drawable; an Animatable drawable is also started here, while any
     * other drawable is only set.
     */
    public void setProgressBarDrawable(Drawable drawable) {
        vProgressBar.setIndeterminateDrawable(drawable);
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    @Override
    public void initViewsValue() {
    }

    @Override
    public void onUIRefresh(String type, int params, Object object) {

    }

    /**
     * 显示闪屏
     */
    public void showSplash(OnClickListener l) {
        // Setting visibilities directly means showImage's hideOtherLayout call finds the
        // background already VISIBLE and the other panels GONE, so the splash appears with no hide
        // or show animation.
        vBgLayout.setVisibility(VISIBLE);
        vLoadingLayout.setVisibility(GONE);
        vRetryLayout.setVisibility(GONE);
        showImage(R.drawable.img_splash, null, l);
    }

    /**
     * 显示加载动画
     */
    public void showLoading() {
        vBgLayout.setVisibility(GONE);
        vLoadingLayout.setVisibility(VISIBLE);
        vRetryLayout.setVisibility(GONE);
    }

    /**
     * @param l 数据为空的提示及Retry按钮点击事件
     */
    public void showDataRetry(OnClickListener l) {
        // Shows the empty-data icon, message and retry text; passing null for l clears the
        // button's click listener.
        hideOtherLayout(vRetryLayout);
        showRetry(R.drawable.icon_online_live_no_data, null, R.string.v_data_empty, null
                , R.string.v_click_to_retry, null, l);
    }

    /**
     * @param l 网络连接错误及Retry按钮点击事件
     */
    public void showNetWrokRetry(OnClickListener l) {
        hideOtherLayout(vRetryLayout);
        showRetry(R.drawable.ic_network_error, null, R.string.v_network_failed, null
                , R.string.v_click_to_retry, null, l);
    }

    /**
     * 隐藏所有布局
     */
    public void hideAll() {
        // With null as the target, every panel that is not GONE is faded out and none is shown.
        hideOtherLayout(null);
    }

    /**
     * 隐藏除显示布局外的所有布局并在该布局没有隐藏时显示
     */
    private void hideOtherLayout(View showLayout) {
        // Panels are compared by reference; one is left alone if it is the target or already GONE,
        // so hidden panels are not animated again.
        if (vBgLayout != showLayout && View.GONE != vBgLayout.getVisibility()) {
            AnimUtils.animHide(getContext(), vBgLayout, 0, null, null);
        }
        if (vLoadingLayout != showLayout && View.GONE != vLoadingLayout.getVisibility()) {
            AnimUtils.animHide(getContext(), vLoadingLayout, 0, null, null);
        }
        if (vRetryLayout != showLayout && View.GONE != vRetryLayout.getVisibility()) {
            AnimUtils.animHide(getContext(), vRetryLayout, 0, null, null);
        }
        // The target is animated in only when not VISIBLE, so a retry panel that is INVISIBLE or
        // GONE gets animShow and a visible one is left as it is.
        if (showLayout != null && showLayout.getVisibility() != View.VISIBLE) {
            AnimUtils.animShow(getContext(), showLayout, 0, null, null);
        }
    }

    /**
     * @param imgRes 显示图片的ResId
     * @param imgUrl 显示图片的Url
     * @param l      显示图片的点击事件
     */
    public void showImage(int imgRes, String imgUrl, OnClickListener l) {
        hideOtherLayout(vBgLayout);
        // A positive resource id wins over the URL; with neither, the image keeps whatever it
        // showed before.
        if (imgRes > 0) {
            vImg.setImageResource(imgRes);
        } else if (!TxtUtils.isEmpty(imgUrl)) {
            ImgUtils.load(vImg, imgUrl);
        }
        if (l == null) {
            vImg.setOnClickListener(null);
        } else {
            vImg.setOnClickListener(l);
        }
    }

    /**
     * @param iconRes  图标的ResId
     * @param iconUrl  图标的Url
     * @param titleRes 标题字符串的id
     * @param title    标题
     * @param retryRes 重试按钮文字的id
     * @param retry    重试按钮文字
     * @param l        重试按钮Click事件
     */
    public void showRetry(int iconRes, String iconUrl, int titleRes, String title
            , int retryRes, String retry, OnClickListener l) {
        hideOtherLayout(vRetryLayout);
        // Each slot prefers its resource id over its string: titleRes 0 with title "x" sets "x",
        // while 0 with an empty title leaves the previous title text.
        if (iconRes > 0) {
            vIcon.setImageResource(iconRes);
        } else if (!TxtUtils.isEmpty(iconUrl)) {
            ImgUtils.load(vIcon, iconUrl);
        }
        if (titleRes > 0) {
            vTitle.setText(titleRes);
        } else if (!TxtUtils.isEmpty(title)) {
            vTitle.setText(title);
        }
        // The button is the only slot that is hidden when both its id and its text are missing, so
        // the panel can show just an icon and a title.
        if (retryRes > 0) {
            vRetry.setText(retryRes);
            vRetry.setVisibility(VISIBLE);
        } else if (!TxtUtils.isEmpty(retry)) {
            vRetry.setText(retry);
            vRetry.setVisibility(VISIBLE);
        } else {
            vRetry.setVisibility(GONE);
        }
        // Passing null clears any earlier listener, so an old handler does not stay on the reused
        // button.
        if (l == null) {
            vRetry.setOnClickListener(null);
        } else {
            vRetry.setOnClickListener(l);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Applies the color to all three panels and does not call super, so this view's own
        // background is not changed.
        vBgLayout.setBackgroundColor(color);
        vLoadingLayout.setBackgroundColor(color);
        vRetryLayout.setBackgroundColor(color);
    }

}
