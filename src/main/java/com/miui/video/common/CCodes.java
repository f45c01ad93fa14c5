package com.miui.video.common;

import com.miui.video.common.internal.AppMagicConfig;

public interface CCodes {
    /**
     * Plain timer counts. Their unit is set by the code that reads them.
     */
    int TIMER_DETAIL_AD_AUTO = 60;//详情页广告
    int TIMER_UITITLERBAR_AUTO = 15;//顶部title栏
    int TIMER_BANNER_AUTO = 5;//焦点图

    /**
     * CEntitys.createSolvoVanLinkHost and createTencentLink build links with this scheme.
     * createLinkHost, checkHost and openLink use SCHEME_MIVIDEOPLAYER instead.
     */
    public static final String SCHEME_MV = AppMagicConfig.Link_Scheme;
    /**
     * CUtils.checkHost and openLink compare a parsed link's scheme against this exact string.
     */
    public static final String SCHEME_MIVIDEOPLAYER = "mivideoplayer";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static final String FONT_FZTYSJ = "font_fztysj.ttf";

    public static final String LINK_LAUNCHER = "Launcher";
    public static final String LINK_VIDEOPLAYER = "VideoPlayer";
    public static final String LINK_VIDEOLOCAL = "VideoLocal";
    public static final String LINK_VIDEOLONG = "VideoLong";
    public static final String LINK_VIDEOSHORT = "VideoShort";
    public static final String LINK_SEARCH = "Search";
    public static final String LINK_VIDEOHISTORY = "VideoHistory";
    public static final String LINK_FAVOR = "Favor";
    public static final String LINK_USERFEEDBACK = "UserFeedback";
    public static final String LINK_PLAY_FAIL = "play_fail";
    public static final String LINK_H5PLAYER = "H5Player";
    public static final String LINK_PLUGIN = "plugin";
    public static final String LINK_PLUGIN_DETAIL = "plugin_detail";
    public static final String LINK_MAIN = "Main";
    public static final String LINK_INTENT = "Intent";

    /**
     * The string ends in "id=", so a caller appends the id value directly to it.
     */
    public static final String LINK_TENCENT_DETAIL_SCHEME = "tencentvideo://video/detail?id=";

    public static final String LINK_TENCENT_HOME_SCHEME =
            "tencentvideo://video/home?mi_session=MI_SESSION_PLACEHOLDER";

    public static final String PARAMS_ID = "id";
    public static final String PARAMS_VID = "vid";
    public static final String PARAMS_KEY = "key";
    public static final String PARAMS_CP = "cp";
    public static final String PARAMS_TITLE = "title";
    public static final String PARAMS_URL = "url";
    public static final String PARAMS_MAP_KEY = "map_key";
    public static final String PARAMS_EXT = "ext";

    /**
     * CStrings.appendParamsLP reads PARAMS_LP. The getBackFinishBundle and getAutoFinishBundle
     * helpers set the two finish flags to true. PARAMS_LINK is the intent extra under which
     * openLink stores the full link and getLinkEntity(Intent) reads it back.
     */
    public static final String PARAMS_REF = "ref";
    public static final String PARAMS_LP = "_lp";
    public static final String PARAMS_FROM_PAGE = "from_page";
    public static final String PARAMS_AUTO_FINISH = "auto_finish";
    public static final String PARAMS_BACK_FINISH = "back_finish";
    public static final String PARAMS_RUN_ACTION = "run_action";
    public static final String PARAMS_LOAD_ENTITY = "load_entity";
    public static final String PARAMS_LINK = "link";

    public static final String PLUGIN_ID="plugin_id";
    public static final String EPISODE_ID="episode_id";

    /**
     * Class-name strings used as page identifiers.
     */
    public static final String PAGE_INTENTACTIVITY = "IntentActivity";
    public static final String PAGE_LAUNCHERACTIVITY = "LauncherActivity";
    public static final String PAGE_VIDEOLOCALACTIVITY = "VideoLocalActivity";
    public static final String PAGE_VIDEOHISTORYACTIVITY = "VideoHistoryActivity";
    public static final String PAGE_SEARCHACTIVITY = "SearchActivity";
    public static final String PAGE_CORELISTFRAGMENT = "CoreListFragment";

    public static final int CODE_CHECK_APP_VERSION = 100;

    public static final int RESULT_1000 = 1000;
}
