/*
 * A bar with an ok and a cancel text button; the host sets their labels, visibility, click
 * listeners and cancel color after initFindViews has found both views.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;

public class UIOkCancelBar extends UIBase {
    private TextView vOk;
    private TextView vCancel;

    public UIOkCancelBar(Context context) {
        super(context);
    }

    public UIOkCancelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIOkCancelBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_okcancelbar);
        vOk = (TextView) findViewById(R.id.v_ok);
        vCancel = (TextView) findViewById(R.id.v_cancel);
    }

    /**
     * A resource id of 0 or less hides that button instead of setting its text. Listeners are
     * attached either way, and passing null clears one.
     */
    public void setViews(int okRes, int cancelRes, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        if (okRes > 0) {
            vOk.setVisibility(View.VISIBLE);
            vOk.setText(okRes);
        } else {
            vOk.setVisibility(View.GONE);
        }

        if (cancelRes > 0) {
            vCancel.setVisibility(View.VISIBLE);
            vCancel.setText(cancelRes);
        } else {
            vCancel.setVisibility(View.GONE);
        }
        vOk.setOnClickListener(okListener);
        vCancel.setOnClickListener(cancelListener);
    }

    /**
     * Takes a color resource id, not a color value; an id of 0 or less leaves the current color
     * unchanged.
     */
    public void setCancelColor(int colorRes) {
        if (colorRes > 0){
            vCancel.setTextColor(getResources().getColor(colorRes));
        }
    }
}
