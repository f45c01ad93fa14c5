/*
 * Tags each event so the dispatcher can cast and route it.
 */
package com.miui.video.core.base.event;

public interface WidgetEvent {

     enum Type{
        VIEW,
        CLICK,
        VIDEO
    }

      Type getType();
}
