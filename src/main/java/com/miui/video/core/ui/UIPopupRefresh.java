/*
 * Shows a one-line tappable bubble whose text, left icon and click listener are set together by
 * setViews, after initFindViews has inflated the layout and found the text view.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;

/**
 * 列表的冒泡提示 P长正在显示的tab有更新XX个视频
 *
 */
public class UIPopupRefresh extends UIBase{

    private TextView vPopup;

    public UIPopupRefresh(Context context) {
        super(context);
    }

    public UIPopupRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIPopupRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_popup_refresh);
        vPopup = (TextView) findViewById(R.id.v_popup);
    }

    /**
     * @param title 提示内容
     * @param iconId  左边的图标
     * @param listener 点击事件
     */
    public void setViews(int title, int iconId, OnClickListener listener) {
        // A title of 0 or less counts as no content, so text, icon and listener are all cleared
        // and nothing from an earlier call stays on the bubble. Likewise, an iconId of 0 or less
        // removes the left drawable.
        if(title > 0) {
            vPopup.setText(title);
            if (iconId > 0) {
                vPopup.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            } else {
                vPopup.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            vPopup.setOnClickListener(listener);
        }else{
            vPopup.setText("");
            vPopup.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            vPopup.setOnClickListener(null);
        }
    }
}
