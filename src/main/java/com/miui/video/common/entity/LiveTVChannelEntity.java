/*
 * Describes a live TV channel page: its id, a title read from the name key, a subtitle and a
 * search key, plus three separate lists of FeedRowEntity rows, a media item and a color entity. It
 * extends PageEntity<FeedRowEntity> but overrides getList and setList to use its own list field,
 * so rows placed there are what the paged accessors see.
 */
package com.miui.video.common.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.model.MediaData;
import com.miui.video.framework.entity.ColorEntity;

import java.io.Serializable;
import java.util.List;

public class LiveTVChannelEntity extends PageEntity<FeedRowEntity> implements Serializable {
    private String id;
    @SerializedName("name")
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("search_key")
    private String searchKey;
    /**
     * None of the three row lists has an initial value, so each stays null until it is set or
     * filled from JSON, unlike the item list inside FeedRowEntity.
     */
    private List<FeedRowEntity> list;
    private List<FeedRowEntity> topList;
    private List<FeedRowEntity> tabList;
    private ColorEntity feedColorItem;

    private MediaData.Media media;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Reads this class's own field, so getList and setList act on the same list.
     */
    @Override
    public List<FeedRowEntity> getList() {
        return list;
    }

    @Override
    public void setList(List<FeedRowEntity> list) {
        this.list = list;
    }

    public List<FeedRowEntity> getTopList() {
        return topList;
    }

    public void setTopList(List<FeedRowEntity> topList) {
        this.topList = topList;
    }

    public List<FeedRowEntity> getTabList() {
        return tabList;
    }

    public void setTabList(List<FeedRowEntity> tabList) {
        this.tabList = tabList;
    }

    public MediaData.Media getMedia() {
        return media;
    }

    public void setMedia(MediaData.Media media) {
        this.media = media;
    }

    public ColorEntity getFeedColorItem() {
        return feedColorItem;
    }

    public void setFeedColorItem(ColorEntity feedColorItem) {
        this.feedColorItem = feedColorItem;
    }
}
