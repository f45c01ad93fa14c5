/*
 * Shows a two-button confirm bar whose buttons are configured together in setViews: a positive
 * string resource id shows a button with that text, any other id hides it. The listeners passed in
 * are installed as given, so null removes an earlier one.
 */
package com.miui.video.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.miui.video.common.R;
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

    public void setOkEnabled(boolean enabled) {
        vOk.setEnabled(enabled);
    }

    public void setCancelEnabled(boolean enabled) {
        vCancel.setEnabled(enabled);
    }

    /**
     * Visibility depends only on the id being above zero, while both listeners are always
     * assigned, including to hidden buttons.
     */
    public void setViews(int okResId, int cancelResId, OnClickListener okListener, OnClickListener cancelListener) {
        if (okResId > 0) {
            vOk.setVisibility(View.VISIBLE);
            vOk.setText(okResId);
        } else {
            vOk.setVisibility(View.GONE);
        }
        if (cancelResId > 0) {
            vCancel.setVisibility(View.VISIBLE);
            vCancel.setText(cancelResId);
        } else {
            vCancel.setVisibility(View.GONE);
        }
        vOk.setOnClickListener(okListener);
        vCancel.setOnClickListener(cancelListener);
    }

    /**
     * Takes a color resource id and looks it up; zero or negative leaves the current cancel text
     * color in place.
     */
    public void setCancelColor(int colorId) {
        if (colorId > 0) {
            vCancel.setTextColor(getResources().getColor(colorId));
        }
    }
}
