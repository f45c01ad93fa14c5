// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the sign-in request and its answer.
package com.tencent.mm.opensdk.modelmsg;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            // Only an empty scope fails here, while the OpenSDK also limits scope and state
            // lengths.
            return !TextUtils.isEmpty(scope);
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String url;
        public String lang;
        public String country;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public String toString() {
            return "SendAuth.Resp{errCode=" + errCode + ", state=" + state + "}";
        }
    }
}
