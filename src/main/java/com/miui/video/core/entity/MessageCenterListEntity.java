/*
 * Holds one page of message-center entries parsed from JSON, with the total count and the entries
 * under data exposed through PageEntity's getList/setList. Each MessageEntity carries read state,
 * timestamp, target and a mix of comment, reply, like and notification fields, with UserInfo and
 * CommentInfo as nested objects. The static getMessagePostActionBody overloads all end in the
 * four-argument one, which fills a PostActionBody for an action request.
 */
package com.miui.video.core.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.entity.PageEntity;

import java.util.List;

public class MessageCenterListEntity extends PageEntity<MessageCenterListEntity.MessageEntity> {

    /**
     * Parsed independently of data, so it need not equal getList().size().
     */
    @SerializedName("total")
    private int totalCount;
    @SerializedName("data")
    private List<MessageEntity> messageList;

    @Override
    public List<MessageEntity> getList() {
        return messageList;
    }

    public int getTotalCount(){
        return totalCount;
    }

    @Override
    public void setList(List<MessageEntity> list) {
        messageList = list;
    }

    /**
     * For actions tied to one message, this passes feedType as null, which leaves feed_type null
     * in the body.
     */
    public static PostActionBody getMessagePostActionBody(String type, String messageId, long messageCreateTime) {
        return getMessagePostActionBody(type, messageId, null, messageCreateTime);
    }

    /**
     * Passes 0 as the timestamp. For example, ("clear", null, "like") gives type clear, message_id
     * null, feed_type like and timestamp 0.
     */
    public static PostActionBody getMessagePostActionBody(String type, String messageId, String feedType) {
        return getMessagePostActionBody(type, messageId, feedType, 0);
    }

    /**
     * Copies all four arguments into a fresh PostActionBody without checking them; the two shorter
     * overloads route here with null or 0 for the part they omit.
     */
    public static PostActionBody getMessagePostActionBody(String type, String messageId, String feedType, long messageCreateTime) {
        PostActionBody postBody = new PostActionBody();
        postBody.type = type;
        postBody.message_id = messageId;
        postBody.feed_type = feedType;
        postBody.timestamp = messageCreateTime;
        return postBody;
    }

    public static class MessageEntity {
        @SerializedName("id")
        private String id;
        @SerializedName("target")
        private String target;
        @SerializedName("target_addition")
        private List<String> targetAddition;
        /**
         * Compared only against READ_STATUS_READ, so 2 and the 0 left by a missing read_status
         * both count as unread.
         */
        @SerializedName("read_status")
        private int readStatus;
        @SerializedName("timestamp")
        private long messageCreateTime;
        @SerializedName("comment_id")
        private String commentId;
        @SerializedName("comment_type")
        private int commentType;
        @SerializedName("vid")
        private String vid;
        @SerializedName("content")
        private String content;
        @SerializedName("video_title")
        private String videoName;
        @SerializedName("comment_content")
        private String commentContent;
        @SerializedName("reply_comment_id")
        private String replyCommentId;
        @SerializedName("reply_comment_content")
        private String replyCommentContent;
        @SerializedName("laowang_user_info")
        private UserInfo laowangUserInfo;
        @SerializedName("user_info")
        private UserInfo commentUserInfo;
        @SerializedName("target_comment")
        private CommentInfo targetCommentInfo;
        @SerializedName("like_total")
        private int praiseTotalCount;
        @SerializedName("like_inc")
        private int praiseIncreaseCount;
        /**
         * Package-private, unlike its neighbours; its getter returns this same list object.
         */
        @SerializedName("user_info_list")
        List<UserInfo> praiseUserInfoList;
        @SerializedName("title")
        private String notifyTitle;
        @SerializedName("cover_url")
        private String notifyCoverUrl;
        @SerializedName("button_content")
        private String notifyButtonContent;
        @SerializedName("card_type")
        private String cardType;


        private static final int READ_STATUS_READ = 1;
        private static final int READ_STATUS_UNREAD = 2;

        public String getCardType() {
            return cardType;
        }

        public String getId() {
            return id;
        }

        public boolean isAlreadyRead() {
            return readStatus == READ_STATUS_READ;
        }


        public long getMessageCreateTime() {
            return messageCreateTime;
        }

        public String getTarget() {
            return target;
        }

        public List<String> getTargetAddition() {
            return targetAddition;
        }

