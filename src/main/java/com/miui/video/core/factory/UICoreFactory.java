/*
 * Maps card type strings from feed data to integer layout ids, and builds the card view for each
 * id. getUILayoutType turns a type string into a layout id. getUIRecyclerView turns that id into a
 * UIRecyclerBase card: it first offers the id to an optional IUIRecyclerCreateListener given at
 * construction, then runs a long if-chain, and ends with UICardUpdateBar for ids it does not know.
 * getUIView and getViewTypeCount serve a separate three-entry scheme backed by UI_VIEW_TYPE. The
 * LAYOUT_ constants are the only link between the two main methods, so a returned id gets its own
 * card only if a branch or the listener handles that value.
 */
package com.miui.video.core.factory;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.video.core.R;
import com.miui.video.core.feature.detail.ui.UIEpisodeGridItem;
import com.miui.video.core.ui.UIActorHeadView;
import com.miui.video.core.ui.UICategoryItem;
import com.miui.video.core.ui.UIGridListItem;
import com.miui.video.core.ui.card.UIAutoScrollBanner;
import com.miui.video.core.ui.card.UIAutoScrollBannerV2;
import com.miui.video.core.ui.card.UIAutoScrollFullBanner;
import com.miui.video.core.ui.card.UIBanner;
import com.miui.video.core.ui.card.UIBannerAuto;
import com.miui.video.core.ui.card.UIBannerButton;
import com.miui.video.core.ui.card.UIBannerButtonDynamic;
import com.miui.video.core.ui.card.UIBannerButtonSingle;
import com.miui.video.core.ui.card.UIBannerDownStates;
import com.miui.video.core.ui.card.UIBannerDownStates2;
import com.miui.video.core.ui.card.UIBannerParallel;
import com.miui.video.core.ui.card.UIBannerVideo;
import com.miui.video.core.ui.card.UICardAccountBar;
import com.miui.video.core.ui.card.UICardAdBar;
import com.miui.video.core.ui.card.UICardAdBar1;
import com.miui.video.core.ui.card.UICardBannerClose;
import com.miui.video.core.ui.card.UICardClipBar;
import com.miui.video.core.ui.card.UICardClipItem;
import com.miui.video.core.ui.card.UICardEmcVideo;
import com.miui.video.core.ui.card.UICardEmptyBar;
import com.miui.video.core.ui.card.UICardEmptyListNoData;
import com.miui.video.core.ui.card.UICardGalleryTitleItem;
import com.miui.video.core.ui.card.UICardGroupTitle;
import com.miui.video.core.ui.card.UICardHorizontalScrollIcon;
import com.miui.video.core.ui.card.UICardIconRefreshBar;
import com.miui.video.core.ui.card.UICardIconTitleArrowBar;
import com.miui.video.core.ui.card.UICardIconTitleArrowGalleryBar;
import com.miui.video.core.ui.card.UICardIconTitleDesc;
import com.miui.video.core.ui.card.UICardIconTitleDescV2;
import com.miui.video.core.ui.card.UICardLoadingBar;
import com.miui.video.core.ui.card.UICardLogoSwitch;
import com.miui.video.core.ui.card.UICardMoreBar;
import com.miui.video.core.ui.card.UICardMoreBarV2;
import com.miui.video.core.ui.card.UICardOnlineGame;
import com.miui.video.core.ui.card.UICardOnlineLive;
import com.miui.video.core.ui.card.UICardPanleSquareTwo;
import com.miui.video.core.ui.card.UICardParallelBar;
import com.miui.video.core.ui.card.UICardRanking;
import com.miui.video.core.ui.card.UICardRowList;
import com.miui.video.core.ui.card.UICardSearchKey;
import com.miui.video.core.ui.card.UICardSearchStaffInfo;
import com.miui.video.core.ui.card.UICardSearchStaffLongVideo;
import com.miui.video.core.ui.card.UICardSearchStaffShortVideo;
import com.miui.video.core.ui.card.UICardSearchVideoCollection;
import com.miui.video.core.ui.card.UICardSpace;
import com.miui.video.core.ui.card.UICardSpaceWithHeight;
import com.miui.video.core.ui.card.UICardSpeVideo;
import com.miui.video.core.ui.card.UICardStringListTarget;
import com.miui.video.core.ui.card.UICardTagList;
import com.miui.video.core.ui.card.UICardTextBigImage;
import com.miui.video.core.ui.card.UICardTextRightImage;
import com.miui.video.core.ui.card.UICardTextSingleMulti;
import com.miui.video.core.ui.card.UICardTextThreeImage;
import com.miui.video.core.ui.card.UICardTitleBar;
import com.miui.video.core.ui.card.UICardTitleBarV2;
import com.miui.video.core.ui.card.UICardTitleLine;
import com.miui.video.core.ui.card.UICardTitleTimeButton;
import com.miui.video.core.ui.card.UICardTopicImage;
import com.miui.video.core.ui.card.UICardTopicTag;
import com.miui.video.core.ui.card.UICardTopicTitle;
import com.miui.video.core.ui.card.UICardUpdateBar;
import com.miui.video.core.ui.card.UICardVideoSourceTitle;
import com.miui.video.core.ui.card.UIEvenCircle;
import com.miui.video.core.ui.card.UIEvenCircleSlider;
import com.miui.video.core.ui.card.UIEvenLong;
import com.miui.video.core.ui.card.UIEvenLongBig;
import com.miui.video.core.ui.card.UIEvenSquare;
import com.miui.video.core.ui.card.UIEvenWide;
import com.miui.video.core.ui.card.UIEvenWideBanner;
import com.miui.video.core.ui.card.UIEvenWideTopic;
import com.miui.video.core.ui.card.UIEvenWideV2;
import com.miui.video.core.ui.card.UIFastVideoBanner;
import com.miui.video.core.ui.card.UIFastVideoV2;
import com.miui.video.core.ui.card.UIFastVideoV3;
import com.miui.video.core.ui.card.UIGrid;
import com.miui.video.core.ui.card.UIGridLinker;
import com.miui.video.core.ui.card.UIListLong;
import com.miui.video.core.ui.card.UIListSquare;
import com.miui.video.core.ui.card.UIListWide;
import com.miui.video.core.ui.card.UIListWideV2;
import com.miui.video.core.ui.card.UIListWideV3;
import com.miui.video.core.ui.card.UIMultiLongLeft;
import com.miui.video.core.ui.card.UIMultiLongRight;
import com.miui.video.core.ui.card.UIMultiWideLeft;
import com.miui.video.core.ui.card.UIMultiWideRight;
import com.miui.video.core.ui.card.UIRecommendFeedList;
import com.miui.video.core.ui.card.UISideSlipFeed;
import com.miui.video.core.ui.card.UISingleImage;
import com.miui.video.core.ui.card.UISingleImageBig;
import com.miui.video.core.ui.card.UISingleImageOverlap;
import com.miui.video.core.ui.card.UISmallVideoRow;
import com.miui.video.core.ui.card.UITag;
import com.miui.video.core.ui.card.UITinyImage;
import com.miui.video.core.ui.card.UIUnevenLongLeft;
import com.miui.video.core.ui.card.UIUnevenLongRight;
import com.miui.video.core.ui.card.UIUpdateBar;
import com.miui.video.core.utils.DebugUtils;
import com.miui.video.framework.impl.IUIFactory;
import com.miui.video.framework.impl.IUIRecyclerCreateListener;
import com.miui.video.framework.impl.IUIType;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.ui.UIBase;
import com.miui.video.framework.ui.UIRecyclerBase;
import com.miui.video.framework.ui.UIStyle;

/**
 * Besides the static view-type array, the only state is the optional recycler listener, so two
 * factories built with the same listener behave alike. The style from getStyle() is read afresh
 * for every card built, so each card takes whatever style the factory holds at the moment it is
 * created.
 */
