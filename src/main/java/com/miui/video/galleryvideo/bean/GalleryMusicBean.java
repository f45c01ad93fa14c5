package com.miui.video.galleryvideo.bean;

import java.util.List;

/**
 * The music list reply of the gallery resource server: data.galleryResourceInfoList, one entry a
 * track.
 */
public class GalleryMusicBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<GalleryResourceInfoListBean> galleryResourceInfoList;

        public List<GalleryResourceInfoListBean> getGalleryResourceInfoList() {
            return galleryResourceInfoList;
        }

        /**
         * One track: its id, the sha1 (hex) of its file, the Chinese name (text), the name for
         * other locales (extraInfo) and the icon url.
         */
        public static class GalleryResourceInfoListBean {
            private String id;
            private String sha1Base16;
            private String text;
            private String extraInfo;
            private String icon;

            public String getId() {
                return id;
            }

            public String getSha1Base16() {
                return sha1Base16;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getExtraInfo() {
                return extraInfo;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
