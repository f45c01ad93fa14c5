package com.miui.video.common.net;

import java.io.IOException;

/**
 * net request exception
 */
public class HttpException extends IOException {

    /**
     * Transport codes run 1000–1007, session codes 2000–2002, and internal 3000. The session codes
     * differ from the server results 1001–1003 that map onto them.
     */
    public static int ERROR_UNKNOWN = 1000;

    /**
     * host error ,  unAvailable network
     */
    public static int ERROR_NETWORK = 1001;

    /**
     * time out error , network is week
     */
    public static int ERROR_TIMEOUT = 1002;

    /**
     * 服务器错误(5xx)
     */
    public static int ERROR_SERVER = 1003;

    /**
     * 客户端错误(4xx)
     */
    public static int ERROR_CLIENT = 1004;

    /**
     * 请求被取消
     */
    public static int ERROR_REQUEST_CANCEL = 1005;

    /**
     * 业务错误
     */
    public static int ERROR_BIZ = 1006;


    /**
     * error ip of domain parse error
     */
    public static int ERROR_IP = 1007;

    /**
     * session expire
     */
    public static int ERROR_SESSION_EXPIRE = 2000;
    /**
     * Mapped from server result 1002 and retried once, like the other session types.
     */
    public static int ERROR_SESSION_ANONYMOUS = 2001;

    /**
     * session invalid
     */
    public static int ERROR_SEESION_INVALID = 2002;
    /**
     * internal error, It is a code error, You may check the entity it inherits from the response entity if you receive it.
     */
    public static int ERROR_INNER = 3000;

    private int errorType = ERROR_UNKNOWN;
    private String errorMsg = "";
    /**
     * This cause is not passed to IOException, so getCause() stays null. Read it through
     * getThrowable instead.
     */
    private Throwable throwable;
    private String errorIp;

    public HttpException(int errorType) {
        this(errorType, "");
    }

    public HttpException(int errorType, String errorMsg) {
        this.errorType = errorType;
        // A null message becomes "", so getErrorMsg returns null only after setErrorMsg(null).
        this.errorMsg = errorMsg == null ? "" : errorMsg;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getErrorIp() {
        return errorIp;
    }

    public void setErrorIp(String errorIp) {
        this.errorIp = errorIp;

    }
}
