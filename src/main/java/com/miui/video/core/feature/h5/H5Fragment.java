/*
 * Hosts a web page inside a CoreFragment. setFragment supplies the page entity and listener and
 * must run before initViewsValue. For a ChannelEntity, initViewsValue takes the "url" parameter
 * from the channel's link and passes it to UIWebView as intent data. onStart turns status-bar dark
 * mode off each time the page starts.
 */
package com.miui.video.core.feature.h5;

import android.content.Intent;
import android.net.Uri;

import com.miui.video.common.entity.PageEntity;
import com.miui.video.core.CEntitys;
import com.miui.video.core.R;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.core.ext.CoreFragment;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IActionListener;
import com.miui.video.framework.utils.MiuiUtils;

public class H5Fragment extends CoreFragment {

    private PageEntity<? extends BaseEntity> mPageEntity;
    private UIWebView uiWebView;
    private IActionListener mListener;

    @Override
    public void onStart() {
        super.onStart();
        MiuiUtils.setStatusBarDarkMode(mContext, false);
    }

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_h5;
    }

    @Override
    public void initFindViews() {
        uiWebView = (UIWebView) findViewById(R.id.v_webview);
    }

    @Override
    public String getPageName() {
        return "H5页面V2";
    }

    @Override
    public void initViewsValue() {
        super.initViewsValue();
        // Only ChannelEntity pages load anything. Any other entity, or a missing setFragment call,
        // leaves the web view without a URL.
        if (mPageEntity instanceof ChannelEntity) {
            Intent intent = new Intent();
            String link = ((ChannelEntity) mPageEntity).getLink();
            // CEntitys.getLinkEntity parses the channel link, and its "url" parameter becomes the
            // intent data that UIWebView.processIntent loads.
            String url = CEntitys.getLinkEntity(link).getParams("url");
            intent.setData(Uri.parse(url));
            uiWebView.processIntent(intent);
        }
    }

    @Override
    public void onUIRefresh(String action, int type, Object data) {
        super.onUIRefresh(action, type, data);
    }

    @Override
    public void runAction(String action, int num, Object obj) {
        super.runAction(action, num, obj);
    }

    public void setFragment(PageEntity<? extends BaseEntity> entity, IActionListener listener) {
        mPageEntity = entity;
        mListener = listener;
    }
}
