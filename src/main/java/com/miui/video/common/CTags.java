/*
 * String constants naming data keys, mostly snake_case field names, plus a charset name, an
 * Android package MIME type, a package name and a file extension. Several constants hold the same
 * string: TITLE, META_TITLE and TINY_TITLE are all "title", the three target keys are "target",
 * DATA and CARD_DATA are "data", and the image_list, image_url and desc pairs also match. Because
 * they are equal strings, using one in place of another changes nothing at runtime.
 */
package com.miui.video.common;

public interface CTags {

    String CHANNEL_LIST = "channel_list";
    String ID = "id";
    String META = "meta";
    String MSG = "msg";
    /**
     * The same charset name that CStrings passes as a literal to URLEncoder and URLDecoder.
     */
    String UTF_8 = "UTF-8";
    String DATA = "data";

    String ICON_URL = "icon_url";
    String ICON_URL_P = "icon_url_p";
    String TITLE_COLOR = "title_color";
    String TITLE_COLOR_P = "title_color_p";
    String TITLE = "title";
    String META_TITLE = "title";
    String META_DESC = "desc";
    String META_BG_COLOR = "bg_color";
    String META_TARGET = "target";
    String META_IMAGE_URL = "image_url";
    String META_HEADER_LIST = "header_list";
    String META_IMAGE_LIST = "image_list";

    /**
     * The standard MIME type for Android package files.
     */
    String MIMETYPE_APK = "application/vnd.android.package-archive";
    String CARD_IMAGE_LIST = "image_list";
    String COM_XIAOMI_MARKET = "com.xiaomi.market";

    String TINY_TARGET = "target";
    String TINY_TARGET_ADDITION = "target_addition";
    String TINY_AJAX_KEY = "ajax_key";
    String TINY_VIDEO_URL = "video_url";
    String TINY_TITLE = "title";
    String TINY_SUB_TITLE = "sub_title";

    String TINY_IMAGE_URL = "image_url";
    String TINY_IMAGE_URL_1 = "image_url_1";
    String TINY_TYPE = "type";
    /**
     * A file extension with its leading dot, unlike the other key names here.
     */
    String TINY_GIF = ".gif";

    String TINY_START_TIME = "start_time";
    String TINY_END_TIME = "end_time";

    String TINY_HINT_TYPE = "hint_type";
    String TINY_CORNER_TOP = "corner_top";
    String TINY_CORNER_BOTTOM = "corner_bottom";
    String TINY_TOPIC = "topic";
    String TINY_DESC = "desc";
    String TINY_HINT_TOP = "hint_top";
    String TINY_HINT_BOTTOM = "hint_bottom";
    String TINY_CHECKED = "checked";
    String TINY_NAME = "name";

    String META_STYLE = "style";
    String STATUS = "status";
    String RESULT = "result";
    String REF = "ref";
    String ENDFLAG = "endflag";

    String CARD_ITEM_LIST = "item_list";
    String CARD_DATA = "data";
    String CARD_ROW_TYPE = "row_type";
    String CARD_QUERY_FORMAT = "query_format";
    String CARD_ROW_LIST = "row_list";
    String CARD_NEXT = "next";
    String CARD_INDEX = "index";
    String CARD_LIST = "card_list";
    String CARD_ROW_BG = "row_bg";
    String CARD_KEY = "key";

    String TAB_LIST = "tab_list";
    String TARGET = "target";
    String MAP_LIST = "map_list";

}
