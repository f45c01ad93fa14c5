/*
 * Shared intent extra keys, broadcast actions, mode values and slow-motion defaults used by the
 * state classes in this package. GalleryStateFactory picks a state class from EXTRA_KEY_MODE and
 * EXTRA_KEY_PREVIEW_MODE. The state constructors read the remaining extras, and GalleryVideoInfo
 * turns the slide percents into positions.
 */
package com.miui.video.galleryvideo.gallery;

public class GalleryConstants {
    public static final String PACKAGE_GALLERY = "com.miui.gallery";

    public static final String EXTRA_KEY_MODE = "mode";
    public static final String EXTRA_KEY_LOCATION = "location";
    public static final String EXTRA_KEY_ITEM_X = "item_x";
    public static final String EXTRA_KEY_ITEM_Y = "item_y";
    public static final String EXTRA_KEY_ITEM_WIDTH = "item_width";
    public static final String EXTRA_KEY_ITEM_HEIGHT = "item_height";
    public static final String EXTRA_KEY_MENU_HEIGHT = "menu_height";
    public static final String EXTRA_KEY_SEEK_TIME = "seek_time";
    public static final String EXTRA_KEY_REQUEST_FINISH = "request_finish";
    public static final String EXTRA_KEY_RELATIVE_INDEX = "relative_index";
    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_SUBTITLE = "subtitle";
    public static final String EXTRA_KEY_URI_LIST = "uri_list";
    public static final String EXTRA_KEY_MIME_TYPE_LIST = "mime_type_list";
    public static final String EXTRA_KEY_PREVIEW_MODE = "preview_mode";
    public static final String EXTRA_KEY_ACTION_BAR_VISIBLE = "action_bar_visible";
    public static final String EXTRA_KEY_START_WHEN_LOCKED = "StartActivityWhenLocked";
    /**
     * When this extra is true, parsePathFromUri keeps every incoming URI as its full string
     * instead of resolving it to a file path.
     */
    public static final String EXTRA_KEY_IS_SECRET = "com.miui.video.extra.is_secret";

    public static final String BROADCAST_ACTION_SHOW_GALLERY = "com.miui.gallery.action.VIDEO_PLAYER_RETURN";
    public static final String BROADCAST_ACTION_HIDE_GALLERY = "com.miui.gallery.action.VIDEO_PLAYER_STARTED";
    public static final String BROADCAST_ACTION_GALLERY_PREPARED = "com.miui.video.ACTION_GALLERY_PREPARED";
    public static final String BROADCAST_ACTION_VIDEO_SAVE_SUCCESS = "com.miui.gallery.action.EDITOR_RETURN";

    /**
     * Percent of the video duration where the left and right slow-motion handles start; for a
     * 10000 duration they give 2000 and 8000.
     */
    public static final int DEFAULT_SLOW_LEFT_SLIDE_PERCENT = 20;
    public static final int DEFAULT_SLOW_RIGHT_SLIDE_PERCENT = 80;

    /**
     * Values for EXTRA_KEY_MODE; an intent without that extra is treated as MODE_PLAY.
     */
    public static final int MODE_PLAY = 0;
    public static final int MODE_SLOW_EDIT = 1;
    public static final int MODE_MUSIC_EDIT = 2;
}
