/*
 * Holds the parameters a purchase needs (request code, video id and name, pcode, client id,
 * redirect url and a string key/value map) and carries them through an Android Parcel. Each setter
 * returns the same object, so calls can be chained, as the purchase page does when it fills client
 * id, pcode and redirect url from a query result. writeToParcel and the Parcel constructor keep
 * one shared field order, and mediaId and mediaName live only in memory, outside that order.
 */
package com.miui.video.core.feature.bss;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class PurchaseInfo implements Parcelable {
    String mediaId;
    String mediaName;
    int requestCode; //请求码

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor, so a new field must be appended
        // at the same position in both places.
        dest.writeInt(this.requestCode);
        dest.writeString(this.videoId);
        dest.writeString(this.videoName);
        dest.writeString(this.pcode);
        dest.writeLong(this.clientId);
        dest.writeString(this.redircturl);
        dest.writeMap(this.cp_accesstoken);
    }

    String videoId; //视频id
    String videoName;
    /**
     * May hold several pcodes joined by commas; the purchase page splits it and maps each part
     * back to this object.
     */
    String pcode; // pcode
    long clientId; //请求所需参数clientId
    String redircturl;
    HashMap<String, String> cp_accesstoken; //cp返回的key/value

    public PurchaseInfo() {
    }

    /**
     * A Parcel has no field names, so reading out of the written order would shift every later
     * value into the wrong field.
     */
    protected PurchaseInfo(Parcel parcel) {
        requestCode = parcel.readInt();
        videoId = parcel.readString();
        videoName = parcel.readString();
        pcode = parcel.readString();
        this.clientId = parcel.readLong();
        this.redircturl = parcel.readString();
        this.cp_accesstoken = parcel.readHashMap(new ClassLoader() {
        });

    }

    public String getMediaId() {
        return mediaId;
    }

    public PurchaseInfo setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public String getMediaName() {
        return mediaName;
    }

    public PurchaseInfo setMediaName(String mediaName) {
        this.mediaName = mediaName;
        return this;
    }

    public HashMap<String, String> getCp_accesstoken() {
        return cp_accesstoken;
    }

    public PurchaseInfo setCp_accesstoken(HashMap<String, String> hashMap) {
        this.cp_accesstoken = hashMap;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PurchaseInfo setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    public PurchaseInfo setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public String getVideoName() {
        return videoName;
    }

    public PurchaseInfo setVideoName(String videoName) {
        this.videoName = videoName;
        return this;
    }

    public String getPcode() {
        return pcode;
    }

    public PurchaseInfo setPcode(String pcode) {
        this.pcode = pcode;
        return this;
    }

    public long getClientId() {
        return clientId;
    }

    public PurchaseInfo setClientId(long clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getRedircturl() {
        return redircturl;
    }

    public PurchaseInfo setRedircturl(String redircturl) {
        this.redircturl = redircturl;
        return this;
    }

    /**
     * Android uses this to rebuild instances from a Parcel, for example when one is passed as an
     * Intent extra.
     */
    public static final Creator<PurchaseInfo> CREATOR = new Creator<PurchaseInfo>() {
        @Override
        public PurchaseInfo createFromParcel(Parcel source) {
            return new PurchaseInfo(source);
        }

        @Override
        public PurchaseInfo[] newArray(int size) {
            return new PurchaseInfo[size];
        }
    };

}
