/*
 * Extends a parent constant interface with this module's own string and int constants. These
 * include an intent action, channel ids, timer counts and result codes, Intent and URL parameter
 * keys (PARAMS_), link targets (LINK_), URL schemes, page labels (PAGE_) and font file names. No
 * method or state is held here. Every field is a compile-time constant that is inlined into the
 * classes that read it. CBaseData reads PARAMS_LINK and PARAMS_REF from Intent extras and
 * PARAMS_CHAN_NAME when building URLs.
 */
package com.miui.video.core;

/**
 * A field declared here with the same name as one in the parent hides the parent's field. Code
 * that refers to these names through this interface resolves to the values below.
 */
public interface CCodes extends com.miui.video.common.CCodes {
	/**
	 * Holds an Intent action string, namespaced with dots in the usual platform style.
	 */
	public final static String ACTIONVIEW_GARBAGE_CLEANUP = "miui.intent.action.GARBAGE_CLEANUP";
	/**
	 * All three channel ids end with the ".r" suffix, and lookups must match that exact text.
	 */
	public final static String CHANNEL_TAB_ID_SUBSCRIBE = "follow.choice.r";
	public final static String ID_CHANNEL_RECOMMEND_R = "recommend.r";
	public final static String ID_CHANNEL_HOT_R = "hot.r";
	/**
	 * The hex literal 0x64 is the int 100, which is distinct from RESULT_1000's 1000, so both can
	 * serve as separate request or result codes.
	 */
	public final static int CODE_CHECK_APP_VERSION = 0x64;
	public final static int RESULT_1000 = 1000;
	/**
	 * The three timer values are plain ints with no unit stated in this code, so their meaning
	 * depends on the reader.
	 */
	public final static int TIMER_BANNER_AUTO = 5;
	public final static int TIMER_DETAIL_AD_AUTO = 60;
	public final static int TIMER_UITITLERBAR_AUTO = 15;
	/**
	 * The value equals the token of the HTTP Bearer authorization scheme, with capital B and no
	 * trailing space.
	 */
	public final static String LINK_BEARER = "Bearer";
	/**
	 * Holds only a host name, with no scheme, port or path.
	 */
	public final static String LINK_API_VIDEO_XIAOMI_COM = "api.video.xiaomi.com";
	public final static String LINK_PLUGIN_ONLINE_LIVE = "pluginOnlineLive";
	public final static String LINK_ONLINE_LIVE = "OnlineLive";
	public final static String LINK_ONLINE_LIVE_INFO = "OnlineLiveInfo";
	public final static String LINK_ONLINE_LIVE_CHANNEL = "OnlineLiveChannel";
	public final static String LINK_FEED = "Feed";
	public final static String LINK_MESSAGE_SETTING = "MessageSetting";
	public final static String LINK_MESSAGE_CENTER = "MessageCenter";
	public final static String LINK_HISTORY = "History";
	public final static String LINK_LOG_MI_CLOUD = "O2OTarget";
	public final static String LINK_SHARE_DEVICE = "shareDevice";

	/**
	 * Parameter key values are lowercase snake_case, independent of the constant names, and must
	 * match the keys senders and readers use exactly.
	 */
	public final static String PARAMS_ID = "id";
	public final static String PARAMS_TITLE = "title";
	public final static String PARAMS_PATH = "path";
	public final static String PARAMS_URL = "url";
	public final static String PARAMS_TAB_NAME = "tab_name";
	public final static String PARAMS_MAP_KEY = "map_key";
	public final static String PARAMS_SHARE_COUNT = "share_count";
	public final static String PARAMS_LIKE_COUNT = "like_count";
	public final static String PARAMS_COVER_URL = "cover_url";
	public final static String PARAMS_DEEPLINK = "deeplink";

	/**
	 * Two values here, "video_id" and "video_duration", lack the "small_video_" prefix their
	 * neighbours carry, so the value cannot be inferred from the field name.
	 */
	public final static String PARAMS_SMALL_VIDEO_ID = "video_id";
	public final static String PARAMS_SMALL_VIDEO_REF = "small_video_ref";
	public final static String PARAMS_SMALL_VIDEO_SHARE_URL = "small_video_share_url";
	public final static String PARAMS_SMALL_VIDEO_COMMENT_COUNT = "small_video_comment_count";
	public final static String PARAMS_SMALL_VIDEO_POSITION = "small_video_position";
	public final static String PARAMS_SMALL_VIDEO_IS_FOLLOWED = "small_video_is_followed";
	public final static String PARAMS_SMALL_VIDEO_DURATION = "video_duration";
	public final static String PARAMS_SMALL_VIDEO_USER_ID = "small_video_user_id";
	public final static String PARAMS_SMALL_VIDEO_NAME = "small_video_name";

