/*
 * A process-wide singleton hands out LevelBar drawables. getIcon keys them by colour kind and
 * level, builds one with that kind's colour and level on a miss, and returns the cached instance
 * afterwards. Callers asking for the same kind and level therefore get the same Drawable object.
 * clear empties the cache, after which new instances are built.
 */
package com.miui.video.common.play.widget.systeminfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Battery icons for the player's status bar: a bar filled to the battery level (0-100, the
 * drawable's level), in one colour for normal, dark mode, charging and charging in dark mode.
 * Icons are cached per kind and level until clear().
 */
public class BatteryIcon {

    private static final int KIND_NORMAL = 0;
    private static final int KIND_DARK = 1;
    private static final int KIND_CHARGE = 2;
    private static final int KIND_CHARGE_DARK = 3;
    /**
     * Indexed by the KIND_* values, so the order must match them: white, black, green and dark
     * green.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GREEN, Color.rgb(0, 128, 0)};

    private static BatteryIcon sInstance;

    private final SparseArray<Drawable> mIcons = new SparseArray<>();

    private BatteryIcon(Context context) {
    }

    public static synchronized BatteryIcon getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BatteryIcon(context.getApplicationContext());
        }
        return sInstance;
    }

    public Drawable getGraphicIcon(int level) {
        return getIcon(KIND_NORMAL, level);
    }

    public Drawable getGraphicIconDarkMode(int level) {
        return getIcon(KIND_DARK, level);
    }

    public Drawable getGraphicChargeIcon(int level) {
        return getIcon(KIND_CHARGE, level);
    }

    public Drawable getGraphicChargeIconDarkMode(int level) {
        return getIcon(KIND_CHARGE_DARK, level);
    }

    public synchronized void clear() {
        mIcons.clear();
    }

    private synchronized Drawable getIcon(int kind, int level) {
        // Kind goes in the thousands and level below it; for example, charging at level 57 gives
        // 2057. Levels 0 to 999 cannot collide across kinds.
        int key = kind * 1000 + level;
        Drawable icon = mIcons.get(key);
        if (icon == null) {
            icon = new LevelBar(COLORS[kind]);
            // setLevel calls onLevelChange, which invalidates the new drawable; the stored level
            // matches the key it is cached under.
            icon.setLevel(level);
            mIcons.put(key, icon);
        }
        return icon;
    }

    /**
     * An outlined bar whose fill follows the level, 0 to 100.
     */
    private static class LevelBar extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LevelBar(int color) {
            mPaint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // The stroke is a tenth of the height, at least 1 px; for example, the intrinsic 48x24
            // bounds give 2.4.
            float stroke = Math.max(1f, b.height() / 10f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            // The outline is inset by half a stroke because a stroke is centred on the rectangle
            // edge; this keeps it inside the bounds.
            canvas.drawRect(b.left + stroke / 2, b.top + stroke / 2, b.right - stroke / 2, b.bottom - stroke / 2, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            // The inner width is multiplied by the level clamped to 0..100; for example, width 48,
            // stroke 2.4 and level 57 fill (48 - 4.8) * 0.57, about 24.6 px.
            float fill = (b.width() - 2 * stroke) * Math.min(100, Math.max(0, getLevel())) / 100f;
            canvas.drawRect(b.left + stroke, b.top + stroke, b.left + stroke + fill, b.bottom - stroke, mPaint);
        }

        @Override
        protected boolean onLevelChange(int level) {
            invalidateSelf();
            // Returning true tells Drawable.setLevel that the look changed.
            return true;
        }

        @Override
        public int getIntrinsicWidth() {
            return 48;
        }

        @Override
        public int getIntrinsicHeight() {
            return 24;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
