/*
 * With no constructor or setters, the fields can only be filled reflectively by a JSON mapper that
 * matches field names to keys, so each field name must equal its key. Only getters are exposed,
 * and gender arrives as text rather than an int code.
 */
package com.solvovan.apps.boss.account.oauth;

/**
 * Reply of /user/login and /user/login2.
 */
public class AccountServiceResponse {
    private int err_code;
    private String channel;
    private String id;
    private String nickName;
    private String icon;
    private String serviceToken;
    private String gender;

    public int getErr_code() {
        return err_code;
    }

    public String getChannel() {
        return channel;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public String getGender() {
        return gender;
    }
}
