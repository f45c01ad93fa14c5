/*
 * Polled to learn whether the owner has been destroyed.
 */
package com.miui.video.framework.impl;

public interface IDestoryListener {
    boolean isDestroy();
}
