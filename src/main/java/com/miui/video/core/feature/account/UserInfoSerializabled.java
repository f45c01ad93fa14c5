/*
 * Serializable copy of the user profile that SerializeUtils writes to SharedPreferences, holding
 * the avatar as a Base64 PNG string instead of a Bitmap. Each setter returns the object so the
 * fields can be set in one chain.
 */
package com.miui.video.core.feature.account;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default one is computed from the class shape. Changing
 * the fields makes saved data unreadable, and serialize2Obj then returns null.
 */
public class UserInfoSerializabled implements Serializable {
    private String miID;// 账号唯一标识
    private String miUserName;// 用户名称或用户昵称
    private String miNick;// 昵称 可修改 显示在界面
    private String miEmail;// 邮箱
    private String miPhone;// 手机号
    /**
     * Produced by SerializeUtils.bitmap2String; an empty string means no avatar.
     */
    private String miIconString;// 头像图片


    public String getMiID() {
        return miID;
    }

    public UserInfoSerializabled setMiID(String miID) {
        this.miID = miID;
        return this;
    }

    public String getMiUserName() {
        return miUserName;
    }

    public UserInfoSerializabled setMiUserName(String miUserName) {
        this.miUserName = miUserName;
        return this;
    }

    public String getMiNick() {
        return miNick;
    }

    public UserInfoSerializabled setMiNick(String miNick) {
        this.miNick = miNick;
        return this;
    }

    public String getMiEmail() {
        return miEmail;
    }

    public UserInfoSerializabled setMiEmail(String miEmail) {
        this.miEmail = miEmail;
        return this;
    }

    public String getMiPhone() {
        return miPhone;
    }

    public UserInfoSerializabled setMiPhone(String miPhone) {
        this.miPhone = miPhone;
        return this;
    }

    public String getMiIconString() {
        return miIconString;
    }

    public UserInfoSerializabled setMiIconString(String miIconString) {
        this.miIconString = miIconString;
        return this;
    }

}
