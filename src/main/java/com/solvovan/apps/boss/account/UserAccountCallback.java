/*
 * Reports that a user-account operation succeeded, or failed with an exception.
 */
package com.solvovan.apps.boss.account;

import com.solvovan.apps.boss.account.exception.UserAccountException;

public interface UserAccountCallback {
    void onSuccess();

    void onFailure(UserAccountException exception);
}
