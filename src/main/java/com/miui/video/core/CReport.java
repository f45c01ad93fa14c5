/*
 * Records analytics events for search, downloads, tab navigation, refresh gestures, subscriptions,
 * short-video feedback and app upgrades. Each static report method builds a new event object from
 * its arguments and calls reportEvent on it, so no state carries over from one report to the next.
 * Each nested event class extends BaseStatistics and overrides getEntity to return a
 * StatisticsEntity made of one event key plus string parameters, with int arguments turned into
 * decimal text. The pull-refresh and search-start events also read the current main tab and
 * channel from PageInfoUtils inside getEntity, so those values reflect the page when getEntity
 * runs, not when the event was built.
 */
package com.miui.video.core;

import com.miui.video.common.utils.PageInfoUtils;
import com.miui.video.framework.statistics.BaseStatistics;
import com.miui.video.framework.statistics.FReport;
import com.miui.video.framework.statistics.StatisticsEntity;

/**
 * Holds only static report helpers and nested event types. Several event constructors are
 * protected, so code outside this package reaches those events through the static methods here.
 */
public class CReport extends FReport {

    /**
     * from is sent as the "from" parameter, and SSearchStart offers FROM_1 to FROM_3 for it.
     * main_tab and channel_tab are not passed in; SSearchStart.getEntity reads them from
     * PageInfoUtils.
     */
    public static void reportSearchStart(int from) {
        new SSearchStart(from).reportEvent();
    }

    /**
     * type and pos go out as decimal text, while functionVersion and content are sent as given.
     * For example, type SSearch.TYPE3, version FUNCTION_VERSION_NEW, content "abc" and pos 0 give
     * type "3", function_version "v2", content "abc" and position "0".
     */
    public static void reportSearch(int type, String functionVersion, String content, int pos) {
        new SSearch(type, functionVersion, content, pos).reportEvent();
    }

    /**
     * count becomes the "number" parameter of clean_search_history, so clearing 5 entries sends
     * "5".
     */
    public static void reportClearSearchHistory(int count) {
        new SClearSearchHistory(count).reportEvent();
    }

    /**
     * Sends feedback_click with no parameters. The short-video feedback events below use their own
     * keys, svideo_feedback_click and feedback_submit.
     */
    public static void reportSearchFeedback() {
        new SSearchFeedback().reportEvent();
    }

    public static void reportSearchAllNet() {
        new SSearchAllNet().reportEvent();
    }

    /**
     * key is the suggestion text. It is sent as the content parameter of sug_fill_search_click.
     */
    public static void reportSearchSugFill(String key) {
        new SSearchSugFill(key).reportEvent();
    }

    /**
     * vid becomes media_id and searchKey becomes content, both on the download_click event.
     */
    public static void reportSearchItemDownload(String vid, String searchKey) {
        new SSearchItemDownload(vid, searchKey).reportEvent();
    }

    /**
     * Both arguments are already strings and are passed through unchanged as pick_number and
     * resolution. The caller decides their format, for example "3" for pickCount.
     */
    public static void reportDownloadPopupStart(String pickCount, String resolution) {
        new SDownloadPopupStart(pickCount, resolution).reportEvent();
    }
    /**
     * Sends download_check_click with only an event key.
     */
    public static void reportDownloadPopupCheck() {
        new SDownloadPopupCheck().reportEvent();
    }
    /**
     * Sends clean_space_click with only an event key.
     */
    public static void reportDownloadPopupCleanSpace() {
        new SDownloadPopupCleanSpace().reportEvent();
    }
    /**
     * Both values are strings sent unchanged, as main_tab and from_main_tab on main_tab_click.
     */
    public static void reportMainTabClick(String mainTab, String fromMainTab) {
        new SMainTabClick(mainTab, fromMainTab).reportEvent();
    }
    /**
     * type is a string, and SChannelTabClick offers TYPE_CLICK ("1") and TYPE_SCROLL ("2") for it.
     * It is sent unchanged, unlike the int types elsewhere in this class.
     */
    public static void reportChannelTabClick(String mainTab, String channelTab, String fromChannelTab, String type) {
        new SChannelTabClick(mainTab, channelTab, fromChannelTab, type).reportEvent();
    }

