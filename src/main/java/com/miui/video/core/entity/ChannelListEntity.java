/*
 * Holds the channel tab bar parsed from JSON: the channel tabs from tab_list exposed through
 * getList/setList, the preselected index, a default channel id, icon channels, top image URLs and
 * an eid string.
 */
package com.miui.video.core.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.entity.PageEntity;

import java.io.Serializable;
import java.util.List;

public class ChannelListEntity extends PageEntity<ChannelEntity> implements Serializable {
    @SerializedName("tab_list")
    private List<ChannelEntity> channelEntityList;
    /**
     * A primitive int, so it reads 0 when select_index is missing; nothing here checks it against
     * the size of the tab list.
     */
    @SerializedName("select_index")
    private int currentIndex;
    /**
     * Has a getter but no setter, so only deserialization fills it.
     */
    @SerializedName("default_channel")
    private String defaultChannelId;
    @SerializedName("icon_list")
    private List<ChannelEntity> iconList;
    @SerializedName("top_body")
    private List<String> tabMenuImgUrl;
    @SerializedName("eid")
    private String eid;
    public ChannelListEntity() {
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public List<ChannelEntity> getIconList() {
        return iconList;
    }

    public void setIconList(List<ChannelEntity> iconList) {
        this.iconList = iconList;
    }

    /**
     * Backed by the tab_list field rather than a field named list.
     */
    @Override
    public List<ChannelEntity> getList() {
        return channelEntityList;
    }

    @Override
    public void setList(List<ChannelEntity> list) {
        this.channelEntityList = list;
    }

    public List<String> getTabMenuImgUrl() {
        return tabMenuImgUrl;
    }

    public void setTabMenuImgUrl(List<String> tabMenuImgUrl) {
        this.tabMenuImgUrl = tabMenuImgUrl;
    }

    public String getDefaultChannelId() {
        return defaultChannelId;
    }

    public String getEid(){
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

}
