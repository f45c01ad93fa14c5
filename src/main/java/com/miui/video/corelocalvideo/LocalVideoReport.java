/*
 * Defines the gallery video player's and editor's analytics events as small BaseStatistics
 * subclasses, each paired with a static helper that builds one fresh instance per call and invokes
 * reportEvent on it. Each subclass overrides getEntity to describe its event as a StatisticsEntity
 * with a fixed event key and, for some events, string parameters captured by its constructor. No
 * state is shared between reports, so the helpers can be called in any order. The public string
 * constants are offered as values for callers to pass, but nothing here checks arguments against
 * them.
 */
package com.miui.video.corelocalvideo;

import com.miui.video.framework.statistics.BaseStatistics;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.statistics.StatisticsEntity;

public class LocalVideoReport extends FReport {

    /**
     * Nested constructors are protected, so code outside this package reaches the events through
     * these static helpers; location is stored as given and later appended under the key
     * "location".
     */
    public static void reportGalleryVideoPlay(String location) {
        new GalleryVideoPlayStart(location).reportEvent();
    }

    public static void reportGalleryVideoPause() {
        new GalleryVideoPlayPause().reportEvent();
    }

    public static void reportPullBackEvent() {
        new GalleryVideoPullBack().reportEvent();
    }

    public static void reportSlideEvent() {
        new GalleryVideoSlide().reportEvent();
    }

    public static void reportImmersionEvent() {
        new GalleryVideoImmersion().reportEvent();
    }

    /**
     * type is stored unchanged; GalleryVideoShowEdit.SLOW_EDIT and SUPER_SLOW_EDIT are the
     * declared values for it.
     */
    public static void reportShowEditClick(String type) {
        new GalleryVideoShowEdit(type).reportEvent();
    }

    public static void reportMusicTabClick() {
        new GalleryVideoMusicTab().reportEvent();
    }

    /**
     * Argument order matters: the first string is appended under "name" and the second under
     * "position", so swapping them swaps the reported fields.
     */
    public static void reportSelectMusicName(String name, String position) {
        new GalleryVideoSelectName(name, position).reportEvent();
    }

    /**
     * Here type carries an outcome, with GalleryVideoMatchLocalMusic.SUCCESS and FAILURE as the
     * declared values.
     */
    public static void reportMatchLocalMusicEvent(String type) {
        new GalleryVideoMatchLocalMusic(type).reportEvent();
    }

    /**
     * name is reported under the key "music", isSuccess under "is_success" and type under "type";
     * GalleryVideoSave declares matching SUCCESS/FAILURE and SLOW_EDIT/SUPER_SLOW_EDIT constants.
     */
    public static void reportVideoSave(String name, String isSuccess, String type) {
        new GalleryVideoSave(name, isSuccess, type).reportEvent();
    }

    public static void reportVideoCancel(String type) {
        new GalleryVideoCancel(type).reportEvent();
    }

    /**
     * Carries one parameter, so its entity holds the event key plus a single location entry.
     */
    public static class GalleryVideoPlayStart extends BaseStatistics {
        private static final String PLAY_EVENT = "gallery_play_start";
        private static final String LOCATION = "location";

        private String mLocation;

        protected GalleryVideoPlayStart(String location) {
            mLocation = location;
        }

