/*
 * Shows a fixed update bar layout. Each refresh, whatever its action or object, attaches a
 * listener to the root view vView. Tapping opens the host link "Update" with the bundle from
 * CEntitys.getAutoFinishBundle.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miui.video.core.CEntitys;
import com.miui.video.core.CUtils;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;

public class UIUpdateBar extends UIBase {

    public UIUpdateBar(Context context) {
        super(context);
    }

    public UIUpdateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIUpdateBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_card_updatebar);
    }

    @Override
    public void onUIRefresh(String action, int what, Object obj) {
        // The action and object are ignored; each call only reattaches the same listener.
        vView.setOnClickListener(eClick);
    }

    private View.OnClickListener eClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CUtils.getInstance().openHostLink(getContext(),"Update", CEntitys.getAutoFinishBundle(null),null,0);
        }
    };

}
