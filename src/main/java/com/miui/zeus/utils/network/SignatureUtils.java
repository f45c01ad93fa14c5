/*
 * Produces request signatures by joining the method, host, path and sorted, percent-encoded
 * parameters into one text and passing it to SignUtil.sign. Callers can give the parts directly, a
 * flat JSON object whose top-level keys become parameters, or a full URL that ParsedUrl splits
 * into host, path and query pairs. Both signJson and signUrl end in generateSignature and return
 * null when their input cannot be parsed.
 */
package com.miui.zeus.utils.network;

import android.text.TextUtils;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.SignUtil;
import com.miui.zeus.utils.http.HttpParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oauth.signpost.OAuth;

import org.json.JSONObject;

public final class SignatureUtils {
    private static final String TAG = "SignatureUtils";

    private SignatureUtils() {
    }

    private static final String LINE_BREAK = "\n";
    private static final String HTTP_POST = "POST";

    /**
     * For host "h", url "/p", params b=2 and a=1 and secret "s", the text signed is
     * "POST\nh\n/p\na=1&b=2&appSecret=s". A non-null but empty list gives
     * "POST\nh\n/p\n&appSecret=s", and a null list drops the three header lines, leaving only
     * "&appSecret=s".
     */
    public static String generateSignature(String host, String url, List<HttpParam> paramList, String appSecret) {
        StringBuilder encryptText = new StringBuilder();
        StringBuilder parasName = new StringBuilder();

        if (paramList != null) {
            encryptText.append(HTTP_POST);
            encryptText.append(LINE_BREAK);
            encryptText.append(host);
            encryptText.append(LINE_BREAK);
            encryptText.append(url);
            encryptText.append(LINE_BREAK);

            Map<String, HttpParam> parameters = new HashMap<>();
            List<String> names = new ArrayList<String>();

            for (HttpParam param : paramList) {
                // Null params and params with empty names are dropped; for a repeated name the
                // last value wins, but the name is listed only once.
                if (param != null && !TextUtils.isEmpty(param.getName())) {
                    String name = param.getName();
                    if (!parameters.containsKey(name)) {
                        names.add(name);
                    }
                    parameters.put(name, param);
                }
            }

            // Natural String order compares UTF-16 code units, so uppercase names sort before
            // lowercase ones; the signer on the other side must use the same order.
            Collections.sort(names);

            for (String name : names) {
                if (parasName.length() > 0) {
                    parasName.append("&");
                }
                HttpParam param = parameters.get(name);
                parasName.append(OAuth.percentEncode(name)).append("=").append(OAuth.percentEncode(param.getValue()));
            }
        }

        // The secret is appended without percent-encoding, unlike the names and values.
        parasName.append("&appSecret=").append(appSecret);
        encryptText.append(parasName.toString());

        return SignUtil.sign(encryptText.toString());
    }

    /**
     * Only top-level keys become parameters, with values from optString, so nested objects are
     * signed as their JSON text; key order does not matter because generateSignature sorts.
     * Malformed JSON is logged and gives null.
     */
    public static String signJson(String host, String url, String json, String appSecret) {
        try {
            List<HttpParam> params = new ArrayList<HttpParam>();
            JSONObject obj = new JSONObject(json);
            Iterator<String> iter = obj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                params.add(new HttpParam(key, obj.optString(key)));
            }
            return SignatureUtils.generateSignature(host, url, params, appSecret);
        } catch (Exception e) {
            Logger.error(TAG, "sign");
        }
        return null;
    }

    public static String signUrl(String url, String appSecret) {
        ParsedUrl parsed = ParsedUrl.parse(url);
        if (parsed == null) {
            return null;
        }
        return SignatureUtils.generateSignature(parsed.host, parsed.path, parsed.params, appSecret);
    }

    private static class ParsedUrl {
        String mUrl;
        String host;
        String path;
        List<HttpParam> params = new ArrayList<HttpParam>();

        private ParsedUrl(String url) {
            this.mUrl = url.trim();
            parseHostAndPath();
            parseParams();
        }

        /**
         * Any exception during parsing, such as a URL with no "/" after the host, which makes the
         * substring call throw, is logged and turned into null, which signUrl passes on.
         */
        public static ParsedUrl parse(String url) {
            try {
                return new ParsedUrl(url);
            } catch (Exception e) {
                Logger.error(TAG, "Parse [" + url + "] failed!", e);
                return null;
            }
        }

        private void parseHostAndPath() {
            int index = mUrl.indexOf("://");
            // Without "://" the host and path stay null.
            if (index >= 0) {
                String tempUrl = mUrl.substring(index + 3, mUrl.length());
                index = tempUrl.indexOf("/");
                this.host = tempUrl.substring(0, index);
                if (tempUrl.contains("?")) {
                    this.path = tempUrl.substring(index, tempUrl.indexOf("?"));
                } else {
                    this.path = tempUrl.substring(index, tempUrl.length());
                }
            }
        }

        private void parseParams() {
            String queryStr = extractQuery(this.mUrl);
            if (queryStr == null) {
                return;
            }
            String[] pairs = queryStr.split("[&]");
            for (String pair : pairs) {
                // Only the text between the first and second "=" becomes the value. A pair such as
                // "=v" yields an empty name, which generateSignature later drops.
                String[] p = pair.split("[=]");
                if (p.length > 1) {
                    this.params.add(new HttpParam(p[0], p[1]));
                } else if (p[0] != "")
                    this.params.add(new HttpParam(p[0], ""));
            }
        }

        /**
         * Returns the text between the first and second "?". "x?" splits to a single element,
         * because split drops trailing empty strings, so it gives null, just like a URL with no
         * "?".
         */
        private String extractQuery(String url) {
            String queryStr = null;
            String urlstr = url.trim();
            String[] urltr = urlstr.split("[?]");
            if (urltr.length > 1 && urltr[1] != null && urlstr.length() > 1)
                queryStr = urltr[1];
            return queryStr;
        }
    }
}
