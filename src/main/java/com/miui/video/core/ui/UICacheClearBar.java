/*
 * A bottom bar with a two-line text area on the left and an ok label with a count on the right.
 * initFindViews hides the left area outside MIUI builds. setViews fills the texts, hides empty
 * ones and attaches one listener per side, and setCount later updates only the count.
 */
package com.miui.video.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.video.common.internal.AppMagicConfig;
import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UICacheClearBar extends UIBase {

    private LinearLayout vLeftLayout;
    private TextView vLeftTop;
    private TextView vLeftBottom;
    private LinearLayout vRightLayout;
    private TextView vOk;
    private TextView vCount;
    private View vSpacing;

    public UICacheClearBar(Context context) {
        super(context);
    }

    public UICacheClearBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UICacheClearBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_cacheclearbar);
        vLeftLayout = (LinearLayout) findViewById(R.id.v_left_layout);
        vLeftTop = (TextView) findViewById(R.id.v_left_top);
        vLeftBottom = (TextView) findViewById(R.id.v_left_bottom);
        vRightLayout = (LinearLayout) findViewById(R.id.v_right_layout);
        vOk = (TextView) findViewById(R.id.v_ok);
        vCount = (TextView) findViewById(R.id.v_count);
        // Outside MIUI builds the left area stays hidden, because setViews never makes it visible
        // again.
        if (!AppMagicConfig.isForMiUi) {
            vLeftLayout.setVisibility(View.GONE);
        }
    }

    public void setViews(String leftTop, String leftBottom, String right, String count, View.OnClickListener l1, View.OnClickListener l2) {
        // On XMS the whole left area is hidden. Otherwise vLeftBottom is made visible, although
        // the leftBottom check below decides its final state.
        if (MiuiUtils.isXMS()) {
            vLeftLayout.setVisibility(GONE);
        } else {
            vLeftBottom.setVisibility(View.VISIBLE);
        }

        // Each text follows the same rule: a null or empty value hides its view, and any other
        // value shows the view and sets its text.
        if (TxtUtils.isEmpty(leftTop)) {
            vLeftTop.setVisibility(View.GONE);
        } else {
            vLeftTop.setVisibility(View.VISIBLE);
            vLeftTop.setText(leftTop);
        }
        if (TxtUtils.isEmpty(leftBottom)) {
            vLeftBottom.setVisibility(View.GONE);
        } else {
            vLeftBottom.setVisibility(View.VISIBLE);
            vLeftBottom.setText(leftBottom);
        }
        if (TxtUtils.isEmpty(right)) {
            vOk.setVisibility(View.GONE);
        } else {
            vOk.setVisibility(View.VISIBLE);
            vOk.setText(right);
        }
        if (TxtUtils.isEmpty(count)) {
            vCount.setVisibility(View.GONE);
        } else {
            vCount.setVisibility(View.VISIBLE);
            vCount.setText(count);
        }
        // The listeners go on the whole left and right layouts rather than on the text views, and
        // they are set even when their texts are hidden.
        vLeftLayout.setOnClickListener(l1);
        vRightLayout.setOnClickListener(l2);
    }

    /**
     * Applies the same visibility rule that setViews uses for the count, so the count can be
     * updated on its own.
     */
    public void setCount(String count) {
        if (TxtUtils.isEmpty(count)) {
            vCount.setVisibility(View.GONE);
        } else {
            vCount.setVisibility(View.VISIBLE);
            vCount.setText(count);
        }
    }

    /**
     * Non-positive ids pick defaults: c_black for the top text and the ok text, and the lighter
     * c_black_40 for the bottom line.
     */
    public void setViewsColor(int leftTopColor, int leftBottomColor, int okColor) {
        if (leftTopColor > 0) {
            vLeftTop.setTextColor(getResources().getColor(leftTopColor));
        } else {
            vLeftTop.setTextColor(getResources().getColor(R.color.c_black));
        }
        if (leftBottomColor > 0) {
            vLeftBottom.setTextColor(getResources().getColor(leftBottomColor));
        } else {
            vLeftBottom.setTextColor(getResources().getColor(R.color.c_black_40));
        }
        if (okColor > 0) {
            vOk.setTextColor(getResources().getColor(okColor));
        } else {
            vOk.setTextColor(getResources().getColor(R.color.c_black));
        }
    }

}
