/*
 * Shows an advertisement banner at the top of the detail page, made of a background image, a
 * content area and a close view. Clicks on the close view or the content area reach onClick, which
 * dispatches by view id to an optional AdBannerEventListener. With no listener set, the clicks do
 * nothing. setBg loads the background image from a URL.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.miui.video.core.R;
import com.miui.video.framework.imageloader.ImgUtils;
import com.miui.video.framework.ui.UIBase;

public class UIDetailTopAdBanner extends UIBase implements View.OnClickListener {


    private View mLayoutContent;
    private ImageView mIvBg;
    private View mViewClose;

    private AdBannerEventListener mEventListener;

    public UIDetailTopAdBanner(Context context) {
        super(context);
    }

    public UIDetailTopAdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDetailTopAdBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_detail_top_ad_banner);

        mLayoutContent = findViewById(R.id.layout_content);
        mIvBg = (ImageView) findViewById(R.id.iv_bg);
        mViewClose = findViewById(R.id.view_close);
        // This view is the click listener for both areas, so onClick must tell them apart by id.
        mLayoutContent.setOnClickListener(this);
        mViewClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes the click by id: the close view counts as closing the ad, and the content area
        // counts as a content click.
        int id = v.getId();
        if (id == R.id.view_close) {
            notifyCloseEvent();
        } else if (id == R.id.layout_content) {
            notifyContentClickEvent();
        }
    }

    public void setBg(String url) {
        // Loads the image at url into the background ImageView.
        ImgUtils.load(mIvBg, url);
    }


    public interface AdBannerEventListener {
        //点击上方广告区域关闭按钮视为关闭广告位
        void onCloseEvent();

        //点击上方广告区域内容
        void onContentClickEvent();
    }

    public void setEventListener(AdBannerEventListener listener) {
        mEventListener = listener;
    }

    private void notifyCloseEvent() {

        // Without a listener the close click is dropped.
        if (mEventListener != null) {
            mEventListener.onCloseEvent();
        }
    }

    private void notifyContentClickEvent() {
        if (mEventListener != null) {
            mEventListener.onContentClickEvent();
        }
    }
}
