/*
 * Holds one ad-server response: a result code, a message, a flat list of ad items and an optional
 * meta block. The per-slot getters and getAdList call initAdList, which sorts the items into
 * front, corner, pause and after-play lists by emc_type. getAdList then wraps the chosen list in
 * an AdBean for the player.
 */
package com.miui.videoplayer.ads.entity;

import com.miui.video.common.model.MediaData;
import com.miui.videoplayer.ads.AdBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerAdEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Server status; AdsDelegate accepts a response only when this equals 1.
     */
    private int result;
    private String msg;
    private List<PlayerAdItemEntity> data;

    /**
     * Bucketed views over data; each stays null until initAdList first runs with non-empty data.
     */
    private List<PlayerAdItemEntity> frontAdList;
    private List<PlayerAdItemEntity> pauseAdList;
    private List<PlayerAdItemEntity> afterAdList;
    private List<PlayerAdItemEntity> corerAdList;

    private Meta meta;

    public Meta getMeta() {
        return meta;
    }
    public void setMeta(Meta meta) {
        this.meta = meta;
    }
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Never returns null: a missing list reads as empty.
     */
    public List<PlayerAdItemEntity> getData() {
        return data != null ? data : Collections.<PlayerAdItemEntity>emptyList();
    }

    public void setData(List<PlayerAdItemEntity> data) {
        this.data = data;
    }

    /**
     * Rebuilds all four lists from scratch on every call, so each getter returns new list objects;
     * the items inside are the same objects held in data, so changes made to them survive a
     * rebuild. Empty or missing data returns early and leaves the lists as they were, which is
     * null if they were never built.
     */
    private void initAdList() {
        if (data == null || data.size() <= 0) return;

        frontAdList = new ArrayList<>();
        pauseAdList = new ArrayList<>();
        afterAdList = new ArrayList<>();
        corerAdList = new ArrayList<>();

        for (PlayerAdItemEntity adItemEntity : data) {
            // pre_play and middle_play both land in the front list; types other than the five
            // listed here are dropped.
            if ("pre_play".equals(adItemEntity.getEmc_type()) || "middle_play".equals(adItemEntity.getEmc_type())) {
                frontAdList.add(adItemEntity);
            } else if ("corner".equals(adItemEntity.getEmc_type())) {
                corerAdList.add(adItemEntity);
            } else if ("pause".equals(adItemEntity.getEmc_type())) {
                pauseAdList.add(adItemEntity);
            } else if ("after_play".equals(adItemEntity.getEmc_type())) {
                afterAdList.add(adItemEntity);
            }
        }
    }

    /**
     * An unrecognized type gets an AdBean over an empty list; with empty data the four lists are
     * not built, so the chosen list may be null.
     */
    public AdBean getAdList(String type) {
        initAdList();
        return "pre_play".equals(type) ? AdBean.createAd(frontAdList) :
                "corner".equals(type) ? AdBean.createAd(corerAdList) :
                        "pause".equals(type) ? AdBean.createAd(pauseAdList) :
                                "after_play".equals(type) ? AdBean.createAd(afterAdList) : AdBean.createAd(Collections.<PlayerAdItemEntity>emptyList());
    }

    /**
     * Reads the lists without building them, so a list getter or getAdList must have run first.
     */
    public boolean isFrontOk() {
        return frontAdList.size() > 0;
    }

    public boolean isPasueOk() {
        return pauseAdList.size() > 0;
    }

    public List<PlayerAdItemEntity> getFrontAdList() {
        initAdList();
        return frontAdList;
    }

    public List<PlayerAdItemEntity> getPauseAdList() {
        initAdList();
        return pauseAdList;
    }

    public List<PlayerAdItemEntity> getAfterAdList() {
        initAdList();
        return afterAdList;
    }

    public List<PlayerAdItemEntity> getCornerAdList() {
        initAdList();
        return corerAdList;
    }

    @Override
    public String toString() {
        return "PlayerAdEntity{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", frontAdList=" + frontAdList +
                ", pauseAdList=" + pauseAdList +
                ", afterAdList=" + afterAdList +
                ", corerAdList=" + corerAdList +
                '}';
    }
    /**
     * Extra descriptive data carried with the response: content providers, a title and a score.
     */
    public class Meta implements Serializable{
        public List<MediaData.CP> cps;

        private String title;
        /**
         * Starts at 8.7 unless a value is set.
         */
        private double score = 8.7;
        public List<MediaData.CP> getCps() {
            return cps;
        }

        public void setCps(ArrayList<MediaData.CP> cps) {
            this.cps = cps;
        }

        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }

        public double getScore() {
            return score;
        }
        public void setScore(double score) {
            this.score = score;
        }

        @Override
        public String toString() {
            return "Meta{" +
                    "cps=" + cps +
                    ", title='" + title + '\'' +
                    ", score=" + score +
                    '}';
        }
    }
}
