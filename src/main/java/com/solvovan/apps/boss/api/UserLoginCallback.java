/*
 * Told whether sign-in succeeded. A failure carries only an int code.
 */
package com.solvovan.apps.boss.api;

public interface UserLoginCallback {
    void onSuccess();

    void onError(int errCode);
}
