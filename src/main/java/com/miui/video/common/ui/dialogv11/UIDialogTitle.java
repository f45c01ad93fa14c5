/*
 * Shows the dialog title and an alert line through the shared setText rule. Each TextView is
 * hidden when it gets neither a resource id nor a string, so setAlert(0, null) leaves only the
 * title.
 */
package com.miui.video.common.ui.dialogv11;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.video.common.R;

public class UIDialogTitle extends UIDialogLayoutBase {

    public UIDialogTitle(Context context) {
        super(context);
    }

    public UIDialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDialogTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //init
    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_dialog_title_v11);
        vTitle = (TextView) findViewById(R.id.v_title);
        vAlert = (TextView) findViewById(R.id.v_alert);
    }

    //views
    private TextView vTitle, vAlert;

    //event
    public UIDialogTitle setTitle(int textRes, String text) {
        setText(vTitle, textRes, text);
        return this;
    }

    public UIDialogTitle setAlert(int textRes, String text) {
        setText(vAlert, textRes, text);
        return this;
    }
}
