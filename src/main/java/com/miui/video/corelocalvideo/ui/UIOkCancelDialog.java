/*
 * Dialog body with an optional title and message, an optional checkbox and an embedded
 * UIOkCancelBar for the two buttons. Each setViews overload decides, field by field, whether to
 * show or hide it, then passes the button labels and listeners on to the bar. The checkbox
 * overloads wrap the caller's IOkCancelCheckListener in two click listeners that read the checkbox
 * when the click happens. Callers therefore get the state the user left it in, not the initial
 * isChecked value. In those overloads the message goes through SpanText and gets
 * LinkMovementMethod, so links in it can be tapped.
 */
package com.miui.video.corelocalvideo.ui;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ext.SpanText;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

public class UIOkCancelDialog extends UIBase {

    private TextView vTitle;
    private TextView vInfo;
    private CheckBox vCheck;

    private UIOkCancelBar vUIOkCancelBar;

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
        inflateView(R.layout.local_ui_okcancel_dialog);
        vTitle = (TextView) findViewById(R.id.v_title);
        vInfo = (TextView) findViewById(R.id.v_info);
        vCheck = (CheckBox) findViewById(R.id.v_check);

        vUIOkCancelBar = (UIOkCancelBar) findViewById(R.id.ui_okcancelbar);
    }

    /**
     * Both ids are resolved with getString before delegating, so unlike the checkbox variant they
     * are not checked for zero. An empty resolved string still hides the field through the String
     * overload.
     */
    public void setViews(int titleRes, int infoRes, int okRes, int cancelRes,
            View.OnClickListener okListener, View.OnClickListener cancelListener) {
        setViews(getContext().getString(titleRes), getContext().getString(infoRes), okRes,
                cancelRes, okListener, cancelListener);
    }

    /**
     * TxtUtils.isEmpty decides visibility, so an empty title or info is hidden rather than shown
     * blank. The checkbox's visibility is not changed here.
     */
    public void setViews(String title, String info, int okRes, int cancelRes,
            View.OnClickListener okListener, View.OnClickListener cancelListener) {

        if (!TxtUtils.isEmpty(title)) {
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(title);
        } else {
            vTitle.setVisibility(View.GONE);
        }

        if (!TxtUtils.isEmpty(info)) {
            vInfo.setVisibility(View.VISIBLE);
            vInfo.setText(info);
        } else {
            vInfo.setVisibility(View.GONE);
        }

        vUIOkCancelBar.setViews(okRes, cancelRes, okListener, cancelListener);
    }

    /**
     * Unlike the String checkbox variant, this one treats ids of zero or less as absent. It also
     * tints the cancel button with common_c_0 at the end.
     */
    public void setViews(int titleRes, int infoRes, String check, boolean isChecked, int okRes,
            int cancelRes, final IOkCancelCheckListener listener) {
        if (titleRes > 0) {
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(titleRes);
        } else {
            vTitle.setVisibility(View.GONE);
        }
        if (infoRes > 0) {
            vInfo.setVisibility(View.VISIBLE);
            // The text is set first and then read back from vInfo, so SpanText receives the
            // resolved string as a CharSequence together with the common_c_0 color.
            vInfo.setText(infoRes);
            vInfo.setText(SpanText.getSpanNoUnderLine(getContext(), vInfo.getText(),
                    getResources().getColor(R.color.common_c_0)));
            // Without LinkMovementMethod, spans in the message would render but would not respond
            // to taps.
            vInfo.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            vInfo.setVisibility(View.GONE);
        }
        vCheck.setVisibility(View.VISIBLE);
        vCheck.setText(check);
        vCheck.setChecked(isChecked);

        // The ok button maps to onLeftClick and the cancel button to onRightClick. A null listener
        // is allowed, because each click handler checks for it.
        vUIOkCancelBar.setViews(okRes, cancelRes,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLeftClick(v, vCheck.isChecked());
                        }
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRightClick(v, vCheck.isChecked());
                        }
                    }
                });

        vUIOkCancelBar.setCancelColor(R.color.common_c_0);
    }

    public void setViews(String title, String info, String check, boolean isChecked, int okRes,
            int cancelRes, final IOkCancelCheckListener listener) {
        if (!TxtUtils.isEmpty(title)) {
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(title);
        } else {
            vTitle.setVisibility(View.GONE);
        }
        if (!TxtUtils.isEmpty(info)) {
            vInfo.setVisibility(View.VISIBLE);
            // info is parsed as HTML here, so markup such as links becomes spans before SpanText
            // and LinkMovementMethod are applied.
            vInfo.setText(Html.fromHtml(info));
            vInfo.setText(SpanText.getSpanNoUnderLine(getContext(), vInfo.getText(),
                    getResources().getColor(R.color.common_c_0)));
            vInfo.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            vInfo.setVisibility(View.GONE);
        }

        vCheck.setVisibility(View.VISIBLE);
        vCheck.setText(check);
        vCheck.setChecked(isChecked);

        vUIOkCancelBar.setViews(okRes, cancelRes,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onLeftClick(v, vCheck.isChecked());
                        }
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRightClick(v, vCheck.isChecked());
                        }
                    }
                });
    }

    /**
     * Callback for the checkbox variants. Both methods receive the clicked view and the checkbox
     * state at the moment of the click.
     */
    public interface IOkCancelCheckListener {
        public void onLeftClick(View v, boolean isChecked);
        public void onRightClick(View v, boolean isChecked);
    }

}
