// Stand-in for the HTTP library bundled in the Tencent video SDK (TVK): a request error.
package com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
