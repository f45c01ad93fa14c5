/*
 * Gson-mapped response holding a "data" array of items, each with a "row_list" of feed rows, plus
 * a "count" value. The getter flattens all rows into one list and gives each row a layout type
 * derived from its layout name.
 */
package com.miui.video.core.feature.detail.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.net.ResponseEntity;
import com.miui.video.core.factory.UICoreFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoAboutEntity extends ResponseEntity {
    @SerializedName("data")
    private List<VideoAboutItem> videoAboutList;


    @SerializedName("count")
    private int messageCount;


    /**
     * Returns null, not an empty list, when "data" is absent or empty. Otherwise it builds a new
     * list on every call, with rows in item order.
     */
    public List<FeedRowEntity> getVideoAboutList() {
        List<FeedRowEntity> videoAboutEntityList = null;
        if (videoAboutList != null && videoAboutList.size() >= 1) {
            videoAboutEntityList = new ArrayList<>();
            for (VideoAboutItem videoAboutItem : videoAboutList) {
                videoAboutEntityList.addAll(videoAboutItem.getFeedRowEntityList());
            }
        }
        return videoAboutEntityList;
    }


    public int getMessageCount() {
        return messageCount;
    }


    public static class VideoAboutItem implements Serializable {
        @SerializedName("row_list")
        private List<FeedRowEntity> feedRowEntityList;


        /**
         * Layout types are set on the row objects in place, so each call repeats the lookup.
         * row_list must be present because the loop reads it without a check.
         */
        public List<FeedRowEntity> getFeedRowEntityList() {
            for (FeedRowEntity feedRowEntity : feedRowEntityList) {
                UICoreFactory uiCoreFactory = new UICoreFactory();
                feedRowEntity.setLayoutType(uiCoreFactory.getUILayoutType(feedRowEntity.getLayoutName()));
            }
            return feedRowEntityList;
        }
    }
}
