/*
 * Holds a message-center response: the latest id plus a list of broadcasts, each with a type,
 * display duration and repeat count, background and icon images, messages, and per-category Flag
 * switches. Getters on BroadCast replace a zero duration or repeat count with the class defaults.
 * isCurrentActivityEnableByCategoryFlag maps a category number to one of the Flag switches.
 * MessageAction pairs an id with an action code, Message holds title, description and target data,
 * and Gson annotations map the JSON keys to fields.
 */
package com.miui.video.core.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class MessageCenterEntity extends ResponseEntity implements Serializable{
    public static final long DEFAULT_DURATION = 5000; // 默认消息持续时长
    public static final int DEFAULT_REPEAT_COUNT = 1; // 默认消息消息重复次数
    // 消息类型
    public static final String BROADCAST_TYPE_COMPLETE = "broadcast_task_complete";

    /**
     * The response-level id is stored as latestId, separate from each broadcast's own id key,
     * which maps to messageId.
     */
    @SerializedName("id")
    private String latestId;
    @SerializedName("broadcasts")
    private List<BroadCast> broadcasts;

    public String getLatestId() {
        return latestId;
    }

    public void setLatestId(String latestId) {
        this.latestId = latestId;
    }

    public List<BroadCast> getBroadcasts() {
        return broadcasts;
    }

    public void setBroadcasts(List<BroadCast> broadcasts) {
        this.broadcasts = broadcasts;
    }

    /**
     * Has a constructor but no getters, so its id and action fields are exposed only through their
     * Gson keys.
     */
    public static class MessageAction {
        /**
         * Action codes for the action field; the constructor stores whatever int it receives
         * without checking it against these three.
         */
        public final static int ACTION_CLICK = 1;
        public final static int ACTION_CLOSE = 2;
        public final static int ACTION_NOTHING = 3;
        @SerializedName("id")
        private String id;
        @SerializedName("action")
        private int action;

        public MessageAction(String id, int action) {
            this.id = id;
            this.action = action;
        }
    }

    /**
     * Every switch starts true, and because the class has an implicit no-argument constructor,
     * Gson keeps that value for any key missing from flags, so an omitted key leaves its category
     * enabled.
     */
    public static class Flag {
        @SerializedName("default")
        private boolean categoryDefault = true; // 默认类
        @SerializedName("full_screen")
        private boolean categoryFullScreen = true; // 全屏页
        @SerializedName("home")
        private boolean categoryHome = true; // 主页
        @SerializedName("detail")
        private boolean categoryDetail = true; // 分集页

        public boolean isCategoryDefault() {
            return categoryDefault;
        }

        public void setCategoryDefault(boolean categoryDefault) {
            this.categoryDefault = categoryDefault;
        }

        public boolean isCategoryFullScreen() {
            return categoryFullScreen;
        }

        public void setCategoryFullScreen(boolean categoryFullScreen) {
            this.categoryFullScreen = categoryFullScreen;
        }

        public boolean isCategoryHome() {
            return categoryHome;
        }

        public void setCategoryHome(boolean categoryHome) {
            this.categoryHome = categoryHome;
        }

        public boolean isCategoryDetail() {
            return categoryDetail;
        }

        public void setCategoryDetail(boolean categoryDetail) {
            this.categoryDetail = categoryDetail;
        }
    }

    public static class Message implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;
        @SerializedName("target")
        private String target;
        @SerializedName("target_addition")
        private List<String> targetAddition;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public List<String> getTargetAddition() {
            return targetAddition;
        }

        public void setTargetAddition(List<String> targetAddition) {
            this.targetAddition = targetAddition;
        }
    }

    public static class BroadCast {
        /**
         * 字段描述：
         * id => 信息id
         * type => 信息类型 如：broadcast_task_complete
         * duration => 信息展示时长 单位毫秒
         * repeat_count => 信息展示次数
         * bg_url => 背景图
         * icon => 信息icon
         * messages => 携带消息列表
         * flags => 携带对各流程节点控制开关
         * */
        @SerializedName("id")
        private String messageId;
        @SerializedName("type")
        private String type;
        @SerializedName("duration")
        private long duration;
        @SerializedName("repeat_count")
        private int repeatCount;
        @SerializedName("bg_url")
        private String bgUrl;
        @SerializedName("icon")
        private String imgUrl;
        @SerializedName("messages")
        private List<Message> messages;
        @SerializedName("flags")
        private Flag flags;
        /**
         * Has no SerializedName, unlike the fields above, so its JSON key follows the Gson naming
         * policy in use; setRightImgUrl also fills it.
         */
        private String rightImgUrl;//右边封面图片
        private String rightText;//右边文字

        /**
         * Returns the stored count unless it is 0, the value a missing repeat_count leaves, in
         * which case it returns DEFAULT_REPEAT_COUNT. For example, 0 gives 1, 3 gives 3, and a
         * negative value passes through unchanged.
         */
        public int getRepeatCount() {
            return repeatCount == 0 ? DEFAULT_REPEAT_COUNT : repeatCount;
        }

        public void setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getBgUrl() {
            return bgUrl;
        }

        public void setBgUrl(String bgUrl) {
            this.bgUrl = bgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRightImgUrl() {
            return rightImgUrl;
        }

        public void setRightImgUrl(String rightImgUrl) {
            this.rightImgUrl = rightImgUrl;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Same fallback as getRepeatCount: a stored 0 yields DEFAULT_DURATION, so a broadcast
         * without duration shows for 5000 milliseconds, while 2000 is returned as 2000.
         */
        public long getDuration() {
            return duration == 0 ? DEFAULT_DURATION : duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public Flag getFlags() {
            return flags;
        }

        public void setFlags(Flag flags) {
            this.flags = flags;
        }

        public void setMessages(List<Message> messages) {
            this.messages = messages;
        }

        public List<Message> getMessages() {
            return messages;
        }

        // category: 0 默认类, 1 全屏页, 2 主页, 3 分集页
        public boolean isCurrentActivityEnableByCategoryFlag(int category) {
            // Categories 0 to 3 read the matching Flag switch, so flags must be non-null for them.
            // Any other value, such as 7 or -1, returns true without touching flags.
            Flag flag = getFlags();
            switch (category) {
                case 0:
                    return flag.isCategoryDefault();
                case 1:
                    return flag.isCategoryFullScreen();
                case 2:
                    return flag.isCategoryHome();
                case 3:
                    return flag.isCategoryDetail();
                default:
                    return true;
            }
        }
    }
}
