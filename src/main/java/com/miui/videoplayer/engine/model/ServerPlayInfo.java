package com.miui.videoplayer.engine.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One play source of an episode as the server's play API returns it. app_info holds what the
 * player needs to open the video: for an SDK player a JSON object such as {"vid": "..."}, for a
 * direct stream its "url".
 */
public class ServerPlayInfo {
    public String vid;
    public String id;
    public String cp;
    public String video_real_cp;
    public boolean h5_preferred;
    public String h5_url;
    public String plugin_id;
    public JsonObject app_info;
    public int fetch_preroll;
    public String category;
    public String video_type_new;

    public void appendSdkInfo(String key, String value) {
        if (app_info == null) {
            app_info = new JsonObject();
        }
        app_info.addProperty(key, value);
    }

    /**
     * Parses the text as a JSON object. Text that is no JSON object leaves an empty one.
     */
    public void setSdkInfo(String sdkInfo) {
        app_info = new JsonObject();
        try {
            JsonElement element = new JsonParser().parse(sdkInfo);
            if (element != null && element.isJsonObject()) {
                app_info = element.getAsJsonObject();
            }
        } catch (Exception e) {
            // not JSON: keep the empty object
        }
    }

    @Override
    public String toString() {
        return "ServerPlayInfo{vid=" + vid + ", id=" + id + ", cp=" + cp + ", app_info=" + app_info + "}";
    }
}
