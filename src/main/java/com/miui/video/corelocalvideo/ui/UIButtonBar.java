/*
 * Holds three text buttons, left, middle and right. The left divider follows the left button and
 * the right divider follows the right one. The one-, two- and three-button helpers first set which
 * buttons are visible, then fill text and click listener through setButton. Colors and enabled
 * states are set separately and are not touched by those helpers.
 */
package com.miui.video.corelocalvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TxtUtils;

/**
 * 同时支持一、二、三个按钮的UI展位
 */
public class UIButtonBar extends UIBase {

    private TextView vLeft;
    private View vLeftLine;

    private TextView vMiddle;

    private View vRightLine;
    private TextView vRight;

    public UIButtonBar(Context context) {
        super(context);
    }

    public UIButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_buttonbar);
        vLeft = (TextView) findViewById(R.id.v_left);
        vLeftLine = (View) findViewById(R.id.v_left_line);
        vMiddle = (TextView) findViewById(R.id.v_middle);

        vRightLine = (View) findViewById(R.id.v_right_line);
        vRight = (TextView) findViewById(R.id.v_right);
    }

    /**
     * GONE rather than INVISIBLE, so hidden buttons and dividers give up their space in the
     * layout.
     */
    public void setButtonVisibility(boolean left, boolean middle, boolean right) {
        if (left) {
            vLeft.setVisibility(View.VISIBLE);
            vLeftLine.setVisibility(View.VISIBLE);
        } else {
            vLeft.setVisibility(View.GONE);
            vLeftLine.setVisibility(View.GONE);
        }
        if (middle) {
            vMiddle.setVisibility(View.VISIBLE);
        } else {
            vMiddle.setVisibility(View.GONE);
        }
        if (right) {
            vRightLine.setVisibility(View.VISIBLE);
            vRight.setVisibility(View.VISIBLE);
        } else {
            vRightLine.setVisibility(View.GONE);
            vRight.setVisibility(View.GONE);
        }
    }

    public void setButtonEnabled(boolean left, boolean middle, boolean right) {
        vLeft.setEnabled(left);
        vMiddle.setEnabled(middle);
        vRight.setEnabled(right);
    }

    public void setLeftButtonColor(int color_res, int colorlist_res) {
        setButtonColor(vLeft, color_res, colorlist_res);
    }

    public void setMiddleButtonColor(int color_res, int colorlist_res) {
        setButtonColor(vMiddle, color_res, colorlist_res);
    }

    public void setRightButtonColor(int color_res, int colorlist_res) {
        setButtonColor(vRight, color_res, colorlist_res);
    }

    /**
     * Only the middle button is used. A positive res wins; otherwise url is shown as its text, and
     * an empty or null url clears the label.
     */
    public void setOneButton(int res, String url, View.OnClickListener l) {
        setButtonVisibility(false, true, false);
        setButton(vMiddle, res, url, l);
    }

    public void setTwoButton(int res1, int res2, View.OnClickListener l1, View.OnClickListener l2) {
        // A resource id of 0 or less becomes null text, which setButton shows as an empty label.
        // For example, setTwoButton(0, id, a, b) leaves the left button blank but still clickable
        // through a.
        setTwoButton(res1 > 0 ? getResources().getString(res1) : null, res2 > 0 ? getResources().getString(res2) : null, l1, l2);
    }

    public void setTwoButton(String text1, String text2, View.OnClickListener l1, View.OnClickListener l2) {
        // Two buttons use left and middle; the right button and its divider are hidden.
        setButtonVisibility(true, true, false);
        setButton(vLeft, 0, text1, l1);
        setButton(vMiddle, 0, text2, l2);
    }

    public void setThreeButton(int res1, int res2, int res3, View.OnClickListener l1, View.OnClickListener l2, View.OnClickListener l3) {
        setThreeButton(res1 > 0 ? getResources().getString(res1) : null, res2 > 0 ? getResources().getString(res2) : null, res3 > 0 ? getResources().getString(res3) : null, l1, l2, l3);
    }

    public void setThreeButton(String text1, String text2, String text3, View.OnClickListener l1, View.OnClickListener l2, View.OnClickListener l3) {
        setButtonVisibility(true, true, true);
        setButton(vLeft, 0, text1, l1);
        setButton(vMiddle, 0, text2, l2);
        setButton(vRight, 0, text3, l3);
    }


    /**
     * A non-zero color_res wins over colorlist_res, and when both are 0 the color is left
     * unchanged. If resolving either id throws, the text falls back to common_c_0.
     */
    private void setButtonColor(TextView tv, int color_res, int colorlist_res) {
        try {
            if (color_res != 0) {
                tv.setTextColor(getResources().getColor(color_res));
            } else if (colorlist_res != 0) {
                tv.setTextColor(getResources().getColorStateList(colorlist_res));
            }
        } catch (Exception e) {
            tv.setTextColor(getResources().getColor(R.color.common_c_0));
        }
    }

    /**
     * A positive res takes priority over text. An empty or null text sets an empty label, so text
     * from an earlier call does not linger. A null listener clears any listener set before.
     */
    private void setButton(TextView tv, int res, String text, View.OnClickListener l) {
        if (res > 0) {
            tv.setText(res);
        } else {
            if (!TxtUtils.isEmpty(text)) {
                tv.setText(text);
            } else {
                tv.setText("");
            }
        }

        if (null == l) {
            tv.setOnClickListener(null);
        } else {
            tv.setOnClickListener(l);
        }
    }
}
