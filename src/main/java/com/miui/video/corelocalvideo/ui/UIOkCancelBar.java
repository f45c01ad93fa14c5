/*
 * Bar of two text buttons, ok and cancel, inflated from ui_okcancelbar. A caller such as a dialog
 * sets the labels, visibility and click listeners in one setViews call, and can then change the
 * enabled state or the cancel text color.
 */
package com.miui.video.corelocalvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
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
     * Both views are assigned only in initFindViews, so these setters need it to have run first.
     */
    public void setOkEnabled(boolean enabled) {
        vOk.setEnabled(enabled);
    }

    public void setCancelEnabled(boolean enabled) {
        vCancel.setEnabled(enabled);
    }

    /**
     * A resource id of zero or less hides that button (GONE) instead of labelling it. Listeners
     * are attached either way, so passing null clears any listener set earlier.
     */
    public void setViews(int okRes, int cancelRes, View.OnClickListener okListener,
            View.OnClickListener cancelListener) {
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
     * An id of zero or less leaves the current color unchanged. Any other id is resolved through
     * the view's resources.
     */
    public void setCancelColor(int colorRes) {
        if (colorRes > 0) {
            vCancel.setTextColor(getResources().getColor(colorRes));
        }
    }

}
