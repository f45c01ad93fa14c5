/*
 * Builds a dialog from section views. initFindViews inflates the dialog layout and finds vLayout.
 * addLayoutUI then appends sections to it in call order, links each one to this dialog and records
 * it by type. Button items later go through getUiDialog to reach this dialog's check and input
 * sections when clicked, so those sections must be added for their values to reach the callbacks.
 */
package com.miui.video.common.ui.dialogv11;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miui.video.common.R;
import com.miui.video.framework.ui.UIBase;

public class UIDialogV11 extends UIBase {

    public UIDialogV11(Context context) {
        super(context);
    }

    public UIDialogV11(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDialogV11(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //init
    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_dialog_v11);
        vLayout = (LinearLayout) findViewById(R.id.v_layout);
    }

    //views
    private LinearLayout vLayout, vLayoutTitle, vLayoutContent, vLayoutInput, vLayoutPage, vLayoutCheck, vLayoutBtn, vLayoutProgress, vLayoutLoading;
    private ScrollView vLayoutScroll;
    private TextView vTitle, vAlert;

    //event
    private UIDialogTitle uiLayoutTitle;
    private UIDialogContent uiLayoutContent;
    private UIDialogInput uiLayoutInput;
    private UIDialogCheck uiLayoutCheck;
    private UIDialogButton uiLayoutButton;

    /**
     * A null section is ignored. A second section of the same type replaces the stored reference,
     * but both stay in vLayout. A section of a type not listed here is still added and linked but
     * not recorded.
     */
    public UIDialogV11 addLayoutUI(UIDialogLayoutBase ui) {
        if (ui != null) {
            ui.setDialog(this);
            if (ui instanceof UIDialogTitle) {
                uiLayoutTitle = (UIDialogTitle) ui;
            } else if (ui instanceof UIDialogContent) {
                uiLayoutContent = (UIDialogContent) ui;
            } else if (ui instanceof UIDialogInput) {
                uiLayoutInput = (UIDialogInput) ui;
            } else if (ui instanceof UIDialogCheck) {
                uiLayoutCheck = (UIDialogCheck) ui;
            } else if (ui instanceof UIDialogButton) {
                uiLayoutButton = (UIDialogButton) ui;
            }
            // Call order sets position: adding title, content, then buttons places them in that
            // order in vLayout.
            vLayout.addView(ui, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    /**
     * Removes every child of this view, including the inflated layout. It also clears the title
     * section's dialog link, so that section's getUiDialog then returns null.
     */
    public void dismiss() {
        removeAllViews();
        if (uiLayoutTitle != null) uiLayoutTitle.onDestory();
        uiLayoutTitle = null;
    }

    public UIDialogTitle getUiLayoutTitle() {
        return uiLayoutTitle;
    }

    public UIDialogContent getUiLayoutContent() {
        return uiLayoutContent;
    }

    /**
     * Returns null until an input section is added, and button clicks then pass null input and
     * password.
     */
    public UIDialogInput getUiLayoutInput() {
        return uiLayoutInput;
    }

    public UIDialogCheck getUiLayoutCheck() {
        return uiLayoutCheck;
    }

    public UIDialogButton getUiLayoutButton() {
        return uiLayoutButton;
    }

    private void initLayoutTitle() {
        vLayoutTitle = (LinearLayout) findViewById(R.id.v_layout_title);
        vTitle = (TextView) findViewById(R.id.v_title);
        vAlert = (TextView) findViewById(R.id.v_alert);
    }

    private void initLayoutContent() {
        vLayoutContent = (LinearLayout) findViewById(R.id.v_layout_content);
    }

    private void initLayoutInput() {
        vLayoutInput = (LinearLayout) findViewById(R.id.v_layout_input);
    }

    private void initLayoutScroll() {
        vLayoutScroll = (ScrollView) findViewById(R.id.v_layout_list);
    }

    private void initLayoutPage() {
        vLayoutPage = (LinearLayout) findViewById(R.id.v_layout_page);
    }

    private void initLayoutCheck() {
        vLayoutCheck = (LinearLayout) findViewById(R.id.v_layout_check);
    }

    private void initLayoutBtn() {
        vLayoutBtn = (LinearLayout) findViewById(R.id.v_layout_btn);
    }

    private void initLayoutProgress() {
        vLayoutProgress = (LinearLayout) findViewById(R.id.v_layout_progress);
    }

    private void initLayoutLoading() {
        vLayoutLoading = (LinearLayout) findViewById(R.id.v_layout_loading);
    }
}
