/*
 * Mutable page of the author feed that adds page-level extras to PageEntity's row list; presenters
 * fill each extra through its setter, and of these extras only the tab list can be read back
 * through this class's own methods.
 */
package com.miui.video.core.feature.subscribe.entity;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.PageEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.framework.entity.ColorEntity;

import java.util.List;

/**
 * A page of the author feed: the rows, the tab title rows, the top rows and the page's extras,
 * as filled by PSubscribeAuthorList and PMySubscribedAuthorList.
 */
public class SubscribeAuthorFeedEntity extends PageEntity<FeedRowEntity> {

    private String title;
    private String subTitle;
    private String searchKey;
    private boolean hasMore;
    /**
     * Rows shown as tab titles, kept apart from the feed rows of the page itself.
     */
    private List<FeedRowEntity> tabList;
    private List<FeedRowEntity> topList;
    private MediaData.Media media;
    private ColorEntity feedColorItem;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<FeedRowEntity> getTabList() {
        return tabList;
    }

    /**
     * Keeps the caller's list, not a copy, so later changes to it show through getTabList.
     */
    public void setTabList(List<FeedRowEntity> tabList) {
        this.tabList = tabList;
    }

    public void setTopList(List<FeedRowEntity> topList) {
        this.topList = topList;
    }

    public void setMedia(MediaData.Media media) {
        this.media = media;
    }

    public void setFeedColorItem(ColorEntity feedColorItem) {
        this.feedColorItem = feedColorItem;
    }
}
