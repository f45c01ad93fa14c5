/*
 * Shows short status messages in a TextSwitcher whose two child TextViews come from makeView.
 * setStatusBarText writes into the hidden child and then switches to it, so each message animates
 * in. Non-empty text starts a TimerUtils delay timer, and onTimer clears the text when it fires.
 * Background colour and alpha are set on the switcher separately. The enabled flag lives in its
 * own field.
 */
package com.miui.video.core.ui;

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

import com.miui.video.core.R;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.utils.TimerUtils;
import com.miui.video.framework.utils.TxtUtils;
import com.miui.video.framework.utils.ViewUtils;

public class UIStatusBar extends UIBase implements ViewSwitcher.ViewFactory, TimerUtils.ITimerListener {
    private TextSwitcher vSwitcher;
    private boolean isEnabled;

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
        // setFactory calls makeView right away to create both children of the switcher.
        vSwitcher.setFactory(this);
    }

    @Override
    public View makeView() {
        final TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        // The size is read as pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.sp_10));
        t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return t;
    }

    public void setStatusBarBgColor(int vColor, String vColorString, int vColorLocal) {
        if (vSwitcher != null) {
            // The first usable source wins: a resource id, then a colour string, then a raw colour
            // int, else the background is removed. For example, (0, "", 0xFF000000) gives black.
            if (vColor > 0) {
                vSwitcher.setBackgroundColor(getResources().getColor(vColor));
            } else if (!TxtUtils.isEmpty(vColorString)) {
                vSwitcher.setBackgroundColor(ViewUtils.parseColor(vColorString));
            } else if (vColorLocal != 0) {
                vSwitcher.setBackgroundColor(vColorLocal);
            } else {
                vSwitcher.setBackground(null);
            }
        }
    }

    public void setStatusBarBgAlpha(int alpha) {
        if (vSwitcher != null) {
            // The value is read as a percentage of opacity, ignoring sign: 50 or -50 both give
            // 0.5.
            int vAlpha = Math.abs(alpha);
            vSwitcher.setAlpha(((float) vAlpha) / 100.0f);
        }
    }

    public void setStatusBarText(int vText, String vTextLocal, int vColor, String vColorString) {
        TextView ui;
        View v;
        if (vSwitcher != null) {
            v = vSwitcher.getNextView();
            if (v instanceof TextView) {
                ui = (TextView) v;
                if (vText > 0) {
                    ui.setText(vText);
                    // Removing before adding restarts the delay, so the newest message gets the
                    // full period before onTimer clears it.
                    TimerUtils.getInstance().removeDelayTimer(5, this);
                    TimerUtils.getInstance().addDelayTimer(5, this);
                } else if (!TxtUtils.isEmpty(vTextLocal)) {
                    ui.setText(vTextLocal);
                    TimerUtils.getInstance().removeDelayTimer(5, this);
                    TimerUtils.getInstance().addDelayTimer(5, this);
                } else {
                    // Empty text starts no timer, so whatever timer is already pending still
                    // fires.
                    ui.setText("");
                }
                if (vColor > 0) {
                    ui.setTextColor(getResources().getColor(vColor));
                } else if (!TxtUtils.isEmpty(vColorString)) {
                    ui.setTextColor(Color.parseColor(vColorString));
                }
            }
            // The switch happens even when the next view is not a TextView.
            vSwitcher.showNext();
        }
    }

    public void onTimer() {
        if (vSwitcher != null) {
            // TextSwitcher.setText fills the hidden child and shows it, so clearing also animates.
            vSwitcher.setText("");
        }
    }

    /**
     * This overrides View's enabled accessors with a private field only, and it does not change
     * the view's real enabled state.
     */
    public boolean isEnabled() {
        return this.isEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }
}