	public final static String PARAMS_POSITION = "position";
	public final static String PARAMS_USER_ID = "user_id";
	public final static String PARAMS_GROUP_ID = "group_id";
	/**
	 * CBaseData.getChannelTitleUrl writes this value as the query parameter name, so changing it
	 * changes every generated channel URL.
	 */
	public final static String PARAMS_CHAN_NAME = "chan_name";
	public final static String PARAMS_AUTHOR_DETAIL_FROM_POSITION = "author_detail_from_position";
	public final static String PARAMS_AUTHOR_DETAIL_AUTHOR_ID = "author_detail_author_id";

	public final static String PARAMS_IS_TO_COMMENT = "is_to_comment";
	public final static String PARAMS_AUTO_FINISH = "auto_finish";
	public final static String PARAMS_BACK_FINISH = "back_finish";
	public final static String PARAMS_LOAD_ENTITY = "load_entity";
	/**
	 * CBaseData.initEntity reads the extras under PARAMS_LINK and PARAMS_REF. Renaming either
	 * value means links already placed in Intents under the old key are no longer found.
	 */
	public final static String PARAMS_LINK = "link";
	public final static String PARAMS_LINK_URL = "link_url";
	public final static String PARAMS_KEY = "key";
	public final static String PARAMS_CATEGORY = "category";
	public final static String PARAMS_FREF = "fref";
	public final static String PARAMS_FPAGE = "fpage";
	public final static String PARAMS_REF = "ref";
	public final static String PARAMS_VID = "vid";
	public final static String PARAMS_EXT = "ext";
	public final static String PARAMS_FROM_LINK = "from_link";
	public final static String PARAMS_FROM_PAGE = "from_page";
	public final static String PARAMS_FROM_ID = "from_id";
	public final static String PARAMS_TARGET_ADDITIONAL = "target_additional";

	public final static String PARAMS_TMP_EXTRAS = "tmp_extras";
	public final static String PARAMS_INTENT_TO_URI = "intent_to_uri";
	public final static String PARAMS_RUN_LINK = "run_link";
	public final static String PARAMS_RUN_ACTION = "run_action";

	public final static String PARAMS_AVATAR_URL = "avatar_url";
	public final static String PARAMS_IS_SHOW_EPISODE_LIST = "is_show_episode_list";

