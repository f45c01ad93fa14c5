/*
 * Collects string and integer constants for the local-video code: link names, URI schemes, page
 * names, Intent parameter keys, a font file name and fixed numbers. Extending CCodes makes that
 * interface's constants reachable through this one too. Other code here relies on some of these
 * values. CLVBaseData reads the link and ref extras through PARAMS_LINK and PARAMS_REF, and
 * CLVDatabase builds player targets from LINK_VIDEOPLAYER.
 */
package com.miui.video.corelocalvideo;

import com.miui.video.common.CCodes;

public interface CLVCodes extends CCodes {

    /**
     * Link names. LINK_VIDEOPLAYER is paired with a file path by CLVEntitys.createLinkHostUrlParam
     * to form each video's target in the local listing and in history.
     */
    public static final String LINK_MAIN = "Main";
    public static final String LINK_LAUNCHER = "Launcher";
    public static final String LINK_VIDEOHISTORY = "VideoHistory";
    public static final String LINK_FAVOR = "Favor";
    public static final String LINK_INTENT = "Intent";
    public static final String LINK_SEARCH = "Search";
    public static final String LINK_VIDEOPLAYER = "VideoPlayer";
    public static final String LINK_VIDEOLONG = "VideoLong";
    public static final String LINK_VIDEOSHORT = "VideoShort";
    public static final String LINK_VIDEOLOCAL = "VideoLocal";
    public static final String LINK_ONLINE_LIVE = "OnlineLive";

    /**
     * Scheme names are plain words without the "://" separator.
     */
    public static final String SCHEME_MIVIDEOPLAYER = "mivideoplayer";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    public static final String PAGE_LAUNCHERACTIVITY = "LauncherActivity";
    public static final String PAGE_SEARCHACTIVITY = "SearchActivity";
    public static final String PAGE_INTENTACTIVITY = "IntentActivity";
    public static final String PAGE_VIDEOLOCALACTIVITY = "VideoLocalActivity";
    public static final String PAGE_VIDEOHISTORYACTIVITY = "VideoHistoryActivity";
    public static final String PAGE_CORELISTFRAGMENT = "CoreListFragment";

    /**
     * Intent extra keys. Changing PARAMS_LINK or PARAMS_REF changes which extras
     * CLVBaseData.initEntity reads, so senders and readers must use the same constants.
     */
    public static final String PARAMS_REF = "ref";
    public static final String PARAMS_LINK = "link";
    public static final String PARAMS_KEY = "key";
    public static final String PARAMS_ID = "id";
    public static final String PARAMS_URL = "url";
    public static final String PARAMS_TITLE = "title";
    public static final String PARAMS_MAP_KEY = "map_key";
    public static final String PARAMS_URL_LIST = "url_list";
    public static final String PARAMS_BACK_FINISH = "back_finish";
    public static final String PARAMS_AUTO_FINISH = "auto_finish";
    public static final String PARAMS_RUN_ACTION = "run_action";
    public static final String PARAMS_LOAD_ENTITY = "load_entity";

    public static final String FONT_FZTYSJ = "font_fztysj.ttf";

    public static final int TIMER_BANNER_AUTO = 5;
    public static final int TIMER_UITITLERBAR_AUTO = 15;
    public static final int TIMER_DETAIL_AD_AUTO = 60;

    public static final int CODE_CHECK_APP_VERSION = 100;

    public static final int RESULT_1000 = 1000;

}
