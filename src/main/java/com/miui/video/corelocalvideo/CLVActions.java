/*
 * Defines string constants that serve as keys and action names. Each value is one shared prefix
 * followed by text identical to the constant's own name, so every value is distinct. The interface
 * has no methods. Its fields are implicitly public, static and final, so classes read them
 * directly or by implementing the interface.
 */
package com.miui.video.corelocalvideo;

public interface CLVActions {

    /**
     * Every constant below concatenates this prefix when the interface is initialised. For
     * example, KEY_BASE equals "com.miui.videoplayer.KEY_BASE", and changing the prefix changes
     * every value at once.
     */
    public static final String TAG_ACTION = "com.miui.videoplayer.";

    public static final String KEY_BASE = TAG_ACTION + "KEY_BASE";
    public static final String KEY_APP_BG_COLOR = TAG_ACTION + "KEY_APP_BG_COLOR";
    public static final String KEY_STATUSBAR_BG_COLOR = TAG_ACTION + "KEY_STATUSBAR_BG_COLOR";
    public static final String KEY_STATUSBAR_TEXT = TAG_ACTION + "KEY_STATUSBAR_TEXT";
    public static final String KEY_SCROLL_TO_TOP = TAG_ACTION + "KEY_SCROLL_TO_TOP";

    /**
     * These keys cover the core list, refresh, online live hints and permission checks. Each value
     * is the prefix plus the field's own name, so no two fields here share a value.
     */
    public static final String KEY_CORE_LIST_NULL = TAG_ACTION + "KEY_CORE_LIST_NULL";
    public static final String KEY_CORE_LIST = TAG_ACTION + "KEY_CORE_LIST";
    public static final String KEY_AJAX_REFRESH = TAG_ACTION + "KEY_AJAX_REFRESH";
    public static final String KEY_ONLINE_LIVE_HINT = TAG_ACTION + "KEY_ONLINE_LIVE_HINT";
    public static final String KEY_ONLINE_LIVE_HINT_FOLLOW_PEOPLE = TAG_ACTION + "KEY_ONLINE_LIVE_HINT_FOLLOW_PEOPLE";
    public static final String KEY_CHECK_PERMISSIONS = TAG_ACTION + "KEY_CHECK_PERMISSIONS";

    /**
     * Event names for list pulls in either direction, the last list item becoming visible, and a
     * pager page change.
     */
    public static final String LISTVIEW_PULL_UP_TO_REFRESH = TAG_ACTION + "LISTVIEW_PULL_UP_TO_REFRESH";
    public static final String LISTVIEW_PULL_DOWN_TO_REFRESH = TAG_ACTION + "LISTVIEW_PULL_DOWN_TO_REFRESH";
    public static final String LISTVIEW_LAST_ITEM_VISIBLE = TAG_ACTION + "LISTVIEW_LAST_ITEM_VISIBLE";
    public static final String VIEWPAGE_PAGECHANGE = TAG_ACTION + "VIEWPAGE_PAGECHANGE";

    public final static String ACTION_SHOW_LOADING = TAG_ACTION + "ACTION_SHOW_LOADING";//显示加载
    public final static String ACTION_HIDE_LOADING = TAG_ACTION + "ACTION_HIDE_LOADING";//隐藏加载
    public final static String ACTION_ERROR = TAG_ACTION + "ACTION_ERROR";//显示错误

    /**
     * ACTION_FAILED and ACTION_SUCCESSFULL carry the same note but hold different values, so a
     * receiver can tell failure from success by the string alone.
     */
    public final static String ACTION_FAILED = TAG_ACTION + "ACTION_FAILED";//显示提示文字
    public final static String ACTION_SUCCESSFULL = TAG_ACTION + "ACTION_SUCCESSFULL";//显示提示文字

    public final static String ACTION_APP_UPDATE = TAG_ACTION + "ACTION_APP_UPDATE";//app更新

    public final static String ACTION_LAUNCHER = TAG_ACTION + "ACTION_LAUNCHER";//跳转launcher
    public final static String ACTION_REFRESH = TAG_ACTION + "ACTION_REFRESH";//刷新
    public final static String ACTION_FINISH = TAG_ACTION + "ACTION_FINISH";//关闭当前主体Activity

    public final static String KEY_UI_HIDE = TAG_ACTION + "KEY_UI_HIDE";//进入播放模式
    public final static String KEY_UI_SHOW = TAG_ACTION + "KEY_UI_SHOW";//退出播放模式

    public final static String ACTION_KEYBOARD_SHOW = TAG_ACTION + "ACTION_KEYBOARD_SHOW";
    public final static String ACTION_KEYBOARD_HIDE= TAG_ACTION + "ACTION_KEYBOARD_HIDE";
}
