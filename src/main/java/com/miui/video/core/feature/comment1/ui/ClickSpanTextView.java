/*
 * Handles span taps itself. A touch that starts on a ClickableSpan is consumed until it ends and
 * clicks the span only if it lifts over that same span. Other touches go to TextView's normal
 * handling.
 */
package com.miui.video.core.feature.comment1.ui;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose ClickableSpans take taps on them, while a tap anywhere else (and a long press)
 * still goes to the view's own listeners.
 */
public class ClickSpanTextView extends TextView {
    private ClickableSpan mPressedSpan;

    public ClickSpanTextView(Context context) {
        super(context);
    }

    public ClickSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each gesture's target is decided at ACTION_DOWN alone; later events can only finish
            // or cancel it.
            mPressedSpan = findSpan(event);
        }
        if (mPressedSpan != null) {
            if (action == MotionEvent.ACTION_UP) {
                ClickableSpan span = findSpan(event);
                if (span == mPressedSpan) {
                    span.onClick(this);
                }
                mPressedSpan = null;
            } else if (action == MotionEvent.ACTION_CANCEL) {
                mPressedSpan = null;
            }
            // Returning true without calling super keeps TextView from seeing the gesture, so a
            // span tap fires no view click or long press.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan findSpan(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) {
            return null;
        }
        // Converts the touch to layout coordinates: for example, touch x 120 with a total left
        // padding of 16 and scrollX 0 gives 104.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        // Without this test, getOffsetForHorizontal would clamp a tap on blank space past a line's
        // end to the line's last character and hit a span there.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
