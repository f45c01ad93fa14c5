/*
 * Told whether sign-out succeeded. A failure carries only an int code.
 */
package com.solvovan.apps.boss.api;

public interface UserLogoutCallback {
    void onSuccess();

    void onError(int errCode);
}
