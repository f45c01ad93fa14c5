// Stand-in for the vendor passport SDK (com.xiaomi.passport): a pending service-token result.
package com.xiaomi.passport.servicetoken;

public class ServiceTokenFuture {
    private final ServiceTokenResult mResult;

    public ServiceTokenFuture(ServiceTokenResult result) {
        mResult = result;
    }

    public ServiceTokenResult get() {
        return mResult;
    }
}
