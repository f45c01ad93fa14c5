/*
 * Checked exception for account operations that carries an integer type code along with the
 * message, which callers read through getType. The codes are grouped as constants in a 100s range
 * and a 200s range. Only the two-argument constructor sets a type, so the other constructors leave
 * the default unknown code.
 */
package com.solvovan.apps.boss.account.exception;

public class UserAccountException extends Exception {

    public static final int ACCOUNT_ERROR_UNKNOWN = 100;
    public static final int ACCOUNT_ERROR_ALREADY_LOGIN = 101;
    public static final int ACCOUNT_ERROR_NO_ACCOUNT = 102;
    public static final int ACCOUNT_ERROR_GET_TOKEN_FAILED = 103;
    public static final int ACCOUNT_ERROR_REFRESH_AUTH_TOKEN_FAILED = 104;

    public static final int ACCOUNT_ERROR_APP_PERMISSION_FORBIDDEN = 201;
    public static final int ACCOUNT_ERROR_IOERROR = 202;
    public static final int ACCOUNT_ERROR_OLD_MIUI_ACCOUNT_MANAGER_PERMISSION_ISSUE = 203;
    public static final int ACCOUNT_ERROR_CANCELLED = 204;
    public static final int ACCOUNT_ERROR_AUTHENTICATOR_ERROR = 205;
    public static final int ACCOUNT_ERROR_TIME_OUT = 206;
    public static final int ACCOUNT_ERROR_REMOTE_EXCEPTION = 207;
    public static final int ACCOUNT_ERROR_USER_INTERACTION_NEEDED = 208;

    /**
     * Defaults to ACCOUNT_ERROR_UNKNOWN, so new UserAccountException("x").getType() returns 100.
     */
    private int mType = ACCOUNT_ERROR_UNKNOWN;

    public UserAccountException() {
        super();
    }

    public UserAccountException(int type, String detailMessage) {
        super(detailMessage);
        this.mType = type;
    }

    public UserAccountException(String detailMessage) {
        super(detailMessage);
    }

    public UserAccountException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public int getType() {
        return mType;
    }
}
