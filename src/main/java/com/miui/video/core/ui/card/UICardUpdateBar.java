/*
 * A static bar whose only behavior is a toast asking for an app update when it is tapped.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.utils.ToastUtils;

public class UICardUpdateBar extends UIRecyclerBase {

    public UICardUpdateBar(Context context, ViewGroup parent, int style) {
        super(context, parent, R.layout.ui_card_updatebar, style);
    }

    @Override
    public void initFindViews() {

    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        // The listener is set on the root view on every refresh, whatever the action or payload,
        // so any bound bar responds to taps.
        vView.setOnClickListener(eClick);
    }

    private View.OnClickListener eClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToastUtils.getInstance().showToast(R.string.v_need_update_app);
        }
    };

}
