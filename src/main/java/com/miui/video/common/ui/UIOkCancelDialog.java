/*
 * Fills a confirmation dialog body made of a title, an info text, an optional checkbox, a divider
 * line and an embedded UIOkCancelBar. Each setViews overload hides the divider first and turns it
 * back on only when a title or info is shown, then hands the button labels and actions to the bar.
 * The checkbox overloads show the checkbox, make links in the info text clickable and recolored,
 * and wrap the bar's button clicks so the IOkCancelCheckListener receives the checkbox state as it
 * is when the button is pressed.
 */
package com.miui.video.common.ui;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miui.video.common.R;
import com.miui.video.framework.ext.SpanText;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

public class UIOkCancelDialog extends UIBase {
    private TextView vTitle;
    private TextView vInfo;
    private CheckBox vCheck;
    private View vLine;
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
        inflateView(R.layout.ui_okcancel_dialog1);
        vTitle = (TextView) findViewById(R.id.v_title);
        vInfo = (TextView) findViewById(R.id.v_info);
        vCheck = (CheckBox) findViewById(R.id.v_check);
        vLine = findViewById(R.id.v_line);
        vUIOkCancelBar = (UIOkCancelBar) findViewById(R.id.ui_okcancelbar);
    }

    /**
     * Resolves both ids to strings and delegates to the String overload, so every id passed here
     * is looked up.
     */
    public void setViews(int titleResId, int infoResId, int okResId, int cancelResId, OnClickListener okListener, OnClickListener cancelListener) {
        setViews(getContext().getString(titleResId), getContext().getString(infoResId), okResId, cancelResId, okListener, cancelListener);
    }

    /**
     * Does not touch the checkbox, so it keeps whatever visibility it already had.
     */
    public void setViews(String title, String info, int okResId, int cancelResId, OnClickListener okListener, OnClickListener cancelListener) {
        // The divider starts hidden and either shown section turns it on, so it appears only when
        // there is a title or info text.
        vLine.setVisibility(View.GONE);
        if (!TxtUtils.isEmpty(title)) {
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(title);
            vLine.setVisibility(View.VISIBLE);
        } else {
            vTitle.setVisibility(View.GONE);
        }
        if (!TxtUtils.isEmpty(info)) {
            vInfo.setVisibility(View.VISIBLE);
            vInfo.setText(info);
            vLine.setVisibility(View.VISIBLE);
        } else {
            vInfo.setVisibility(View.GONE);
        }
        vUIOkCancelBar.setViews(okResId, cancelResId, okListener, cancelListener);
    }

    /**
     * Resource-id variant; a title or info id of zero or less hides that section instead of being
     * looked up.
     */
    public void setViews(int titleResId, int infoResId, String check, boolean isChecked, int okResId, int cancelResId, final IOkCancelCheckListener listener) {
        vLine.setVisibility(View.GONE);
        if (titleResId > 0) {
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(titleResId);
            vLine.setVisibility(View.VISIBLE);
        } else {
            vTitle.setVisibility(View.GONE);
        }
        if (infoResId > 0) {
            vInfo.setVisibility(View.VISIBLE);
            vInfo.setText(infoResId);
            // Rewraps the just-set text with SpanText.getSpanNoUnderLine in the common_c_0 color,
            // and the movement method below lets its links respond to taps.
            vInfo.setText(SpanText.getSpanNoUnderLine(getContext(), vInfo.getText(), getResources().getColor(R.color.common_c_0)));
            vInfo.setMovementMethod(LinkMovementMethod.getInstance());
            vLine.setVisibility(View.VISIBLE);
        } else {
            vInfo.setVisibility(View.GONE);
        }
        vCheck.setVisibility(View.VISIBLE);
        vCheck.setText(check);
        vCheck.setChecked(isChecked);
        // The ok button maps to onLeftClick and the cancel button to onRightClick; each reads
        // vCheck when clicked, so the user's latest choice is reported, not isChecked.
        vUIOkCancelBar.setViews(okResId, cancelResId, new OnClickListener() {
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
        // Only this overload recolors the cancel text; the String overload below leaves it
        // unchanged.
        vUIOkCancelBar.setCancelColor(R.color.common_c_0);
    }

    /**
     * Same flow as the id variant, but the info string is parsed as HTML before the span rewrap,
     * so markup such as anchors can become clickable links.
     */
    public void setViews(String title, String info, String check, boolean isChecked, int okResId, int cancelResId, final IOkCancelCheckListener listener) {
        vLine.setVisibility(View.GONE);
        if (!TxtUtils.isEmpty(title)) {
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(title);
            vLine.setVisibility(View.VISIBLE);
        } else {
            vTitle.setVisibility(View.GONE);
        }
        if (!TxtUtils.isEmpty(info)) {
            vInfo.setVisibility(View.VISIBLE);
            vInfo.setText(Html.fromHtml(info));
            vInfo.setText(SpanText.getSpanNoUnderLine(getContext(), vInfo.getText(), getResources().getColor(R.color.common_c_0)));
            vInfo.setMovementMethod(LinkMovementMethod.getInstance());
            vLine.setVisibility(View.VISIBLE);
        } else {
            vInfo.setVisibility(View.GONE);
        }
        vCheck.setVisibility(View.VISIBLE);
        vCheck.setText(check);
        vCheck.setChecked(isChecked);
        vUIOkCancelBar.setViews(okResId, cancelResId, new OnClickListener() {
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
     * Receives the clicked button view and the checkbox state at click time; left is the ok
     * button, right the cancel button.
     */
    public interface IOkCancelCheckListener {
        void onLeftClick(View view, boolean isCheck);

        void onRightClick(View view, boolean isCheck);
    }
}
