// Stand-in for the vendor account open API client (com.xiaomi.account.auth.AuthorizeApi), which no
// registry serves. The account server is not to be had here, so every call fails as a network
// error would.
package com.xiaomi.account.auth;

import java.io.IOException;

public class AuthorizeApi {

    public static String doHttpGet(String path, long clientId, String accessToken) throws IOException {
        throw new IOException("account server not available: " + path);
    }
}
