/*
 * A bar with an OK and a cancel text button, inflated in initFindViews; setViews shows each button
 * only for a positive string resource id and attaches the click listeners.
 */
package com.miui.video.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.miui.video.framework.R;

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
        inflateView(R.layout.ui_common_okcancelbar);
        // vOk and vCancel are assigned only here, so setViews depends on this having run first.
        vOk = (TextView) findViewById(R.id.v_ok);
        vCancel = (TextView) findViewById(R.id.v_cancel);
    }

    /**
     * ok and cancel are string resource ids, and 0 or a negative id hides that button. The
     * listeners are set even on hidden buttons, and passing null clears a listener.
     */
    public void setViews(int ok, int cancel, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        if (ok > 0) {
            vOk.setVisibility(VISIBLE);
            vOk.setText(ok);
        } else {
            vOk.setVisibility(GONE);
        }

        if (cancel > 0) {
            vCancel.setVisibility(VISIBLE);
            vCancel.setText(cancel);
        } else {
            vCancel.setVisibility(GONE);
        }
        vOk.setOnClickListener(okListener);
        vCancel.setOnClickListener(cancelListener);
    }
}