        /**
         * Builds a new entity on every call rather than caching one, so each report reflects only
         * this instance's captured fields.
         */
        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(PLAY_EVENT)
                    .append(LOCATION, mLocation);
        }
    }

    /**
     * Although triggered as a pause, the entity is keyed "gallery_play_end", so analytics sees it
     * as the end of the play that gallery_play_start opened.
     */
    public static class GalleryVideoPlayPause extends BaseStatistics {
        private static final String PAUSE_EVENT = "gallery_play_end";

        protected GalleryVideoPlayPause() {
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(PAUSE_EVENT);
        }
    }

    /**
     * Parameterless events like this one report only their event key.
     */
    public static class GalleryVideoPullBack extends BaseStatistics {
        private static final String PULL_BACK_EVENT = "gallery_pull_back";

        protected GalleryVideoPullBack() {
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(PULL_BACK_EVENT);
        }
    }

    /**
     * Reported under the key "gallery_seek", so a slide gesture shows up as a seek in the data.
     */
    public static class GalleryVideoSlide extends BaseStatistics {
        private static final String SLIDE_EVENT = "gallery_seek";

        protected GalleryVideoSlide() {
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(SLIDE_EVENT);
        }
    }

    public static class GalleryVideoImmersion extends BaseStatistics {
        private static final String IMMERSION_EVENT = "gallery_immersion";

        protected GalleryVideoImmersion() {
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(IMMERSION_EVENT);
        }
    }

    /**
     * The event key is the literal "gallery_ente_edit"; any query over the reported data must use
     * that exact spelling.
     */
    public static class GalleryVideoShowEdit extends BaseStatistics {
        private static final String SHOW_EDIT_EVENT = "gallery_ente_edit";
        private static final String TYPE = "type";

        /**
         * Public so callers can pass a matching type value; the same two strings are also declared
         * in GalleryVideoSave and GalleryVideoCancel, so changing one copy alone makes the events
         * disagree.
         */
        public static final String SLOW_EDIT = "slow_edit";
        public static final String SUPER_SLOW_EDIT = "super_slow_edit";

        private String mType;

        protected GalleryVideoShowEdit(String type) {
            mType = type;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(SHOW_EDIT_EVENT)
                    .append(TYPE, mType);
        }
    }

    public static class GalleryVideoMusicTab extends BaseStatistics {
        private static final String CLICK_MUSIC_TAB_EVENT = "gallery_click_music_tab";

        protected GalleryVideoMusicTab() {
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(CLICK_MUSIC_TAB_EVENT);
        }
    }

    /**
     * Reports a music pick with two parameters appended in the order name then position.
     */
    public static class GalleryVideoSelectName extends BaseStatistics {
        private static final String CLICK_MUSIC_EVENT = "gallery_click_music_button";
        private static final String NAME = "name";
        private static final String POSITION = "position";

        private String mName;
        private String mPosition;

        protected GalleryVideoSelectName(String name, String position) {
            mName = name;
            mPosition = position;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(CLICK_MUSIC_EVENT)
                    .append(NAME, mName)
                    .append(POSITION, mPosition);
        }
    }

    public static class GalleryVideoMatchLocalMusic extends BaseStatistics {
        private static final String MUSIC_LOCAL_MUSIC_EVENT = "gallery_use_local_music";
        private static final String TYPE = "type";

        /**
         * Unlike the edit classes, type here holds an outcome string rather than an edit mode.
         */
        public static final String SUCCESS = "success";
        public static final String FAILURE = "failure";

        private String mType;

        protected GalleryVideoMatchLocalMusic(String type) {
            mType = type;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(MUSIC_LOCAL_MUSIC_EVENT)
                    .append(TYPE, mType);
        }
    }

    /**
     * The richest event: three fields appended in a fixed order under the key "gallery_save_edit".
     */
    public static class GalleryVideoSave extends BaseStatistics {
        private static final String GALLERY_VIDEO_SAVE = "gallery_save_edit";
        private static final String MUSIC = "music";
        private static final String IS_SUCCESS = "is_success";
        private static final String TYPE = "type";

        public static final String SLOW_EDIT = "slow_edit";
        public static final String SUPER_SLOW_EDIT = "super_slow_edit";

        public static final String SUCCESS = "success";
        public static final String FAILURE = "failure";

        private String mName;
        private String mIsSuccess;
        private String mType;

        protected GalleryVideoSave(String name, String isSuccess, String type) {
            mName = name;
            mIsSuccess = isSuccess;
            mType = type;
        }

        /**
         * mName goes out under "music", not "name", so the reported field differs from the
         * constructor parameter name; for example a save with name "song", isSuccess SUCCESS and
         * type SLOW_EDIT yields music=song, is_success=success, type=slow_edit.
         */
        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(GALLERY_VIDEO_SAVE)
                    .append(MUSIC, mName)
                    .append(IS_SUCCESS, mIsSuccess)
                    .append(TYPE, mType);
        }
    }

    /**
     * Mirrors GalleryVideoSave's type values so cancel and save events can be compared by edit
     * mode.
     */
    public static class GalleryVideoCancel extends BaseStatistics {
        private static final String GALLERY_VIDEO_CANCEL = "gallery_cancel_edit";
        private static final String TYPE = "type";

        public static final String SLOW_EDIT = "slow_edit";
        public static final String SUPER_SLOW_EDIT = "super_slow_edit";

        private String mType;

        protected GalleryVideoCancel(String type) {
            mType = type;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(GALLERY_VIDEO_CANCEL)
                    .append(TYPE, mType);
        }
    }

}
