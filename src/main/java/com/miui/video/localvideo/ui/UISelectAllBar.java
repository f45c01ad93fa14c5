/*
 * A bar of three text views, left, middle and right, configured through chainable setters. The
 * three-argument setters share setView to set text, background and click handler together. The
 * single-argument overloads change only the text and keep the background and handler as they were.
 */
package com.miui.video.localvideo.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.video.corelocalvideo.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.AppUtils;

public class UISelectAllBar extends UIBase {

    private TextView vLeft, vMiddle, vRight;

    public UISelectAllBar(Context context) {
        super(context);
    }

    public UISelectAllBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UISelectAllBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_selectallbar);
        vLeft = (TextView) findViewById(R.id.v_left);
        vMiddle = (TextView) findViewById(R.id.v_middle);
        vRight = (TextView) findViewById(R.id.v_right);
    }

    public UISelectAllBar setLeftView(int textRes, int bgRes, OnClickListener clickListener) {
        return setView(vLeft, textRes, bgRes, clickListener);
    }

    public UISelectAllBar setMiddleView(int textRes, int bgRes, OnClickListener clickListener) {
        return setView(vMiddle, textRes, bgRes, clickListener);
    }

    public UISelectAllBar setRightView(int textRes, int bgRes, OnClickListener clickListener) {
        return setView(vRight, textRes, bgRes, clickListener);
    }

    /**
     * A textRes of 0 or below blanks the text. A bgRes of 0 or below passes the view to
     * AppUtils.onDestoryViewWithImage instead of setting a background. A null listener removes the
     * earlier one.
     */
    private UISelectAllBar setView(TextView tv, int textRes, int bgRes, OnClickListener clickListener) {
        if (textRes > 0) {
            tv.setText(textRes);
        } else {
            tv.setText("");
        }
        if (bgRes > 0) {
            tv.setBackgroundResource(bgRes);
        } else {
            AppUtils.onDestoryViewWithImage(tv);
        }
        if (clickListener != null) {
            tv.setOnClickListener(clickListener);
        } else {
            tv.setOnClickListener(null);
        }
        return this;
    }

    public UISelectAllBar setLeftView(int textRes) {
        if (textRes > 0) {
            vLeft.setText(textRes);
        } else {
            vLeft.setText("");
        }
        return this;
    }

    public UISelectAllBar setMiddleView(int textRes) {
        if (textRes > 0) {
            vMiddle.setText(textRes);
        } else {
            vMiddle.setText("");
        }
        return this;
    }

    /**
     * Unlike the int overload, an empty or null string leaves the previous middle text in place
     * instead of blanking it.
     */
    public UISelectAllBar setMiddleView(String mStr) {
        if (!TextUtils.isEmpty(mStr)) {
            vMiddle.setText(mStr);
        }
        return this;
    }

    public UISelectAllBar setRightView(int textRes) {
        if (textRes > 0) {
            vRight.setText(textRes);
        } else {
            vRight.setText("");
        }
        return this;
    }
}
