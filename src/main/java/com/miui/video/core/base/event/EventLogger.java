/*
 * Base for loggers that turn widget view, click and video events into statistics, sharing the
 * Context given at construction. Video events are ignored unless a subclass overrides logVideo.
 */
package com.miui.video.core.base.event;

import android.content.Context;

import com.miui.video.common.model.LinkEntity;

public abstract class EventLogger {
    protected Context mContext;

    public EventLogger(Context context){
        mContext=context;
    }

    protected abstract void logView(WidgetViewEvent viewEvent, LinkEntity linkEntity);

    protected abstract void logClick(WidgetClickEvent clickEvent, LinkEntity linkEntity);

    protected void logVideo(WidgetVideoEvent videoEvent, LinkEntity linkEntity){

    }
}
