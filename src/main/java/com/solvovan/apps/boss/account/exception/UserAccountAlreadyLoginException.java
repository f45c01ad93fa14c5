/*
 * Checked exception for a login attempt made while an account is already logged in; its type code
 * is 101.
 */
package com.solvovan.apps.boss.account.exception;

public class UserAccountAlreadyLoginException extends UserAccountException {

    public UserAccountAlreadyLoginException() {
        super(UserAccountException.ACCOUNT_ERROR_ALREADY_LOGIN, "User account already login");
    }

}
