/*
 * Receives the user's assets as UserAsset objects, or an int error code.
 */
package com.solvovan.apps.boss.api;

import java.util.List;

public interface UserAssetsResponse {
    void onSuccess(List<UserAsset> assets);

    void onError(int errCode);
}
