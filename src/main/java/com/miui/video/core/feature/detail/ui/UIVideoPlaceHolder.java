/*
 * Recycler placeholder row that inflates a fixed layout. It finds no child views and ignores
 * refresh calls.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UIVideoPlaceHolder extends UIRecyclerBase {

    public UIVideoPlaceHolder(Context context, ViewGroup parent, int type) {
        super(context, parent, R.layout.ui_detail_video_placehoder, type);
    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void onUIRefresh(String action, int type, Object data) {

    }

}
