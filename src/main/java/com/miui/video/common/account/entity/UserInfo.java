/*
 * Holds the profile fields read from the Xiaomi account service, with the avatar as a decoded
 * bitmap; any field can be null when its read failed.
 */
package com.miui.video.common.account.entity;

import android.graphics.Bitmap;

import com.miui.video.framework.entity.BaseEntity;

public class UserInfo extends BaseEntity {

    public String miID;
    public String miUserName;
    public String miNick;
    public String miEmail;
    public String miPhone;
    public Bitmap miIcon;

    @Override
    public String toString() {
        // Each field follows its name and "==" and is closed with ")", e.g.
        // "miID==null)miUserName==null)"; the bitmap prints through its own toString.
        StringBuffer s = new StringBuffer();
        s.append("miID==").append(miID).append(")")
                .append("miUserName==").append(miUserName).append(")")
                .append("miNick==").append(miNick).append(")")
                .append("miEmail==").append(miEmail).append(")")
                .append("miPhone==").append(miPhone).append(")")
                .append("miIcon==").append(miIcon).append(")");
        return s.toString();
    }

    /**
     * Resets every field to null, the same state as a fresh instance.
     */
    public void clear(){
        miID = null;
        miUserName = null;
        miNick = null;
        miEmail = null;
        miPhone = null;
        miIcon = null;
    }
}
