/*
 * Arranges dialog buttons in one container, side by side or stacked. Each setter clears the
 * previous buttons, sets the orientation and gives each added UIDialogButtonItem a back-reference
 * to this group so its click handler can reach the dialog. Setters return this for chaining.
 */
package com.miui.video.common.ui.dialogv11;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.miui.video.common.R;

import java.util.List;

public class UIDialogButton extends UIDialogLayoutBase {

    public UIDialogButton(Context context) {
        super(context);
    }

    public UIDialogButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDialogButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //init
    @Override
    public void initFindViews() {
        // This runs from the base constructor, before this class's field initializers; vLayoutBtn
        // has no initializer, so the value found here survives construction.
        inflateView(R.layout.ui_dialog_button_v11);
        vLayoutBtn = (LinearLayout) findViewById(R.id.v_layout_btn);
    }

    //views
    private LinearLayout vLayoutBtn;

    //event
    public UIDialogButton setSingleLineButton(UIDialogButtonItem ui) {
        setSingleLineButton(ui, null);
        return this;
    }

    /**
     * A null item is skipped. When both are present, each has weight 1, so they split the row
     * width equally: 600 px gives 300 px each.
     */
    public UIDialogButton setSingleLineButton(UIDialogButtonItem uiLeft, UIDialogButtonItem uiRight) {
        vLayoutBtn.removeAllViews();
        vLayoutBtn.setOrientation(LinearLayout.HORIZONTAL);
        if (uiLeft != null) {
            uiLeft.setUiButton(this);
            vLayoutBtn.addView(uiLeft, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
        }
        if (uiRight != null) {
            uiRight.setUiButton(this);
            vLayoutBtn.addView(uiRight, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
        }
        return this;
    }

    /**
     * A null list leaves the container empty, and null entries are skipped. Items are stacked in
     * list order.
     */
    public UIDialogButton setMultipleLineButton(List<UIDialogButtonItem> uiBtns) {
        vLayoutBtn.removeAllViews();
        vLayoutBtn.setOrientation(LinearLayout.VERTICAL);
        if (uiBtns != null) {
            for (int i = 0; i < uiBtns.size(); i++) {
                UIDialogButtonItem ui = uiBtns.get(i);
                if (ui != null) {
                    ui.setUiButton(this);
                    vLayoutBtn.addView(ui, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
                }
            }
        }
        return this;
    }
}