	/**
	 * Link target values mix casing styles (PascalCase, camelCase, lowercase and hyphenated), and
	 * matches on them are exact string comparisons. LINK_LOCALVIDEO ("LocalVideo") and
	 * LINK_LOCAL_VIDEO ("local_video") are therefore two different values.
	 */
	public final static String LINK_SEARCH_MORE_LIST = "SearchMoreList";
	public final static String LINK_DEBUG = "Debug";
	public final static String LINK_INNER_H5 = "InnerH5";
	public final static String LINK_INNER_FEED = "InnerFeed";
	public final static String LINK_PLUGIN_LIVE_CORE = "PluginLiveCore";
	public final static String LINK_LIVETV = "LiveTV";
	public final static String LINK_PURCHASERECORD = "PurchaseRecord";
	public final static String LINK_PURCHASE_VIP = "PurchaseVip";
	public final static String LINK_LINKER = "Linker";
	public final static String LINK_USERTASK = "UserTask";
	public final static String LINK_INTENTER = "Intenter";
	public final static String LINK_INTENT = "Intent";
	public final static String LINK_ACTIVITY = "Activity";
	public final static String LINK_LIVE = "Live";
	public final static String LINK_CHANNEL = "Channel";
	public final static String LINK_CHANNELSELECT = "ChannelSelect";
	public final static String LINK_USERREDPACKAGE = "UserRedPackage";
	public final static String LINK_OP_MINE = "op-mine";
	public final static String LINK_USERCOIN = "UserCoin";
	public final static String LINK_MYWALLET = "MyWallet";
	public final static String LINK_USERFEEDBACK = "UserFeedback";
	public final static String LINK_USERMARKET = "UserMarket";
	public final static String LINK_ACTIONVIEW = "ActionView";
	public final static String LINK_LAUNCHER = "Launcher";
	public final static String LINK_VIDEOFULL = "VideoFull";
	public final static String LINK_VIDEOLONG = "VideoLong";
	public final static String LINK_VIDEOSHORT = "VideoShort";
	/**
	 * The value is the lowercase "topic", not a form of the field name.
	 */
	public final static String LINK_VIDEOTOPIC = "topic";
	public final static String LINK_MINE = "Mine";
	public final static String LINK_HOT = "Hot";
	public final static String LINK_MAIN = "Main";
	public final static String LINK_SEARCH = "Search";
	public final static String LINK_AISEARCH = "AISearch";
	public final static String LINK_VIP = "Vip";
	public final static String LINK_VIPCENTER = "VipCenter";
	public final static String LINK_WEBVIEW = "WebView";
	public final static String LINK_H5INTERNAL = "h5internal";
	public final static String LINK_POSTER = "Poster";
	public final static String LINK_CATEGORY = "Category";
	public final static String LINK_FAVOR = "Favor";
	public final static String LINK_LOCALVIDEO = "LocalVideo";
	public final static String LINK_LOCAL_VIDEO = "local_video";
	public final static String LINK_LOCAL_DIR_VIDEO = "local_dir_video";
	public final static String LINK_PLAY_DOWNLOAD_OFFLINE = "play_download_offline";
	public final static String LINK_OFFLINE = "Offline";
	public final static String LINK_PUSH = "Push";
	public final static String LINK_SETTING = "Setting";
	public final static String LINK_UPDATE = "Update";
	public final static String LINK_OFFLINEPLAYER = "offlineplayer";
	public final static String LINK_FULLSCREENPLAYER = "FullScreenPlayer";
	public final static String LINK_LOGRECOM = "LogRecom";
	/**
	 * The value "LogEMC" does not follow the field name, so search by value when tracing its use.
	 */
	public final static String LINK_LOGAD = "LogEMC";
	public final static String LINK_LOGRECOM_NO_REAL = "LogRecomNoReal";
	public final static String LINK_LOG_SOLVOVAN = "LogSolvovan";
	public final static String LINK_AJAXKEY = "AjaxKey";
	public final static String LINK_TABSELECT = "TabSelect";
	public final static String LINK_BROADCAST = "Broadcast";
	public final static String LINK_TV_SHOP_MINI_PROGRAM = "TvShopMiniProgram";
	public final static String LINK_INTENT_TO_URI = "intentToUri";
	public final static String LINK_MIACCOUNT = "MiAccount";
	public final static String LINK_UNLINESERVER = "UnlineServer";
	public final static String LINK_SERVICE = "Service";
	public final static String LINK_MY_SUBSCRIBED = "mySubscribed";
	public final static String LINK_UIEVENT = "uievent";
	public final static String LINK_FILTER = "Filter";
	public final static String LINK_PLUGIN = "plugin";

	public final static String LINK_SMALL_VIDEO = "SmallVideo";
	public final static String LINK_SMALL_VIDEO_DETAIL_PAGE = "VideoSmallSecPage";
	public final static String LINK_SMALL_VIDEO_AUTHOR_PAGE = "VideoSmallAuthorPage";
	public final static String LINK_AUTHOR_DETAIL = "Author";
	public final static String LINK_SUBSCRIBE_AUTHOR_LIST = "VideoSubscribeAuthorList";


	/**
	 * Scheme values are lowercase and carry no "://" separator.
	 */
	public final static String SCHEME_HTTP = "http";
	public final static String SCHEME_HTTPS = "https";
	public final static String SCHEME_QSB = "qsb";

