/*
 * Integer and string codes for player plugin events, media and source types, clarity levels, cache
 * actions, error codes, offline download states and fullscreen orientation. Values are only unique
 * within a group, so a code must be read together with the category it came from.
 * AUTO_PLAY_INTERVALS is computed in int arithmetic as 7*24*60*60*1000 = 604,800,000, which fits
 * below the int maximum before it is widened to long.
 */
package com.miui.video.api.def;

public class MediaConstantsDef {
    public static final int CP_PLUGINS_INFO_COMMON = 0;
    public static final int CP_PLUGINS_INFO_ERROR = 1;
    public static final int CP_PLUGINS_NET_CONNECT_ERROR = 1000;

    /**
     * Four consecutive codes, 896 to 899, kept apart from the info and error values 0, 1 and 1000
     * above.
     */
    public static final int CP_PLUGINS_PLAY_AT_TAIL_TIME = 896;
    public static final int CP_PLUGINS_PLAY_AT_TAIL_TIME_CANCEL = 897;
    public static final int CP_PLUGINS_CHANGE_CLARITY_SUCCESS = 898;
    public static final int CP_PLUGINS_CHANGE_CLARITY_START = 899;

    /** 播放自动跳转到下一个片子：7天 */
    public static final long AUTO_PLAY_INTERVALS = 7 * 24 * 60 * 60 * 1000;

    /**
     * Media types run 0 to 4 with no gaps.
     */
    public static final int MEDIA_TYPE_SERIES = 0;
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final int MEDIA_TYPE_VARIETY = 2;
    public static final int MEDIA_TYPE_MINI = 3;
    public static final int MEDIA_TYPE_LIVE = 4;

    public static final int SOURCE_TYPE_MEDIA = 0;
    public static final int SOURCE_TYPE_M3U8 = 1;

    /**
     * Clarity levels rise from 0 to 4, and CLARITY_NONE sits at -1, below that range, so a check
     * such as value >= CLARITY_LOW leaves it out.
     */
    public static final int CLARITY_LOW = 0;
    public static final int CLARITY_NORMAL = 1;
    public static final int CLARITY_HIGH = 2;
    public static final int CLARITY_SUPPER = 3;
    public static final int CLARITY_1080P = 4;
    public static final int CLARITY_NONE = -1;

    /**
     * The action string is paired with the start and stop values below, 0 and 1.
     */
    public static final String VIDEO_ACTION_PREPARE_CACHE = "prepare_cache";
    public static final int VIDEO_CACHE_START = 0;
    public static final int VIDEO_CACHE_STOP = 1;

    public static final int ERROR_EXTRA_PLUGIN_INIT = 4000;
    public static final int ERROR_EXTRA_PLUGIN_SDK = 4001;
    public static final int ERROR_EXTRA_PLUGIN_URI = 4002;

    /**
     * Several error codes reuse values from other groups: CODEC is 1 like CP_PLUGINS_INFO_ERROR,
     * IQIYI_AUTHENTICATION is -1 like CLARITY_NONE, and BESTV_CONTENT and BESTV_CDN (2001, 2002)
     * equal OFFLINE_STATE_FINISH and OFFLINE_STATE_PAUSE.
     */
    public static final int ERROR_CODE_URILOAD           = 3000;
    public static final int ERROR_CODE_VERFIY_MD5        = 3001;
    public static final int ERROR_CODE_PLAY_AD           = 3002;
    public static final int ERROR_CODE_BESTV_CONTENT     = 2001;
    public static final int ERROR_CODE_BESTV_CDN         = 2002;
    public static final int ERROR_CODE_YOUKU_TIME_OUT    = 402;
    public static final int ERROR_CODE_YOUKU_GET_VIDEO_INFO = 403;
    public static final int ERROR_CODE_TENCENT_VIP       = 404;
    public static final int ERROR_CODE_MEDIA_BANNED      = 401;
    public static final int ERROR_CODE_NO_EPISODE = 9001;
    public static final int ERROR_CODE_IQIYI_AUTHENTICATION = -1;
    public static final int ERROR_CODE_IQIYI_OVERWEIGHT     = 504;
    public static final int ERROR_CODE_CODEC             = 1;
    public static final int ERROR_CODE_PLUGIN            = 501;
    public static final int ERROR_CODE_SELF_OPEN_TIMEOUT = 112031;
    //自己demux code
    //Self demux read fail errorCode 为112028
    public static final int ERROR_CODE_SELF_READ_TIMEOUT = 112028;
    public static final int ERROR_CODE_SELF_DEMUX_CONN_TIMEOUT = 112052;
    //网络错误
    public static final int ERROR_CODE_SELF_NET_ERROR = 112007;
    public static final int ERROR_CODE_CODEC_SOURCE_ERROR = -10104;


    //离线下载缓存详情
    public static final int OFFLINE_STATE_IDLE    = 2000;
    /**
     * Offline states run in sequence from 2000 (IDLE) to 2007. OFFLINE_NONE is -2000, which lies
     * outside that range.
     */
    public static final int OFFLINE_STATE_FINISH  = 2001;
    public static final int OFFLINE_STATE_PAUSE   = 2002;
    public static final int OFFLINE_STATE_INIT    = 2003;
    public static final int OFFLINE_STATE_LOADING = 2004;
    public static final int OFFLINE_STATE_CONNECT_ERROR = 2005;
    public static final int OFFLINE_STATE_FILE_ERROR = 2006;
    public static final int OFFLINE_STATE_SOURCE_ERROR = 2007;
    public static final int OFFLINE_NONE = -2000;



    /**
     * A negative value, so it cannot be mistaken for any positive speed setting.
     */
    public static final int SPEED_CONTROL_LONGPRESS = -1;

    public static final int ALERT_ACTION_AUTO_PLAY_CHECK = 0;

    public static final String SET_FULLSCREEN_ACTION = "set_fullscreen";
    /**
     * Vertical is 1 and horizontal is 0, and both pair with the action string above.
     */
    public static final int SET_FULLSCREEN_VERTICAL = 1;
    public static final int SET_FULLSCREEN_HORIZONTAL = 0;


}
