/*
 * A two-button dialog offering to add a home-screen shortcut. It is built on the same custom
 * layout as the download dialog and is shown as soon as it is constructed. The constructor fills
 * in the icon, title, OK and cancel labels and description. Callers attach behavior through
 * setOnCancelListener and setOnConfirmListener, and pressing back records a refusal in
 * preferences.
 */
package com.galdevik.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevik.utils.PreferenceUtils;
import com.miui.video.core.R;

public class TencentShortCutDialog extends AlertDialog {


    private static final String TAG = "ShortCutDialog";


    private Activity mActivity;
    private TextView dialog_title;
    private TextView dialog_content;
    private TextView dialog_desc;
    private TextView button_left;
    private TextView button_right;
    private View view_empty;
    private ImageView app_icon;


    public TencentShortCutDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        initView();
    }


    /**
     * Any exception is printed and construction goes on, with the fields after the failing step
     * left null.
     */
    private void initView() {
        try {
            View dialogView = View.inflate(mActivity, R.layout.alertdialog_custom_view, null);
            dialog_title = (TextView) dialogView.findViewById(R.id.dialog_title);
            dialog_content = (TextView) dialogView.findViewById(R.id.dialog_content);
            dialog_desc = (TextView) dialogView.findViewById(R.id.dialog_desc);
            button_left = (TextView) dialogView.findViewById(R.id.button_left);
            button_right = (TextView) dialogView.findViewById(R.id.button_right);
            view_empty = dialogView.findViewById(R.id.view_empty);
            app_icon = (ImageView) dialogView.findViewById(R.id.app_icon);

            app_icon.setVisibility(View.VISIBLE);
            app_icon.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.shortcut_tencent));
            // show() comes before setContentView so AlertDialog's own content setup does not
            // replace the custom view.
            show();
            setContentView(dialogView);
            dialog_title.setText(mActivity.getString(com.tencent.qqlivexiaomi.R.string.shortcut_title));
            setCanceledOnTouchOutside(false);
            setCancelable(true);

            view_empty.setVisibility(View.VISIBLE);
            button_left.setVisibility(View.VISIBLE);
            button_left.setText(mActivity.getResources().getString(android.R.string.cancel));
            button_right.setText(mActivity.getResources().getString(android.R.string.ok));
            setDialog_content(mActivity.getString(com.tencent.qqlivexiaomi.R.string.shortcut_dec));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This overloads by parameter type. It sets the left button's click listener, does not
     * register a Dialog cancel listener, and leaves dismissing to the listener.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        button_left.setOnClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        button_right.setOnClickListener(listener);
    }


    /**
     * Non-empty text is parsed as HTML, shows the description and uses the lighter color; empty
     * text hides the description and leaves the content blank.
     */
    public void setDialog_content(String desc) {
        dialog_content.setText("");
        if (TextUtils.isEmpty(desc)) {
            dialog_desc.setVisibility(View.GONE);
            dialog_content.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color_deep_dark));
        } else {
            dialog_content.setText(Html.fromHtml(desc));
            dialog_desc.setVisibility(View.VISIBLE);
            dialog_content.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color_light_dark));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets user_refused to true in application preferences before the default handling,
        // which cancels the dialog because setCancelable(true) was set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PreferenceUtils.setSettingBoolean(mActivity.getApplication(), "user_refused", true);
        }
        return super.onKeyDown(keyCode, event);
    }
}
