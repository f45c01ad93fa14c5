/*
 * Holds relative request paths for channel, feed, author subscription, message feedback and task
 * endpoints; {id} marks a segment to be replaced before sending.
 */
package com.miui.video.core;

public interface CUrls {
    /** domain dev **/
    String URL_DEV_LOGIN = "api/dev_login";
    /** domain online **/
    String URL_BASE = "api/base";

    String GET_CHANNEL = "channel/{id}";
    String GET_FEED = "feed/{id}";
    String GET_EXT_URL = "ext_url";

    //用户订阅小视频达人
    String SUBSCRIBE_AUTHOR = "ucenter/do_follow";
    String SUBSCRIBE_AUTHOR_FEED = "feed/op-author";
    String SUBSCRIBED_AUTHOR_TOTAL_COUNT = "ucenter/author_count";
    /**
     * Shares the ucenter/do_follow path with SUBSCRIBE_AUTHOR.
     */
    String UNSUBSCRIBE_AUTHOR = "ucenter/do_follow";
    String MY_SUBSCRIBED_AUTHOR_LIST = "ucenter/follow_author";

    // 上传线上button交互
    String POST_MESSAGE_ACTION = "broadcast/feedback";

    // 获取积分任务
    String GET_TASK_USER_INFO = "task_user_info";
    // 上传积分日志和验证
    String GET_TASK_USER_UPLOAD_LOG = "score_task";
}
