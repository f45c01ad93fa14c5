/*
 * Carries one play-history row, with fields named like the columns in VideoTable.HistoryColums,
 * e.g. last_play_time and sub_title. Every field except isPlayComplete has a matching column
 * constant there. All state sits in plain getter and setter pairs with no checks, so values such
 * as offset or play_count are stored exactly as given.
 */
package com.miui.video.common.data.table;

import com.miui.video.framework.entity.BaseEntity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields changes it, and instances serialized before the change then fail to deserialize.
 */
public class PlayHistoryEntry extends BaseEntity implements Serializable{
    /**
     * A primitive int, so it reads 0 until set_id is called.
     */
    private int _id;
    private String eid;      //剧集id
    private String vid;      //播放id
    private String video_uri;
    private String title;
    private String sub_title;
    /**
     * An int here, whereas OfflineEntity keeps subValue as a JSON string, so the two are not
     * interchangeable.
     */
    private int sub_value;
    private String category;
    private String resolution;
    private String cp;
    //optional;标记视频来源，可以是：gallery, solvovan, fileexplorer, tencentvideo;
    private String ref;
    private String poster;
    /**
     * An int, so it cannot hold values beyond the int range, unlike last_play_time, which is a
     * long.
     */
    private int offset;   // 播放的时间
    private long last_play_time;
    private int play_count;
    private int update_num;
    /**
     * update_num and total_num are set independently; nothing here keeps update_num at or below
     * total_num.
     */
    private int total_num;
    private String update_date; //媒体最后更新时间。

    //持续时间
    private int duration;
    //是否播放完
    private boolean isPlayComplete;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isPlayComplete() {
        return isPlayComplete;
    }

    /**
     * Set independently of offset and duration; nothing here derives it from them.
     */
    public void setPlayComplete(boolean playComplete) {
        isPlayComplete = playComplete;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideo_uri() {
        return video_uri;
    }

    public void setVideo_uri(String video_uri) {
        this.video_uri = video_uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public int getSub_value() {
        return sub_value;
    }

    public void setSub_value(int sub_value) {
        this.sub_value = sub_value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getLast_play_time() {
        return last_play_time;
    }

    public void setLast_play_time(long last_play_time) {
        this.last_play_time = last_play_time;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getUpdate_num() {
        return update_num;
    }

    public void setUpdate_num(int update_num) {
        this.update_num = update_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    @Override
    public String toString() {
        // Prints every field declared in this class, including isPlayComplete, in column order
        // rather than declaration order, with String values in single quotes.
        return "PlayHistoryEntry{" +
                "_id=" + _id +
                ", eid='" + eid + '\'' +
                ", vid='" + vid + '\'' +
                ", video_uri='" + video_uri + '\'' +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", sub_value=" + sub_value +
                ", update_num=" + update_num +
                ", total_num=" + total_num +
                ", update_date='" + update_date + '\'' +
                ", category='" + category + '\'' +
                ", resolution='" + resolution + '\'' +
                ", cp='" + cp + '\'' +
                ", ref='" + ref + '\'' +
                ", poster='" + poster + '\'' +
                ", offset=" + offset +
                ", last_play_time=" + last_play_time +
                ", play_count=" + play_count +
                ", duration=" + duration +
                ", isPlayComplete=" + isPlayComplete +
                '}';
    }
}
