/*
 * Serves canned JSON from app assets in place of network responses, keyed by HTTP method plus
 * request path. getMockResponseBody turns the request into a key, finds a registered prefix the
 * key starts with, and wraps that asset's bytes as a text/json body. A null result means no mock
 * applies.
 */
package com.miui.video.core.net;

import com.miui.video.common.net.NetConfig;
import com.miui.video.common.net.mock.IMockResponseGetter;
import com.miui.video.framework.utils.AssetsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class MockUrlRouter implements IMockResponseGetter {
    private static final String METHOD_GET = "GET";

    private static final String METHOD_URL_DIVIDER = "$";

    /**
     * Keys are the method, then "$", then a path prefix relative to the server URL; values are
     * asset file names.
     */
    private static Map<String, String> sMockUrlMap = new HashMap<>();

    static {
        // url获取， 开头即可
        sMockUrlMap.put(METHOD_GET + METHOD_URL_DIVIDER + "feed", "feed_list3.json");
    }

    @Override
    public ResponseBody getMockResponseBody(Request request) {
        byte[] result = getResponseBytes(request);

        if (result != null) {
            return ResponseBody.create(MediaType.parse("text/json"), result);
        }

        return null;
    }

    private static byte[] getResponseBytes(Request request) {
        byte[] result = null;
        String url = request.url().toString();
        // Stripping the server URL keeps keys independent of the host. For example, a GET of the
        // server URL plus "feed/op-author?x=1" becomes "GET$feed/op-author?x=1", which starts with
        // "GET$feed" and so also gets feed_list3.json.
        url = url.replace(NetConfig.getServerUrl(), "");

        String key = request.method() + METHOD_URL_DIVIDER + url;

        Set<String> mockKeys = sMockUrlMap.keySet();
        // Matching is by prefix and HashMap iteration order is unspecified, so when prefixes
        // overlap, which asset wins is not defined.
        for (String mockKey : mockKeys) {
            if (key.startsWith(mockKey)) {
                result = AssetsUtils.getAssetsBytes(sMockUrlMap.get(mockKey));
                break;
            }
        }

        return result;
    }
}
