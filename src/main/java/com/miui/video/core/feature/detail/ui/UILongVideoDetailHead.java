/*
 * Recycler item with no views or refresh behaviour of its own. Both constructors pass straight to
 * UIRecyclerBase, one with an existing item view and one with a parent and layout id to inflate.
 */
package com.miui.video.core.feature.detail.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.framework.ui.UIRecyclerBase;

public class UILongVideoDetailHead extends UIRecyclerBase {

    public UILongVideoDetailHead(Context context, View itemView, int type) {
        super(context, itemView, type);
    }

    public UILongVideoDetailHead(Context context, ViewGroup parent, int layoutId, int type) {
        super(context, parent, layoutId, type);
    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void onUIRefresh(String action, int type, Object data) {

    }

}
