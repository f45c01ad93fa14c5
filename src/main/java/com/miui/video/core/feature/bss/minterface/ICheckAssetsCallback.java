package com.miui.video.core.feature.bss.minterface;

/**
 * Result of checking whether a video may be played: free, bought (with the cp's open id and
 * token) or an error (1 boss login failed, 2 asset query failed, 3 not logged in, 4 not bought).
 */
public interface ICheckAssetsCallback {
    void onFreeVideoCallback();

    void onError(int errorCode, String msg);

    void onSuccess(String cp, String openid, String token);
}
