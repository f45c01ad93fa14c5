// Stand-in for the vendor account OAuth SDK's future (com.xiaomi.account.openauth), which no
// registry serves. With no account service on this machine the request is always cancelled.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public class XiaomiOAuthFuture<V> {

    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        throw new OperationCanceledException("account service not available");
    }
}
