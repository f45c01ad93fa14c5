/*
 * Collects one playback record as a flat string-to-string map. build(type) stamps the current
 * epoch milliseconds under "at" and the record type under "type". Chained setters then each store
 * one fixed key through setParams and return the same record. getParams hands out that map, and
 * toString serializes the whole object to JSON through the shared Gson instance.
 */
package com.miui.videoplayer.external.statistic;

import com.miui.video.common.internal.GlobalGson;

import java.util.HashMap;

public class VideoPlayRecord {

    /**
     * Record type values meant for build, which stores them under the "type" key.
     */
    public static final String PLAY_START_SUCC = "play.start_succ";
    public static final String PLAY_START_FINISH = "play.close";
    public static final String PLAY_START_FAILED = "play.start_fail";

    /**
     * Each record owns one map, so calling a setter again replaces the earlier value for its key.
     */
    private HashMap<String, String> params = new HashMap<>();

    public static VideoPlayRecord build(String type) {
        VideoPlayRecord record = new VideoPlayRecord();
        // The millisecond count is stored as its decimal string, so every record built this way
        // already has "at" and "type" before any setter runs.
        record.setAt(String.valueOf(System.currentTimeMillis()));
        record.setType(type);
        return record;
    }

    public VideoPlayRecord setVid(String vid) {
        return setParams("vid", vid);
    }

    public VideoPlayRecord setiid(String iid) {
        return setParams("iid", iid);
    }

    public VideoPlayRecord setCp(String cp) {
        return setParams("cp", cp);
    }

    public VideoPlayRecord setPluginVer(String version) {
        return setParams("plugin_ver", version);
    }

    public VideoPlayRecord setAdDuration(String adDuration) {
        return setParams("ad_duration", adDuration);
    }

    public VideoPlayRecord setPlayFrom(String ref) {
        return setParams("ref", ref);
    }

    public VideoPlayRecord setPlayed(String played) {
        return setParams("played", played);
    }

    public VideoPlayRecord setPlayedMillis(String playedMillis) {
        return setParams("playedMillis", playedMillis);
    }

    /**
     * The boolean becomes the string "true" or "false".
     */
    public VideoPlayRecord setOffline(boolean offline) {
        return setParams("offline", String.valueOf(offline));
    }

    public VideoPlayRecord setMediaId(String id) {
        return setParams("episode_id", id);
    }

    public VideoPlayRecord setPaused(String paused) {
        return setParams("paused", paused);
    }

    public VideoPlayRecord setPlayStartTimeStamp(String stampTime) {
        return setParams("start_at", stampTime);
    }

    public VideoPlayRecord setPlayStopTimeStamp(String stampTime) {
        return setParams("stop_at", stampTime);
    }

    public VideoPlayRecord setType(String type) {
        return setParams("type", type);
    }

    public VideoPlayRecord setAt(String at) {
        return setParams("at", at);
    }

    public VideoPlayRecord setTarget(String target) {
        return setParams("target", target);
    }

    /**
     * Every named setter funnels through here, so the last write for a key wins. Returning this is
     * what lets calls chain, for example build(PLAY_START_SUCC).setVid(v).setCp(c).
     */
    public VideoPlayRecord setParams(String key, String vlue) {
        params.put(key, vlue);
        return this;
    }

    /**
     * Returns the record's own map rather than a copy, so changes made through it also change what
     * toString outputs.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        // Gson serializes the object's fields, so the JSON holds the map under the field name
        // "params" rather than as top-level keys.
        return GlobalGson.get().toJson(this);
    }
}
