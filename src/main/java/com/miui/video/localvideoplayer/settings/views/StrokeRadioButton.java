package com.miui.video.localvideoplayer.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A colour swatch: the colour is its ColorDrawable background, and a ring is drawn round it when checked.
 */
public class StrokeRadioButton extends RadioButton {
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StrokeRadioButton(Context context) {
        this(context, null);
    }

    public StrokeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        setButtonDrawable(null);
    }

    /** The swatch colour, alpha included; 0 when the background is not a plain colour. */
    public int getColor() {
        Drawable background = getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            int color = getColor();
            mStrokePaint.setColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.DKGRAY : Color.WHITE);
            float inset = mStrokePaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mStrokePaint);
        }
    }
}
