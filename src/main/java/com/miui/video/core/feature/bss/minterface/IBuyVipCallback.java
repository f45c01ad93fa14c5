package com.miui.video.core.feature.bss.minterface;

/**
 * Result of a purchase's order check: onSuccess once the order is notified as paid.
 */
public interface IBuyVipCallback {
    void onSuccess();

    void onFailed(int errorCode, String msg);
}
