// Stand-in for the vendor account OAuth SDK's result (com.xiaomi.account.openauth), which no
// registry serves: the code or token of a finished request, or its error.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private String code;
    private String accessToken;
    private int errorCode;
    private String errorMessage;

    public String getCode() {
        return code;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean hasError() {
        return errorCode != 0 || errorMessage != null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
