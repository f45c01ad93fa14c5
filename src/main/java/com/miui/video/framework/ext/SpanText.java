package com.miui.video.framework.ext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.Spanned;
import android.text.style.URLSpan;

/**
 * Restyles the links of a text.
 */
public class SpanText {

    /** Each link drawn in the colour without an underline, and opened with the app language. */
    public static CharSequence getSpanNoUnderLine(Context context, CharSequence text, int color) {
        return respan(context, text, color, false);
    }

    /** Each link drawn in the colour and underlined, and opened with the app language. */
    public static CharSequence getSpanWithUnderLine(Context context, CharSequence text, int color) {
        return respan(context, text, color, true);
    }

    private static CharSequence respan(Context context, CharSequence text, int color, final boolean underline) {
        if (!(text instanceof Spanned)) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        URLSpan[] spans = builder.getSpans(0, builder.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            URLSpanNoUnderLine link = new URLSpanNoUnderLine(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(underline);
                }
            };
            link.setColor(color);
            link.setLocale(context);
            builder.setSpan(link, start, end, flags);
        }
        return builder;
    }
}
