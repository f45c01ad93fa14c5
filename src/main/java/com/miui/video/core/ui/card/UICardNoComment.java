/*
 * A placeholder row for when there are no comments: it only inflates its layout, and both
 * overrides are empty, so any data passed to onUIRefresh is ignored.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

/**
 * 无评论填充ui
 */
public class UICardNoComment extends UIRecyclerBase {

    public UICardNoComment(Context context, ViewGroup root, int style) {
        super(context, root, R.layout.ui_card_no_comment, style);
    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {

    }
}
