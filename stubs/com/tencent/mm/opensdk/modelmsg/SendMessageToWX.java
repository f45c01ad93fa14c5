// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the share request.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public boolean checkArgs() {
            // Unlike the OpenSDK, thumbnail size and title length go unchecked.
            return message != null && message.mediaObject != null && message.mediaObject.checkArgs();
        }
    }
}