public class UICoreFactory extends UIStyle implements IUIFactory, IUIType {
    /**
     * Layout ids are plain ints that getUILayoutType and getUIRecyclerView compare by value, and
     * the constants are sorted by name rather than by value. Before adding one, check its value
     * against every existing constant, because two names with the same value cannot be told apart
     * by either method.
     */
    public static final int LAYOUT_ACCOUNT_BAR = 64;
    public static final int LAYOUT_BANNER = 6;
    public static final int LAYOUT_BANNER_AUTO = 29;
    public static final int LAYOUT_BANNER_BIG = 5;
    public static final int LAYOUT_BANNER_BIG_FULL = 52;
    public static final int LAYOUT_BANNER_BUTTON = 47;
    public static final int LAYOUT_BANNER_BUTTON_DYNAMIC = 91;
    public static final int LAYOUT_BANNER_BUTTON_SINGLE = 85;
    public static final int LAYOUT_BANNER_DOWN = 80;
    public static final int LAYOUT_BANNER_DOWN_BIG = 81;
    public static final int LAYOUT_BANNER_FULL = 53;
    public static final int LAYOUT_BANNER_PARALLEL = 24;
    public static final int LAYOUT_BANNER_RIGHT = 103;
    public static final int LAYOUT_BANNER_SNACKBAR = 89;
    public static final int LAYOUT_BANNER_SNACKBAR_BIG = 90;
    public static final int LAYOUT_BANNER_VIDEO = 30;
    public static final int LAYOUT_CAROUSEL = 1;
    public static final int LAYOUT_CAROUSEL_FULL = 104;
    public static final int LAYOUT_CAROUSEL_V2 = 128;
    public static final int LAYOUT_CATEGORY_ITEM = 36;
    public static final int LAYOUT_CINEMA_BOTTOM = 79;
    public static final int LAYOUT_CINEMA_TOP = 78;
    public static final int LAYOUT_CIRCLE_ITEM = 32;
    public static final int LAYOUT_CLICK_SHOW_ALL = 87;
    public static final int LAYOUT_CLIP_BAR = 100;
    public static final int LAYOUT_CLIP_ITEM = 101;
    public static final int LAYOUT_EMC_VIDEO = 55;
    public static final int LAYOUT_EMPTY = 37;
    public static final int LAYOUT_EMPTY_LIST_NO_DATA = 121;
    public static final int LAYOUT_EPISODE = 102;
    public static final int LAYOUT_EVEN_CIRCLE = 2;
    public static final int LAYOUT_EVEN_CIRCLE_SLIDER = 13;
    public static final int LAYOUT_EVEN_CIRCLE_SLIDER_V2_BANNER_LONG = 114;
    public static final int LAYOUT_EVEN_CIRCLE_SLIDER_V2_BANNER_WIDE = 115;
    public static final int LAYOUT_EVEN_CIRCLE_SLIDER_V2_CIRCLE = 113;
    public static final int LAYOUT_EVEN_IMAGE = 23;
    public static final int LAYOUT_EVEN_LONG = 19;
    public static final int LAYOUT_EVEN_LONG_BIG = 16;
    public static final int LAYOUT_EVEN_LONG_V2 = 116;
    public static final int LAYOUT_EVEN_SQUARE = 12;
    public static final int LAYOUT_EVEN_WIDE = 8;
    public static final int LAYOUT_EVEN_WIDE_BANNER = 11;
    public static final int LAYOUT_EVEN_WIDE_BIG = 15;
    public static final int LAYOUT_EVEN_WIDE_TOPIC = 110;
    public static final int LAYOUT_EVEN_WIDE_V2 = 129;
    public static final int LAYOUT_FAST_VIDEO = 38;
    public static final int LAYOUT_FAST_VIDEO_BANNER = 57;
    public static final int LAYOUT_FAST_VIDEO_V2 = 131;
    public static final int LAYOUT_FAST_VIDEO_V3 = 133;
    public static final int LAYOUT_GALLERY_TITLE = 68;
    public static final int LAYOUT_GRID = 35;
    public static final int LAYOUT_GRID_BAR = 71;
    public static final int LAYOUT_GRID_BAR_ITEM = 72;
    public static final int LAYOUT_GRID_LINKER = 22;
    public static final int LAYOUT_GROUP_TITLE = 111;
    public static final int LAYOUT_HORIZONTAL_SCROLL_ICON = 92;
    public static final int LAYOUT_ICON_REFRESH_BAR = 106;
    public static final int LAYOUT_ICON_TITLE_ARROW = 67;
    public static final int LAYOUT_ICON_TITLE_ARROW_COIN = 65;
    public static final int LAYOUT_ICON_TITLE_ARROW_GALLERY = 66;
    public static final int LAYOUT_INTERVAL_SPACE = 27;
    public static final int LAYOUT_INTERVAL_SPACE_WITH_HEIGHT = 83;
    public static final int LAYOUT_LIST_ITEM_LONG = 25;
    public static final int LAYOUT_LIST_ITEM_LONG_V2 = 120;
    public static final int LAYOUT_LIST_ITEM_SQUARE = 54;
    public static final int LAYOUT_LIST_ITEM_WIDE = 31;
    public static final int LAYOUT_LIST_ITEM_WIDE_V2 = 123;
    public static final int LAYOUT_LIST_ITEM_WIDE_V3 = 127;
    public static final int LAYOUT_LIVE_DATE = 49;
    /**
     * Id 0 is also the value of UI_VIEW_TYPE[0], but the two numbering schemes are separate:
     * getUIView builds UIUpdateBar for 0, while getUIRecyclerView maps 0 to UICardLoadingBar.
     */
    public static final int LAYOUT_LOADINGBAR = 0;
    public static final int LAYOUT_LOGO_SWITCH = 46;
    public static final int LAYOUT_MULTI_LONG_LEFT = 20;
    public static final int LAYOUT_MULTI_LONG_RIGHT = 21;
    public static final int LAYOUT_MULTI_WIDE_LEFT = 9;
    public static final int LAYOUT_MULTI_WIDE_RIGHT = 10;
    public static final int LAYOUT_ONLINELIVE_GAME = 82;
    public static final int LAYOUT_ONLINE_LIVE = 74;
    public static final int LAYOUT_ONLINE_LIVE_ACCOUNT_MANAGER = 77;
    public static final int LAYOUT_ONLINE_LIVE_FOLLOW_PEOPLE = 75;
    public static final int LAYOUT_ONLINE_LIVE_PAY_RECORD = 76;
    public static final int LAYOUT_PANEL_SQUARE_TWO = 105;
    public static final int LAYOUT_PARALLEL_LINK = 56;
    public static final int LAYOUT_RANKING = 39;
    public static final int LAYOUT_RECOMMEND_LIST = 126;
    public static final int LAYOUT_ROW_LIST = 48;
    public static final int LAYOUT_SEARCH_ASSOCIATIVE_WORD_ITEM = 112;
    public static final int LAYOUT_SEARCH_BAR = 70;
    public static final int LAYOUT_SEARCH_KEY = 34;
    public static final int LAYOUT_SHORT_VIDEO_SOURCE_TITLE = 62;
    public static final int LAYOUT_SIDE_SLIP_FEED = 132;
    public static final int LAYOUT_SINGLE_IMAGE = 14;
    public static final int LAYOUT_SINGLE_IMAGE_BIG = 7;
    public static final int LAYOUT_SINGLE_IMAGE_OVERLAP = 28;
    public static final int LAYOUT_SINGLE_TEXT = 26;
    public static final int LAYOUT_SMALL_VIDEO_AUTHOR_PAGE_ITEM = 125;
    public static final int LAYOUT_SMALL_VIDEO_FLOW_ITEM = 124;
    public static final int LAYOUT_STRING_LIST_TARGET = 122;
    public static final int LAYOUT_TAG_LIST = 33;
    public static final int LAYOUT_TEXT_BIG_IMAGE = 61;
    public static final int LAYOUT_TEXT_MORE_LINK = 4;
    public static final int LAYOUT_TEXT_MORE_LINK_V2 = 118;
    public static final int LAYOUT_TEXT_RIGHT_IMAGE = 59;
    public static final int LAYOUT_TEXT_SINGLE_MULTI = 58;
    public static final int LAYOUT_TEXT_THREE_IMAGE = 60;
    public static final int LAYOUT_TEXT_TITLE = 3;
    public static final int LAYOUT_TEXT_TITLE_V2 = 117;
    public static final int LAYOUT_TOPIC_IMG = 109;
    public static final int LAYOUT_TOPIC_TAG = 107;
    public static final int LAYOUT_TOPIC_TITLE = 108;
    public static final int LAYOUT_UI_BANNER_CLOSE = 73;
    public static final int LAYOUT_UI_ICON_TITLE_DESC = 95;
    public static final int LAYOUT_UI_ICON_TITLE_DESC_V2 = 119;
    public static final int LAYOUT_UI_ICON_TITLE_DESC_V3 = 130;
    public static final int LAYOUT_UI_LATELY = 96;
    /**
     * Shares the value 94 with LAYOUT_VIDEO_ABOUT_LIST, so the types "ui_title_line" and
     * "video_about_list" both resolve to 94 and both get UICardTitleLine from getUIRecyclerView.
     */
    public static final int LAYOUT_UI_TITLE_LINE = 94;
    public static final int LAYOUT_UI_TVLIVE_FAVORITE = 98;
    public static final int LAYOUT_UI_TVLIVE_LATELY = 97;
    public static final int LAYOUT_UNEVEN_LONG_LEFT = 17;
    public static final int LAYOUT_UNEVEN_LONG_RIGHT = 18;
    /**
     * Default result of getUILayoutType for any type string it does not match. getUIRecyclerView
     * has no branch for 99, so such rows reach its final fallback and are built as UICardUpdateBar
     * unless the listener supplies a card.
     */
    public static final int LAYOUT_UPDATEBAR = 99;
    public static final int LAYOUT_VIDEO_ABOUT_LIST = 94;
    public static final int LAYOUT_VIDEO_CATEGORY_LIST = 93;
    public static final int LAYOUT_VIDEO_CLIP_LIST = 51;
    public static final int LAYOUT_VIDEO_COMMENT = 86;
    public static final int LAYOUT_VIDEO_DETAIL_HEAD = 84;
    public static final int LAYOUT_VIDEO_EPISODE_GRID = 43;
    public static final int LAYOUT_VIDEO_EPISODE_GRID_ITEM = 40;
    public static final int LAYOUT_VIDEO_EPISODE_LIST = 45;
    public static final int LAYOUT_VIDEO_EPISODE_LIST_ITEM = 41;
    public static final int LAYOUT_VIDEO_EPISODE_LIST_OPTION = 63;
    public static final int LAYOUT_VIDEO_FOCUS_LIST = 88;
    public static final int LAYOUT_VIDEO_LIVE_LIST = 50;
    public static final int LAYOUT_VIDEO_PLACEHOLDER = 44;
    public static final int LAYOUT_VIDEO_SUMMARY = 42;
    public static final String TINYCARD_EXTRA_TYPE_SHPRT_VIDEO_META = "short_video_meta";
    public static final String TINYCARD_EXTRA_TYPE_VIDEO_EMC = "video_emc";
    /**
     * Type strings are matched with String.equals, so a match must be exact and case-sensitive:
     * "Banner" or " banner" matches nothing and resolves to LAYOUT_UPDATEBAR. The private
     * constants are used only inside getUILayoutType, while the public ones can also be referenced
     * by other classes.
     */
    private static final String TYPE_BANNER = "banner";
    private static final String TYPE_BANNER_AUTO = "banner_auto";
    private static final String TYPE_BANNER_BIG = "banner_big";
    private static final String TYPE_BANNER_BIG_FULL = "banner_big_full";
    private static final String TYPE_BANNER_BUTTON = "banner_button";
    private static final String TYPE_BANNER_BUTTON_DYNAMIC = "banner_button_dynamic";
    private static final String TYPE_BANNER_BUTTON_SINGLE = "banner_button_single";
    private static final String TYPE_BANNER_FULL = "banner_full";
    private static final String TYPE_BANNER_PARALLEL = "banner_parallel";
    private static final String TYPE_BANNER_RIGHT = "banner_right";
    private static final String TYPE_BANNER_SNACKBAR = "ui_banner_snackbar";
    private static final String TYPE_BANNER_SNACKBAR_BIG = "ui_banner_snackbar_big";
    private static final String TYPE_BANNER_VIDEO = "banner_video";
    private static final String TYPE_CAROUSEL = "carousel";
    private static final String TYPE_CAROUSEL_FULL = "carousel_full";
    private static final String TYPE_CAROUSEL_V2 = "carousel_v2";
    public static final String TYPE_CATEGORY_ITEM = "category_item";
    private static final String TYPE_CLICK_SHOW_ALL = "click_show_all";
    private static final String TYPE_CLIP_BAR = "clip_bar";
    private static final String TYPE_CLIP_ITEM = "clip_item";
    private static final String TYPE_EMC_VIDEO = "emc_video";
    public static final String TYPE_EMPTY = "empty";
    private static final String TYPE_EMPTY_LIST_NO_DATA = "empty_list_no_data";
    private static final String TYPE_EPISODE = "episode_recom";
    private static final String TYPE_EVEN_CIRCLE = "even_circle";
    private static final String TYPE_EVEN_CIRCLE_SLIDER = "even_circle_slider";
    public static final String TYPE_EVEN_CIRCLE_SLIDER_V2_BANNER_LONG = "even_circle_slider_v2_banner_long";
    public static final String TYPE_EVEN_CIRCLE_SLIDER_V2_BANNER_WIDE = "even_circle_slider_v2_banner_wide";
    public static final String TYPE_EVEN_CIRCLE_SLIDER_V2_CIRCLE = "even_circle_slider_v2_circle";
    private static final String TYPE_EVEN_IMAGE = "even_image";
    private static final String TYPE_EVEN_LONG = "even_long";
    private static final String TYPE_EVEN_LONG_BIG = "even_long_big";
    public static final String TYPE_EVEN_LONG_V2 = "even_long_v2";
    private static final String TYPE_EVEN_SQUARE = "even_square";
    private static final String TYPE_EVEN_WIDE = "even_wide";
    private static final String TYPE_EVEN_WIDE_BANNER = "even_wide_banner";
    private static final String TYPE_EVEN_WIDE_BIG = "even_wide_big";
    private static final String TYPE_EVEN_WIDE_TOPIC = "even_wide_topic";
    private static final String TYPE_EVEN_WIDE_V2 = "even_wide_v2";
    private static final String TYPE_FAST_VIDEO = "fast_video";
    private static final String TYPE_FAST_VIDEO_BANNER = "fast_video_banner";
    private static final String TYPE_FAST_VIDEO_V2 = "fast_video_v2";
    private static final String TYPE_FAST_VIDEO_V3 = "fast_video_v3";
    private static final String TYPE_GRID = "grid";
    private static final String TYPE_GRID_LINKER = "grid_linker";
    private static final String TYPE_GROUP_TITLE = "group_title";
    private static final String TYPE_HORIZONTAL_SCROLL_ICON = "horizontal_scroll_icon";
    private static final String TYPE_ICON_REFRESH_BAR = "icon_refresh";
    private static final String TYPE_INTERVAL_SPACE = "interval_space";
    private static final String TYPE_INTERVAL_SPACE_WITH_HEIGHT = "interval_space_with_height";
    private static final String TYPE_LAYOUT_BANNER_DOWN = "ui_banner_down";
    private static final String TYPE_LAYOUT_BANNER_DOWN_BIG = "ui_banner_down_big";
    private static final String TYPE_LAYOUT_CINEMA_BOTTOM = "ui_cinema_bottom";
    private static final String TYPE_LAYOUT_CINEMA_TOP = "ui_cinema_top";
    private static final String TYPE_LAYOUT_GRID_BAR = "type_layout_grid_bar";
    private static final String TYPE_LAYOUT_GRID_BAR_ITEM = "type_layout_grid_bar_item";
    private static final String TYPE_LAYOUT_ICON_TITLE_ARROW_COIN = "even_rect_slider";
    private static final String TYPE_LAYOUT_ONLINELIVE_GAME = "onlinelive_game";
    private static final String TYPE_LAYOUT_UI_BANNER_CLOSE = "ui_banner_close";
    private static final String TYPE_LIST_ITEM_LONG = "list_item_long";
    private static final String TYPE_LIST_ITEM_LONG_V2 = "list_item_long_v2";
    private static final String TYPE_LIST_ITEM_SQUARE = "list_item_square";
    private static final String TYPE_LIST_ITEM_WIDE = "list_item_wide";
    private static final String TYPE_LIST_ITEM_WIDE_V2 = "list_item_wide_v2";
    private static final String TYPE_LIST_ITEM_WIDE_V3 = "list_item_wide_v3";
    private static final String TYPE_LIVE_DATE = "tab_item";
    private static final String TYPE_LOAD_MORE = "load_more";
    private static final String TYPE_LOGO_SWITCH = "logo_switch";
    private static final String TYPE_MULTI_LONG_LEFT = "multi_long_left";
    private static final String TYPE_MULTI_LONG_RIGHT = "multi_long_right";
    private static final String TYPE_MULTI_WIDE_LEFT = "multi_wide_left";
    private static final String TYPE_MULTI_WIDE_RIGHT = "multi_wide_right";
    private static final String TYPE_ONLINE_LIVE = "onlinelive_video";
    private static final String TYPE_ONLINE_LIVE_ACCOUNT_MANAGER = "onlinelive_account_manager";
    private static final String TYPE_ONLINE_LIVE_FOLLOW_PEOPLE = "onlinelive_following";
    private static final String TYPE_ONLINE_LIVE_PAY_RECORD = "onlinelive_payment";
    private static final String TYPE_PANEL_SQUARE_TWO = "panel_square_two";
    private static final String TYPE_PARALLEL_LINK = "text_parallel_link";
    public static final String TYPE_RANKING = "ranking";
    public static final String TYPE_RECOMMEND_LIST = "recommend_list";
    private static final String TYPE_ROW_LIST = "row_list";
    public static final String TYPE_SEARCH_ASSOCIATIVE_WORD_ITEM = "search_associative_word_item";
    private static final String TYPE_SEARCH_KEY = "search_key";
    private static final String TYPE_SHORT_VIDEO_SOURCE_TITLE = "svideo_author_grid";
    private static final String TYPE_SIDE_SLIP_FEED = "side_slip_feed";
    private static final String TYPE_SINGLE_IMAGE = "single_image";
    private static final String TYPE_SINGLE_IMAGE_BIG = "single_image_big";
    private static final String TYPE_SINGLE_IMAGE_OVERLAP = "single_image_overlap";
    private static final String TYPE_SINGLE_TEXT = "single_text";
    private static final String TYPE_SMALL_VIDEO_AUTHOR_PAGE_ITEM = "small_video_author_page_item";
    /**
     * getUILayoutType tests the literal "huoshan_card" instead of this constant, so changing the
     * value here alone would not change which type string maps to LAYOUT_SMALL_VIDEO_FLOW_ITEM.
     */
    private static final String TYPE_SMALL_VIDEO_FLOW_ITEM = "huoshan_card";
    private static final String TYPE_STRING_LIST_TARGET = "string_list_target";
    private static final String TYPE_TAG_LIST = "tag_list";
    private static final String TYPE_TEXT_BIG_IMAGE = "text_big_image";
    private static final String TYPE_TEXT_MORE_LINK = "text_more_link";
    private static final String TYPE_TEXT_MORE_LINK_V2 = "text_more_link_v2";
    private static final String TYPE_TEXT_RIGHT_IMAGE = "text_right_image";
    private static final String TYPE_TEXT_SINGLE_MULTI = "text_single_multi";
    private static final String TYPE_TEXT_THREE_IMAGE = "text_three_image";
    private static final String TYPE_TEXT_TITLE = "text_title";
    private static final String TYPE_TEXT_TITLE_V2 = "text_title_v2";
    private static final String TYPE_TOPIC_IMG = "topic_img";
    private static final String TYPE_TOPIC_TAG = "topic_tag";
    private static final String TYPE_TOPIC_TITLE = "topic_title";
    private static final String TYPE_UI_ICON_TITLE_DESC = "ui_icon_title_desc";
    private static final String TYPE_UI_ICON_TITLE_DESC_V2 = "ui_icon_title_desc_v2";
    private static final String TYPE_UI_ICON_TITLE_DESC_V3 = "ui_icon_title_desc_v3";
    private static final String TYPE_UI_LATELY = "ui_lately";
    private static final String TYPE_UI_TITLE_LINE = "ui_title_line";
    private static final String TYPE_UI_TVLIVE_FAVORITE = "ui_tvlive_favorite";
    private static final String TYPE_UI_TVLIVE_LATELY = "ui_tvlive_lately";
    private static final String TYPE_UNEVEN_LONG_LEFT = "uneven_long_left";
    private static final String TYPE_UNEVEN_LONG_RIGHT = "uneven_long_right";
    /**
     * getUILayoutType has no equals branch for "updatebar". The type still resolves to
     * LAYOUT_UPDATEBAR, because that is the method's starting value.
     */
    private static final String TYPE_UPDATEBAR = "updatebar";
    private static final String TYPE_VIDEO_ABOUT_LIST = "video_about_list";
    private static final String TYPE_VIDEO_CATEGORY_LIST = "video_category_list";
    public static final String TYPE_VIDEO_CLIP_LIST = "video_clip_episode";
    public static final String TYPE_VIDEO_COMMENT = "video_comment";
    private static final String TYPE_VIDEO_DETAIL_HEAD = "video_detail_head";
    private static final String TYPE_VIDEO_EPISODE_GRID = "video_series_grid";
    private static final String TYPE_VIDEO_EPISODE_LIST = "video_series_list";
    private static final String TYPE_VIDEO_FOCUS_LIST = "video_focus_episode";
    private static final String TYPE_VIDEO_LIVE_LIST = "list_item_flat";
    public static final String TYPE_VIDEO_PLACEHOLDER = "video_placeholder";
    private static final String TYPE_VIDEO_SUMMARY = "video_desc";

