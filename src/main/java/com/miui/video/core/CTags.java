/*
 * Holds the string keys used to read fields from card, meta, tab and small-item data, plus a few
 * fixed values such as a MIME type and a charset name. Interface fields are implicitly public,
 * static and final, so callers read them as CTags.X or by implementing the interface. Several
 * constants share the same text, so one key can be reached under more than one name, and changing
 * one value does not change its twins.
 */
package com.miui.video.core;

public interface CTags {

    /**
     * DATA and CARD_DATA are both "data", so either name reads the same field.
     */
    String DATA = "data";
    String CARD_KEY = "key";
    String CARD_DATA = "data";
    String CARD_INDEX = "index";

    String CARD_QUERY_FORMAT = "query_format";

    String CARD_LIST = "card_list";

    String CARD_ROW_LIST = "row_list";

    /**
     * image_list is repeated as CARD_IMAGE_LIST, META_IMAGE_LIST, IMAGE_LIST and TINY_IMAGE_LIST.
     */
    String CARD_IMAGE_LIST = "image_list";
    String CARD_ROW_TYPE = "row_type";
    String CARD_NEXT = "next";
    String CARD_ITEM_LIST = "item_list";
    String CARD_SHOW_COUNT = "show_count";
    String CARD_ROW_BG = "row_bg";

    String CARD_IS_CHECKED = "ischecked";
    String CARD_COLOR_ITEM = "color_item";
    String TINT_COLOR_BG = "color_bg";

    /**
     * title also appears as META_TITLE and TINY_TITLE.
     */
    String TITLE = "title";

    String ICON_URL = "icon_url";
    String ICON_URL_P = "icon_url_p";
    String TITLE_COLOR = "title_color";
    String TITLE_COLOR_P = "title_color_p";

    String ENDFLAG = "endflag";
    String MAP_LIST = "map_list";
    String SPLIT_WORDS = "split_words";

    String CHANNEL_LIST = "channel_list";
    String ID = "id";
    String STATUS = "status";

    String DETAIL_TOP_CARD_LIST = "top_card_list";

    String META = "meta";
    String META_BG_COLOR = "bg_color";
    String META_DESC = "desc";
    String META_TITLE = "title";
    String META_TARGET = "target";
    String META_HEADER_LIST = "header_list";
    String META_IMAGE_LIST = "image_list";
    String META_IMAGE_URL = "image_url";
    String META_STYLE = "style";

    String IMAGE_LIST = "image_list";

    String IMAGE_URL = "image_url";

    /**
     * TARGET, META_TARGET and TINY_TARGET all hold "target"; TARGET_ADDITION and
     * TINY_TARGET_ADDITION also match each other.
     */
    String TARGET = "target";
    String TARGET_ADDITION = "target_addition";

    String RESULT = "result";

    String TAB_LIST = "tab_list";
    String TAB_FILTER = "tab_filter";

    /**
     * TINY_TYPE below has the same text.
     */
    String TYPE = "type";

    String PAGE = "page";
    String DELAY = "delay";
    /**
     * duration is shared with TINY_VIDEO_DURATION.
     */
    String DURATION = "duration";
    String FLOAT_LIST = "float_list";
    String EXIT_LIST = "exit_list";

    String EID = "eid";

    String MSG = "msg";
    String SMALL_VIDEO_REF_HOME = "small_video_ref_home";
    String SMALL_VIDEO_REF_AUTHOR = "small_video_ref_author";

    String COM_XIAOMI_MARKET = "com.xiaomi.market";
    String COLOR_CONFIG = "config";
    String GRADUAL_COLOR_START = "col_st";
    String GRADUAL_COLOR_END = "col_en";

    /**
     * The standard Android package archive MIME type, usable as an intent data type when
     * installing an APK.
     */
    String MIMETYPE_APK = "application/vnd.android.package-archive";
    /**
     * Charset name in the form that URLEncoder and URLDecoder accept.
     */
    String UTF_8 = "UTF-8";

    String FEEDBACK_TAG = "tag";
    String FEEDBACK_CATEGORY = "category";

    String TINY_TOPIC = "topic";
    /**
     * TINY_INDEX and CARD_INDEX share "index".
     */
    String TINY_INDEX = "index";
    String TINY_NAME = "name";
    String TINY_DURATION_TEXT = "duration_text";
    String TINY_VIDEO_DURATION = "duration";
    String TINY_VIDEO_HEIGHT = "height";
    /**
     * The width key text is "wide", not "width"; lookups must use this exact spelling.
     */
    String TINY_VIDEO_WIDTH = "wide";
    String TINY_VIDEO_URL = "video_url";
    String TINY_IMAGE_LIST = "image_list";
    String TINY_VIDEO_ORIENTATION = "video_orientation";
    String TINY_ELAPSED_TIME = "elapsed_time";
    String TINY_FOLLOW = "follow";
    String TINY_FEEDBACK = "feedback";

    String TINY_IMAGE_URL = "image_url";
    String TINY_IMAGE_URL_1 = "image_url_1";
    String TINY_TARGET = "target";
    String TINY_TARGET_ADDITION = "target_addition";
    String TINY_TARGET_COMMENT = "target_comment";
    String TINY_TARGET_1 = "target_1";
    String TINY_TARGET_ADDITION_1 = "target_addition_1";
    String TINY_CELL_STYLE = "cell_style";
    String TINY_BG_URL = "bg_url";
    String TINY_TITLE = "title";
    String TINY_SUB_TITLE = "sub_title";
    String TINY_SUB_TITLE_1 = "sub_title_1";
    String TINY_COLOR_TITLE = "color_title";
    String TINY_CORNER_TOP = "corner_top";
    String TINY_CORNER_BOTTOM = "corner_bottom";
    String TINY_BG_COLOR = "bg_color";
    String TINY_HINT_TOP = "hint_top";
    String TINY_HINT_BOTTOM = "hint_bottom";
    String TINY_HINT_TYPE = "hint_type";
    String TINY_DESC ="desc";
    String TINY_START_TIME="start_time";
    String TINY_END_TIME="end_time";
    String TINY_EXTRA_DATA="unit_ext_data";
    String TINY_CHECKED="checked";

    String TINY_TYPE = "type";
    /**
     * A file extension with its leading dot, rather than a field key.
     */
    String TINY_GIF = ".gif";
    String TINY_ENGIN = "engin";
    // 用来统计数值的，有数值的时侯是数字
    String TINY_COMMENT_COUNT = "comment_count";
    String TINY_LIKE_COUNT = "like_count";
    String TINY_SHARE_COUNT = "share_count";

    // 媒体信息
    String TINY_SHARE_URL = "share_url";
    String TINY_AJAX_KEY = "ajax_key";
    String TINY_GROUP_SOURCE = "group_source";
    String TINY_GROUP_ID = "group_id";
    String TINY_AUTHOR_TYPE = "author_type";
    String TINY_USER_ID="user_id";
    String TINY_AUTHOR_ID = "author_id";
}