	/**
	 * Page constants hold Chinese-language labels, many ending in "V2", while a few such as
	 * PAGE_INTENTACTIVITY and PAGE_FEEDACTIVITY are plain ASCII. Any comparison must use the exact
	 * characters of the label.
	 */
	public final static String PAGE_SEARCH_MORE_LIST_ACTIVITY = "搜索查看更多二级页V2";
	public final static String PAGE_FILTERACTIVITY = "筛选页V2";
	public final static String PAGE_UNFINISHEDOFFLINEACTIVITY = "正在离线页面V2";
	public final static String PAGE_USER_CENTER_ACTIVITY_LOCAL = "个人中心V2Activity(本地模式)";
	public final static String PAGE_USER_CENTER_ACTIVITY_DLNA = "个人中心V2Activity(DLNA)";
	public final static String PAGE_USER_CENTER_FRAGMENT_LOCAL = "个人中心V2Fragment(本地模式)";
	public final static String PAGE_PURCHASEVIPACTIVITY = "购买页面V2";
	public final static String PAGE_FINISHEDOFFLINEACTIVITIY = "离线剧集页面V2";
	public final static String PAGE_INTENTACTIVITY = "IntentActivityV2";
	public final static String PAGE_VIPCENTERACTIVITY = "会员中心V2";
	public final static String PAGE_APPUPDATEACTIVITY = "版本升级页面V2";
	public final static String PAGE_LOCALVIDEOACTIVITY = "本地视频列表页V2";
	public final static String PAGE_MINEFRAGMENT = "我的页面V2";
	public final static String PAGE_LONGVIDEODETAILACTIVITY = "长视频详情页面V2";
	public final static String PAGE_SHORTVIDEODETAILACTIVITY = "短视频详情页面V2";
	public final static String PAGE_TOPICVIDEODETAILACTIVITY = "话题详情页面V2";
	public final static String PAGE_TVVIDEODETAILACTIVITY = "电视直播详情页V2";
	public final static String PAGE_COMMENTDETAILACTIVITY = "评论详情页面V2";
	public final static String PAGE_PURCHASERECORDACTIVITY = "付费记录页面V2";
	public final static String PAGE_CATEGORYACTIVITY = "分类页面V2";
	public final static String PAGE_MAINTABACTIVITY = "在线视频主界面V2";
	public final static String PAGE_MYWALLETACTIVITY = "我的钱包";
	public final static String PAGE_SPLASHACTIVITY = "引导页V2";
	public final static String PAGE_FAVORACTIVITY = "收藏页V2";
	public final static String PAGE_FEEDBACKACTIVITY = "问题反馈界面";
	public final static String PAGE_HISTORYPLAYACTIVITY = "播放历史页V2";
	public final static String PAGE_MYOFFLINEACTIVITY = "离线视频页V2";
	public final static String PAGE_SEARCHACTIVITY = "搜索页V2";
	public final static String PAGE_POSTERACTIVITY = "影人页面V2";
	public final static String PAGE_FEEDACTIVITY = "FeedV2";
	public final static String PAGE_FEEDCHANNELACTIVITY = "FeedChannelV2";
	public final static String PAGE_H5FRAGMENT = "H5页面V2";
	public final static String PAGE_FEEDCHANNELFRAGMENT = "FeedChannelFragmentV2";
	public final static String PAGE_HUABAO_PLAYER_DETAIL = "画报引流播放页";
	public final static String PAGE_ONLINE_LIVE_CHANNEL = "我的直播频道页面";
	public final static String PAGE_ONLINE_LIVE_TWO = "我的直播二级页面";
	public final static String PAGE_ONLINE_LIVE_THREE = "我的直播三级页面";

	public final static String PAGE_SMALL_VIDEO_HOME = "小视频首页";
	public final static String PAGE_SMALL_VEDIO_LIST = "小视频列表";

	public final static String PAGE_SHORT_VIDEO_SUBSCRIBE_CHANNEL = "关注作者频道";

	public final static String PARAMS_BACK_SCHEME = "back_scheme";
	public final static String PARAMS_SMALL_VIDEO_ENTITY = "small_video_entity";
	public final static String PARAMS_SMALL_VIDEO_ENTITY_LIST ="small_video_entity_list";
	/**
	 * These keys are short lowercase abbreviations, such as "cf" for PARAMS_COME_FROM, so the
	 * field name is the only readable hint to each one.
	 */
	public final static String PARAMS_ET = "et";
	public final static String PARAMS_EID = "eid";
	public final static String PARAMS_CP = "cp";
	public final static String PARAMS_COME_FROM = "cf";
	public final static String PARAMS_ST = "st";
	public final static String PARAMS_UI = "ui";
	public final static String UI_NOCOINBAR = "nocoinbar";

	public final static String INTENT_KEY_SEARCH_TEXT_RIGHT = "search_bar_right";
	public final static String INTENT_KEY_SEARCH_TEXT_LEFT = "search_bar_left";

	public final static String PARAMS_SMALL_VIDEO_GROUP_SOURCE = "group_source";

	/**
	 * These are font file names with their extensions: one TrueType (.ttf) in lowercase and one
	 * OpenType (.otf) in mixed case. The names are case-sensitive strings.
	 */
	public final static String FONT_FZTYSJ = "font_fztysj.ttf";
	public final static String FONT_DINCOND_BOLD = "DINCond-Bold.otf";

	public final static String PARAMS_SEARCH_TITLE = "search_title";
}
