/*
 * Fragment that inflates the fragment_h5 layout, keeps its UIWebView, and turns the status bar's
 * dark mode off on every start. Its lifecycle and UI-event overrides only pass through to
 * CoreFragment, and setFragment just stores a page entity and an action listener.
 */
package com.miui.video.core.feature.h5;

import com.miui.video.common.entity.PageEntity;
import com.miui.video.core.R;
import com.miui.video.core.ext.CoreFragment;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.impl.IActionListener;
import com.miui.video.framework.utils.MiuiUtils;

public class TestFragment extends CoreFragment {

    private UIWebView uiWebView;

    private PageEntity<? extends BaseEntity> mPageEntity;
    private IActionListener mListener;

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, not once, so the setting holds again after the fragment comes
        // back to the foreground.
        MiuiUtils.setStatusBarDarkMode(mContext, false);
    }

    @Override
    protected int setLayoutResId() {
        return R.layout.fragment_h5;
    }

    @Override
    public void initFindViews() {
       // The cast requires that v_webview in fragment_h5 is a UIWebView, and uiWebView stays null
       // until this runs.
       uiWebView = (UIWebView) findViewById(R.id.v_webview);
    }

    @Override
    public String getPageName() {
        return "H5页面V2";
    }

    @Override
    public void initViewsValue() {
        super.initViewsValue();
    }

    @Override
    public void onUIRefresh(String key, int param1, Object param2) {
        super.onUIRefresh(key, param1, param2);
    }

    @Override
    public void runAction(String key, int param1, Object param2) {
        super.runAction(key, param1, param2);
    }

    public void setFragment(PageEntity<? extends BaseEntity> item, IActionListener listener) {
        this.mPageEntity = item;
        this.mListener = listener;
    }

}
