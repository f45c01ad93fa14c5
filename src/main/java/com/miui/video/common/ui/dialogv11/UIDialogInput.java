/*
 * Provides a text field and a password field for a dialog, with hints set through the overridden
 * setText. Buttons with an IOnClickWithInput listener read both values through getInputText and
 * getPasswordText.
 */
package com.miui.video.common.ui.dialogv11;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.video.common.R;
import com.miui.video.framework.utils.TxtUtils;

public class UIDialogInput extends UIDialogLayoutBase {

    public UIDialogInput(Context context) {
        super(context);
    }

    public UIDialogInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDialogInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //init
    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_dialog_input_v11);
        vInput = (EditText) findViewById(R.id.v_input);
        vPwd = (EditText) findViewById(R.id.v_pwd);
    }

    //views
    private TextView vInput, vPwd;

    //event
    @Override
    protected UIDialogLayoutBase setText(TextView v, int textRes, String text) {
        if (v != null) {
            if (textRes > 0) {
                v.setVisibility(VISIBLE);
                v.setHint(textRes);
            } else if (!TxtUtils.isEmpty(text)) {
                v.setVisibility(VISIBLE);
                v.setHint(text);
            } else {
                v.setVisibility(GONE);
            }
        }
        return this;
    }

    public UIDialogInput setInputHint(int textRes, String text) {
        setText(vInput, textRes, text);
        return this;
    }

    public UIDialogInput setPasswordHint(int textRes, String text) {
        setText(vPwd, textRes, text);
        return this;
    }

    public String getInputText() {
        // An empty field gives an empty string, not null.
        return vInput.getText().toString();
    }

    public String getPasswordText() {
        return vPwd.getText().toString();
    }
}
