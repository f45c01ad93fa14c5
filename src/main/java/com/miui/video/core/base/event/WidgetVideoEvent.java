/*
 * Carries only the addition links of a video callback; the dispatcher sends each link to the
 * logger registered for its host.
 */
package com.miui.video.core.base.event;

import com.miui.video.common.model.LinkEntity;

import java.util.ArrayList;
import java.util.List;

public class WidgetVideoEvent implements WidgetEvent{
    private List<LinkEntity> mAdditions = new ArrayList<>();

    /**
     * The list is copied; null leaves an empty list, so routing does nothing.
     */
    public WidgetVideoEvent(List<LinkEntity> additions) {
        if(additions != null){
            mAdditions.addAll(additions);
        }
    }

    public List<LinkEntity> getAdditions(){
        return mAdditions;
    }

    @Override
    public WidgetEvent.Type getType() {
        return WidgetEvent.Type.VIDEO;
    }

    public String toString() {
        return "VIDEO{"  + "additions=" + mAdditions + "}";
    }
}
