package com.miui.video.common.logger;

/**
 * Kinds of in-app events that EventSubject delivers.
 */
public enum EventAction {
    VIDEOSTART,
    VIDEOCOMPLETE,
    VIDEOGETMONEY,
    VIDEOLINK
}
