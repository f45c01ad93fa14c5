/*
 * Shows a battery icon whose drawable is picked from BatteryIcon by the charging flag, the
 * dark-mode flag and the stored level, and hides itself when disabled. setImageLevel records the
 * level that getIcon later reads. updateCharging stores the new flag, fetches a matching drawable,
 * then sets the stored level again on it.
 */
package com.miui.video.common.play.widget.systeminfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BatteryStatusIconView extends ImageView {
    private boolean mCharging = false;

    private boolean mEnableDarkMode;
    private int mIconLevel;
    private boolean mDisabled;

    public BatteryStatusIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageLevel(int level) {
        // Kept so getIcon can pick a drawable for this level and updateCharging can set it again
        // after swapping drawables.
        mIconLevel = level;
        super.setImageLevel(level);
        invalidate();
    }

    // Icons are chosen by charging state and level, not by resource id.
    @Override
    public void setImageResource(int resId) {
    }

    public void updateCharging(boolean Charging) {
        mCharging = Charging;
        Drawable drawable = getIcon();
        setImageDrawable(drawable);
        // Sets the stored level on the new drawable, which also records it again and redraws the
        // view.
        setImageLevel(mIconLevel);
    }

    protected Drawable getIcon() {
        // Four cases: charging or not, each in a dark-mode or normal variant, all looked up at
        // mIconLevel.
        return mCharging ?
                (mEnableDarkMode ?
                        BatteryIcon.getInstance(getContext()).getGraphicChargeIconDarkMode(mIconLevel) : BatteryIcon.getInstance(getContext()).getGraphicChargeIcon(mIconLevel))
                :
                (mEnableDarkMode ?
                        BatteryIcon.getInstance(getContext()).getGraphicIconDarkMode(mIconLevel) : BatteryIcon.getInstance(getContext()).getGraphicIcon(mIconLevel));
    }

    public void disable(boolean disabled) {
        // Only an actual change calls updateVisibility, so repeated calls with the same value do
        // nothing.
        if (mDisabled != disabled) {
            mDisabled = disabled;
            updateVisibility();
        }
    }

    protected void updateVisibility() {
        setVisibility(mDisabled ? View.GONE : View.VISIBLE);
    }
}
