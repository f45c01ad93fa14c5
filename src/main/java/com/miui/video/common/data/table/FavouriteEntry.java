/*
 * Holds one favourited item as a serializable bean, with a getter and setter for each field and a
 * toString that prints every field. The nested FavouriteUploadEntry pairs an item id with an
 * integer action. The file does not define what the action values mean.
 */
package com.miui.video.common.data.table;

import com.miui.video.framework.entity.BaseEntity;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so Java computes one from the class shape.
 * Adding, removing or retyping fields changes it, and bytes serialized before such a change can no
 * longer be read back.
 */
public class FavouriteEntry extends BaseEntity implements Serializable{
    private int _id;
    private String eid;
    private String title;
    private String sub_title;
    private String category;
    private String poster;
    private int update_num;
    private int total_num;
    /**
     * Kept as an unparsed string; nothing here checks its format.
     */
    private String update_date;
    private float score;
    private int uploaded;
    /**
     * A long kept apart from update_date; no unit or clock is fixed in this class.
     */
    private long save_time;
    private String duration_text;
    private String play_count;
    private String user_id;
    private String target;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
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

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getSave_time() {
        return save_time;
    }

    public void setSave_time(long save_time) {
        this.save_time = save_time;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
    
    public String getDuration_text() {
        return duration_text;
    }

    public void setDuration_text(String duration_text) {
        this.duration_text = duration_text;
    }

    public String getPlay_count() {
        return play_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Prints all sixteen fields. String fields are wrapped in single quotes, so a null shows as
     * 'null' and an empty string as ''.
     */
    @Override
    public String toString() {
        return "FavouriteEntry{" +
                "_id=" + _id +
                ", user_id='" + user_id + '\'' +
                ", eid='" + eid + '\'' +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", category='" + category + '\'' +
                ", poster='" + poster + '\'' +
                ", update_num=" + update_num +
                ", total_num=" + total_num +
                ", update_date='" + update_date + '\'' +
                ", score=" + score +
                ", uploaded=" + uploaded +
                ", save_time=" + save_time +
                ", duration_text='" + duration_text + '\'' +
                ", play_count='" + play_count + '\'' +
                ", target='" + target + '\'' +
                '}';
    }

    /**
     * Not Serializable and not a BaseEntity, unlike the outer class. The field is named id while
     * its accessors are getEid and setEid, so field-based reflection sees "id" and bean-style
     * property access sees "eid".
     */
    public static class FavouriteUploadEntry {
        private String id;
        /**
         * An int with no allowed values defined in this class; it defaults to 0 until set.
         */
        private int action;

        public String getEid() {
            return id;
        }

        public void setEid(String eid) {
            this.id = eid;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }
    }
}
