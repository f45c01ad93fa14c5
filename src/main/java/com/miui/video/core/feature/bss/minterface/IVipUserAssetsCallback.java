/*
 * Reports a user-asset lookup: the UserAsset on success, or an error code and text.
 */
package com.miui.video.core.feature.bss.minterface;

import com.solvovan.apps.boss.api.UserAsset;

public interface IVipUserAssetsCallback {
    void onSuccess(UserAsset userAsset);

    void onFailed(int errorCode, String errorContent);
}
