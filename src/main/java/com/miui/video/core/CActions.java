/*
 * Defines a flat table of string constants that give actions and keys distinct identifiers. Each
 * is formed by concatenating the shared prefix in TAG_ACTION with a suffix. The interface holds no
 * methods or state. Because each value is a constant expression, the compiler copies the final
 * string into every class that reads it, so after a value changes, those classes must be
 * recompiled or they keep the old string.
 */
package com.miui.video.core;

public interface CActions {

    /**
     * Fields declared in an interface are implicitly public, static and final, so the explicit
     * modifiers change nothing. Every other constant here but one starts with this prefix, so
     * changing it changes all of their values at once.
     */
    public final static String TAG_ACTION = "com.miui.video.";
    public final static String ACTION_SUCCESSFULL = TAG_ACTION + "ACTION_SUCCESSFULL";
    public final static String ACTION_FAILED = TAG_ACTION + "ACTION_FAILED";
    public final static String ACTION_ERROR = TAG_ACTION + "ACTION_ERROR";
    public final static String ACTION_REFRESH = TAG_ACTION + "ACTION_REFRESH";
    public final static String ACTION_REFRESH_SCROLL = TAG_ACTION + "ACTION_REFRESH_SCROLL";
    public final static String ACTION_REFRESH_RESET_ADAPTER = TAG_ACTION + "ACTION_REFRESH_RESET_ADAPTER";
    public final static String ACTION_FINISH = TAG_ACTION + "ACTION_FINISH";

    /**
     * The string values drop the word REPORT, ending in "ACTION_PAGE_START" and "ACTION_PAGE_END".
     * Anything that matches on the literal text must use those suffixes, not the field names.
     */
    public final static String ACTION_REPORT_PAGE_START = TAG_ACTION + "ACTION_PAGE_START";
    public final static String ACTION_REPORT_PAGE_END = TAG_ACTION + "ACTION_PAGE_END";
    public final static String ACTION_APP_UPDATE = TAG_ACTION + "ACTION_APP_UPDATE";

    public final static String ACTION_KEYBOARD_SHOW = TAG_ACTION + "ACTION_KEYBOARD_SHOW";
    public final static String ACTION_KEYBOARD_HIDE = TAG_ACTION + "ACTION_KEYBOARD_HIDE";

    public final static String ACTION_LAUNCHER = TAG_ACTION + "ACTION_LAUNCHER";

    public final static String ACTION_SHOW_CHANNEL_GUIDE = TAG_ACTION + "ACTION_SHOW_CHANNEL_GUIDE";


    public final static String LISTVIEW_PULL_UP_TO_REFRESH = TAG_ACTION + "LISTVIEW_PULL_UP_TO_REFRESH";
    public final static String LISTVIEW_PULL_DOWN_TO_REFRESH = TAG_ACTION + "LISTVIEW_PULL_DOWN_TO_REFRESH";
    public final static String LISTVIEW_LAST_ITEM_VISIBLE = TAG_ACTION + "LISTVIEW_LAST_ITEM_VISIBLE";

    public final static String VIEWPAGE_PAGE_CHANGED = TAG_ACTION + "VIEWPAGE_PAGE_CHANGED";


    public final static String KEY_LAYER_SHOW = TAG_ACTION + "KEY_LAYER_SHOW";
    public final static String KEY_LAYER_HIDE = TAG_ACTION + "KEY_LAYER_HIDE";
    public final static String KEY_DELETE_ITEM = TAG_ACTION + "KEY_DELETE_ITEM";

    public final static String KEY_AJAX_REFRESH = TAG_ACTION + "KEY_AJAX_REFRESH";

    /**
     * Unlike its neighbours, the suffix here is lowercase with underscores, so the value does not
     * echo the field name.
     */
    public final static String KEY_FEED_CHANNEL_FRAGMENT_SHOW_UPDATE_DIALOG = TAG_ACTION + "feed_channel_show_update_dialog";

    public final static String KEY_BASE = TAG_ACTION + "KEY_BASE";


    public final static String KEY_INIT_DATA = TAG_ACTION + "KEY_INIT_DATA";

    public final static String KEY_UI_SHOW = TAG_ACTION + "KEY_UI_SHOW";
    public final static String KEY_UI_HIDE = TAG_ACTION + "KEY_UI_HIDE";

