/*
 * Holds one comment as Gson parses it: author, replied-to user and comment, timestamp, like and
 * reply counts, liked and hot flags, and a list of nested replies. parentComment and uniqueFlag
 * carry no annotation, so Gson keys them by their field names. The comment's level comes only from
 * whether parentComment is set.
 */
package com.miui.video.core.feature.comment1.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.framework.entity.BaseEntity;

import java.util.List;

public class CommentEntity extends BaseEntity {

    @SerializedName(value = "id")
    public String id;//评论id

    @SerializedName(value = "uid")
    public String uid;//用户id

    @SerializedName(value = "uicon")
    public String userAvatar;//用户头像

    @SerializedName(value = "uname")
    public String userName;//用户名

    @SerializedName(value = "to_uid")
    public String toUid;//回复的用户 id

    @SerializedName(value = "to_uicon")
    public String toUserAvatar;//回复的用户头像

    @SerializedName(value = "to_uname")
    public String toUsername;//回复的用户名称

    @SerializedName(value = "at")
    public long commemtMilis;//评论时间 时间戳

    @SerializedName(value = "like_num")
    public int praiseNum;//点赞数

    @SerializedName(value = "sub_num")
    public int subNum;//子评论数量

    @SerializedName(value = "liked")
    public boolean liked = false;//是否已经点赞

    @SerializedName(value = "content")
    public String content;//评论的文本

    @SerializedName(value = "is_hot")
    public boolean isHot = false;//是否是热门评论

    @SerializedName(value = "to_comment_id")
    public String toCommentId;//回复的某一条评论 id, 二级评论相关

    @SerializedName(value = "subcomment")
    public List<CommentEntity> subComments;//二级评论列表

    /**
     * A reply parsed into subComments still has this field null, so it reads as first-level until
     * some code assigns its parent.
     */
    public CommentEntity parentComment;//二级评论的一级评论
    public long uniqueFlag;

    /**
     * Both level checks test only parentComment, so isSecLevelComment and isFirstLevelComment
     * always return opposite values.
     */
    public boolean isSecLevelComment() {
        return parentComment != null;
    }

    public boolean isFirstLevelComment() {
        return parentComment == null;
    }
}
