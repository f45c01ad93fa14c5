/*
 * Holds string constants shared by the ad code: event action names, statistics keys for video and
 * image ads, ad position values, ad source types, and request result labels. The position values
 * are compared against an entry's type; AdBean, for example, separates out entries whose type
 * equals AD_POSITION_MIDDLE, and AdFrontFloatinglayerDownload uses that same value as its log tag.
 */
package com.miui.videoplayer.ads;

public class AdCode {

    /**
     * Action names for ad events; VIEW is the only one without an inline note.
     */
    public static final String VIEW = "view";
    public static final String CLICK = "click";  //点击
    public static final String CLOSE = "close";  //关闭
    public static final String FINISH = "show_finish"; //播放完成

    //视频广告/图片广告统计
    public static final String AD_CHANGE_SOUND_ON = "ad_change_sound_on";         //是否打开声音
    public static final String AD_LOAD_IMAGE_TIME = "ad_load_image_time";         //图片缓存时间
    public static final String AD_LOAD_VIDEO_TIME = "ad_load_video_time";         //视频缓存时间

    //视频广告统计
    public static final String AD_VIDEO_CACHED = "ad_video_cached";                 //miVideo缓存下来的视频
    public static final String AD_VIDEO_DURATION = "ad_video_duration";         //视频广告时间
    public static final String AD_VIDEO_CLICK_TIME = "ad_video_click_time";         //点击的视频的时间
    public static final String AD_VIDEO_SKIP_TIME = "ad_video_skip_time";         //skip跳过了广告时间
    public static final String AD_VIDEO_TIMER_TIME = "ad_video_timer_time";         //关闭播放前，播放器的进度
    public static final String AD_VIDEO_CLOSE_TIME = "ad_video_close_time";         //（关闭或关键）已播放视频时间

    //图片广告统计
    public static final String AD_IMAGE_DURATION = "ad_image_duration";         //图片広告时间
    public static final String AD_IMAGE_CLICK_TIME = "ad_image_click_time";         //点击的时间
    public static final String AD_IMAGE_SKIP_TIME = "ad_image_skip_time";         //skip跳过了广告时间
    public static final String AD_IMAGE_TIMER_TIME = "ad_image_timer_time";         //关闭播放前，播放器的进度
    public static final String AD_IMAGE_CLOSE_TIME = "ad_image_close_time";         //（关闭或关键）已播放视频时间

    /**
     * Request timing key with no video or image prefix, so it applies to both kinds of ad.
     */
    public static final String AD_REQ_SPEND_TIME = "ad_req_spend_time";         //请求广告时间


    //广告位置
    public static final String AD_POSITION_FRONT = "pre_play";                // 前贴片
    /**
     * AdBean splits ad lists on exactly this value, so changing it changes which ads are treated
     * as mid-roll.
     */
    public static final String AD_POSITION_MIDDLE = "middle_play";                // 中插
    public static final String AD_POSITION_AFTER = "after_play";                // 后贴片
    public static final String AD_POSITION_DISPATCH = "dispatch";          // 调度
    public static final String AD_POSITION_PAUSE = "pause";                // 暂停
    public static final String AD_POSITION_CAROUSEL = "carousel";          // 轮播
    public static final String AD_POSITION_CORNER = "corner";              // 视频角标

    //广告源
    public static final String AD_SRC_VIDEO = "video"; // 视频广告
    public static final String AD_SRC_IMAGE = "image"; // 图片广告
    /**
     * A third source value alongside the video and image sources.
     */
    public static final String AD_SRC_GRID = "grid";

    //广告请求结果
    public static final String AD_REQ_RESULT = "ad_req_result";
    public static final String LOAD_FAILED = "load_failed";  //-广告源加载失败
    public static final String REQUEST_SUCCESS_DATA = "request_success_data";  //-请求成功
    public static final String REQUEST_SUCCESS_EMPTY = "request_success_empty";  //-请求广告成功但返回数据为空
    public static final String REQUEST_FAIL = "request_fail";  //-请求广告失败
    public static final String AD_REQ_SOURCE = "ad_req_source";                // 广告源
    public static final String AD_REQ_OFFLINE = "ad_req_offline";                // 本地离线广告
    /**
     * The names and values of these two differ in form (AD_REQ_IMAGE_FAIL holds
     * "load_image_fail"), so search by value when tracing logged events.
     */
    public static final String AD_REQ_IMAGE_FAIL = "load_image_fail";
    public static final String AD_REQ_IMAGE_SUCCESS = "load_image_success";
    public static final String AD_LOAD_IMAGE = "ad_load_image";
    public static final String AD_COMMON_NETSTATE = "ad_common_netstate"; //网络状态

}
