package com.miui.video.corelocalvideo.entity;

import java.io.Serializable;

/**
 * A favourite row of the favour table: title, image, link and the time it was added.
 */
public class FavourEntity implements Serializable {
    private String title;
    private String imgUrl;
    private String url;
    private long favourTime;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public long getFavourTime() {
        return favourTime;
    }
}
