/*
 * Shows each typed ASCII lower-case letter as its capital on screen and leaves the stored text
 * unchanged; LOWER and UPPER pair up by index, so their order must match.
 */
package com.miui.video.framework.ext;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows typed letters in upper case.
 */
public class InputToUpper extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