    /**
     * Static and shared by every factory instance. In getUIView, index 1 selects UITinyImage,
     * index 2 selects UITag, and any other value, index 0 included, gives UIUpdateBar. The array
     * length is what getViewTypeCount reports. The field is public and not final, so reassigning
     * it or its elements changes both methods for all instances at once.
     */
    public static int[] UI_VIEW_TYPE = {0, 1, 2};
    /**
     * Optional hook consulted before the built-in chains in getUIRecyclerView. It is null when the
     * no-argument constructor is used.
     */
    private IUIRecyclerCreateListener mUIRecyclerListener;

    /**
     * Leaves the listener null, so getUIRecyclerView builds every card from its own chains.
     */
    public UICoreFactory() {
    }

    /**
     * The listener gets the first chance at every view type, including ids the chains already
     * know, so it can replace any built-in card. Passing null here behaves like the no-argument
     * constructor.
     */
    public UICoreFactory(IUIRecyclerCreateListener listener) {
        mUIRecyclerListener = listener;
    }

    /**
     * Maps the small UI_VIEW_TYPE scheme to a plain UIBase and does not read position or parent.
     * For example, viewType 1 gives UITinyImage, 2 gives UITag, and 0 or an unrelated value such
     * as 5 gives UIUpdateBar. One of the three branches always constructs a card, so the result is
     * never null.
     */
    @Override
    public UIBase getUIView(Context context, int viewType, int position, ViewGroup parent) {
        UIBase result;
        // Compares against the array entries rather than literals, so the mapping follows any
        // change made to UI_VIEW_TYPE. Index 1 is checked before index 2, which matters only if
        // both entries hold the same value.
        if (UI_VIEW_TYPE[1] == viewType) {
            result = new UITinyImage(context);

        } else if (UI_VIEW_TYPE[2] == viewType) {
            result = new UITag(context);

        } else {
            // Catches UI_VIEW_TYPE[0] and every value outside the array alike; index 0 has no
            // branch of its own.
            result = new UIUpdateBar(context);
        }

        return result;
    }

