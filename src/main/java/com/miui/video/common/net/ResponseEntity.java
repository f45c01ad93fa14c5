package com.miui.video.common.net;

import com.google.gson.annotations.SerializedName;
import com.miui.video.framework.entity.BaseEntity;

import java.io.Serializable;

/**
 * Base of every reply from the app server: "result" 1 means success, "msg" is the server's message.
 */
public class ResponseEntity extends BaseEntity implements Serializable {
    @SerializedName("result")
    private int result;
    @SerializedName("msg")
    private String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
