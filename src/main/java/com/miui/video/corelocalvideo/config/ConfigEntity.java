/*
 * In-memory holder for install and clause-acceptance flags plus an arbitrary key map, with no
 * reading or writing of storage of its own.
 */
package com.miui.video.corelocalvideo.config;

import java.util.Map;

public class ConfigEntity {

    public static final String ISFIRSTINSTALL = "isFirstInstall";
    public static final String ISCLAUSEACCEPTED = "isClauseAccepted";
    private Map<String, ?> map;
    private boolean isFirstInstall;
    private boolean isClauseAccepted;
    private boolean isClauseAcceptedOnce;

    public boolean isFirstInstall() {
        return isFirstInstall;
    }

    public void setFirstInstall(boolean firstInstall) {
        isFirstInstall = firstInstall;
    }

    public boolean isClauseAccepted() {
        // Either flag counts. Nothing resets isClauseAcceptedOnce, so setClauseAccepted(false)
        // after setClauseAcceptedOnce() still reports true.
        return isClauseAccepted || isClauseAcceptedOnce;
    }

    public void setClauseAccepted(boolean clauseAccepted) {
        isClauseAccepted = clauseAccepted;
    }

    public void setClauseAcceptedOnce() {
        isClauseAcceptedOnce = true;
    }

    public Map<String, ?> getMap() {
        return map;
    }

    /**
     * Keeps the caller's map reference as is.
     */
    public void setMap(Map<String, ?> map) {
        this.map = map;
    }

}