    /**
     * Returns 3 for the initial array, matching the three card classes getUIView can build. It
     * counts array entries, not distinct values, so duplicate entries would still be counted.
     */
    @Override
    public int getViewTypeCount() {
        return UI_VIEW_TYPE.length;
    }

    /**
     * Builds the card for a layout id in three stages: the listener, then the built-in if-chains,
     * then the UICardUpdateBar fallback. The chains run only when the listener is absent or
     * returned null. Within them, the second short chain is tested even when the first chain
     * already produced a card.
     */
    @Override
    public UIRecyclerBase getUIRecyclerView(Context context, int viewType, ViewGroup parent) {
        // Starts null so that each later stage can tell whether an earlier one already produced a
        // card.
        UIRecyclerBase result = null;
        if (null != mUIRecyclerListener) {
            // The listener receives the same context, id and parent plus the current style.
            // Returning null hands the id on to the built-in chains, while returning a card skips
            // them entirely.
            result = mUIRecyclerListener.onCreateUI(context, viewType, parent, getStyle());
        }
        // Entered only when there is no listener or it returned null. From here the card is chosen
        // solely by the integer value of viewType.
        if (null == result) {
            if (LAYOUT_LOADINGBAR == viewType) {
                // Id 0 comes from the type "load_more".
                result = new UICardLoadingBar(context, parent, getStyle());
            } else if (LAYOUT_CAROUSEL == viewType) {
                // Ids 1 and 128 ("carousel" and "carousel_v2") build different auto-scrolling
                // banner classes. Id 104 ("carousel_full") is handled further down as
                // UIAutoScrollFullBanner.
                result = new UIAutoScrollBanner(context, parent, getStyle());
            } else if (LAYOUT_CAROUSEL_V2 == viewType) {
                result = new UIAutoScrollBannerV2(context, parent, getStyle());
            } else if (LAYOUT_EVEN_CIRCLE == viewType) {
                result = new UIEvenCircle(context, parent, getStyle());
            } else if (LAYOUT_TEXT_TITLE == viewType) {
                // Id 3 comes from "text_title". Its V2 type, at id 117, builds UICardTitleBarV2 in
                // the next branch.
                result = new UICardTitleBar(context, parent, getStyle());
            } else if (LAYOUT_TEXT_TITLE_V2 == viewType) {
                result = new UICardTitleBarV2(context, parent, getStyle());
            } else if (LAYOUT_TEXT_MORE_LINK == viewType) {
                result = new UICardMoreBar(context, parent, getStyle());
            } else if (LAYOUT_TEXT_MORE_LINK_V2 == viewType) {
                result = new UICardMoreBarV2(context, parent, getStyle());
            } else if (LAYOUT_BANNER == viewType) {
                // Ids 6, 5, 53, 52 and 103 ("banner", "banner_big", "banner_full",
                // "banner_big_full", "banner_right") all build UIBanner with identical arguments,
                // so this method makes no distinction between them. Giving one of them its own
                // card means changing only that id's branch.
                result = new UIBanner(context, parent, getStyle());
            } else if (LAYOUT_BANNER_BIG == viewType) {
                result = new UIBanner(context, parent, getStyle());
            } else if (LAYOUT_BANNER_FULL == viewType) {
                result = new UIBanner(context, parent, getStyle());
            } else if (LAYOUT_BANNER_BIG_FULL == viewType) {
                result = new UIBanner(context, parent, getStyle());
            } else if (LAYOUT_BANNER_RIGHT == viewType) {
                result = new UIBanner(context, parent, getStyle());
            } else if (LAYOUT_SINGLE_IMAGE_BIG == viewType) {
                result = new UISingleImageBig(context, parent, getStyle());
            } else if (LAYOUT_EVEN_WIDE == viewType) {
                result = new UIEvenWide(context, parent, getStyle());
            } else if (LAYOUT_EVEN_WIDE_V2 == viewType) {
                result = new UIEvenWideV2(context, parent, getStyle());
            } else if (LAYOUT_MULTI_WIDE_LEFT == viewType) {
                result = new UIMultiWideLeft(context, parent, getStyle());
            } else if (LAYOUT_MULTI_WIDE_RIGHT == viewType) {
                result = new UIMultiWideRight(context, parent, getStyle());
            } else if (LAYOUT_EVEN_WIDE_BANNER == viewType) {
                result = new UIEvenWideBanner(context, parent, getStyle());
            } else if (LAYOUT_EVEN_SQUARE == viewType) {
                result = new UIEvenSquare(context, parent, getStyle());
            } else if (LAYOUT_EVEN_CIRCLE_SLIDER == viewType) {
                result = new UIEvenCircleSlider(context, parent, getStyle());
            } else if (LAYOUT_SINGLE_IMAGE == viewType) {
                result = new UISingleImage(context, parent, getStyle());
            } else if (LAYOUT_EVEN_LONG_BIG == viewType) {
                // Id 16 ("even_long_big") and id 19 ("even_long") build different classes, while
                // "even_long_v2" (116) is handled only in the second chain.
                result = new UIEvenLongBig(context, parent, getStyle());
            } else if (LAYOUT_UNEVEN_LONG_LEFT == viewType) {
                result = new UIUnevenLongLeft(context, parent, getStyle());
            } else if (LAYOUT_UNEVEN_LONG_RIGHT == viewType) {
                result = new UIUnevenLongRight(context, parent, getStyle());
            } else if (LAYOUT_EVEN_LONG == viewType) {
                result = new UIEvenLong(context, parent, getStyle());
            } else if (LAYOUT_MULTI_LONG_LEFT == viewType) {
                result = new UIMultiLongLeft(context, parent, getStyle());
            } else if (LAYOUT_MULTI_LONG_RIGHT == viewType) {
                result = new UIMultiLongRight(context, parent, getStyle());
            } else if (LAYOUT_GRID_LINKER == viewType) {
                result = new UIGridLinker(context, parent, getStyle());
            } else if (LAYOUT_BANNER_PARALLEL == viewType) {
                result = new UIBannerParallel(context, parent, getStyle());
            } else if (LAYOUT_LIST_ITEM_LONG == viewType) {
                result = new UIListLong(context, parent, getStyle());
            } else if (LAYOUT_SINGLE_TEXT == viewType) {
                // Id 26, from "single_text", builds UICardAdBar. Id 102, from "episode_recom",
                // builds the separate UICardAdBar1 further down.
                result = new UICardAdBar(context, parent, getStyle());
            } else if (LAYOUT_INTERVAL_SPACE == viewType) {
                // Id 27 ("interval_space") builds UICardSpace. The height variant, id 83 from
                // "interval_space_with_height", is UICardSpaceWithHeight further down.
                result = new UICardSpace(context, parent, getStyle());
            } else if (LAYOUT_SINGLE_IMAGE_OVERLAP == viewType) {
                result = new UISingleImageOverlap(context, parent, getStyle());
            } else if (LAYOUT_BANNER_AUTO == viewType) {
                // Id 29 ("banner_auto") builds UIBannerAuto, a class separate from the carousel
                // cards built for 1, 128 and 104.
                result = new UIBannerAuto(context, parent, getStyle());
            } else if (LAYOUT_BANNER_VIDEO == viewType) {
                result = new UIBannerVideo(context, parent, getStyle());
            } else if (LAYOUT_LIST_ITEM_WIDE == viewType) {
                result = new UIListWide(context, parent, getStyle());
            } else if (LAYOUT_LIST_ITEM_WIDE_V2 == viewType) {
                result = new UIListWideV2(context, parent, getStyle());
            } else if (LAYOUT_LIST_ITEM_WIDE_V3 == viewType) {
                // After the style, this is the only branch in the first chain that passes a fourth
                // constructor argument, the layout resource R.layout.ui_card_list_wide_v3. Id 127
                // comes from "list_item_wide_v3".
                result = new UIListWideV3(context, parent, getStyle(), R.layout.ui_card_list_wide_v3);
            } else if (LAYOUT_CIRCLE_ITEM == viewType) {
                // No type-string branch of getUILayoutType returns 32, 40, 64, 66, 67 or 68. The
                // cards for these ids are this one, UIEpisodeGridItem, UICardAccountBar and the
                // three icon or gallery title cards. They are reached only when a caller passes
                // the id directly or debug mode supplies it.
                result = new UIActorHeadView(context, parent, getStyle());
            } else if (LAYOUT_TAG_LIST == viewType) {
                result = new UICardTagList(context, parent, getStyle());
            } else if (LAYOUT_SEARCH_KEY == viewType) {
                result = new UICardSearchKey(context, parent, getStyle());
            } else if (LAYOUT_CATEGORY_ITEM == viewType) {
                result = new UICategoryItem(context, parent, getStyle());
            } else if (LAYOUT_GRID == viewType) {
                result = new UIGrid(context, parent, getStyle());
            } else if (LAYOUT_EMPTY == viewType) {
                // Id 37, from "empty", builds UICardEmptyBar. The similarly named id 121
                // ("empty_list_no_data") builds UICardEmptyListNoData near the end of the chain.
                result = new UICardEmptyBar(context, parent, getStyle());
            } else if (LAYOUT_FAST_VIDEO == viewType) {
                // Ids 38 ("fast_video") and 131 ("fast_video_v2") both build UIFastVideoV2, while
                // only id 133 ("fast_video_v3") builds UIFastVideoV3.
                result = new UIFastVideoV2(context, parent, getStyle());
            } else if (LAYOUT_FAST_VIDEO_V2 == viewType) {
                result = new UIFastVideoV2(context, parent, getStyle());
            } else if (LAYOUT_FAST_VIDEO_V3 == viewType) {
                result = new UIFastVideoV3(context, parent, getStyle());
            } else if (LAYOUT_SIDE_SLIP_FEED == viewType) {
                result = new UISideSlipFeed(context, parent, getStyle());
            } else if (LAYOUT_RANKING == viewType) {
                result = new UICardRanking(context, parent, getStyle());
            } else if (LAYOUT_VIDEO_EPISODE_GRID_ITEM == viewType) {
                result = new UIEpisodeGridItem(context, parent, getStyle());
            } else if (LAYOUT_LOGO_SWITCH == viewType) {
                result = new UICardLogoSwitch(context, parent, getStyle());
            } else if (LAYOUT_BANNER_BUTTON == viewType) {
                // Ids 47, 85 and 91 ("banner_button", "banner_button_single" and
                // "banner_button_dynamic") each build their own button banner class.
                result = new UIBannerButton(context, parent, getStyle());
            } else if (LAYOUT_ROW_LIST == viewType) {
                result = new UICardRowList(context, parent, getStyle());
            } else if (LAYOUT_LIST_ITEM_SQUARE == viewType) {
                result = new UIListSquare(context, parent, getStyle());
            } else if (LAYOUT_EMC_VIDEO == viewType) {
                result = new UICardEmcVideo(context, parent, getStyle());
            } else if (LAYOUT_PARALLEL_LINK == viewType) {
                result = new UICardParallelBar(context, parent, getStyle());
            } else if (LAYOUT_FAST_VIDEO_BANNER == viewType) {
                // Id 57 ("fast_video_banner") builds UIFastVideoBanner, not one of the UIFastVideo
                // classes used for ids 38, 131 and 133.
                result = new UIFastVideoBanner(context, parent, getStyle());
            } else if (LAYOUT_SHORT_VIDEO_SOURCE_TITLE == viewType) {
                result = new UICardVideoSourceTitle(context, parent, getStyle());
            } else if (LAYOUT_TEXT_SINGLE_MULTI == viewType) {
                result = new UICardTextSingleMulti(context, parent, getStyle());
            } else if (LAYOUT_TEXT_RIGHT_IMAGE == viewType) {
                result = new UICardTextRightImage(context, parent, getStyle());
            } else if (LAYOUT_TEXT_THREE_IMAGE == viewType) {
                result = new UICardTextThreeImage(context, parent, getStyle());
            } else if (LAYOUT_TEXT_BIG_IMAGE == viewType) {
                result = new UICardTextBigImage(context, parent, getStyle());
            } else if (LAYOUT_ONLINE_LIVE == viewType) {
                // Only id 74 ("onlinelive_video") gets a card here. The related ids 75, 76 and 77,
                // from the following, payment and account-manager types, have no branch in either
                // chain and go to the listener or the fallback.
                result = new UICardOnlineLive(context, parent, getStyle());
            } else if (LAYOUT_ACCOUNT_BAR == viewType) {
                result = new UICardAccountBar(context, parent, getStyle());
            } else if (LAYOUT_ICON_TITLE_ARROW_GALLERY == viewType) {
                result = new UICardIconTitleArrowGalleryBar(context, parent, getStyle());
            } else if (LAYOUT_ICON_TITLE_ARROW == viewType) {
                result = new UICardIconTitleArrowBar(context, parent, getStyle());
            } else if (LAYOUT_GALLERY_TITLE == viewType) {
                result = new UICardGalleryTitleItem(context, parent, getStyle());
            } else if (LAYOUT_GRID_BAR_ITEM == viewType) {
                // Id 72 ("type_layout_grid_bar_item") builds UIGridListItem, while its companion
                // id 71 ("type_layout_grid_bar") has no branch here.
                result = new UIGridListItem(context, parent, getStyle());
            } else if (LAYOUT_UI_BANNER_CLOSE == viewType) {
                result = new UICardBannerClose(context, parent, getStyle());
            } else if (LAYOUT_CINEMA_TOP == viewType || LAYOUT_CINEMA_BOTTOM == viewType) {
                // Ids 78 and 79 (cinema top and bottom) share one class and one constructor call.
                // The same pairing holds for the banner-down ids 80 and 81 and the snackbar ids 89
                // and 90 below.
                result = new UICardSpeVideo(context, parent, getStyle());
            } else if (LAYOUT_BANNER_DOWN == viewType || LAYOUT_BANNER_DOWN_BIG == viewType) {
                result = new UIBannerDownStates(context, parent, getStyle());
            } else if (UICoreFactory.LAYOUT_ONLINELIVE_GAME == viewType) {
                result = new UICardOnlineGame(context, parent, getStyle());
            } else if (LAYOUT_INTERVAL_SPACE_WITH_HEIGHT == viewType) {
                result = new UICardSpaceWithHeight(context, parent, getStyle());
            } else if (LAYOUT_BANNER_BUTTON_SINGLE == viewType) {
                result = new UIBannerButtonSingle(context, parent, getStyle());
            } else if (LAYOUT_BANNER_BUTTON_DYNAMIC == viewType) {
                result = new UIBannerButtonDynamic(context, parent, getStyle());
            } else if (LAYOUT_HORIZONTAL_SCROLL_ICON == viewType) {
                result = new UICardHorizontalScrollIcon(context, parent, getStyle());
            } else if (LAYOUT_BANNER_SNACKBAR_BIG == viewType
                    || LAYOUT_BANNER_SNACKBAR == viewType) {
                result = new UIBannerDownStates2(context, parent, getStyle());
            } else if (LAYOUT_VIDEO_ABOUT_LIST == viewType
                    || LAYOUT_UI_TVLIVE_LATELY == viewType
                    || LAYOUT_UI_TVLIVE_FAVORITE == viewType) {
                // Three ids share UICardTitleLine. The first is 94, which both "video_about_list"
                // and "ui_title_line" resolve to; the other two are 97 and 98, from
                // "ui_tvlive_lately" and "ui_tvlive_favorite".
                result = new UICardTitleLine(context, parent, getStyle());
            } else if (LAYOUT_UI_ICON_TITLE_DESC == viewType) {
                // Only id 95 is handled in this chain. Id 119 ("ui_icon_title_desc_v2") is built
                // by the second chain as UICardIconTitleDescV2, and id 130
                // ("ui_icon_title_desc_v3") has no branch at all.
                result = new UICardIconTitleDesc(context, parent, getStyle());
            } else if (LAYOUT_VIDEO_LIVE_LIST == viewType) {
                // Id 50 comes from the type "list_item_flat".
                result = new UICardTitleTimeButton(context, parent, getStyle());
            } else if (LAYOUT_CLIP_BAR == viewType) {
                result = new UICardClipBar(context, parent, getStyle());
            } else if (LAYOUT_CLIP_ITEM == viewType) {
                result = new UICardClipItem(context, parent, getStyle());
            } else if (LAYOUT_EPISODE == viewType) {
                result = new UICardAdBar1(context, parent, getStyle());
            } else if (LAYOUT_PANEL_SQUARE_TWO == viewType) {
                result = new UICardPanleSquareTwo(context, parent, getStyle());
            } else if (LAYOUT_CAROUSEL_FULL == viewType) {
                result = new UIAutoScrollFullBanner(context, parent, getStyle());
            } else if (LAYOUT_TOPIC_TAG == viewType) {
                result = new UICardTopicTag(context, parent, getStyle());
            } else if (LAYOUT_TOPIC_TITLE == viewType) {
                result = new UICardTopicTitle(context, parent, getStyle());
            } else if (LAYOUT_TOPIC_IMG == viewType) {
                result = new UICardTopicImage(context, parent, getStyle());
            } else if (LAYOUT_ICON_REFRESH_BAR == viewType) {
                result = new UICardIconRefreshBar(context, parent, getStyle());
            } else if (LAYOUT_GROUP_TITLE == viewType) {
                result = new UICardGroupTitle(context, parent, getStyle());
            } else if (LAYOUT_EVEN_WIDE_TOPIC == viewType) {
                // Id 110 ("even_wide_topic") builds UIEvenWideTopic, a class separate from the
                // UIEvenWide built for id 8.
                result = new UIEvenWideTopic(context, parent, getStyle());
            } else if (LAYOUT_EMPTY_LIST_NO_DATA == viewType) {
                // Last branch of the first chain. If no branch matched, result is still null at
                // this point.
                result = new UICardEmptyListNoData(context, parent, getStyle());
            }
            // A second, independent if-chain rather than a continuation of the first, so it is
            // tested even after the first chain built a card. Its ids (113, 114, 115, 116, 119,
            // 122, 124 and 126) do not appear in the first chain, so at most one assignment
            // happens. If one of them were also added above, the card built there would be
            // replaced here.
            if (LAYOUT_EVEN_CIRCLE_SLIDER_V2_CIRCLE == viewType) {
                // Id 113 comes from "even_circle_slider_v2_circle". It is unrelated to id 13
                // ("even_circle_slider"), which builds UIEvenCircleSlider in the first chain.
                result = new UICardSearchStaffInfo(context, parent, getStyle());
            } else if (LAYOUT_EVEN_CIRCLE_SLIDER_V2_BANNER_LONG == viewType) {
                result = new UICardSearchStaffLongVideo(context, parent, getStyle());
            } else if (LAYOUT_EVEN_CIRCLE_SLIDER_V2_BANNER_WIDE == viewType) {
                // Id 115, from "even_circle_slider_v2_banner_wide", builds the short-video class.
                // Id 114, from "even_circle_slider_v2_banner_long", builds the long-video class in
                // the branch above.
                result = new UICardSearchStaffShortVideo(context, parent, getStyle());
            } else if (LAYOUT_EVEN_LONG_V2 == viewType) {
                result = new UICardSearchVideoCollection(context, parent, getStyle());
            } else if (LAYOUT_UI_ICON_TITLE_DESC_V2 == viewType) {
                result = new UICardIconTitleDescV2(context, parent, getStyle());
            } else if (LAYOUT_STRING_LIST_TARGET == viewType) {
                result = new UICardStringListTarget(context, parent, getStyle());
            } else if (LAYOUT_RECOMMEND_LIST == viewType) {
                // Passes two layout resources, one for the list and one for its items, before the
                // style, and null as the last argument. Id 126 comes from "recommend_list".
                result = new UIRecommendFeedList(context, parent, R.layout.ui_card_recommend_list, R.layout.ui_card_recommend_item, getStyle(), null);
            } else if (LAYOUT_SMALL_VIDEO_FLOW_ITEM == viewType) {
                // Id 124 comes from the literal "huoshan_card" test in getUILayoutType.
                result = new UISmallVideoRow(context, parent, getStyle());
            }
            // Unknown layout types, including 15 and 23, fall back to the update bar
            if (null == result) {
                // Also reached for id 99, the default of getUILayoutType. For example, the type
                // "foo" resolves to 99, no branch in either chain matches, and the row becomes
                // UICardUpdateBar.
                result = new UICardUpdateBar(context, parent, getStyle());
            }
        }
        // Returns either the listener's non-null card or one built here. Because the fallback
        // fills any remaining null, the returned value is never null.
        return result;
    }

