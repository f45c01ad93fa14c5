/*
 * Polled by running work to learn whether it should stop early.
 */
package com.miui.video.framework.impl;

public interface ICancelListener {
    boolean isCancel();
}
