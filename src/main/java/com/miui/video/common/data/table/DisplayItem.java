/*
 * Plain Serializable holders whose public field names match the keys of the stored JSON: an item
 * with its media and episode list, a settings map, a poster image and a target link.
 */
package com.miui.video.common.data.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An item as the old (pre v11) database stored it as JSON; read only to migrate old history,
 * favourite and offline rows.
 */
public class DisplayItem implements Serializable {
    public String title;
    public String sub_title;
    public Media media;
    public Settings settings;
    public Images images;
    public Target target;

    public static class Media implements Serializable {
        public String id;
        public String name;
        public String category;
        public String poster;
        public float score;
        public int episode_number;
        public ArrayList<Episode> items;

        public static class Episode implements Serializable {
            public String id;
            public int episode;
            public String date;
            public String name;
        }
    }

    /**
     * Settings is a string map rather than fields, so every key in the stored JSON is kept;
     * HashMap already makes it Serializable.
     */
    public static class Settings extends HashMap<String, String> {
        public String getPlay_id() {
            // Null when the stored settings carry no play_id.
            return get("play_id");
        }
    }

    public static class Images implements Serializable {
        public Image poster;
    }

    public static class Image implements Serializable {
        public String url;
    }

    public static class Target implements Serializable {
        public String url;
        public String entity;
    }
}
