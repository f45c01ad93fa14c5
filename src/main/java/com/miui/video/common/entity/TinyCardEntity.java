/*
 * Carries the data of one feed card, filled by Gson from server JSON through the @SerializedName
 * keys, plus client-side state such as the checked flag, the exposure flag, dislike-removal marks
 * and a free-form local extras map. The four span getters share one path: they parse extraData
 * into HighLightWords and, when highlighting is on, wrap their text in a SpanText that is handed
 * the word list and R.color.c_5, caching that span per field. getRecommendReason lazily pulls a
 * query parameter from the link returned by getTarget and keeps it. getTopPadding reads a dp value
 * out of the cellStyle JSON string and converts it to pixels.
 */
package com.miui.video.common.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.miui.video.common.R;
import com.miui.video.common.internal.GlobalGson;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.framework.ext.SpanText;
import com.miui.video.framework.utils.DeviceUtils;
import com.miui.video.framework.utils.EntityUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TinyCardEntity extends CoreEntity implements Serializable {
    public static final String STYLE_SHORT_ROW = "2";
    public static final String STYLE_SINGLE_ROW = "3";
    public static final String STYLE_SINGLE_ROW_WITH_DRAWABLE = "1";
    public static final String LOCAL_EXTRAS_KEY_BANNER_VIDEO = "banner_video";
    public static final int HINTTYPE_0 = 0;
    public static final int HINTTYPE_1 = 1;
    public static final int HINTTYPE_2 = 2;
    public static final int SHOW_0 = 0;
    public static final int SHOW_1 = 1;
    public static final int SHOW_2 = 2;
    public static final int SHOW_3 = 3;
    public static final String TYPE_CAROUSEL_HEADER = "carousel_header";
    /**
     * Name of the link query parameter that getRecommendReason reads from the target.
     */
    private static final String RECOMMEND_REASON_KEY = "rec_queue_name";
    @SerializedName("ajax_key")
    private String ajaxKey;
    @SerializedName("colour_bg")
    private String bgcolour;
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("color_title")
    private String titleColor;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("sub_title_1")
    private String subTitle1;
    private String topic;
    private String desc;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("image_url_1")
    private String imageUrl1;
    @SerializedName("hint_type")
    private int hintType;
    @SerializedName("hint_top")
    private String hintTop;
    @SerializedName("hint_bottom")
    private String hintBottom;
    @SerializedName("corner_top")
    private String cornerTop;
    @SerializedName("corner_bottom")
    private String cornerBottom;
    @SerializedName("video_url")
    private String videoUrl;
    /**
     * 视频长度
     */
    @SerializedName("duration_text")
    private String durationText;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_source")
    private String groupSource;
    @SerializedName("engin")
    private String engineStr;
    /**
     * Backs putExtra and getExtra; being a HashMap it accepts null keys and values, and putting an
     * existing key replaces the earlier value.
     */
    private Map<String, Object> localExtras = new HashMap<>();
    @SerializedName("meta")
    private MediaData.Media media;
    private List<String> imageList;
    private boolean isGif;

    private boolean isChecked;

    private boolean follow;
    private String offset;
    @SerializedName("svg_url")
    private String svgUrl;
    @SerializedName("like_count")
    private String likeCount;
    @SerializedName("comment_count")
    private String commentCount;
    @SerializedName("cell_style")
    private String cellStyle;
    @SerializedName("share_count")
    private String shareCount;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("author_id")
    private String authorId;
    @SerializedName("dislike")
    private FeedBackEntity feedBack;
    /**
     * These three are public, so writes can bypass the setters below; each defaults to 0 when the
     * JSON omits it.
     */
    @SerializedName("wide")
    public int videoWidth;
    @SerializedName("height")
    public int videoHeight;
    @SerializedName("video_orientation")
    public int videoOrientation;
    @SerializedName("elapsed_time")
    private String elapsedTime;
    @SerializedName("author_type")
    private int authorType;
    @SerializedName("user_id")
    private String userId;
    /**
     * Raw JSON text that each span getter parses into HighLightWords on demand rather than once at
     * load; while it is null, every span getter returns its plain string without parsing.
     */
    @SerializedName("unit_ext_data")
    private String extraData;
    /**
     * Lazily built highlight spans, one per text field; each stays null until its getter finds
     * highlighting enabled, and once set it is returned on every later call of that getter.
     */
    private SpanText titleSpanText;
    private SpanText subTitleSpanText;
    private SpanText subTitle1SpanText;
    private SpanText descSpanText;
    private String pgcChannelId;
    @SerializedName("index")
    private int index;
    /**
     * Marked transient, so both Java serialization and Gson's default settings skip it, and a copy
     * restored by either starts out false.
     */
    private transient boolean isExposured = false;
    private boolean isLoginFirst;

    public String getPgcChannelId() {
        return pgcChannelId;
    }

    public void setPgcChannelId(String pgcChannelId) {
        this.pgcChannelId = pgcChannelId;
    }

    public boolean isExposured() {
        return isExposured;
    }

    public void setExposured(boolean exposured) {
        isExposured = exposured;
    }

    public boolean isLoginFirst() {
        return isLoginFirst;
    }

    public void setLoginFirst(boolean loginFirst) {
        isLoginFirst = loginFirst;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public MediaData.Media getMedia() {
        return media;
    }

    public String getGroupSource() {
        return groupSource;
    }

    public void setGroupSource(String groupSource) {
        this.groupSource = groupSource;
    }

    public void setMedia(MediaData.Media media) {
        this.media = media;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getbgColour() {
        return bgcolour;
    }

    public void setbgColour(String bgColour) {
        this.bgcolour = bgColour;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Cache for getRecommendReason; only a non-empty value short-circuits the lookup, so a card
     * whose link lacks the parameter repeats the lookup on every call.
     */
    private String recommendReason;

    /**
     * Reads the recommend reason from the target link once and caches it.
     *
     * @return
     */
    public String getRecommendReason() {
        if (!TextUtils.isEmpty(recommendReason)) {
            return recommendReason;
        } else {
            // With no target, nothing is looked up and the current cached value, null or empty, is
            // returned unchanged.
            if (getTarget() != null) {
                recommendReason = new LinkEntity(getTarget()).getParams(RECOMMEND_REASON_KEY);
            }
            return recommendReason;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored span if one was built; otherwise it returns the plain title when
     * extraData is null or highlighting is off. Only the highlighted result is cached, so the
     * plain path re-parses extraData on each call. For example, extraData
     * {"is_high_light":1,"high_light_words":["cat"]} with title "cat video" builds a SpanText over
     * "cat video" and passes it ["cat"] and the c_5 colour.
     */
    public CharSequence getTitleSpanText(Context context) {
        if (!TextUtils.isEmpty(titleSpanText)) {
            return titleSpanText;
        }
        // This is only a null check; any non-null extraData goes through Gson below.
        if (extraData == null) {
            return getTitle();
        }
        // Gson builds a fresh HighLightWords on each call; malformed JSON throws Gson's
        // JsonSyntaxException out of this getter, while the literal JSON text null yields a null
        // object and falls through to the plain title.
        HighLightWords highLightWords = GlobalGson.get().fromJson(extraData, new TypeToken<HighLightWords>() {
        }.getType());
        // All three checks must pass: a parsed object, is_high_light equal to 1, and a word list
        // that EntityUtils.isNotEmpty accepts.
        if (highLightWords != null && highLightWords.isHigLight() && EntityUtils.isNotEmpty(highLightWords.highLightWords)) {
            SpanText spanText = new SpanText(getTitle());
            // Resources.getColor(int) resolves the colour without a theme; the third argument to
            // setColor is passed as null.
            spanText.setColor(highLightWords.highLightWords, context.getResources().getColor(R.color.c_5), null);
            titleSpanText = spanText;
            return titleSpanText;
        }
        // Reached when highlighting is off or the word list is empty; nothing is cached here.
        return getTitle();
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getSubTitle() {
        return subTitle;
    }


    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }


    /**
     * Same path as getTitleSpanText applied to subTitle and cached in subTitleSpanText. Unlike the
     * title version, it reads the field directly rather than calling getTitle, so an override of
     * getTitle does not affect it.
     */
    public CharSequence getSubTitleSpanText(Context context) {
        if (!TextUtils.isEmpty(subTitleSpanText)) {
            return subTitleSpanText;
        }
        if (extraData == null) {
            return subTitle;
        }
        HighLightWords highLightWords = GlobalGson.get().fromJson(extraData, new TypeToken<HighLightWords>() {
        }.getType());
        if (highLightWords != null && highLightWords.isHigLight() && EntityUtils.isNotEmpty(highLightWords.highLightWords)) {
            SpanText spanText = new SpanText(subTitle);
            spanText.setColor(highLightWords.highLightWords, context.getResources().getColor(R.color.c_5), null);
            subTitleSpanText = spanText;
            return subTitleSpanText;
        }
        return subTitle;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public void setSubTitle1(String subTitle1) {
        this.subTitle1 = subTitle1;
    }

    /**
     * Same path for subTitle1, with its own cache in subTitle1SpanText. Each span getter therefore
     * parses extraData separately the first time it is asked.
     */
    public CharSequence getSubTitle1SpanText(Context context) {

        if (!TextUtils.isEmpty(subTitle1SpanText)) {
            return subTitle1SpanText;
        }
        if (extraData == null) {
            return subTitle1;
        }
        HighLightWords highLightWords = GlobalGson.get().fromJson(extraData, new TypeToken<HighLightWords>() {
        }.getType());
        if (highLightWords != null && highLightWords.isHigLight() && EntityUtils.isNotEmpty(highLightWords.highLightWords)) {
            SpanText spanText = new SpanText(subTitle1);
            spanText.setColor(highLightWords.highLightWords, context.getResources().getColor(R.color.c_5), null);
            subTitle1SpanText = spanText;
            return subTitle1SpanText;
        }
        return subTitle1;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Same path for desc, cached in descSpanText; the plain desc is returned when highlighting
     * does not apply.
     */
    public CharSequence getDescSpanText(Context context) {
        if (!TextUtils.isEmpty(descSpanText)) {
            return descSpanText;
        }
        if (extraData == null) {
            return desc;
        }
        HighLightWords highLightWords = GlobalGson.get().fromJson(extraData, new TypeToken<HighLightWords>() {
        }.getType());
        if (highLightWords != null && highLightWords.isHigLight() && EntityUtils.isNotEmpty(highLightWords.highLightWords)) {
            SpanText spanText = new SpanText(desc);
            spanText.setColor(highLightWords.highLightWords, context.getResources().getColor(R.color.c_5), null);
            descSpanText = spanText;
            return descSpanText;
        }
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public int getHintType() {
        return hintType;
    }

    public void setHintType(int hintType) {
        this.hintType = hintType;
    }

    public String getHintTop() {
        return hintTop;
    }

    public void setHintTop(String hintTop) {
        this.hintTop = hintTop;
    }

    public String getHintBottom() {
        return hintBottom;
    }

    public void setHintBottom(String hintBottom) {
        this.hintBottom = hintBottom;
    }

    public String getCornerTop() {
        return cornerTop;
    }

    public void setCornerTop(String cornerTop) {
        this.cornerTop = cornerTop;
    }

    public String getCornerBottom() {
        return cornerBottom;
    }

    public void setCornerBottom(String cornerBottom) {
        this.cornerBottom = cornerBottom;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getAjaxKey() {
        return ajaxKey;
    }

    public void setAjaxKey(String ajaxKey) {
        this.ajaxKey = ajaxKey;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Returns null both for a key that was never put and for one stored with a null value.
     */
    public Object getExtra(String key) {
        return localExtras.get(key);
    }

    public void putExtra(String key, Object value) {
        localExtras.put(key, value);
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public FeedBackEntity getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(FeedBackEntity feedBack) {
        this.feedBack = feedBack;
    }

    public String getEngineStr() {
        return engineStr;
    }

    public void setEngineStr(String engineStr) {
        this.engineStr = engineStr;
    }

    public String getSvgUrl() {
        return svgUrl;
    }

    public void setSvgUrl(String svgUrl) {
        this.svgUrl = svgUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getVideoOrientation() {
        return videoOrientation;
    }

    public void setVideoOrientation(int videoOrientation) {
        this.videoOrientation = videoOrientation;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getCellStyle() {
        return cellStyle;
    }

    public void setCellStyle(String cellStyle) {
        this.cellStyle = cellStyle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public int getAuthorType() {
        return authorType;
    }

    public void setAuthorType(int authorType) {
        this.authorType = authorType;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    /**
     * Reads "top_padding" from the cellStyle JSON and converts it from dp to pixels via
     * DeviceUtils.dip2px. It returns 0 for a null or empty cellStyle or when parsing fails. optInt
     * yields 0 when the key is absent or not numeric, so {"top_padding":8} gives dip2px(8) while
     * {} gives dip2px(0).
     */
    public int getTopPadding() {
        int padding = 0;
        if (!TextUtils.isEmpty(cellStyle)) {
            try {
                padding = DeviceUtils.dip2px(new JSONObject(cellStyle).optInt("top_padding"));
            } catch (JSONException e) {
                // The parse error is only printed; padding keeps its initial 0.
                e.printStackTrace();
            }
        }
        return padding;
    }

    /**
     * Dislike-removal state is held in two independent fields; setting one of them leaves the
     * other untouched.
     */
    private boolean isRemovedByDislike;
    private long timeOfRemovedByDislike;

    public boolean isRemovedByDislike() {
        return isRemovedByDislike;
    }

    public void setRemovedByDislike(boolean removedByDislike) {
        isRemovedByDislike = removedByDislike;
    }

    public long getTimeOfRemovedByDislike() {
        return timeOfRemovedByDislike;
    }

    public void setTimeOfRemovedByDislike(long timeOfRemovedByDislike) {
        this.timeOfRemovedByDislike = timeOfRemovedByDislike;
    }

    /**
     * Shape of the extraData JSON: an int switch under "is_high_light" and a string list under
     * "high_light_words". Both stay at their defaults, 0 and null, when the keys are absent.
     */
    public class HighLightWords implements Serializable {
        @SerializedName("is_high_light")
        private int isHighLight;
        @SerializedName("high_light_words")
        public List<String> highLightWords;

        /**
         * True only when is_high_light is exactly 1; a 0, any other number, or a missing key (int
         * default 0) all mean no highlight.
         */
        private boolean isHigLight() {
            return isHighLight == 1;
        }
    }

}
