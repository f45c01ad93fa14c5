/*
 * Receives the authorization code on success, or the exception that stopped it.
 */
package com.solvovan.apps.boss.account.oauth;

public interface OAuthorizeInterface {
    void onSuccess(String code);

    void onError(Exception e);
}
