// Stand-in for the vendor account OAuth SDK's authentication error (com.xiaomi.account.openauth),
// which no registry serves.
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
