/*
 * Serializable holder for a detail page: the media shown, a paging cursor, feed rows, the last
 * played episode index, small header cards and top card rows. As a PageEntity of FeedRowEntity
 * rows, it keeps the cursor and row list in its own fields.
 */
package com.miui.video.core.feature.detail.entity;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.PageEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.MediaData;

import java.io.Serializable;
import java.util.List;

public class DetailEntity extends PageEntity<FeedRowEntity> implements Serializable {

    private MediaData.Media media;
    private String next;
    private List<FeedRowEntity> list;
    private int lastPlayIndex; // 最后播放的是第几集
    private List<TinyCardEntity> headerList;
    private List<FeedRowEntity> topCardList;

    public MediaData.Media getMedia() {
        return media;
    }

    public void setMedia(MediaData.Media media) {
        this.media = media;
    }

    /**
     * These overrides send the base-class cursor and row accessors to this class's own fields, so
     * callers holding a PageEntity reference see the same values as callers using this type.
     */
    @Override
    public String getNext() {
        return next;
    }

    @Override
    public void setNext(String next) {
        this.next = next;
    }

    @Override
    public List<FeedRowEntity> getList() {
        return list;
    }

    @Override
    public void setList(List<FeedRowEntity> list) {
        this.list = list;
    }

    public int getLastPlayIndex() {
        return lastPlayIndex;
    }

    public void setLastPlayIndex(int lastPlayIndex) {
        this.lastPlayIndex = lastPlayIndex;
    }

    public List<TinyCardEntity> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(List<TinyCardEntity> headerList) {
        this.headerList = headerList;
    }

    public List<FeedRowEntity> getTopCardList() {
        return topCardList;
    }

    public void setTopCardList(List<FeedRowEntity> topCardList) {
        this.topCardList = topCardList;
    }
}