    /**
     * Turns a card type string into a layout id by testing it against each TYPE_ constant in turn.
     * Each test calls equals on the constant, so a null type matches nothing, throws no exception
     * and yields the default. The tested strings are all distinct, so at most one branch can match
     * and the branch order does not change the result, apart from the debug check that comes
     * first.
     */
    @Override
    public int getUILayoutType(String type) {
        // Starting value, kept for unmatched or null type strings; see LAYOUT_UPDATEBAR for how
        // getUIRecyclerView then handles it.
        int result = LAYOUT_UPDATEBAR;
        // Logs every incoming type, including calls in debug mode where the type is then ignored.
        LogUtils.trackerLog("====", "getUILayoutType: =====" + type);
        // In debug mode the type string is not examined at all. The id comes from
        // DebugUtils.getUIType() instead, and it can be any value, including ids no type string
        // maps to.
        if (DebugUtils.getInstance().isDebug()) {
            result = DebugUtils.getInstance().getUIType();
        } else if (TYPE_LOAD_MORE.equals(type)) {
            //0
            result = LAYOUT_LOADINGBAR;
        } else if (TYPE_CAROUSEL.equals(type)) {
            //1
            result = LAYOUT_CAROUSEL;
        } else if (TYPE_CAROUSEL_V2.equals(type)) {
            // Maps to 128, built as UIAutoScrollBannerV2. This is distinct from "carousel" at 1,
            // which builds UIAutoScrollBanner.
            result = LAYOUT_CAROUSEL_V2;
        } else if (TYPE_EVEN_CIRCLE.equals(type)) {
            //2
            result = LAYOUT_EVEN_CIRCLE;
        } else if (TYPE_TEXT_TITLE.equals(type)) {
            //3
            result = LAYOUT_TEXT_TITLE;
        } else if (TYPE_TEXT_TITLE_V2.equals(type)) {
            // Maps to 117, built as UICardTitleBarV2.
            result = LAYOUT_TEXT_TITLE_V2;
        } else if (TYPE_TEXT_MORE_LINK.equals(type)) {
            //4
            result = LAYOUT_TEXT_MORE_LINK;
        } else if (TYPE_TEXT_MORE_LINK_V2.equals(type)) {
            // Maps to 118, built as UICardMoreBarV2.
            result = LAYOUT_TEXT_MORE_LINK_V2;
        } else if (TYPE_BANNER_BIG.equals(type)) {
            //5
            result = LAYOUT_BANNER_BIG;
        } else if (TYPE_BANNER.equals(type)) {
            //6
            result = LAYOUT_BANNER;
        } else if (TYPE_SINGLE_IMAGE_BIG.equals(type)) {
            //7
            result = LAYOUT_SINGLE_IMAGE_BIG;
        } else if (TYPE_EVEN_WIDE.equals(type)) {
            //8
            result = LAYOUT_EVEN_WIDE;
        } else if (TYPE_EVEN_WIDE_V2.equals(type)) {
            // Maps to 129, built as UIEvenWideV2 rather than the UIEvenWide used for "even_wide".
            result = LAYOUT_EVEN_WIDE_V2;
        } else if (TYPE_MULTI_WIDE_LEFT.equals(type)) {
            //9
            result = LAYOUT_MULTI_WIDE_LEFT;
        } else if (TYPE_MULTI_WIDE_RIGHT.equals(type)) {
            //10
            result = LAYOUT_MULTI_WIDE_RIGHT;
        } else if (TYPE_EVEN_WIDE_BANNER.equals(type)) {
            //11
            result = LAYOUT_EVEN_WIDE_BANNER;
        } else if (TYPE_EVEN_SQUARE.equals(type)) {
            //12
            result = LAYOUT_EVEN_SQUARE;
        } else if (TYPE_EVEN_CIRCLE_SLIDER.equals(type)) {
            //13
            result = LAYOUT_EVEN_CIRCLE_SLIDER;
        } else if (TYPE_SINGLE_IMAGE.equals(type)) {
            //14
            result = LAYOUT_SINGLE_IMAGE;
        } else if (TYPE_EVEN_WIDE_BIG.equals(type)) {
            //15
            result = LAYOUT_EVEN_WIDE_BIG;
        } else if (TYPE_EVEN_LONG_BIG.equals(type)) {
            //16
            result = LAYOUT_EVEN_LONG_BIG;
        } else if (TYPE_UNEVEN_LONG_LEFT.equals(type)) {
            //17
            result = LAYOUT_UNEVEN_LONG_LEFT;
        } else if (TYPE_UNEVEN_LONG_RIGHT.equals(type)) {
            //18
            result = LAYOUT_UNEVEN_LONG_RIGHT;
        } else if (TYPE_EVEN_LONG.equals(type)) {
            //19
            result = LAYOUT_EVEN_LONG;
        } else if (TYPE_MULTI_LONG_LEFT.equals(type)) {
            //20
            result = LAYOUT_MULTI_LONG_LEFT;
        } else if (TYPE_MULTI_LONG_RIGHT.equals(type)) {
            //21
            result = LAYOUT_MULTI_LONG_RIGHT;
        } else if (TYPE_GRID_LINKER.equals(type)) {
            //22
            result = LAYOUT_GRID_LINKER;
        } else if (TYPE_EVEN_IMAGE.equals(type)) {
            //23
            result = LAYOUT_EVEN_IMAGE;
        } else if (TYPE_BANNER_PARALLEL.equals(type)) {
            //24
            result = LAYOUT_BANNER_PARALLEL;
        } else if (TYPE_LIST_ITEM_LONG.equals(type)) {
            //25
            result = LAYOUT_LIST_ITEM_LONG;
        } else if (TYPE_LIST_ITEM_LONG_V2.equals(type)) {
            // Maps to 120, which has no branch in getUIRecyclerView. By contrast, 25
            // ("list_item_long") builds UIListLong.
            result = LAYOUT_LIST_ITEM_LONG_V2;
        } else if (TYPE_SINGLE_TEXT.equals(type)) {
            //26
            result = LAYOUT_SINGLE_TEXT;
        } else if (TYPE_INTERVAL_SPACE.equals(type)) {
            //27
            result = LAYOUT_INTERVAL_SPACE;
        } else if (TYPE_SINGLE_IMAGE_OVERLAP.equals(type)) {
            //28
            result = LAYOUT_SINGLE_IMAGE_OVERLAP;
        } else if (TYPE_BANNER_AUTO.equals(type)) {
            //29
            result = LAYOUT_BANNER_AUTO;
        } else if (TYPE_BANNER_VIDEO.equals(type)) {
            //30
            result = LAYOUT_BANNER_VIDEO;
        } else if (TYPE_LIST_ITEM_WIDE.equals(type)) {
            //31
            result = LAYOUT_LIST_ITEM_WIDE;
        } else if (TYPE_LIST_ITEM_WIDE_V2.equals(type)) {
            // Maps to 123, built as UIListWideV2.
            result = LAYOUT_LIST_ITEM_WIDE_V2;
        } else if (TYPE_LIST_ITEM_WIDE_V3.equals(type)) {
            result = LAYOUT_LIST_ITEM_WIDE_V3;
        } else if (TYPE_TAG_LIST.equals(type)) {
            //33
            result = LAYOUT_TAG_LIST;
        } else if (TYPE_SEARCH_KEY.equals(type)) {
            //34
            result = LAYOUT_SEARCH_KEY;
        } else if (TYPE_GRID.equals(type)) {
            //35
            result = LAYOUT_GRID;
        } else if (TYPE_CATEGORY_ITEM.equals(type)) {
            // Maps to 36, built as UICategoryItem.
            result = LAYOUT_CATEGORY_ITEM;
        } else if (TYPE_EMPTY.equals(type)) {
            //37
            result = LAYOUT_EMPTY;
        } else if (TYPE_FAST_VIDEO.equals(type)) {
            //38
            result = LAYOUT_FAST_VIDEO;
        } else if (TYPE_RANKING.equals(type)) {
            //39
            result = LAYOUT_RANKING;
        } else if (TYPE_VIDEO_SUMMARY.equals(type)) {
            //42
            result = LAYOUT_VIDEO_SUMMARY;
        } else if (TYPE_VIDEO_EPISODE_GRID.equals(type)) {
            //43
            result = LAYOUT_VIDEO_EPISODE_GRID;
        } else if (TYPE_VIDEO_PLACEHOLDER.equals(type)) {
            //44
            result = LAYOUT_VIDEO_PLACEHOLDER;
        } else if (TYPE_VIDEO_EPISODE_LIST.equals(type)) {
            //45
            result = LAYOUT_VIDEO_EPISODE_LIST;
        } else if (TYPE_LOGO_SWITCH.equals(type)) {
            //46
            result = LAYOUT_LOGO_SWITCH;
        } else if (TYPE_BANNER_BUTTON.equals(type)) {
            //47
            result = LAYOUT_BANNER_BUTTON;
        } else if (TYPE_ROW_LIST.equals(type)) {
            //48
            result = LAYOUT_ROW_LIST;
        } else if (TYPE_LIVE_DATE.equals(type)) {
            //49
            result = LAYOUT_LIVE_DATE;
        } else if (TYPE_VIDEO_LIVE_LIST.equals(type)) {
            // The type "list_item_flat" maps to 50, built as UICardTitleTimeButton.
            result = LAYOUT_VIDEO_LIVE_LIST;
        } else if (TYPE_VIDEO_CLIP_LIST.equals(type)) {
            //51
            result = LAYOUT_VIDEO_CLIP_LIST;
        } else if (TYPE_BANNER_BIG_FULL.equals(type)) {
            //52
            result = LAYOUT_BANNER_BIG_FULL;
        } else if (TYPE_BANNER_FULL.equals(type)) {
            //53
            result = LAYOUT_BANNER_FULL;
        } else if (TYPE_LIST_ITEM_SQUARE.equals(type)) {
            //54
            result = LAYOUT_LIST_ITEM_SQUARE;
        } else if (TYPE_EMC_VIDEO.equals(type)) {
            // Maps to 55, built as UICardEmcVideo.
            result = LAYOUT_EMC_VIDEO;
        } else if (TYPE_PARALLEL_LINK.equals(type)) {
            result = LAYOUT_PARALLEL_LINK;
        } else if (TYPE_FAST_VIDEO_BANNER.equals(type)) {
            result = LAYOUT_FAST_VIDEO_BANNER;
        } else if (TYPE_SHORT_VIDEO_SOURCE_TITLE.equals(type)) {
            // The type "svideo_author_grid" maps to 62, built as UICardVideoSourceTitle.
            result = LAYOUT_SHORT_VIDEO_SOURCE_TITLE;
        } else if (TYPE_TEXT_SINGLE_MULTI.equals(type)) {
            result = LAYOUT_TEXT_SINGLE_MULTI;
        } else if (TYPE_TEXT_RIGHT_IMAGE.equals(type)) {
            result = LAYOUT_TEXT_RIGHT_IMAGE;
        } else if (TYPE_TEXT_THREE_IMAGE.equals(type)) {
            result = LAYOUT_TEXT_THREE_IMAGE;
        } else if (TYPE_TEXT_BIG_IMAGE.equals(type)) {
            result = LAYOUT_TEXT_BIG_IMAGE;
        } else if (TYPE_ONLINE_LIVE.equals(type)) {
            result = LAYOUT_ONLINE_LIVE;
        } else if (TYPE_ONLINE_LIVE_FOLLOW_PEOPLE.equals(type)) {
            result = LAYOUT_ONLINE_LIVE_FOLLOW_PEOPLE;
        } else if (TYPE_ONLINE_LIVE_PAY_RECORD.equals(type)) {
            result = LAYOUT_ONLINE_LIVE_PAY_RECORD;
        } else if (TYPE_ONLINE_LIVE_ACCOUNT_MANAGER.equals(type)) {
            result = LAYOUT_ONLINE_LIVE_ACCOUNT_MANAGER;
        } else if (TYPE_LAYOUT_GRID_BAR.equals(type)) {
            result = LAYOUT_GRID_BAR;
        } else if (TYPE_LAYOUT_GRID_BAR_ITEM.equals(type)) {
            result = LAYOUT_GRID_BAR_ITEM;
        } else if (TYPE_LAYOUT_UI_BANNER_CLOSE.equals(type)) {
            result = LAYOUT_UI_BANNER_CLOSE;
        } else if (TYPE_LAYOUT_CINEMA_TOP.equals(type)) {
            result = LAYOUT_CINEMA_TOP;
        } else if (TYPE_LAYOUT_CINEMA_BOTTOM.equals(type)) {
            result = LAYOUT_CINEMA_BOTTOM;
        } else if (TYPE_LAYOUT_BANNER_DOWN.equals(type)) {
            result = LAYOUT_BANNER_DOWN;
        } else if (TYPE_LAYOUT_BANNER_DOWN_BIG.equals(type)) {
            result = LAYOUT_BANNER_DOWN_BIG;
        } else if (TYPE_LAYOUT_ICON_TITLE_ARROW_COIN.equals(type)) {
            // The type "even_rect_slider" maps to 65, which has no branch in getUIRecyclerView.
            result = LAYOUT_ICON_TITLE_ARROW_COIN;
        } else if (TYPE_LAYOUT_ONLINELIVE_GAME.equals(type)) {
            result = LAYOUT_ONLINELIVE_GAME;
        } else if (TYPE_INTERVAL_SPACE_WITH_HEIGHT.equals(type)) {
            result = LAYOUT_INTERVAL_SPACE_WITH_HEIGHT;
        } else if (TYPE_VIDEO_DETAIL_HEAD.equals(type)) {
            // Id 84 here has no branch in getUIRecyclerView. Neither do ids 86, 87 and 88, from
            // "video_comment", "click_show_all" and "video_focus_episode" below, so their cards
            // come from the listener or the fallback.
            result = LAYOUT_VIDEO_DETAIL_HEAD;
        } else if (TYPE_BANNER_BUTTON_SINGLE.equals(type)) {
            result = LAYOUT_BANNER_BUTTON_SINGLE;
        } else if (TYPE_VIDEO_COMMENT.equals(type)) {
            result = LAYOUT_VIDEO_COMMENT;
        } else if (TYPE_CLICK_SHOW_ALL.equals(type)) {
            result = LAYOUT_CLICK_SHOW_ALL;
        } else if (TYPE_VIDEO_FOCUS_LIST.equals(type)) {
            result = LAYOUT_VIDEO_FOCUS_LIST;
        } else if (TYPE_BANNER_BUTTON_DYNAMIC.equals(type)) {
            result = LAYOUT_BANNER_BUTTON_DYNAMIC;
        } else if (TYPE_HORIZONTAL_SCROLL_ICON.equals(type)) {
            result = LAYOUT_HORIZONTAL_SCROLL_ICON;

        } else if (TYPE_VIDEO_CATEGORY_LIST.equals(type)) {
            // Maps to 93, which has no branch in getUIRecyclerView.
            result = LAYOUT_VIDEO_CATEGORY_LIST;
        } else if (TYPE_VIDEO_ABOUT_LIST.equals(type)) {
            result = LAYOUT_VIDEO_ABOUT_LIST;
        } else if (TYPE_BANNER_SNACKBAR.equals(type)) {
            result = LAYOUT_BANNER_SNACKBAR;
        } else if (TYPE_BANNER_SNACKBAR_BIG.equals(type)) {
            result = LAYOUT_BANNER_SNACKBAR_BIG;
        } else if (TYPE_UI_TITLE_LINE.equals(type)) {
            result = LAYOUT_UI_TITLE_LINE;
        } else if (TYPE_UI_ICON_TITLE_DESC.equals(type)) {
            result = LAYOUT_UI_ICON_TITLE_DESC;
        } else if (TYPE_UI_ICON_TITLE_DESC_V2.equals(type)) {
            result = LAYOUT_UI_ICON_TITLE_DESC_V2;
        } else if (TYPE_UI_ICON_TITLE_DESC_V3.equals(type)) {
            result = LAYOUT_UI_ICON_TITLE_DESC_V3;
        } else if (TYPE_UI_TVLIVE_LATELY.equals(type)) {
            result = LAYOUT_UI_TVLIVE_LATELY;
        } else if (TYPE_UI_TVLIVE_FAVORITE.equals(type)) {
            result = LAYOUT_UI_TVLIVE_FAVORITE;

        } else if (TYPE_CLIP_BAR.equals(type)) {
            result = LAYOUT_CLIP_BAR;
        } else if (TYPE_CLIP_ITEM.equals(type)) {
            result = LAYOUT_CLIP_ITEM;
        } else if (TYPE_EPISODE.equals(type)) {
            result = LAYOUT_EPISODE;
        } else if (TYPE_PANEL_SQUARE_TWO.equals(type)) {
            result = LAYOUT_PANEL_SQUARE_TWO;
        } else if (TYPE_BANNER_RIGHT.equals(type)) {
            result = LAYOUT_BANNER_RIGHT;
        } else if (TYPE_CAROUSEL_FULL.equals(type)) {
            result = LAYOUT_CAROUSEL_FULL;
        } else if (TYPE_TOPIC_TAG.equals(type)) {
            result = LAYOUT_TOPIC_TAG;
        } else if (TYPE_TOPIC_TITLE.equals(type)) {
            result = LAYOUT_TOPIC_TITLE;
        } else if (TYPE_TOPIC_IMG.equals(type)) {
            result = LAYOUT_TOPIC_IMG;
        } else if (TYPE_ICON_REFRESH_BAR.equals(type)) {
            result = LAYOUT_ICON_REFRESH_BAR;
        } else if (TYPE_EVEN_WIDE_TOPIC.equals(type)) {
            result = LAYOUT_EVEN_WIDE_TOPIC;
        } else if (TYPE_GROUP_TITLE.equals(type)) {
            result = LAYOUT_GROUP_TITLE;
        } else if ("huoshan_card".equals(type)) {
            result = LAYOUT_SMALL_VIDEO_FLOW_ITEM;
        }else if (TYPE_SEARCH_ASSOCIATIVE_WORD_ITEM.equals(type)) {
            // Maps to 112, which has no branch in getUIRecyclerView.
            result = LAYOUT_SEARCH_ASSOCIATIVE_WORD_ITEM;
        } else if (TYPE_EVEN_CIRCLE_SLIDER_V2_CIRCLE.equals(type)) {
            // Ids 113 to 116, from this branch and the next three, are built only by the second
            // if-chain of getUIRecyclerView.
            result = LAYOUT_EVEN_CIRCLE_SLIDER_V2_CIRCLE;
        } else if (TYPE_EVEN_CIRCLE_SLIDER_V2_BANNER_LONG.equals(type)) {
            result = LAYOUT_EVEN_CIRCLE_SLIDER_V2_BANNER_LONG;
        } else if (TYPE_EVEN_CIRCLE_SLIDER_V2_BANNER_WIDE.equals(type)) {
            result = LAYOUT_EVEN_CIRCLE_SLIDER_V2_BANNER_WIDE;
        } else if (TYPE_EVEN_LONG_V2.equals(type)) {
            result = LAYOUT_EVEN_LONG_V2;
        }else if (TYPE_EMPTY_LIST_NO_DATA.equals(type)) {
            result = LAYOUT_EMPTY_LIST_NO_DATA;
        }else if (TYPE_STRING_LIST_TARGET.equals(type)) {
            result = LAYOUT_STRING_LIST_TARGET;
        }else if (TYPE_RECOMMEND_LIST.equals(type)) {
            // Maps to 126, which the second chain builds as UIRecommendFeedList with its two
            // layout resources.
            result = LAYOUT_RECOMMEND_LIST;
        }else if (TYPE_FAST_VIDEO_V2.equals(type)) {
            // Maps to 131, which builds the same UIFastVideoV2 card as "fast_video" at 38.
            result = LAYOUT_FAST_VIDEO_V2;
        }else if (TYPE_FAST_VIDEO_V3.equals(type)) {
            result = LAYOUT_FAST_VIDEO_V3;
        }else if (TYPE_SIDE_SLIP_FEED.equals(type)) {
            result = LAYOUT_SIDE_SLIP_FEED;
        }

        // Returns the id of the matching branch, the debug id, or 99. The result is a plain int
        // that callers can pass straight to getUIRecyclerView.
        return result;
    }
}
