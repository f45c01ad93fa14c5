package com.miui.video.core.feature.comment1.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.miui.video.core.R;

/**
 * A tappable name inside a comment: drawn in the accent colour without underline. Subclasses say
 * what a tap does.
 */
public abstract class ClickTextSpan extends ClickableSpan {
    private final int mColor;

    public ClickTextSpan(Context context) {
        mColor = context.getResources().getColor(R.color.c_core_features_accent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}
