// Stand-in for the vendor passport SDK (com.xiaomi.passport): result of a service-token request.
package com.xiaomi.passport.servicetoken;

public class ServiceTokenResult {
    public enum ErrorCode {
        ERROR_NONE,
        ERROR_UNKNOWN,
        ERROR_NO_ACCOUNT,
        ERROR_APP_PERMISSION_FORBIDDEN,
        ERROR_IOERROR,
        ERROR_OLD_MIUI_ACCOUNT_MANAGER_PERMISSION_ISSUE,
        ERROR_CANCELLED,
        ERROR_AUTHENTICATOR_ERROR,
        ERROR_TIME_OUT,
        ERROR_REMOTE_EXCEPTION,
        ERROR_USER_INTERACTION_NEEDED
    }

    /**
     * The SDK result also carries security and other fields; this keeps three.
     */
    public final String sid;
    public final String serviceToken;
    public final ErrorCode errorCode;

    public ServiceTokenResult(String sid, String serviceToken, ErrorCode errorCode) {
        this.sid = sid;
        this.serviceToken = serviceToken;
        this.errorCode = errorCode;
    }
}
