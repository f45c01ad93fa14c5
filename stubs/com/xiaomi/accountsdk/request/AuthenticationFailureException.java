// Stand-in for the vendor account SDK (com.xiaomi.accountsdk): the server refused the credentials.
package com.xiaomi.accountsdk.request;

public class AuthenticationFailureException extends Exception {
    public AuthenticationFailureException(String message) {
        super(message);
    }
}
