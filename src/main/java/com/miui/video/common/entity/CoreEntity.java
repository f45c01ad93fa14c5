/*
 * Maps a JSON response onto two sets of target values, a target comment and a map of per-action
 * long times, on top of ResponseEntity. Gson fills the fields by the keys in their annotations.
 * The log-time helpers then read and update that map, creating it on first write, so callers need
 * no setup before calling setLogTime.
 */
package com.miui.video.common.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.common.net.ResponseEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoreEntity extends ResponseEntity {
    @SerializedName("target")
    private String target;
    /**
     * Both addition lists start as the shared immutable empty list, so they are not null before
     * deserialization or a setter replaces them. Adding to them in place throws
     * UnsupportedOperationException.
     */
    @SerializedName("target_addition")
    private List<String> targetAddition = Collections.emptyList();

    @SerializedName("target_1")
    private String target1;
    @SerializedName("target_addition_1")
    private List<String> targetAddition1 = Collections.emptyList();

    @SerializedName("target_comment")
    private String targetComment;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public List<String> getTargetAddition() {
        return targetAddition;
    }

    public void setTargetAddition(List<String> targetAddition) {
        this.targetAddition = targetAddition;
    }

    public String getTarget1() {
        return target1;
    }

    public void setTarget1(String target1) {
        this.target1 = target1;
    }

    public List<String> getTargetAddition1() {
        return targetAddition1;
    }

    public void setTargetAddition1(List<String> targetAddition1) {
        this.targetAddition1 = targetAddition1;
    }

    public String getTargetComment() {
        return targetComment;
    }

    public void setTargetComment(String targetComment) {
        this.targetComment = targetComment;
    }

    @SerializedName("logTimes")
    private Map<String, Long> logTimes;

    public Map<String, Long> getLogTimes() {
        return logTimes;
    }

    public void setLogTimes(Map<String, Long> logTimes) {
        this.logTimes = logTimes;
    }

    /**
     * Returns 0 both when no map exists and when the action was never recorded, so callers cannot
     * tell a missing time from a stored zero.
     */
    public long getLogTime(String action) {
        if (logTimes != null && logTimes.containsKey(action)) {
            return logTimes.get(action);
        }
        return 0;
    }

    public void setLogTime(String action, long log) {
        if (logTimes == null) {
            logTimes = new HashMap<>();
        }
        logTimes.put(action, log);
    }

    /**
     * Empties the map but keeps the same instance, so later setLogTime calls reuse it.
     */
    public void clearLogTime() {
        if (logTimes != null) logTimes.clear();
    }

}
