/*
 * Receives the result of UserAccountManager.getAsset: an asset array on success, an integer error
 * code on failure.
 */
package com.solvovan.apps.boss.account;

import com.google.gson.JsonArray;

public interface UserAssetsCallback {
    void onSuccess(JsonArray assets);

    void onFailure(int errcode);
}
