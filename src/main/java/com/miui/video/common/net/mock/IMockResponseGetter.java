package com.miui.video.common.net.mock;

import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Supplies the body a mocked call answers a request with.
 */
public interface IMockResponseGetter {
    ResponseBody getMockResponseBody(Request request);
}
