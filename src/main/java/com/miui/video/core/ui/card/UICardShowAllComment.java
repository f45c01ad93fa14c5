/*
 * Shows a show-all-comments text whose click handling is supplied from outside through
 * setOnClicklistener and applied to the text view on each refresh.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;

public class UICardShowAllComment extends UIRecyclerBase {
    private TextView mTvShowAllComment;
    private View.OnClickListener mOnClickListener;

    public UICardShowAllComment(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_show_all_comment, style);
    }

    public void setOnClicklistener(View.OnClickListener clicklistener) {
        mOnClickListener = clicklistener;
    }

    @Override
    public void initFindViews() {
        mTvShowAllComment = vView.findViewById(R.id.tv_show_all_comment);
    }

    @Override
    public void onUIRefresh(String key, int pos, Object value) {
        // The listener is attached on every refresh, whatever the key or value, so a listener set
        // after the last refresh only takes effect at the next one.
        mTvShowAllComment.setOnClickListener(mOnClickListener);
    }
}
