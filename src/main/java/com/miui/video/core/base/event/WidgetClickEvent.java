/*
 * Carries a clicked link plus the addition links whose hosts the dispatcher uses to pick loggers.
 */
package com.miui.video.core.base.event;

import com.miui.video.common.model.LinkEntity;

import java.util.ArrayList;
import java.util.List;

public class WidgetClickEvent implements WidgetEvent{

    private LinkEntity mTarget;

    private List<LinkEntity> mAdditions = new ArrayList<>();

    /**
     * Additions are copied into this event's own list; a null list leaves it empty, so loggers can
     * iterate without a null check.
     */
    public WidgetClickEvent(LinkEntity target, List<LinkEntity> additions) {
        mTarget = target;
        if(additions != null){
            mAdditions.addAll(additions);
        }
    }

    public LinkEntity getTarget(){
        return mTarget;
    }

    public List<LinkEntity> getAdditions(){
        return mAdditions;
    }

    @Override
    public WidgetEvent.Type getType() {
        return WidgetEvent.Type.CLICK;
    }

    public String toString(){
        return "CLICK{ target=" + mTarget.getLink() + ", additions=" + mAdditions + "}";
    }
}
