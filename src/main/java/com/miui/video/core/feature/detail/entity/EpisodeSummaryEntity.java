/*
 * Gson reads the response's data array into Summary objects, each pairing an episode vid with its
 * summary text.
 */
package com.miui.video.core.feature.detail.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Response of "episode_summary": one short plot summary per episode, keyed by the episode's vid.
 */
public class EpisodeSummaryEntity extends ResponseEntity {
    @SerializedName("data")
    private List<Summary> summaryList;

    public List<Summary> getSummaryList() {
        return summaryList;
    }

    /**
     * It has no setters, so its fields come only from parsing. Being Serializable, a summary can
     * be passed or stored whole.
     */
    public static class Summary implements Serializable {
        @SerializedName("vid")
        private String vid;
        @SerializedName("summary")
        private String summary;

        public String getVid() {
            return vid;
        }

        public String getSummary() {
            return summary;
        }
    }
}
