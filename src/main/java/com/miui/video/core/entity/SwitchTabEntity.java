/*
 * Holds server switch flags, each an int filled by Gson from the JSON key in its SerializedName;
 * when a key is absent the field keeps its initial value, so only ab_mobile_noti defaults to 1 and
 * the rest to 0.
 */
package com.miui.video.core.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;

import java.io.Serializable;

public class SwitchTabEntity extends ResponseEntity implements Serializable{
    @SerializedName("ab_mobile_noti")
    private int mobileNotiOpen = 1;
    @SerializedName("ab_dc_open")
    private int abDataConsumeOpen;
    @SerializedName("ab_gs_open")
    private int abGsOpen;
    @SerializedName("ab_ns_open")
    private int abNsOpen = 0;
    @SerializedName("ab_entity_sty")
    private int abEntitySty = 0;

    public int getAbEntitySty() {
        return abEntitySty;
    }

    public void setAbEntitySty(int abEntitySty) {
        this.abEntitySty = abEntitySty;
    }


    public int getAbGsOpen() {
        return abGsOpen;
    }

    public void setAbGsOpen(int abGsOpen) {
        this.abGsOpen = abGsOpen;
    }

    public void setMobileNotiOpen(int mobileNotiOpen) {
        this.mobileNotiOpen = mobileNotiOpen;
    }

    public int getMobileNotiOpen() {
        return mobileNotiOpen;
    }

    /**
     * The getter and setter named for video size both read and write the ab_dc_open value; no
     * separate field backs them.
     */
    public int getAbVideoSizeOpen() {
        return abDataConsumeOpen;
    }

    public void setAbVideoSizeOpen(int abVideoSizeOpen){
        this.abDataConsumeOpen =abVideoSizeOpen;
    }

    /**
     * No setter exists, so this value comes only from deserialization.
     */
    public int getAbNsOpen() {
        return abNsOpen;
    }
}
