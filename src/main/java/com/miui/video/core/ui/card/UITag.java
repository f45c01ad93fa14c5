/*
 * Inflates ui_tag and, on an ACTION_SET_VALUE refresh with a TinyCardEntity, puts the entity's
 * title into its single TextView.
 */
package com.miui.video.core.ui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;

public class UITag extends UIBase {
    private TextView vTitle;

    public UITag(Context context) {
        super(context);
    }

    public UITag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UITag(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_tag);
        vTitle = findViewById(R.id.v_title);
    }

    @Override
    public void onUIRefresh(String key, int flag, Object object) {
        // Other keys, or non-entity objects, are ignored, so the previous title stays on screen.
        if ("ACTION_SET_VALUE".equals(key) && object instanceof TinyCardEntity) {
            TinyCardEntity tmp = (TinyCardEntity) object;
            vTitle.setText(tmp.getTitle());
        }
    }
}
