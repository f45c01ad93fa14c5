package com.miui.video.feature.usergrowth;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;

/**
 * Reply of the user-bind call: the bound real name and phone, the bind type (0 none, 1 WeChat) and
 * the WeChat profile.
 */
public class UserEntity extends ResponseEntity {
    private String name;
    private String tel;
    @SerializedName("bind_type")
    private int bingType;
    @SerializedName("head_icon")
    private String headIcon;
    @SerializedName("nick_name")
    private String nickName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getBingType() {
        return bingType;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getNickName() {
        return nickName;
    }
}
