/*
 * Serializable holder pairing a main LinkEntity target with a list of extra LinkEntity entries.
 * LauncherInfoSaveUtil stores it as JSON, and LauncherIntentService parses it back to launch the
 * target.
 */
package com.miui.video.common.launcher;

import com.miui.video.common.model.LinkEntity;

import java.io.Serializable;
import java.util.List;

public class LauncherInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private LinkEntity target;
    private List<LinkEntity> targetAddition;

    public LauncherInfoEntity(LinkEntity target, List<LinkEntity> targetAddition) {
        this.target = target;
        this.targetAddition = targetAddition;
    }

    public LinkEntity getTarget() {
        return target;
    }

    public void setTarget(LinkEntity target) {
        this.target = target;
    }

    public List<LinkEntity> getTargetAddition() {
        return targetAddition;
    }

    public void setTargetAddition(List<LinkEntity> targetAddition) {
        this.targetAddition = targetAddition;
    }
}
