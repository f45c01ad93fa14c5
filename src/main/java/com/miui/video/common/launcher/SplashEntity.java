/*
 * Gson model of a splash response holding a list of items. Each item has texts, an image URL, a
 * target string with extra target strings, and optional display settings. The JSON keys come from
 * @SerializedName, so the Java fields can be renamed without changing the format. The static
 * toString and fromString round-trip a whole entity through the shared GlobalGson instance.
 */
package com.miui.video.common.launcher;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.net.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class SplashEntity extends ResponseEntity {

    @SerializedName("item_list")
    public List<Item> itemList;

    public static class Item implements Serializable {

        @SerializedName("position")
        public String position;

        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("target")
        public String target;

        @SerializedName("hint_type")
        public int hintType;

        @SerializedName("hint_bottom")
        public String hintBottom;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("target_addition")
        public List<String> targetAddition;

        @SerializedName("settings")
        public Settings settings;

        /**
         * Primitive settings stay 0 or false when their key is missing from the JSON.
         */
        public static class Settings implements Serializable {
            @SerializedName("duration")
            public int duration;

            @SerializedName("show_ignore")
            public boolean isShowIgnore;

            @SerializedName("show_timer")
            public boolean isShowTimer;

            @SerializedName("use_system_splash")
            public boolean useSystemSplash;
        }
    }

    public static String toString(SplashEntity splashEntity){
        Gson gson = GlobalGson.get();
        return gson.toJson(splashEntity);
    }

    /**
     * Gson returns null for a null json string and throws JsonSyntaxException on malformed text.
     */
    public static SplashEntity fromString(String json){
        Gson gson = GlobalGson.get();
        return gson.fromJson(json, SplashEntity.class);
    }
}
