// Stand-in for the Tencent OMGID SDK (com.tencent.omgid): callback that receives the device id.
package com.tencent.omgid;

public interface OnOmgEntityDispatchCallback {
    void onDispatchCallback(int errorCode, String omgid, String outerid);
}
