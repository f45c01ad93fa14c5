/*
 * Collects the string names of database columns for play history, favourites, settings and offline
 * downloads, plus the known strings for the history ref column. The nested classes only serve as
 * static namespaces for constants, so a column is referred to as, e.g.,
 * VideoTable.OfflineColumes.VENDOR_NAME. Changing a value here changes the column name that
 * callers use.
 */
package com.miui.video.common.data.table;

public class VideoTable {

    /**
     * Values for the ref column of play history. TENCENTVIDEO and SOLVOVAN are short tags, while
     * GALLERY and FILEEXPLORER are full package names.
     */
    public static class HistoryRef {
        public static final String TENCENTVIDEO = "tencentvideo";
        public static final String SOLVOVAN = "solvovan";
        public static final String GALLERY = "com.miui.gallery";
        public static final String FILEEXPLORER = "com.android.fileexplorer";
    }

    /**
     * Column names for the history table; each one matches a PlayHistoryEntry field name, and
     * isPlayComplete has no column here.
     */
    public static class HistoryColums {
        /**
         * Every column group in this class uses "_id" for its key column.
         */
        public static final String ID = "_id";
        public static final String EID = "eid";
        public static final String VIDEO_URI = "video_uri";
        public static final String VID = "vid";
        public static final String TITLE = "title";
        public static final String SUB_TITLE = "sub_title";
        public static final String SUB_VALUE = "sub_value";
        public static final String UPDATE_NUM = "update_num";
        public static final String TOTAL_NUM = "total_num";
        public static final String UPDATE_DATE = "update_date";
        public static final String CATEGORY = "category";
        public static final String RESOLUTION = "resolution";
        public static final String CP = "cp";
        public static final String REF = "ref";
        public static final String POSTER = "poster";
        public static final String OFFSET = "offset";
        public static final String LAST_PLAY_TIME = "last_play_time";
        public static final String PLAY_COUNT = "play_count";
        public static final String DURATION = "duration";
    }

    /**
     * Columns for favourites; score, save_time, uploaded, duration_text, user_id and target appear
     * in no other group here.
     */
    public static class FavouriteColumes {
        public static final String ID = "_id";
        public static final String POSTER = "poster";
        public static final String UPDATE_NUM = "update_num";
        public static final String TOTAL_NUM = "total_num";
        public static final String UPDATE_DATE = "update_date";
        public static final String SCORE = "score";
        public static final String CATEGORY = "category";
        public static final String EID = "eid";
        public static final String TITLE = "title";
        public static final String SUB_TITLE = "sub_title";
        public static final String PLAY_COUNT = "play_count";
        public static final String SAVE_TIME = "save_time";
        public static final String UPLOADED = "uploaded";
        public static final String DURATION_TEXT = "duration_text";
        public static final String USER_ID = "user_id";
        public static final String TARGET = "target";
    }

    /**
     * Columns for settings rows that hold application, name and value. The constant CHANGEDATE
     * maps to the column date_time, the same string as OfflineColumes.DATE_TIME.
     */
    public static class SettingsColums {
        public static final String ID = "_id";
        public static final String APPLICATION = "application";
        public static final String NAME = "name";
        public static final String VALUE = "value";
        public static final String CHANGEDATE = "date_time";

    }

    /**
     * One constant per OfflineEntity field, in snake_case: dateInt is date_int, vendorDownloadId
     * is vendor_download_id and failedCps is failed_cps. The key constant is named _ID here but ID
     * in the other groups, though its value is "_id" in all of them.
     */
    public static class OfflineColumes {
        public static final String _ID = "_id";
        public static final String EID = "eid";
        public static final String TITLE = "title";
        public static final String VID = "vid";
        public static final String SUB_TITLE = "sub_title";
        public static final String SUB_VALUE = "sub_value";
        public static final String POSTER = "poster";
        public static final String CP = "cp";
        public static final String DATE_TIME = "date_time";
        public static final String DATE_INT = "date_int";
        public static final String LOCAL_DIR = "local_dir";
        public static final String LOCAL_PATH = "local_path";
        public static final String QUALITY = "quality";
        public static final String CREATE_TIME = "create_time";
        public static final String CURRENT_BYTES = "current_bytes";
        public static final String TOTAL_BYTES = "total_bytes";
        public static final String DOWNLOAD_STATUS = "download_status";
        public static final String DOWNLOAD_URL = "download_url";
        public static final String VENDOR_NAME = "vendor_name";
        public static final String VENDOR_DOWNLOAD_ID = "vendor_download_id";
        public static final String DOWNLOAD_FLAG = "download_flag";
        public static final String HEADERS = "headers";
        public static final String VIDEO_TYPE = "video_type";
        public static final String ACTION = "action";
        public static final String CATEGORY = "category";
        public static final String FAILED_CPS = "failed_cps";

    }
}
