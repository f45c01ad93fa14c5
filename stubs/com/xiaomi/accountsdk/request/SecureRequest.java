// Stand-in for the vendor account SDK (com.xiaomi.accountsdk): a signed-in GET. The stand-in sends
// the parameters as the query and the cookies as a Cookie header (it does not encrypt them with
// the security key); a 401/403 reply is an authentication failure.
package com.xiaomi.accountsdk.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds a query of UTF-8 URL-encoded params (a null value is sent empty) and one Cookie header of
 * raw name=value pairs, and turns 401 or 403 into AuthenticationFailureException and any other
 * non-200 code into IOException. It reads the body as UTF-8 only when readBody is set.
 */
public class SecureRequest {

    public static SimpleRequest.StringContent getAsString(String url, Map<String, String> params, Map<String, String> cookies,
                                                          boolean readBody, String security) throws IOException, AuthenticationFailureException {
        StringBuilder full = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            full.append(url.contains("?") ? '&' : '?');
            boolean first = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!first) {
                    full.append('&');
                }
                first = false;
                full.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
        try {
            if (cookies != null && !cookies.isEmpty()) {
                StringBuilder cookie = new StringBuilder();
                for (Map.Entry<String, String> e : cookies.entrySet()) {
                    if (cookie.length() > 0) {
                        cookie.append("; ");
                    }
                    cookie.append(e.getKey()).append('=').append(e.getValue());
                }
                conn.setRequestProperty("Cookie", cookie.toString());
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthenticationFailureException("http " + code);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code);
            }
            if (!readBody) {
                return new SimpleRequest.StringContent("");
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new SimpleRequest.StringContent(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
