/*
 * Shows a single check box for a dialog. Buttons whose listener is IOnClickWithCheck read its
 * state when clicked.
 */
package com.miui.video.common.ui.dialogv11;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.miui.video.common.R;

public class UIDialogCheck extends UIDialogLayoutBase {

    public UIDialogCheck(Context context) {
        super(context);
    }

    public UIDialogCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDialogCheck(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //init
    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_dialog_check_v11);
        vCheck = (CheckBox) findViewById(R.id.v_check);
    }

    //views
    private CheckBox vCheck;

    //event
    public UIDialogCheck setCheck(int iconRes, int textRes, String text, boolean isChecked) {
        // The icon is replaced only for a positive id. The label follows the base setText rule, so
        // giving no text hides the whole check box, but isChecked still reports its state.
        if (iconRes > 0) vCheck.setButtonDrawable(iconRes);
        vCheck.setChecked(isChecked);
        setText(vCheck, textRes, text);
        return this;
    }

    public boolean isChecked() {
        return vCheck.isChecked();
    }
}
