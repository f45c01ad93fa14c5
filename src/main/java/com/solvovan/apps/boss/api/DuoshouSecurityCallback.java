/*
 * Receives either an app key with its security token, or an integer error reason.
 */
package com.solvovan.apps.boss.api;

public interface DuoshouSecurityCallback {

    void onSuccess(String appKey, String securityToken);

    void onError(int reaseon);

}
