package com.miui.video.core.feature.detail.entity;

import com.miui.video.common.model.MediaData;

import java.util.List;

/**
 * One page of the episode picker: its episodes and its title (the range, e.g. "1-30").
 */
public class EpisodePageEntity {
    private List<MediaData.Episode> episodeList;
    private String pagerTitle;

    public List<MediaData.Episode> getEpisodeList() {
        return episodeList;
    }

    public void setEpisodeList(List<MediaData.Episode> episodeList) {
        this.episodeList = episodeList;
    }

    public String getPagerTitle() {
        return pagerTitle;
    }

    public void setPagerTitle(String pagerTitle) {
        this.pagerTitle = pagerTitle;
    }
}
