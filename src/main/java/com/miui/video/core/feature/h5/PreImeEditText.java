package com.miui.video.core.feature.h5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports key events before the input method sees them (so Back can close the
 * comment dialog rather than only hide the keyboard).
 */
public class PreImeEditText extends EditText {
    private OnPreImeListener mOnPreImeListener;

    public PreImeEditText(Context context) {
        super(context);
    }

    public PreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreImeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreImeListener(OnPreImeListener listener) {
        mOnPreImeListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (mOnPreImeListener != null) {
            mOnPreImeListener.dispatchKeyEventPreIme(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public interface OnPreImeListener {
        void dispatchKeyEventPreIme(KeyEvent event);
    }
}
