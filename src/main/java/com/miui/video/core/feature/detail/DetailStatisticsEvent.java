/*
 * Event names for statistics on the video detail page; each constant's value is the key reported
 * for that event.
 */
package com.miui.video.core.feature.detail;

public class DetailStatisticsEvent {
    public static final String ADD_SHORTCUT_CLICK = "add_shortcut_click";//添加桌面快捷方式
    public static final String ADD_SHORTCUT_DIALOG_ENSURE_CLICK = "add_shortcut_dialog_ensure_click";//触发添加快捷方式
    public static final String VIDEO_HAS_EMPTY_CP = "video_has_empty_cp";//触发视频遇到空cp问题
    public static final String VIDEO_READER_SHOW = "video_reader_show";
    public static final String VIDEO_READER_CLICK = "video_reader_click";
}
