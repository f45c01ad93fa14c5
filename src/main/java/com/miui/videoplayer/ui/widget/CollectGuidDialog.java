/*
 * Shows a dialog pinned to the bottom of the screen, full width and as tall as its content, with a
 * confirm and a close text button. onCreate inflates the layout and sizes the window, then finds
 * the buttons and makes this dialog their click listener. onClick passes confirm taps to the
 * listener from setOnConfirmListener and dismisses on close.
 */
package com.miui.videoplayer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.videoplayer.R;

public class CollectGuidDialog extends Dialog implements View.OnClickListener {

    private TextView mConfirmButton;//去收藏按钮
    private TextView mCloseButton;
    /**
     * Set by setOnConfirmListener; while it is null, confirm taps do nothing and the dialog stays
     * open.
     */
    private View.OnClickListener mOutClickListener;

    public CollectGuidDialog(@NonNull Context context) {
        super(context, R.style.CollectGuidDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_guid_dialog_layout);
        Window dialogWindow = getWindow();
        // Window sizing and setCancelable are applied only when getWindow returns a window.
        if (dialogWindow != null) {
            DeviceUtils.adjustNotchNotch(dialogWindow);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
            setCancelable(true);
        }
        // Must follow setContentView so the buttons exist, and initViewsEvent must follow
        // initFindViews because it calls setOnClickListener on the found buttons.
        initFindViews();
        initViewsEvent();
    }

    private void initFindViews() {
        mConfirmButton = (TextView) findViewById(R.id.tv_guid_dialog_confirm);
        mCloseButton = (TextView) findViewById(R.id.tv_guid_dialog_close);
    }

    private void initViewsEvent() {
        mCloseButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm does not dismiss the dialog; closing it after confirm is left to the outer
        // listener.
        if (v == mConfirmButton) {
            if (mOutClickListener != null) {
                mOutClickListener.onClick(v);
            }
        } else if (v == mCloseButton) {
            dismiss();
        }
    }

    public void setOnConfirmListener(View.OnClickListener clickListener) {
        mOutClickListener = clickListener;
    }
}
