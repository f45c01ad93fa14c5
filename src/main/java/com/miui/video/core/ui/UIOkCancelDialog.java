/*
 * A confirmation dialog with a title, an info text, a checkbox and an embedded UIOkCancelBar for
 * its buttons. Each setViews overload shows or hides the title and info depending on whether they
 * are given, then configures the bar. The two overloads that take an IOkCancelCheckListener also
 * report the checkbox state with each button click.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miui.video.core.R;
import com.miui.video.framework.ext.SpanText;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

public class UIOkCancelDialog extends UIBase {
    private TextView vTitle;
    private TextView vInfo;
    private CheckBox vCheck;
    private UIOkCancelBar vUIOkCancelBar;
    private View vLine;

    public UIOkCancelDialog(Context context) {
        super(context);
    }

    public UIOkCancelDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIOkCancelDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_okcancel_dialog);
        vTitle = (TextView) findViewById(R.id.v_title);
        vInfo = (TextView) findViewById(R.id.v_info);
        vCheck = (CheckBox) findViewById(R.id.v_check);
        vUIOkCancelBar = (UIOkCancelBar) findViewById(R.id.ui_okcancelbar);
    }

    /**
     * Resolves positive resource ids to strings and ids of 0 or less to null, then delegates; in
     * the overload below, a null string hides its view.
     */
    public void setViews(int titleRes, int infoRes, int okRes, int cancelRes, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        setViews(titleRes > 0?getContext().getString(titleRes):null, infoRes > 0?getContext().getString(infoRes):null, okRes, cancelRes, okListener, cancelListener);
    }

    public void setViews(String title, String info, int okRes, int cancelRes, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        if (!TxtUtils.isEmpty(title)) {
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(title);
        } else {
            vTitle.setVisibility(View.GONE);
        }

        // The info is set as plain text here, without the HTML parsing or link handling of the
        // checkbox overloads.
        if (!TxtUtils.isEmpty(info)) {
            vInfo.setVisibility(View.VISIBLE);
            vInfo.setText(info);
        } else {
            vInfo.setVisibility(View.GONE);
        }

        vUIOkCancelBar.setViews(okRes, cancelRes, okListener, cancelListener);
    }

    /**
     * The info comes from a resource and is made tappable. The checkbox stays hidden, yet its text
     * and state are still set, so the listener receives the given isChecked value.
     */
    public void setViews(int titleRes, int infoRes, String check, boolean isChecked, int okRes, int cancelRes, final IOkCancelCheckListener listener) {
        if (titleRes > 0) {
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(titleRes);
        } else {
            vTitle.setVisibility(View.GONE);
        }

        if (infoRes > 0) {
            vInfo.setVisibility(View.VISIBLE);
            vInfo.setText(infoRes);
            // Rebuilds the info text through SpanText.getSpanNoUnderLine with color c_5; the
            // movement method on the next line is what lets links in the text respond to taps.
            vInfo.setText(SpanText.getSpanNoUnderLine(getContext(), vInfo.getText(), getResources().getColor(R.color.c_5)));
            vInfo.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            vInfo.setVisibility(View.GONE);
        }

        vCheck.setVisibility(View.GONE);
        vCheck.setText(check);
        vCheck.setChecked(isChecked);

        // The ok button triggers onLeftClick and the cancel button triggers onRightClick, each
        // with the checkbox state read at click time; a null listener makes both do nothing.
        vUIOkCancelBar.setViews(okRes, cancelRes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(v, vCheck.isChecked());
                }
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v, vCheck.isChecked());
                }
            }
        });
        // Passes a color resource id, which setCancelColor resolves; only this overload recolors
        // the cancel button.
        vUIOkCancelBar.setCancelColor(R.color.c_5);
    }

    /**
     * Works like the resource overload but takes strings, shows the checkbox, and parses the info
     * as HTML before the span styling.
     */
    public void setViews(String title, String info, String check, boolean isChecked, int okRes, int cancelRes, final IOkCancelCheckListener listener) {
        if (!TxtUtils.isEmpty(title)) {
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(title);
        } else {
            vTitle.setVisibility(View.GONE);
        }

        if (!TxtUtils.isEmpty(info)) {
            vInfo.setVisibility(View.VISIBLE);
            // Html.fromHtml turns markup such as anchor tags into spans, which the span step and
            // LinkMovementMethod then style and make clickable.
            vInfo.setText(Html.fromHtml(info));
            vInfo.setText(SpanText.getSpanNoUnderLine(getContext(), vInfo.getText(), getResources().getColor(R.color.c_5)));
            vInfo.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            vInfo.setVisibility(View.GONE);
        }

        vCheck.setVisibility(View.VISIBLE);
        vCheck.setText(check);
        vCheck.setChecked(isChecked);

        vUIOkCancelBar.setViews(okRes, cancelRes, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(v, vCheck.isChecked());
                }
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v, vCheck.isChecked());
                }
            }
        });
    }


    /**
     * Left matches the ok button and right the cancel button of UIOkCancelBar; check is the
     * checkbox state at the moment the button was pressed.
     */
    public interface IOkCancelCheckListener {
        void onLeftClick(View v, boolean check);
        void onRightClick(View v, boolean check);
    }
}
