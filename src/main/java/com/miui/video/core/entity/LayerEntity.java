/*
 * Holds one floating layer that Gson parses from the server response, plus two flags the client
 * sets while the layer is in use. When the response leaves a field out, delay and duration stay 0,
 * and the strings and the image list stay null.
 */
package com.miui.video.core.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.entity.CoreEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One floating layer of a channel ("float_list"): its type picks the view CoreLayerUtils builds,
 * delay and duration are in milliseconds. show/close are local state, not from the server.
 */
public class LayerEntity extends CoreEntity implements Serializable {
    /**
     * The type string decides which layer view is built, so its exact value matters more than any
     * other field.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("delay")
    private int delay;
    @SerializedName("duration")
    private int duration;
    @SerializedName("image_list")
    private List<String> imageList;
    private boolean isShow;
    private boolean isClose;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }
}
