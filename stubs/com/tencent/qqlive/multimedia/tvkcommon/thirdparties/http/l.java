// Stand-in for the HTTP library bundled in the Tencent video SDK (TVK): the retry policy of a
// request (its name is the SDK's own).
package com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http;

public interface l {
    int getCurrentTimeout();

    int getCurrentRetryCount();

    void retry(VolleyError error) throws VolleyError;
}