        public String getVid() {
            return vid;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getCommentId() {
            return commentId;
        }

        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public CommentInfo getTargetCommentInfo() {
            return targetCommentInfo;
        }

        public UserInfo getCommentUserInfo() {
            return commentUserInfo;
        }

        public String getReplyCommentId() {
            return replyCommentId;
        }

        public String getReplyCommentContent() {
            return replyCommentContent;
        }

        public List<UserInfo> getPraiseUserInfoList() {
            return praiseUserInfoList;
        }

        public int getPraiseIncreaseCount() {
            return praiseIncreaseCount;
        }

        /**
         * Formats the count for display. 5 gives "5", while 0 or any negative value gives an empty
         * string, so no number shows.
         */
        public String getStrPraiseIncreaseCount(){
            return praiseIncreaseCount > 0 ? praiseIncreaseCount + "" : "";
        }

        public int getPraiseTotalCount() {
            return praiseTotalCount;
        }

        public String getNotifyTitle() {
            return notifyTitle;
        }

        public String getNotifyCoverUrl() {
            return notifyCoverUrl;
        }

        /**
         * Returns the same content field as getContent; both names read the content key.
         */
        public String getNotifyContent() {
            return content;
        }
        public String getNotifyButtonContent() {
            return notifyButtonContent;
        }
        public String getContent() {
            return content;
        }

        public int getCommentType() {
            return commentType;
        }

        public UserInfo getLaowangUserInfo() {
            return laowangUserInfo;
        }
    }

    /**
     * Describes a user in a message and is used for laowang_user_info, user_info and each
     * user_info_list entry.
     */
    public static class UserInfo {
        @SerializedName("uid")
        private String uid;
        @SerializedName("nickname")
        private String nickName;
        @SerializedName("avatar")
        private String avatarUrl;
        /**
         * Starts at 0, so a user without vip_level reads as level 0.
         */
        @SerializedName("vip_level")
        private int vipLevel = 0;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUid() {
            return uid;
        }

        public int getVipLevel() {
            return vipLevel;
        }
    }

    /**
     * Comment fields nested under target_comment in MessageEntity.
     */
    public static class CommentInfo {
        @SerializedName("id")
        private String id;
        @SerializedName("uid")
        private String uid;
        @SerializedName("uname")
        private String userName;
        @SerializedName("uicon")
        private String userAvatar;
        @SerializedName("like_num")
        private int praiseNum;
        /**
         * Read from the at key and returned by getCommemtMilis as the raw long, with no
         * conversion.
         */
        @SerializedName("at")
        private long commemtMilis;
        @SerializedName("sub_num")
        private int subNum;
        @SerializedName("content")
        private String content;
        /**
         * Public as well as returned by isHot(), so callers may set it directly; it stays false
         * when is_hot is absent.
         */
        @SerializedName("is_hot")
        public boolean isHot = false;
        /**
         * Read from the camelCase key isPraised, unlike the snake_case keys around it; like isHot,
         * it is public and defaults to false.
         */
        @SerializedName("isPraised")
        public boolean isPraised = false;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public int getSubNum() {
            return subNum;
        }

        public long getCommemtMilis() {
            return commemtMilis;
        }

        public String getContent() {
            return content;
        }

        public boolean isHot() {
            return isHot;
        }

        public boolean isPraised() {
            return isPraised;
        }
    }

    /**
     * Request body for message actions, with public fields written out under their SerializedName
     * keys. The string constants below are plain values for callers to put in type and feed_type,
     * and the fields accept any string.
     */
    public static class PostActionBody {
        @SerializedName("type")
        public String type;
        @SerializedName("timestamp")
        public long timestamp;
        @SerializedName("message_id")
        public String message_id;
        @SerializedName("feed_type")
        public String feed_type;

        public static final String MESSAGE_ACTION_TYPE_ALREADY_READ = "ack";
        public static final String MESSAGE_ACTION_TYPE_CLEAR = "clear";
        public static final String MESSAGE_ACTION_TYPE_DELETE_MESSAGE = "delete_message";
        public static final String MESSAGE_ACTION_CLEAR_FEED_TYPE_PRAISE = "like";
        public static final String MESSAGE_ACTION_CLEAR_FEED_TYPE_COMMENT = "comment";
        public static final String MESSAGE_ACTION_CLEAR_FEED_TYPE_ALL = "all";
        public static final String MESSAGE_ACTION_CLEAR_FEED_TYPE_NOTIFICATION = "notification";
    }

}