    public final static String KEY_POPUP_REFRESH_SHOW = TAG_ACTION + "KEY_POPUP_REFRESH_SHOW";
    public final static String KEY_POPUP_REFRESH_HIDE = TAG_ACTION + "KEY_POPUP_REFRESH_HIDE";
    public final static String KEY_POPUP_REFRESH_STOP = TAG_ACTION + "KEY_POPUP_REFRESH_STOP";

    public final static String KEY_STARTUP = TAG_ACTION + "KEY_STARTUP";
    public final static String KEY_FEED_LIST = TAG_ACTION + "KEY_FEED_LIST";
    public final static String KEY_REFRESH_MAIN_BAEICONS = TAG_ACTION + "KEY_REFRESH_MAIN_BAEICONS";
    public final static String KEY_FEED_LIST_MORE = TAG_ACTION + "KEY_FEED_LIST_MORE";
    /**
     * No TAG_ACTION is prepended here, so the value is exactly the bare text
     * "KEY_REQUEST_NEW_ITEM_REPLACE_CURRENT_ITEM". A check for the shared prefix would not match
     * it.
     */
    public final static String KEY_REQUEST_NEW_ITEM_REPLACE_CURRENT_ITEM = "KEY_REQUEST_NEW_ITEM_REPLACE_CURRENT_ITEM";

    public final static String KEY_CHANNEL_LIST = TAG_ACTION + "KEY_CHANNEL_LIST";

    public final static String KEY_STATUSBAR_TEXT = TAG_ACTION + "KEY_STATUSBAR_TEXT";
    public final static String KEY_STATUSBAR_TEXT_MODE = TAG_ACTION + "KEY_STATUSBAR_TEXT_MODE";
    public final static String KEY_STATUSBAR_BG_COLOR = TAG_ACTION + "KEY_STATUSBAR_BG_COLOR";
    public final static String KEY_CHANNEL_COLOR_CLOSE = TAG_ACTION + "KEY_CHANNEL_COLOR_CLOSE";

    public final static String KEY_CHANNEL_REFRESH = TAG_ACTION + "KEY_CHANNEL_REFRESH";
    public final static String KEY_APP_BG_COLOR = TAG_ACTION + "KEY_APP_BG_COLOR";
    public final static String KEY_BANNER_ACTION = TAG_ACTION + "KEY_BANNER_ACTION";
    public final static String KEY_MINECHANNEL_LIST = TAG_ACTION + "KEY_MINECHANNEL_LIST";
    public final static String KEY_CHANNEL_SELECT = TAG_ACTION + "KEY_CHANNEL_SELECT";

    public final static String KEY_MAIN_TAB_SHOW_UPDATE_DIALOG = TAG_ACTION + "KEY_MAIN_TAB_SHOW_UPDATE_DIALOG";

    public final static String KEY_MULTIWINDOW_CHANGED = TAG_ACTION + "KEY_MULTIWINDOW_CHANGED";
    public final static String KEY_SCROLL_TO_TOP = TAG_ACTION + "KEY_SCROLL_TO_TOP";
    public final static String KEY_SCROLL_TO_TOP_FEED = TAG_ACTION + "KEY_SCROLL_TO_TOP_FEED";
    public final static String KEY_CHANNEL_ALPHA = TAG_ACTION + "KEY_CHANNEL_ALPHA";
    public final static String KEY_MAIN_TAB_SHOW_COIN_BAR = TAG_ACTION + "KEY_MAIN_TAB_SHOW_COIN_BAR";
    public final static String KEY_SHOW_COIN_BAR = TAG_ACTION + "KEY_SHOW_COIN_BAR";

    //userinfo
    public final static String KEY_USER_BIND = TAG_ACTION + "KEY_USER_BIND";
    /**
     * The suffix is "SMALL_VIDEO_LIST" without the KEY_ part of the field name, so the full value
     * ends in "SMALL_VIDEO_LIST".
     */
    public final static String KEY_SMALL_VIDEO_LIST= TAG_ACTION + "SMALL_VIDEO_LIST";

    public static final String KEY_SHOW_INTRO_UI = TAG_ACTION + "KEY_SHOW_INTRO_UI";


}
