/*
 * Gson model of a login response whose data object carries the session token, user id, avatar URL,
 * nick name and app token.
 */
package com.miui.video.common.account.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;
import com.miui.video.framework.entity.BaseEntity;

public class LoginInfo extends ResponseEntity {
    @SerializedName("data")
    public SessionInfo userInfo;

    public static class SessionInfo extends BaseEntity {
        @SerializedName("token")
        public String token;
        @SerializedName("uid")
        public String uid;

        /**
         * Filled from the "avatal_url" key.
         */
        @SerializedName("avatal_url")
        public String headerUrl;
        @SerializedName("nick_name")
        public String nickName;

        /**
         * The "app_token" key lands in this field, separate from token above.
         */
        @SerializedName("app_token")
        public String session;
    }
}
