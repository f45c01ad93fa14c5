// Stand-in for the Tencent OMGID SDK (com.tencent.omgid): error raised for a bad parameter.
package com.tencent.omgid.exception;

public class IllegalParamException extends Exception {
    private final int mErrorCode;

    public IllegalParamException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
