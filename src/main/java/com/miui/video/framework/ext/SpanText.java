package com.miui.video.framework.ext;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * A text with coloured parts: a range, or every occurrence of some words. A part given a click
 * listener is also clickable. The static helpers restyle the links of a text.
 */
public class SpanText extends SpannableString {

    public SpanText(CharSequence source) {
        super(null == source ? "" : source);
    }

    /** Colours length characters from start; a listener makes them clickable. */
    public SpanText setColor(int start, int length, int color, View.OnClickListener listener) {
        int begin = Math.max(0, start);
        int end = Math.min(length(), begin + Math.max(0, length));
        if (begin < end) {
            setSpan(new ForegroundColorSpan(color), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (null != listener) {
                setSpan(new ClickSpan(listener, color), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return this;
    }

    /** Colours every occurrence of each word, ignoring case. */
    public SpanText setColor(List<String> words, int color, View.OnClickListener listener) {
        if (null == words) {
            return this;
        }
        String text = toString().toLowerCase();
        for (String word : words) {
            if (null == word || word.isEmpty()) {
                continue;
            }
            String key = word.toLowerCase();
            int from = text.indexOf(key);
            while (from >= 0) {
                setColor(from, key.length(), color, listener);
                from = text.indexOf(key, from + key.length());
            }
        }
        return this;
    }

    public SpanText setColor(String[] words, int color, View.OnClickListener listener) {
        return setColor(null == words ? null : Arrays.asList(words), color, listener);
    }

    private static class ClickSpan extends ClickableSpan {
        private final View.OnClickListener listener;
        private final int color;

        ClickSpan(View.OnClickListener listener, int color) {
            this.listener = listener;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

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
