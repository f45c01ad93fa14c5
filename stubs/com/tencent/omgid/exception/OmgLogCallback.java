// Stand-in for the Tencent OMGID SDK (com.tencent.omgid): error log callback.
package com.tencent.omgid.exception;

public interface OmgLogCallback {
    void e(IllegalParamException illegalParamException);
}
