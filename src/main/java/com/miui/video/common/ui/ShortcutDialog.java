/*
 * Builds a confirm dialog from a custom layout with a title, content text, an app icon and Cancel
 * and OK buttons, and puts it on screen as soon as it is constructed. Callers then fill in title
 * and content and attach their own click listeners to the two buttons; nothing here dismisses the
 * dialog when a button is pressed.
 */
package com.miui.video.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.video.common.R;

public class ShortcutDialog extends AlertDialog {

    private Activity mActivity;
    private TextView dialog_title,
            dialog_content,
            dialog_desc,
            button_left,
            button_right;

    private ImageView app_icon;
    private View view_empty;

    public ShortcutDialog(Activity context) {
        super(context);
        mActivity = context;
        initView();
    }

    private void initView() {
        // Any exception here is printed and swallowed, so fields assigned after the failing step
        // stay null for the setters below.
        try {
            View contentview = View.inflate(mActivity, R.layout.alertdialog_custom_view, null);
            dialog_title = (TextView) contentview.findViewById(R.id.dialog_title);
            dialog_content = (TextView) contentview.findViewById(R.id.dialog_content);
            dialog_desc = (TextView) contentview.findViewById(R.id.dialog_desc);
            button_left = (TextView) contentview.findViewById(R.id.button_left);
            button_right = (TextView) contentview.findViewById(R.id.button_right);
            view_empty = contentview.findViewById(R.id.view_empty);
            app_icon = (ImageView) contentview.findViewById(R.id.app_icon);
            app_icon.setVisibility(View.VISIBLE);
            // show() runs before setContentView, so constructing the dialog already displays it
            // and the custom layout is set on the shown window.
            show();
            setContentView(contentview);
            // The back key cancels the dialog, but taps outside it do not.
            setCanceledOnTouchOutside(false);
            setCancelable(true);
            view_empty.setVisibility(View.VISIBLE);
            button_left.setVisibility(View.VISIBLE);
            button_left.setText(mActivity.getResources()
                    .getString(android.R.string.cancel));
            button_right.setText(mActivity.getResources()
                    .getString(android.R.string.ok));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        dialog_title.setText(title);
    }

    /**
     * Writes to dialog_content, not dialog_desc, and so shares its empty-text handling.
     */
    public void setDescription(String desc) {
        setDialog_content(desc);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        button_left.setOnClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        button_right.setOnClickListener(listener);
    }

    /**
     * Null or empty text leaves the content blank, hides the description and uses the deep dark
     * colour; any other text is shown with the description visible and the light dark colour.
     */
    public void setDialog_content(String content) {
        dialog_content.setText("");
        if (TextUtils.isEmpty(content)) {
            dialog_desc.setVisibility(View.GONE);
            dialog_content.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color_deep_dark));
        } else {
            dialog_content.setText(content);
            dialog_desc.setVisibility(View.VISIBLE);
            dialog_content.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color_light_dark));
        }
    }

}
