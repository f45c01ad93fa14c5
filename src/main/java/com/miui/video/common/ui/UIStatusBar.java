/*
 * Shows short status messages in a TextSwitcher that the class itself supplies with centered
 * TextViews. setStatusBarText writes into the switcher's hidden view and then switches to it, and
 * each non-empty message restarts a TimerUtils delay timer whose onTimer callback switches to an
 * empty text. setStatusBarBgColor colors the switcher background, choosing between a color
 * resource, a parsed color string and a raw color int. The enabled flag is kept in a private field
 * rather than in the View's own enabled state.
 */
package com.miui.video.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.miui.video.common.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.MiuiUtils;
import com.miui.video.framework.utils.TimerUtils;
import com.miui.video.framework.utils.TxtUtils;

public class UIStatusBar extends UIBase implements ViewSwitcher.ViewFactory, TimerUtils.ITimerListener {
    private TextSwitcher vSwitcher;
    /**
     * Backs isEnabled and setEnabled only; nothing else in the class reads it.
     */
    private boolean isEnabled = false;

    public UIStatusBar(Context context) {
        super(context);
    }

    public UIStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIStatusBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initFindViews() {
        inflateView(R.layout.ui_statusbar);
        vSwitcher = (TextSwitcher) findViewById(R.id.v_switcher);
        vSwitcher.setFactory(this);
    }

    /**
     * Called by the TextSwitcher after setFactory to create its child views; the text size comes
     * from a pixel dimension, so it is applied with COMPLEX_UNIT_PX to avoid scaling it twice.
     */
    public View makeView() {
        TextView v = new TextView(getContext());
        v.setGravity(Gravity.CENTER);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_10));
        v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return v;
    }

    /**
     * Precedence is resource id above zero, then a non-empty color string, then a non-zero int;
     * with none of them the background is removed.
     */
    public void setStatusBarBgColor(int colorResId, String colorDesc, int colorInt) {
        if (vSwitcher != null) {
            if (colorResId > 0) {
                vSwitcher.setBackgroundColor(getResources().getColor(colorResId));
            } else if (!TxtUtils.isEmpty(colorDesc)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                vSwitcher.setBackgroundColor(Color.parseColor(colorDesc));
            } else if (colorInt != 0) {
                vSwitcher.setBackgroundColor(colorInt);
                // Only the raw-int path touches the status bar dark mode, turning it on for
                // exactly Color.WHITE and off for any other color.
                if (colorInt == Color.WHITE) {
                    MiuiUtils.setStatusBarDarkMode(getContext(), true);
                } else {
                    MiuiUtils.setStatusBarDarkMode(getContext(), false);
                }
            } else {
                vSwitcher.setBackground(null);
            }
        }
    }

    public void setStatusBarText(int strResId, String strDesc, int colorResId, String colorDesc) {
        if (vSwitcher != null) {
            // Writing into the next view and then calling showNext makes the new text appear
            // through the switcher's transition instead of replacing the visible text in place.
            View v = vSwitcher.getNextView();
            if (v instanceof TextView) {
                TextView ui = (TextView) v;
                if (strResId > 0) {
                    ui.setText(strResId);
                    // The earlier timer for this listener with the same argument is removed before
                    // a new one is added, so onTimer follows the latest message.
                    TimerUtils.getInstance().removeDelayTimer(5, this);
                    TimerUtils.getInstance().addDelayTimer(5, this);
                } else if (!TxtUtils.isEmpty(strDesc)) {
                    ui.setText(strDesc);
                    TimerUtils.getInstance().removeDelayTimer(5, this);
                    TimerUtils.getInstance().addDelayTimer(5, this);
                } else {
                    // An empty message is shown without rescheduling, so a timer set by an earlier
                    // message still runs.
                    ui.setText("");
                }
                if (colorResId > 0) {
                    ui.setTextColor(getResources().getColor(colorResId));
                } else if (!TxtUtils.isEmpty(colorDesc)) {
                    ui.setTextColor(Color.parseColor(colorDesc));
                }
            }
            vSwitcher.showNext();
        }
    }

    @Override
    public void onTimer() {
        if (vSwitcher != null) {
            // TextSwitcher.setText also writes into the next view and switches to it, so the
            // message is cleared through the same transition.
            vSwitcher.setText("");
        }
    }


    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }
}