    /**
     * type is converted to text, and SPullDownRefresh names TYPE1 to TYPE4 for it. The current tab
     * and channel are added when the entity is built.
     */
    public static void reportPullDownRefresh(int type) {
        new SPullDownRefresh(type).reportEvent();
    }

    /**
     * pageCount is sent as the "page" parameter. For example, type 2 and pageCount 4 send type "2"
     * and page "4", plus the tab and channel from PageInfoUtils.
     */
    public static void reportPullUpRefresh(int type, int pageCount) {
        new SPullUpRefresh(type, pageCount).reportEvent();
    }

    /**
     * fromPage is stored as from_card on svideo_feedback_dialog_show.
     * NegativeFeedbackBaseStatistics.FROM_PAGE names the values 1 to 3.
     */
    public static void reportNegativeFeedbackExposure(int fromPage) {
        new NegativeFeedbackDialogExposure(fromPage).reportEvent();
    }

    /**
     * tagsNum becomes quantity on feedback_submit. For example, (2, 3) sends from_card "2" and
     * quantity "3".
     */
    public static void reportNegativeFeedbackButtonClick(int fromPage, int tagsNum) {
        new NegativeFeedbackButtonClick(fromPage, tagsNum).reportEvent();
    }

    /**
     * type is fixed at 0, so upgrade_show always carries type "0". UPGRADE_SHOW is private to
     * SAppUpdate but can be named here because both are inside CReport.
     */
    public static void reportAppUpdateShow(String version_now, String version_target) {
        new SAppUpdate(SAppUpdate.UPGRADE_SHOW, version_now, version_target, 0).reportEvent();
    }

    /**
     * Same constructor as the show report, with UPGRADE_CLICK as the key and the caller's type
     * sent as decimal text.
     */
    public static void reportAppUpdateClick(String version_now, String version_target, int type) {
        new SAppUpdate(SAppUpdate.UPGRADE_CLICK, version_now, version_target, type).reportEvent();
    }
    
    /**
     * Sends author_refresh with only an event key.
     */
    public static void reportRecommendAuthorListChange() {
        new RecommendAuthorListChange().reportEvent();
    }

    /**
     * type comes first here, while reportSubscribeButtonExposure takes its buttonType fifth. Both
     * end up in the "type" parameter of their events.
     */
    public static void reportSubscribeButtonClick(int type, int fromPosition, String pgcChannelTab,
            String channelTab, int videoType, String userId) {
        new SubscribeButtonClick(type, fromPosition, pgcChannelTab, channelTab, videoType, userId)
                .reportEvent();
    }

    /**
     * buttonType is sent under the key "type", so the click and show events line up on the same
     * parameter names.
     */
    public static void reportSubscribeButtonExposure(int fromPosition, String pgcChannelTab,
            String channelTab, int videoType, int buttonType, String userId) {
        new SubscribeButtonExposure(fromPosition, pgcChannelTab, channelTab, videoType, buttonType,
                userId).reportEvent();
    }

    /**
     * Sends pgc_guide_button_click with only an event key.
     */
    public static void reportSubscribeGuideButtonClick() {
        new SubscribeGuideButtonClick().reportEvent();

    }

    /**
     * position is sent as from_position on pgc_guide_show.
     */
    public static void reportSubscribeGuideExposure(int position) {
        new SubscribeGuideExposure(position).reportEvent();
    }

    /**
     * authorId is sent under the key user_id, not a key named after authors.
     */
    public static void reportAuthorPageShow(int position, String authorId) {
        new AuthorPageShow(position, authorId).reportEvent();
    }

    /**
     * position becomes from_position on pgc_author_recpage_show.
     */
    public static void reportRecommendPageShow(int position) {
        new PgcAuthorRecommendPageShow(position).reportEvent();
    }

    public static void reportSubscriptionEntranceClick() {
        new PgcMySubscriptionClick().reportEvent();
    }

    /**
     * fromPage is sent as the "page" parameter of my_subscriptions_page_show.
     */
    public static void reportSubscriptionPageExposure(int fromPage) {
        new PgcMySubscriptionPageShow(fromPage).reportEvent();
    }

    /**
     * fromCard should be one of ShortVideoFeedbackClick's FROM_CARD values, 1 to 3, and is sent as
     * from_card.
     */
    public static void reportShortVideoFeedbackClick(int fromCard) {
        new ShortVideoFeedbackClick(fromCard).reportEvent();
    }

