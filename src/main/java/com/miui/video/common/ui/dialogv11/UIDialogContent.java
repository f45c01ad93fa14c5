/*
 * Shows the dialog body text and an optional remark, each hidden when it gets no text.
 * setSingleContent keeps the body centered on one line. setMultipleContent left-aligns it and
 * makes its spans clickable.
 */
package com.miui.video.common.ui.dialogv11;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.miui.video.common.R;
import com.miui.video.framework.ext.SpanText;

public class UIDialogContent extends UIDialogLayoutBase {

    public UIDialogContent(Context context) {
        super(context);
    }

    public UIDialogContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDialogContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //init
    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_dialog_content_v11);
        vContent = (TextView) findViewById(R.id.v_content);
        vRemark = (TextView) findViewById(R.id.v_remark);
    }

    //views
    private TextView vContent, vRemark;

    //event
    public UIDialogContent setSingleContent(int textRes, String text) {
        vContent.setGravity(Gravity.CENTER_HORIZONTAL);
        vContent.setMaxLines(1);
        setText(vContent, textRes, text);
        return this;
    }

    public UIDialogContent setMultipleContent(int textRes, String text) {
        // This does not undo the one-line limit that setSingleContent sets on the same instance.
        vContent.setGravity(Gravity.LEFT);
        // The text must be set first, because the next line passes vContent's current text and
        // colour c_5 to SpanText.
        setText(vContent, textRes, text);
        vContent.setText(SpanText.getSpanNoUnderLine(getContext(), vContent.getText(), getResources().getColor(R.color.c_5)));
        // Without LinkMovementMethod, clickable spans would show but not react to taps.
        vContent.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public UIDialogContent setRemark(int textRes, String text) {
        setText(vRemark, textRes, text);
        return this;
    }
}
