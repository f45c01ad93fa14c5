/*
 * Turns a parameter list into an application/x-www-form-urlencoded string, encoding each name and
 * value as UTF-8 and joining pairs with "&".
 */
package com.miui.zeus.utils.network;

import com.miui.zeus.logger.Logger;
import com.miui.zeus.utils.http.HttpParam;

import java.net.URLEncoder;
import java.util.List;

public class URLEncodeUtils {
    private static final String TAG = "URLEncodeUtils";

    /**
     * [(a,"1 2"), (b,null), (c,"x")] gives "a=1+2&c=x", since pairs with null values are skipped.
     * A null or empty list gives "", and any encoding failure, such as a null name, is logged and
     * gives null.
     */
    public static String encodeParams(List<HttpParam> mPairs) {
        StringBuffer result = new StringBuffer();
        if (mPairs != null) {
            for (HttpParam pair : mPairs) {
                try {
                    if (pair.getValue() != null) {
                        result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                        result.append("=");
                        result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                        result.append("&");
                    }
                } catch (Exception e) {
                    Logger.warn(TAG, "Failed to convert from param list to string: " + e.toString());
                    Logger.warn(TAG, "pair: " + pair.toString());
                    return null;
                }
            }
        }

        if (result.length() > 0) {
            // Removes the "&" left after the final pair.
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }
}