    /**
     * wordText is sent as the content parameter of svideo_character_click.
     */
    public static void reportShortVideoCharacterClick(String wordText) {
        new ShortVideoCharacterClick(wordText).reportEvent();
    }

    public static class PgcMySubscriptionPageShow extends BaseStatistics {
        private static final String EVENT_KEY = "my_subscriptions_page_show";
        private static final String KEY_PAGE = "page";
        private int fromPage;

        public PgcMySubscriptionPageShow(int fromPage) {
            this.fromPage = fromPage;
        }

        @Override
        protected StatisticsEntity getEntity() {
            // String.valueOf turns the int into decimal text, for example 2 into "2".
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY)
                    .append(KEY_PAGE, String.valueOf(fromPage));
        }
    }

    /**
     * The event key alone identifies this click, so there is no constructor state.
     */
    public static class PgcMySubscriptionClick extends BaseStatistics {

        private static final String EVENT_KEY = "my_subscriptions_click";

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY);
        }
    }

    public static class PgcAuthorRecommendPageShow extends BaseStatistics {
        private static final String EVENT_KEY = "pgc_author_recpage_show";
        private static final String KEY_FROM_POSITION = "from_position";
        private int fromPosition;

        public PgcAuthorRecommendPageShow(int fromPosition) {
            this.fromPosition = fromPosition;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY)
                    .append(KEY_FROM_POSITION, String.valueOf(fromPosition));
        }

    }

    /**
     * fromPosition and authorId are captured at construction and only read in getEntity.
     */
    public static class AuthorPageShow extends BaseStatistics {

        private static final String EVENT_KEY = "authorpage_show";
        private static final String KEY_FROM_POSITION = "from_position";
        /**
         * The author id is sent under user_id, the same key the subscribe events use for userId.
         */
        private static final String KEY_AUTHOR_ID = "user_id";
        private int fromPosition;
        private String authorId;

        public AuthorPageShow(int fromPosition, String authorId) {
            this.fromPosition = fromPosition;
            this.authorId = authorId;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY)
                    .append(KEY_FROM_POSITION, String.valueOf(fromPosition))
                    .append(KEY_AUTHOR_ID, authorId);
        }

    }

    public static class SubscribeGuideButtonClick extends BaseStatistics {

        private static final String EVENT_KEY = "pgc_guide_button_click";




        @Override
        protected StatisticsEntity getEntity() {

            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY);
        }

    }

    /**
     * EVENT_KEY is an instance field here rather than static. It still holds the same key for
     * every instance.
     */
    public static class SubscribeGuideExposure extends BaseStatistics {
        private final String EVENT_KEY = "pgc_guide_show";
        private static final String KEY_FROM_POSITION = "from_position";
        private int fromPosition;

        public SubscribeGuideExposure(int fromPosition) {
            this.fromPosition = fromPosition;
        }

        @Override
        protected StatisticsEntity getEntity() {

            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY)
                    .append(KEY_FROM_POSITION, String.valueOf(fromPosition));
        }

    }

    /**
     * There are no fields to capture, so every instance produces an identical entity.
     */
    public static class RecommendAuthorListChange extends BaseStatistics {
        private final String EVENT_NAME = "author_refresh";
        @Override
        protected StatisticsEntity getEntity() {
            StatisticsEntity entity = new StatisticsEntity()
                .setEventKey(EVENT_NAME);
            return entity;

        }
    }

    public static class SubscribeButtonClick extends BaseStatistics {
        /**
         * These are the values for fromPosition. SubscribeButtonExposure keeps its own copy of 1
         * to 9, while 10 and 17 are defined only in this class.
         */
        public static final int FROM_POSITION_SHOET_VIDEO_DETAIL = 1;
        public static final int FROM_POSITION_SHOET_VIDEO_FEED = 2;
        public static final int FROM_POSITION_SHOET_VIDEO_AUTHOR_DETAIL_NORMAL = 3;
        public static final int FROM_POSITION_SHOET_VIDEO_AUTHOR_DETAIL_TOP = 4;
        public static final int FROM_POSITION_SUBSCRIBE_AUTHORLIST_RECOMMEND_TAB_HOT = 5;
        public static final int FROM_POSITION_SUBSCRIBE_AUTHORLIST_RECOMMEND_Mine = 6;
        public static final int FROM_POSITION_SUBSCRIBE_AUTHORLIST_MY_SUBSCRIBED = 7;
        public static final int FROM_POSITION_MY_SUBSCRIBED_ALL = 8;
        public static final int FROM_POSITION_MY_SUBSCRIBED_SHOER_VIDEO = 9;
        public static final int FROM_POSITION_SUBSCRIBED_AUTHOR_VIDEO_LIST_FRAGMENT = 10;
        public static final int FROM_POSITION_MY_SUBSCRIBED_SMALL_VIDEO = 17;

        private final String EVENT_NAME = "subscribe_click";

        /**
         * type holds the click's own type code and is sent under "type". The exposure event fills
         * that key with buttonType instead.
         */
        private int type;
        private int fromPosition;
        private String pgcChannelTab;
        private String channelTab;
        private int videoType;
        private String userId;

        public SubscribeButtonClick(int type, int fromPosition, String pgcChannelTab,
                String channelTab, int videoType, String userId) {
            this.type = type;
            this.fromPosition = fromPosition;
            this.pgcChannelTab = pgcChannelTab;
            this.channelTab = channelTab;
            this.videoType = videoType;
            this.userId = userId;
        }

        @Override
        protected StatisticsEntity getEntity() {
            // Ints are joined with "" to make decimal text, so fromPosition 17 becomes "17". The
            // string fields are appended unchanged.
            StatisticsEntity entity = new StatisticsEntity()
                    .setEventKey(EVENT_NAME)
                    .append("from_position", "" + fromPosition)
                    .append("pgc_channel_tab", pgcChannelTab)
                    .append("channel_tab", channelTab)
                    .append("video_type", "" + videoType)
                    .append("type", "" + type)
                    .append("user_id", userId);

            return entity;
        }
    }

    public static class SubscribeButtonExposure extends BaseStatistics {
        /**
         * The numbering matches SubscribeButtonClick for 1 to 9, so one position value means the
         * same place in both events.
         */
        public static final int FROM_POSITION_SHOET_VIDEO_DETAIL = 1;
        public static final int FROM_POSITION_SHOET_VIDEO_FEED = 2;
        public static final int FROM_POSITION_SHOET_VIDEO_AUTHOR_DETAIL_NORMAL = 3;
        public static final int FROM_POSITION_SHOET_VIDEO_AUTHOR_DETAIL_TOP = 4;
        public static final int FROM_POSITION_SUBSCRIBE_AUTHORLIST_RECOMMEND_TAB_HOT = 5;
        public static final int FROM_POSITION_SUBSCRIBE_AUTHORLIST_RECOMMEND_Mine = 6;
        public static final int FROM_POSITION_SUBSCRIBE_AUTHORLIST_MY_SUBSCRIBED = 7;
        public static final int FROM_POSITION_MY_SUBSCRIBED_ALL = 8;
        public static final int FROM_POSITION_MY_SUBSCRIBED_SHOER_VIDEO = 9;

        private final String EVENT_NAME = "subscribe_show";

        private int fromPosition;
        private String pgcChannelTab;
        private String channelTab;
        private int videoType;
        private int buttonType;
        private String userId;

        public SubscribeButtonExposure(int fromPosition, String pgcChannelTab,
                String channelTab, int videoType, int buttonType, String userId) {
            this.fromPosition = fromPosition;
            this.pgcChannelTab = pgcChannelTab;
            this.channelTab = channelTab;
            this.videoType = videoType;
            this.buttonType = buttonType;
            this.userId = userId;
        }

        @Override
        protected StatisticsEntity getEntity() {
            // The parameter keys and their order match SubscribeButtonClick, with buttonType
            // standing in for the click's type.
            StatisticsEntity entity = new StatisticsEntity()
                    .setEventKey(EVENT_NAME)
                    .append("from_position", "" + fromPosition)
                    .append("pgc_channel_tab", pgcChannelTab)
                    .append("channel_tab", channelTab)
                    .append("video_type", "" + videoType)
                    .append("type", "" + buttonType)
                    .append("user_id", userId);

            return entity;
        }
    }

    public static class SAppUpdate extends BaseStatistics {
        /**
         * The annotation pairs the event-key constant with the parameter key names it uses. The
         * same pattern repeats on the other annotated constants below.
         */
        @IStatistics(key = { SAppUpdate.VERSION_NOW, SAppUpdate.VERSION_TARGET })
        private static final String UPGRADE_SHOW = "upgrade_show";
        @IStatistics(key = { SAppUpdate.VERSION_NOW, SAppUpdate.VERSION_TARGET, SAppUpdate.TYPE })
        private static final String UPGRADE_CLICK = "upgrade_click";

        private static final String VERSION_NOW = "version_now";
        private static final String VERSION_TARGET = "version_target";
        private static final String TYPE = "type";

        /**
         * All four fields are final and set once in the constructor, so an instance always reports
         * the same values.
         */
        private final String mEventKey;
        private final String mVersionNow;
        private final String mVersionTarget;
        private final int mType;

        /**
         * eventKey picks the event key and must be UPGRADE_SHOW or UPGRADE_CLICK. Both constants are
         * private, so only code inside CReport can name them.
         */
        protected SAppUpdate(String eventKey, String version_now, String version_target, int type) {
            mEventKey = eventKey;
            mVersionNow = version_now;
            mVersionTarget = version_target;
            mType = type;
        }

        /**
         * The event key comes from mEventKey, so one class produces both upgrade_show and
         * upgrade_click. version_now, version_target and type are appended for either; e.g. type
         * 2 becomes "2".
         */
        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(mEventKey)
                    .append(VERSION_NOW, mVersionNow)
                    .append(VERSION_TARGET, mVersionTarget)
                    .append(TYPE, "" + mType);
        }
    }

    /**
     * from_card is inherited from NegativeFeedbackBaseStatistics and set directly by this
     * constructor. quantity is the only field of its own.
     */
    public static class NegativeFeedbackButtonClick extends NegativeFeedbackBaseStatistics {
        private int quantity;

        public NegativeFeedbackButtonClick(int from_card, int quantity) {
            this.from_card = from_card;
            this.quantity = quantity;
        }

        @Override
        protected StatisticsEntity getEntity() {
            // Unlike the base class, this returns a real entity with from_card and quantity as
            // decimal text.
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY_FEEDBACK_SUBMIT)
                    .append(PARAMS_FROM_CARD, String.valueOf(from_card))
                    .append(PARAMS_QUANTITY, String.valueOf(quantity));
        }
    }

    /**
     * This event reuses the base's from_card and carries no other data.
     */
    public static class NegativeFeedbackDialogExposure extends NegativeFeedbackBaseStatistics {

        public NegativeFeedbackDialogExposure(int from_card) {
            this.from_card = from_card;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY_FEEDBACK_DIALOG_SHOW)
                    .append(PARAMS_FROM_CARD, String.valueOf(from_card));
        }
    }

    /**
     * Holds the key constants and the from_card field shared by the two negative-feedback events.
     * Its own getEntity returns null, so only the subclasses produce an entity.
     */
    public static class NegativeFeedbackBaseStatistics extends BaseStatistics {
        protected static final String EVENT_KEY_FEEDBACK_DIALOG_SHOW = "svideo_feedback_dialog_show";
        protected static final String EVENT_KEY_FEEDBACK_SUBMIT = "feedback_submit";
        protected static final String PARAMS_FROM_CARD = "from_card";
        protected static final String PARAMS_QUANTITY = "quantity";

        protected int from_card;

        @Override
        protected StatisticsEntity getEntity() {
            return null;
        }

        /**
         * The values 1 to 3 match ShortVideoFeedbackClick's FROM_CARD_NEW, FROM_CARD_OLD and
         * FROM_CARD_SHORT_VIDEO_DETAIL, so one card code means the same thing in both families.
         */
        public static class FROM_PAGE {
            public static final int PAGE_CARD_NEW = 1;
            public static final int PAGE_CARD_OLD = 2;
            public static final int PAGE_DETAIL_CARD_SMALL = 3;
        }

    }

    public static class ShortVideoCharacterClick extends BaseStatistics {
        @IStatistics(key = ShortVideoCharacterClick.PARAMS_KEY_WORD)
        private static final String EVENT_KEY_CLICK = "svideo_character_click";
        /**
         * The word is sent under the key "content", the same key that search and suggestion events
         * use for text.
         */
        private static final String PARAMS_KEY_WORD = "content";
        private String wordText;

        public ShortVideoCharacterClick(String wordText) {
            this.wordText = wordText;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY_CLICK)
                    .append(PARAMS_KEY_WORD, wordText);
        }
    }

    public static class ShortVideoFeedbackClick extends BaseStatistics {
        @IStatistics(key = ShortVideoFeedbackClick.PARAMS_KEY_FROM_CARD)
        private static final String EVENT_KEY_CLICK = "svideo_feedback_click";
        private static final String PARAMS_KEY_FROM_CARD = "from_card";

        /**
         * fromCard takes one of these values and goes out as from_card. For example,
         * FROM_CARD_SHORT_VIDEO_DETAIL becomes "3".
         */
        public static final int FROM_CARD_NEW = 1;
        public static final int FROM_CARD_OLD = 2;
        public static final int FROM_CARD_SHORT_VIDEO_DETAIL = 3;

        private int fromCard;

        public ShortVideoFeedbackClick(int fromCard) {
            this.fromCard = fromCard;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY_CLICK)
                    .append(PARAMS_KEY_FROM_CARD, "" + fromCard);
        }
    }

    /**
     * Reports a pull-up refresh with its type and page count. Unlike most events here, it also
     * adds main_tab and channel_tab.
     */
    public static class SPullUpRefresh extends BaseStatistics {
        @IStatistics(key = { SPullUpRefresh.PARAMS_KEY_TYPE, SPullUpRefresh.PARAMS_KEY_PAGE_NUM })
        private static final String EVENT_KEY_UP = "refresh_by_pull_up";
        private static final String PARAMS_KEY_TYPE = "type";

        /**
         * The page count is sent under the key "page".
         */
        private static final String PARAMS_KEY_PAGE_NUM = "page";

        public static final int TYPE1 = 1;
        public static final int TYPE2 = 2;
        public static final int TYPE3 = 3;
        public static final int TYPE4 = 4;

        private final int type;
        private final int pageCount;

        /**
         * The constructor is protected, so code outside this package goes through
         * reportPullUpRefresh.
         */
        protected SPullUpRefresh(int type, int pageCount) {
            this.type = type;
            this.pageCount = pageCount;
        }

        @Override
        protected StatisticsEntity getEntity() {
            // PageInfoUtils is queried while this method runs, so the tab and channel describe the
            // page at that moment, not when the event was built.
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY_UP)
                    .append(PARAMS_KEY_TYPE, "" + type)
                    .append(PARAMS_KEY_PAGE_NUM, "" + pageCount)
                    .append("main_tab", PageInfoUtils.getTab())
                    .append("channel_tab", PageInfoUtils.getChannel());
        }
    }

    /**
     * Same shape as SPullUpRefresh but without a page count. Both share the type values 1 to 4 and
     * the tab lookup.
     */
    public static class SPullDownRefresh extends BaseStatistics {
        @IStatistics(key = { SPullDownRefresh.PARAMS_KEY_TYPE })
        private static final String EVENT_KEY_DOWN = "refresh_by_pull_down";
        private static final String PARAMS_KEY_TYPE = "type";

        public static final int TYPE1 = 1;
        public static final int TYPE2 = 2;
        public static final int TYPE3 = 3;
        public static final int TYPE4 = 4;

        private final int type;

        protected SPullDownRefresh(int type) {
            this.type = type;
        }

        @Override
        protected StatisticsEntity getEntity() {
            // The tab and channel come from PageInfoUtils here too, read when the entity is built.
            return new StatisticsEntity()
                    .setEventKey(EVENT_KEY_DOWN)
                    .append(PARAMS_KEY_TYPE, "" + type)
                    .append("main_tab", PageInfoUtils.getTab())
                    .append("channel_tab", PageInfoUtils.getChannel());
        }
    }

    /**
     * All four values are strings taken as given, including type. The event carries only what the
     * caller supplies and makes no PageInfoUtils lookup.
     */
    public static class SChannelTabClick extends BaseStatistics {
        @IStatistics(key = {SChannelTabClick.PARAMS_KEY_MAIN_TAB, SChannelTabClick.PARAMS_KEY_CHANNEL_TAB, SChannelTabClick.PARAMS_KEY_FROM_CHANNEL_TAB, SChannelTabClick.PARAMS_KEY_TYPE})
        private static final String EVENT_KEY_NAME = "channel_tab_click";
        private static final String PARAMS_KEY_CHANNEL_TAB = "channel_tab";
        private static final String PARAMS_KEY_MAIN_TAB = "main_tab";
        private static final String PARAMS_KEY_FROM_CHANNEL_TAB = "from_channel_tab";
        private static final String PARAMS_KEY_TYPE = "type";

        public static final String TYPE_CLICK = "1";
        public static final String TYPE_SCROLL = "2";

        private String mMainTab;
        private String mChannelTab;
        private String mFromChannelTab;
        private String mType;

        public SChannelTabClick(String mainTab, String channelTab, String fromChannelTab, String type) {
            mMainTab = mainTab;
            mChannelTab = channelTab;
            mFromChannelTab = fromChannelTab;
            mType = type;
        }

        @Override
        protected StatisticsEntity getEntity() {
            // The parameter order is main tab, channel tab, previous channel tab, then type.
            return new StatisticsEntity().setEventKey(EVENT_KEY_NAME)
                    .append(PARAMS_KEY_MAIN_TAB, mMainTab)
                    .append(PARAMS_KEY_CHANNEL_TAB, mChannelTab)
                    .append(PARAMS_KEY_FROM_CHANNEL_TAB, mFromChannelTab)
                    .append(PARAMS_KEY_TYPE, mType);
        }
    }


    /**
     * Both fields are plain strings passed in by reportMainTabClick and appended unchanged.
     */
    public static class SMainTabClick extends BaseStatistics {
        @IStatistics(key = { SMainTabClick.PARAMS_KEY_MAIN_TAB, SMainTabClick.PARAMS_KEY_FROM_MAIN_TAB })
        private static final String EVENT_KEY_NAME = "main_tab_click";
        private static final String PARAMS_KEY_MAIN_TAB = "main_tab";
        private static final String PARAMS_KEY_FROM_MAIN_TAB = "from_main_tab";


        private String mMainTab;
        private String mFromMainTab;


        public SMainTabClick(String mainTab, String fromMainTab) {
            mMainTab = mainTab;
            mFromMainTab = fromMainTab;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(EVENT_KEY_NAME)
                    .append(PARAMS_KEY_MAIN_TAB, mMainTab)
                    .append(PARAMS_KEY_FROM_MAIN_TAB, mFromMainTab);
        }
    }


    public static class SDownloadPopupCleanSpace extends BaseStatistics {
        private static final String EVENT_KEY_DOWNLOAD_CLEAN_SPACE = "clean_space_click";

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(EVENT_KEY_DOWNLOAD_CLEAN_SPACE);
        }
    }

    public static class SDownloadPopupCheck extends BaseStatistics {
        private static final String EVENT_KEY_DOWNLOAD_CHECK = "download_check_click";

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(EVENT_KEY_DOWNLOAD_CHECK);
        }
    }

    /**
     * Both fields are strings, so there is no int-to-text conversion. The caller's text is sent
     * exactly.
     */
    public static class SDownloadPopupStart extends BaseStatistics {
        private static final String EVENT_KEY_DOWNLOAD_START = "download_start";
        private static final String PARAMS_KEY_PICK_NUMBER = "pick_number";
        private static final String PARAMS_KEY_RESOLUTION = "resolution";

        private String mPickNumber;
        private String mResolution;

        public SDownloadPopupStart(String pickCount, String resolution) {
            mPickNumber = pickCount;
            mResolution = resolution;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(EVENT_KEY_DOWNLOAD_START)
                    .append(PARAMS_KEY_PICK_NUMBER, mPickNumber)
                    .append(PARAMS_KEY_RESOLUTION, mResolution);
        }
    }

    public static class SSearchSugFill extends BaseStatistics {
        private static final String EVENT_KEY_SUG_FILL = "sug_fill_search_click";
        private static final String PARAMS_KEY_CONTENT = "content";

        private String mContent;

        public SSearchSugFill(String key) {
            mContent = key;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(EVENT_KEY_SUG_FILL)
                    .append(PARAMS_KEY_CONTENT, mContent);
        }
    }

    /**
     * mMediaId is appended before mContent, so media_id comes ahead of content in the entity.
     */
    public static class SSearchItemDownload extends BaseStatistics {
        private static final String DOWNLOAD_CLICK = "download_click";
        private static final String PARAMS_KEY_CONTENT = "content";
        private static final String PARAMS_KEY_MEDIA_ID = "media_id";

        private String mMediaId;
        private String mContent;

        public SSearchItemDownload(String vid, String searchKey) {
            mMediaId = vid;
            mContent = searchKey;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(DOWNLOAD_CLICK)
                    .append(PARAMS_KEY_MEDIA_ID, mMediaId)
                    .append(PARAMS_KEY_CONTENT, mContent);
        }
    }

    /**
     * Sends all_net_search_click with only an event key.
     */
    public static class SSearchAllNet extends BaseStatistics {
        private static final String EVENT_KEY_ALL_NET_SEARCH = "all_net_search_click";

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(EVENT_KEY_ALL_NET_SEARCH);
        }
    }

    public static class SSearchFeedback extends BaseStatistics {
        private static final String EVENT_KEY_SEARCH_FEEDBACK = "feedback_click";

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity().setEventKey(EVENT_KEY_SEARCH_FEEDBACK);
        }
    }

    /**
     * Counts the search-history entries that were cleared. A count of 0 is still sent as "0".
     */
    public static class SClearSearchHistory extends BaseStatistics {
        @IStatistics(key = { SClearSearchHistory.NUMBER })
        private static final String CLEAN_SEARCH_HISTORY = "clean_search_history";
        private static final String NUMBER = "number";

        private final int count;

        protected SClearSearchHistory(int count) {
            this.count = count;
        }

        @Override
        protected StatisticsEntity getEntity() {
            return new StatisticsEntity()
                    .setEventKey(CLEAN_SEARCH_HISTORY)
                    .append(NUMBER, "" + count);
        }
    }

    /**
     * This search event carries four parameters. type and position are numeric, and
     * function_version and content are strings.
     */
    public static class SSearch extends BaseStatistics {
        @IStatistics(key = { SSearch.TYPE, SSearch.CONTENT, SSearch.POSITION })
        private static final String SEARCH = "search";
        private static final String TYPE = "type";
        private static final String FUNCTION_VERSION = "function_version";
        private static final String CONTENT = "content";
        private static final String POSITION = "position";

        public static final int TYPE1 = 1;
        public static final int TYPE2 = 2;
        public static final int TYPE3 = 3;
        public static final int TYPE4 = 4;
        public static final int TYPE5 = 5;
        public static final int TYPE6 = 6;
        public static final int TYPE7 = 7;
        public static final int TYPE8 = 8;

        /**
         * These are the values for functionVersion, sent as "v1" or "v2".
         */
        public static final String FUNCTION_VERSION_NEW = "v2";
        public static final String FUNCTION_VERSION_OLD = "v1";

        private final int mType;
        private final String mFunctionVersion;
        private final String mContent;
        private final int mPos;

        protected SSearch(int type, String functionVersion, String content, int pos) {
            mType = type;
            mFunctionVersion = functionVersion;
            mContent = content;
            mPos = pos;
        }

        @Override
        protected StatisticsEntity getEntity() {
            // The key order is type, function_version, content, position. For example, type 1 and
            // pos 7 give "1" and "7".
            return new StatisticsEntity()
                    .setEventKey(SEARCH)
                    .append(TYPE, "" + mType)
                    .append(FUNCTION_VERSION, mFunctionVersion)
                    .append(CONTENT, mContent)
                    .append(POSITION, "" + mPos);
        }
    }

    /**
     * Reports where a search was started from, along with the current main tab and channel.
     */
    public static class SSearchStart extends BaseStatistics {
        @IStatistics(key = { SSearchStart.FROM, SSearchStart.MAIN_TAB, SSearchStart.CHANNEL_TAB })
        private static final String SEARCH_START = "search_start";
        private static final String FROM = "from";
        private static final String MAIN_TAB = "main_tab";
        private static final String CHANNEL_TAB = "channel_tab";

        public static final int FROM_1 = 1;
        public static final int FROM_2 = 2;
        public static final int FROM_3 = 3;

        private final int mFrom;

        protected SSearchStart(int from) {
            mFrom = from;
        }

        @Override
        protected StatisticsEntity getEntity() {
            // The from code is sent as text, for example FROM_2 as "2". The main tab and channel
            // are read from PageInfoUtils while this method runs.
            return new StatisticsEntity().setEventKey(SEARCH_START)
                    .append(FROM, "" + mFrom)
                    .append(MAIN_TAB, PageInfoUtils.getTab())
                    .append(CHANNEL_TAB, PageInfoUtils.getChannel());
        }
    }
}
