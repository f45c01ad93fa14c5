/*
 * Defines the serializable data model for a media item and its parts, filled from JSON by Gson
 * through the SerializedName keys and also written with Java serialization. Media is the root: it
 * holds lists of Episode, CollectEntity, CP, Staff, DownloadClarity and DailyProgram objects along
 * with a Tag. Only CollectEntity customizes Java serialization, storing its Gson JsonObject as
 * JSON text. Episode sorts by episode number and keeps per-type timestamps, and Media derives
 * display strings such as the subtitle and the video-source list.
 */
package com.miui.video.common.model;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.utils.EntityUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaData implements Serializable {
    public static final String CAT_MOIVE = "movie";
    public static final String CAT_TV = "tv";
    public static final String CAT_VARIETY = "variety";
    public static final String CAT_CARTOON = "cartoon";
    public static final String CAT_LIVE = "live";
    public static final String CAT_MINI = "mini";
    public static final String CAT_DOCUMENTARY = "documentary";

    public static final int TYPE_SHORTVIDEO = 1;
    public static final int TYPE_LONGVIDEO = 2;



    public static class Staff implements Serializable {
        /**
         * Fixed serialVersionUID values let previously serialized instances keep deserializing as
         * long as the field layout stays compatible.
         */
        private static final long serialVersionUID = 4L;
        @SerializedName("name")
        public String name;
        @SerializedName("image_url")
        public String icon;
        @SerializedName("target")
        public String target;
        @SerializedName("target_addition")
        public List<String> targetAddition = Collections.emptyList();
    }


    public static class Tag implements Serializable {
        private static final long serialVersionUID = 5L;
        @SerializedName("area")
        public List<String> area;
        @SerializedName("year")
        public List<String> year;
        @SerializedName("genre")
        public List<String> genre;
    }


    public static class Program implements Serializable {
        private static final long serialVersionUID = 32L;
        public String name;
        public long start_time;
        public long end_time;
        /**
         * Defaults to true, kept whenever the JSON omits playback, since the implicit no-argument
         * constructor runs the initializer.
         */
        public boolean playback = true;

    }

    /**
     * One day's program guide: the date string and the programs listed for it.
     */
    public static class DailyProgram implements Serializable {
        private static final long serialVersionUID = 31L;
        public String epg_date;
        public List<Program> epg_list;
    }

    /**
     * A plain string-to-string map used as the settings field of both Episode and Media.
     */
    public static class Settings extends HashMap<String ,String>{

    }

    /**
     * A text and data pair, listed in Media.downloadClaritys.
     */
    public static class DownloadClarity extends BaseEntity implements Serializable{
       public String text;
        public String data;
    }

    public static class PayLoad implements Serializable {
        private static final long serialVersionUID = 7L;
        public String access_token;
        public String clientid;
        public String cp;
        public String pay_text;
        public String pcode;
        public String purchase_type;
        public String redirecturl;
    }

    public static class CP implements Serializable {

        private static final long serialVersionUID = 7L;

        public static final int DEFAULT = 0;
        public static final int DISABLED = 1;
        public static final int HIGH_LIGHT = 2;

        public CP() {
            super();
        }


        @SerializedName("cp")
        public String cp;

        @SerializedName("name")
        public String name;

        @SerializedName("app_icon")
        public String app_icon;

        /**
         * The JSON key playback maps to playbackable, and h5_preferred below maps to h5_played.
         */
        @SerializedName("playback")
        public boolean playbackable;

        @SerializedName("recommend")
        public boolean recommend;

        @SerializedName("h5_preferred")
        public boolean h5_played;

        /**
         * Has no SerializedName, so Gson matches it by the field name enableState; it starts at
         * DEFAULT.
         */
        public int enableState = DEFAULT;

        @SerializedName("text")
        public String mAdInfoDesc = "较少广告";
        @SerializedName("cp_emc_type")
        public int mCpAdInfo;

        @SerializedName("plugin_id")
        public String mPluginId;

        @SerializedName("h5_url")
        public String videoSourceUrl;
        public String clientid;

        public long playback_delay;

        public int preview_time;

        @Override
        public String toString() {
            return "CP{" +
                    "cp='" + cp + '\'' +
                    ", name='" + name + '\'' +
                    ", app_icon='" + app_icon + '\'' +
                    ", clientid='" + clientid + '\'' +
                    ", enableState=" + enableState +
                    ", mAdInfoDesc='" + mAdInfoDesc + '\'' +
                    ", mCpAdInfo=" + mCpAdInfo +
                    ", mPluginId='" + mPluginId + '\'' +
                    ", playbackable=" + playbackable +
                    ", playback_delay=" + playback_delay +
                    ", preview_time=" + preview_time +
                    '}';
        }
    }

    /**
     * A collection entry listed in Media.collectionList, with two target links and their
     * additions, and its extension JSON kept as a JsonObject.
     */
    public static class CollectEntity extends BaseEntity implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("title")
        public String title;

        @SerializedName("type")
        public String type;

        @SerializedName("sub_title")
        public String subTitle;

        @SerializedName("height")
        public int videoHeight;

        @SerializedName("wide")
        public int videoWidth;

        @SerializedName("video_orientation")
        public int videoOrientation;

        @SerializedName("target")
        public String target;

        @SerializedName("target_1")
        public String target1;

        @SerializedName("target_addition")
        public List<String> targetAddition = Collections.emptyList();

        @SerializedName("target_addition_1")
        public List<String> targetAddition1 = Collections.emptyList();

        @SerializedName("image_url")
        public String imageUrl;

        @SerializedName("hint_bottom")
        public String hintBottom;

        /**
         * Gson's JsonObject does not implement Serializable, so writeObject and readObject below
         * carry it as JSON text instead.
         */
        @SerializedName("unit_ext_data")
        private JsonObject extraData;

        public String getExtraData() {
            // Returns the JSON text of unit_ext_data; extraData must be set, as a null field makes
            // this call throw NullPointerException.
            return extraData.toString();
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            JsonObject data = extraData;
            // Clearing the field first keeps defaultWriteObject from trying to write the
            // JsonObject; the finally block puts it back even if writing fails.
            extraData = null;
            try {
                out.defaultWriteObject();
            } finally {
                extraData = data;
            }
            // The JSON text, or null, is written as one extra object after the default fields, and
            // readObject must read them in this same order.
            out.writeObject(data == null ? null : data.toString());
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            try {
                // Reads the extra object written after the default fields; a null leaves extraData
                // null.
                Object data = in.readObject();
                if (data instanceof String) {
                    // Parsing the saved text restores a fresh JsonObject with the same content as
                    // the one written.
                    extraData = new JsonParser().parse((String) data).getAsJsonObject();
                }
            } catch (OptionalDataException e) {
                // Older saved data carries no extension text.
            }
        }

    }

    /**
     * One episode-like item, with its kind given by type as one of the TYPE_ constants below.
     */
    public static class Episode extends BaseEntity implements Serializable, Comparable<Episode> {
        private static final long serialVersionUID = 2L;

        @SerializedName("id")
        public String id;
        @SerializedName("image_url")
        public String imageUrl;
        @SerializedName("hint_bottom")
        public String hint_bottom;
        public String himage_url;
        @SerializedName("name")
        public String name;

        @SerializedName("short_name")
        private String shortName;

        @SerializedName("episode")
        public int episode;
        @SerializedName("date")
        public String date;

        @SerializedName("target")
        public String target;
        @SerializedName("target_addition")
        public List<String> targetAddition = Collections.emptyList();
        public boolean payable;

        /**
         * download_state defaults to 0, kept when the JSON omits it.
         */
        @SerializedName("download_state")
        public int downloadState = 0;

        /**
         * Defaults to TYPE_MAIN when the JSON carries no type.
         */
        @SerializedName("type")
        public String type = MediaData.Episode.TYPE_MAIN;

        public static final String TYPE_MAIN = "type_main";
        public static final String TYPE_CLIP = "type_clip";
        public static final String TYPE_NEW = "type_new";
        public static final String TYPE_MORE = "type_more";
        public static final String TYPE_TRAILER = "type_trailer";
        public static final String TYPE_SHORTVIDEO = "type_shortvideo";

        public int downloadClarity = 1;
        public String downloadClarityData;
        public String play_count;
        public Settings settings;
         public String durationText;
        public int offlineState;

        public static final int STATE_0 = 0;
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;

        public static final int SHOW_0 = 0;
        public static final int SHOW_1 = 1;
        @SerializedName("h5_preferred")
        public boolean h5_played = false;


        public String summaryDes;
        public boolean isChecked;
        public boolean isChoice;

        public Episode() {
            super();
            // offlineState starts at -1, a value different from STATE_0, STATE_1 and STATE_2.
            offlineState = -1;
        }

        @Override
        public int compareTo(Episode another) {
            // Orders by episode number ascending: episode 3 against 5 gives -2, so 3 sorts first;
            // any episode compares greater than null.
            return another == null ? 1 : episode - another.episode;
        }

        public String getShortName(){
            // Falls back to name when short_name is null or empty.
            return TextUtils.isEmpty(shortName)? name : shortName;
        }


        public BaseEntity getTransformedTinyCardEntity() {
            return transformedTinyCardEntity;
        }

        /**
         * Holds any BaseEntity the caller supplies; nothing in this class reads it except its
         * getter.
         */
        public void setTransformedTinyCardEntity(BaseEntity transformedTinyCardEntity) {
            this.transformedTinyCardEntity = transformedTinyCardEntity;
        }

        private BaseEntity transformedTinyCardEntity;
        /**
         * Created lazily by setLogTimes, so it stays null until the first timestamp is stored.
         */
        private Map<String, Long> logTimes;
        public long getLogTime(String type){
            if(logTimes != null && logTimes.containsKey(type)){
                // Unboxes the stored Long; values only come from setLogTimes with a primitive
                // long, so none is null.
                return logTimes.get(type);
            }
            // No map or no entry for the type both give 0.
            return 0;
        }

        public void setLogTimes(String type, long time){
            if(logTimes == null){
                logTimes = new HashMap<>();
            }
            // Storing the same type again replaces the earlier time.
            logTimes.put(type, time);
        }

        public String mlink;
        public String ref = "";


        public int getOfflineState() {
            return offlineState;
        }

        public void setOfflineState(int offlineState) {
            this.offlineState = offlineState;
        }
    }



  /**
   * The root object for a media item; Gson fills the annotated fields from the response and the
   * unannotated ones by field name.
   */
  public static class Media implements Serializable {
        private static final long serialVersionUID = 1L;

        public static final String CATEGORY_MI_LIVE = "mi_live";
        @SerializedName("id")
        public String id;
        @SerializedName("category")
        public String category;
        @SerializedName("category_name")
        public String categoryName;
        @SerializedName("title")
        public String title;
        @SerializedName("desc")
        public String desc;
        @SerializedName("image_url")
        public String poster;
        @SerializedName("score")
        public double score;
        public double douban_score;
        @SerializedName("wide")
        public int videoWidth;

        @SerializedName("height")
        public int videoHeight;

        @SerializedName("video_orientation")
        public int videoOrientation;
        @SerializedName("episode_list")
        public List<Episode> episodes;

        @SerializedName("trailer_list")
        public List<Episode> trailerList;


        @SerializedName("movieclip_list")
        public List<Episode> clipList;

        @SerializedName("collection_name")
        public String collectionName;

        @SerializedName("episode_number")
        public int episode_number;

        @SerializedName("update_number")
        public int update_number;

        @SerializedName("episode_title_desc")
        public String episode_title_desc;
        public String episode_update_title;
        public String episode_count_title;
        @SerializedName("collection_list")
        public List<CollectEntity> collectionList;

        @SerializedName("cps")
        public ArrayList<CP> cps;
        /**
         * No SerializedName, so Gson matches it by the field name payloads, as with the other
         * unannotated fields here.
         */
        public ArrayList<PayLoad> payloads;

        @SerializedName("staff")
        public ArrayList<Staff> staffs;
        @SerializedName("tag")
        public Tag tag;
        @SerializedName("default_download_clarity")
        public String downloadClarity;
        @SerializedName("download_clarity")
        public List<DownloadClarity> downloadClaritys;
        public int shortcut_status;
        public String shortcut_image;
        /**
         * fromLink starts as an empty string rather than null.
         */
        public String fromLink = "";

        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        /**
         * Unlike CollectEntity's JsonObject, this is plain text and goes through default Java
         * serialization as it is.
         */
        public String extraData;

        @SerializedName("feedback")
        public String feedback;

        @SerializedName("download_status")
        public boolean canDownload;
        @SerializedName("program_list")
        public ArrayList<DailyProgram> programs;

        @SerializedName("video_type")
        public int videoType;

        /**
         * Joins the update and count titles as "update/count", then prefixes episode_title_desc
         * with a full-width comma. For example, "10", "20" and "Hot" give "Hot，10/20". If only one
         * title is set, it is used alone. If both are empty, episode_count_title is taken as it
         * is, or episode_title_desc alone when that is set.
         */
        public String getSubTitle() {
            String title = "";
            if (!TextUtils.isEmpty(episode_update_title) && !TextUtils.isEmpty(episode_count_title)) {
                title = episode_update_title + "/" + episode_count_title;
            } else if (TextUtils.isEmpty(episode_update_title)) {
                // If both titles are null and episode_title_desc is empty, this makes the method
                // return null rather than an empty string.
                title = episode_count_title;
            } else if (TextUtils.isEmpty(episode_count_title)) {
                title = episode_update_title;
            }
            if (!TextUtils.isEmpty(episode_title_desc)) {
                title = TextUtils.isEmpty(title) ? episode_title_desc : episode_title_desc + "，" + title;
            }
            return title;
        }

        @SerializedName("play_count")
        public String plaCountStr;
        public Settings settings;
        public int download = 1;
        @SerializedName("total_items")
        public String totalItems;
        public String episodeIndex;
        public List<Episode> currentFocusList;
        public boolean isInEditMode = false;
        public boolean isSelected = false;

        public boolean showShortcutButton() {
            // Only the value 1 shows the button; 0, negatives and other values do not.
            return shortcut_status == 1;
        }

        public String getVideoSource() {
            String result = "";
            // When EntityUtils.isNotEmpty reports no entries, the result stays an empty string.
            if (EntityUtils.isNotEmpty(cps)) {
                for (CP cp: cps) {
                    // Each CP adds one line, so two entries named A and B give "A : urlA\nB :
                    // urlB\n"; a missing name or URL shows as null.
                    result += (cp.name + " : " + cp.videoSourceUrl + "\n");
                }
            }
            return result;
        }

        @SerializedName("publish_date")
        public String publish_date;
    }

    /**
     * Parses value with Boolean.parseBoolean, which never throws: "true" in any case gives true,
     * any other non-empty text such as "1" gives false, and null or empty returns defaultValue.
     */
    public static boolean getBoolean(String value,boolean defaultValue) {
        if (!TextUtils.isEmpty(value)) {
            try {
                defaultValue = Boolean.parseBoolean(value);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }
}
