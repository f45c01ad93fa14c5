/*
 * Shows each typed ASCII capital as its lower-case letter on screen and leaves the stored text
 * unchanged; UPPER and LOWER pair up by index, so their order must match.
 */
package com.miui.video.framework.ext;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed letters in lower case.
 */
public class InputToLower extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return UPPER;
    }

    @Override
    protected char[] getReplacement() {
        return LOWER;
    }
}
