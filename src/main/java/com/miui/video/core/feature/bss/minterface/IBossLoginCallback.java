package com.miui.video.core.feature.bss.minterface;

/**
 * Result of signing in to the boss (billing) service: onError carries its error code.
 */
public interface IBossLoginCallback {
    void onSuccess();

    void onError(int errorCode);
}
