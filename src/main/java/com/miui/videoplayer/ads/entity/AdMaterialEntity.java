package com.miui.videoplayer.ads.entity;

import com.miui.video.common.net.ResponseEntity;

import java.util.List;

/**
 * Reply of the ad material preload API: the materials to fetch ahead of playing.
 */
public class AdMaterialEntity extends ResponseEntity {
    private List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        /** "1"/"2" image, else a media file. */
        public String material_type;
        public String url;
    }
}
