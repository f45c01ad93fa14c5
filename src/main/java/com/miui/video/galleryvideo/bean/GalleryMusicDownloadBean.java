package com.miui.video.galleryvideo.bean;

/**
 * The download reply of the gallery resource server: data.url is where the track's file is
 * fetched from.
 */
public class GalleryMusicDownloadBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
