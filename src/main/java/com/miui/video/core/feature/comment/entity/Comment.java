/*
 * Models one comment as Gson reads it from the JSON keys named in the annotations. It carries the
 * author, the replied-to user, hot and praised flags, VIP level, like and reply counts, and nested
 * replies of the same type. PostBody holds the content, video id, target user and comment id sent
 * when posting. Result wraps a single returned Comment under the "data" key of a response.
 */
package com.miui.video.core.feature.comment.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;
import com.miui.video.framework.entity.BaseEntity;

import java.util.List;

public class Comment extends BaseEntity {
    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "uname")
    public String userName;
    @SerializedName(value = "uicon")
    public String userAvatar;
    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "to_uname")
    public String toUsername;
    @SerializedName(value = "to_uicon")
    public String toUserAvatar;
    @SerializedName(value = "to_uid")
    public String toUid;
    @SerializedName(value = "is_hot")
    public boolean isHot = false;
    @SerializedName(value = "isPraised")
    public boolean isPraised = false;
    @SerializedName(value = "vip_level")
    public int vipLevel = 0;

    /**
     * Any vipLevel above zero counts as VIP, so the initial 0 and any negative level do not.
     */
    public boolean isVip() {
        return vipLevel > 0;
    }

    /**
     * This field and vid below have no annotation, so Gson uses the field names themselves as
     * their JSON keys.
     */
    public boolean isPraising = false;
    @SerializedName(value = "at")
    public long commemtMilis;
    @SerializedName(value = "like_num")
    public int praiseNum;
    @SerializedName(value = "sub_num")
    public int subNum;
    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "subcomment")
    public List<Comment> subComments;
    public String vid;

    public static final class PostBody {
        @SerializedName(value = "content")
        public String content = "";
        @SerializedName(value = "vid")
        public String vid = "";
        @SerializedName(value = "to_user_id")
        public String toUserId;
        @SerializedName(value = "comment_id")
        public String commentId = "";
    }

    public static final class Result extends ResponseEntity {
        @SerializedName(value = "data")
        public Comment result;
    }
}
