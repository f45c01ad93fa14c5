// Stand-in for the vendor account SDK (com.xiaomi.accountsdk): the text reply of a request.
package com.xiaomi.accountsdk.request;

public class SimpleRequest {

    public static class StringContent {
        private final String mBody;

        public StringContent(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
