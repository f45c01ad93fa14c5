/*
 * Shows a battery icon whose drawable is picked by charging state and dark mode, with the battery
 * level kept as the drawable's level. setImageLevel records the level, updateCharging picks a new
 * drawable for that stored level and applies it, and disable switches the view between VISIBLE and
 * GONE.
 */
package com.miui.videoplayer.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miui.video.common.play.widget.systeminfo.BatteryIcon;

public class BatteryStatusIconView extends ImageView {
    /**
     * Last level passed to setImageLevel; getIcon and updateCharging reuse it, so the level
     * carries over when the icon is swapped.
     */
    private int mIconLevel;
    private boolean mCharging = false;
    private boolean mEnableDarkMode;
    private boolean mDisabled;

    public BatteryStatusIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageLevel(int level) {
        this.mIconLevel = level;
        super.setImageLevel(level);
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        // do nothing;
    }

    /**
     * setImageLevel runs after setImageDrawable so the new drawable gets the stored level rather
     * than whatever level it had.
     */
    public void updateCharging(boolean charging) {
        mCharging = charging;
        Drawable d = getIcon();
        setImageDrawable(d);
        setImageLevel(mIconLevel);
    }

    protected Drawable getIcon() {
        return mCharging ? (mEnableDarkMode ? BatteryIcon.getInstance(getContext()).getGraphicChargeIconDarkMode(mIconLevel)
                : BatteryIcon.getInstance(getContext()).getGraphicChargeIcon(mIconLevel))
                : (mEnableDarkMode ? BatteryIcon.getInstance(getContext()).getGraphicIconDarkMode(mIconLevel)
                : BatteryIcon.getInstance(getContext()).getGraphicIcon(mIconLevel));
    }

    public void disable(boolean disabled) {
        // Only an actual change reaches updateVisibility.
        if (mDisabled != disabled) {
            mDisabled = disabled;
            updateVisibility();
        }
    }

    protected void updateVisibility() {
        setVisibility(!mDisabled ? VISIBLE : GONE);
    }
}
