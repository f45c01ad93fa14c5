/*
 * Told of an updated user account, which arrives as the argument.
 */
package com.solvovan.apps.boss.account;

public interface UserAccountUpdateListener {
    void onUserAccountUpdated(UserAccount userAccount);
}
