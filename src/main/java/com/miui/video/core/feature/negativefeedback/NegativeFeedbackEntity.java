/*
 * Holds a negative-feedback request built from a semicolon-separated label string and a link's ext
 * JSON. It also rewrites an O2O target string so that its first rc_items entry carries the chosen
 * labels. The constructors fill mPostBody (vid and item_quality) and downloadedLabels. Callers
 * then set mPostBody.reasons before calling getO2OTargetAdditions, which sorts each reason into a
 * feed_back bucket by its position in downloadedLabels.
 */
package com.miui.video.core.feature.negativefeedback;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miui.video.common.model.LinkEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NegativeFeedbackEntity {

    private static final String SPLIT_SEMICOLON = ";";
    private static final String SPLIT_COLON = "：";
    private static final String SPLITTER_O2O = "url=";
    private static final String KEY_EXT = "ext";
    private static final String KEY_VID = "vID";

    private static final String KEY_FEED_BACK = "feed_back";
    private static final String KEY_ITEM_QUALITY = "item_quality";
    private static final String KEY_SLICE_ITEM_QUALITY = KEY_ITEM_QUALITY;
    private static final String KEY_SLICE_SOURCE = "source";
    private static final String KEY_SLICE_CATEGORIES = "categories";
    private static final String KEY_SLICE_KEYWORDS = "keywords";

    private static final String KEY_RC_ITEMS = "rc_items";

    private String mO2OTarget;
    public LinkEntity mLinkEntity;

    public NegativeFeedbackEntity(String feedback, @NonNull LinkEntity linkEntity, String O2OTarget) {
        this.mO2OTarget = O2OTarget;
        this.mLinkEntity = linkEntity;
        // mPostBody already exists here because field initializers run before the constructor
        // body, so parseVid can write into it.
        parseVid(linkEntity.getParams(KEY_EXT));
        parseFeedback(feedback);
    }

    public NegativeFeedbackEntity(String feedback, @NonNull LinkEntity linkEntity, String O2OTarget, String vid) {
        this(feedback, linkEntity, O2OTarget);
        // Runs after the ext parse, so a non-empty vid argument replaces any vid taken from ext,
        // while an empty one keeps the ext value.
        if (!TextUtils.isEmpty(vid))
            mPostBody.vid = vid;
    }

    public PostBody mPostBody = new PostBody();

    public static final class PostBody {
        public String vid;
        public List<String> item_quality;
        public List<String> reasons;
    }

    private void parseVid(String ext) {
        if (!TextUtils.isEmpty(ext)) {
            JSONObject jExtObject = null;
            try {
                jExtObject = new JSONObject(ext);
                // optString gives an empty string when vID is absent; malformed ext JSON is only
                // logged and vid stays null.
                mPostBody.vid = jExtObject.optString(KEY_VID);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    public List<String> downloadedLabels;

    private void parseFeedback(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            downloadedLabels = convertStringToFeedbackLabels(jsonString);
            // The string is split twice, so downloadedLabels and item_quality are separate lists.
            // An empty feedback string leaves both null.
            mPostBody.item_quality = convertStringToFeedbackLabels(jsonString);
        }
    }

    /**
     * 解析返回的 String  保存到List中
     *
     * @param jsonString
     * @return List
     */
    private static List<String> convertStringToFeedbackLabels(String jsonString) {
        List<String> labels = null;
        if (!TextUtils.isEmpty(jsonString)) {
            // String.split drops trailing empty pieces, so "a;b;" gives [a, b]. The result is a
            // fixed-size list backed by the array.
            String[] split = jsonString.split(SPLIT_SEMICOLON);
            labels = Arrays.asList(split);
        }
        return labels;
    }

    /**
     * 检查mO2OTarget  格式是否合法
     *
     * @return boolean
     */
    private boolean checkoutO2OHostLegal() {
        // Needs the literal O2OTarget and a part after the first url=. A target ending in url=
        // yields only one piece and fails.
        return !TextUtils.isEmpty(mO2OTarget) && mO2OTarget.contains("O2OTarget") && mO2OTarget.split(SPLITTER_O2O).length >= 2;
    }

    /**
     * O2OTarget标准分割
     *
     * @return List
     */
    public List<String> getO2OTargetAdditions() {
        List<String> targetAdditions = null;

        if (!checkoutO2OHostLegal()) {
            // Returns null when the target fails the check, but an empty list when its JSON fails
            // to parse.
            return targetAdditions;
        } else {
            targetAdditions = new ArrayList<>();


            try {
                // Only the text between the first url= and any second one is parsed as JSON.
                JSONObject jHostObject = new JSONObject(mO2OTarget.split(SPLITTER_O2O)[1]);
                JSONArray jRcItems = jHostObject.optJSONArray(KEY_RC_ITEMS);


                if (jRcItems != null && jRcItems.length() > 0) {
                    /////////////////////////////////////////////////////////
                    //解析好数据源
                    JSONObject jRcItem = jRcItems.optJSONObject(0);
                    JSONObject jFeedBack = new JSONObject();
                    JSONArray item_quality = new JSONArray();
                    JSONArray source = new JSONArray();
                    JSONArray categories = new JSONArray();
                    JSONArray keywords = new JSONArray();

                    // Expects reasons and downloadedLabels to be non-null here. A reason's index
                    // in downloadedLabels picks its bucket: indices 0–1 go whole to item_quality,
                    // 2 to source, 3 to categories, and 4–5 to keywords. Labels not found (-1) and
                    // indices from 6 up are skipped. For example, "A：B" at index 3 adds B to
                    // categories.
                    for (String selectLabel : mPostBody.reasons) {
                        int nodeFlag = downloadedLabels.indexOf(selectLabel);
                        switch (nodeFlag) {
                            case 0:
                            case 1:
                                item_quality.put(selectLabel);
                                break;
                            case 2:
                                // Labels at indices 2 to 5 must contain the full-width colon, or
                                // [1] throws an exception that the JSONException catch does not
                                // handle.
                                source.put(selectLabel.split(SPLIT_COLON)[1]);
                                break;
                            case 3:
                                categories.put(selectLabel.split(SPLIT_COLON)[1]);
                                break;
                            case 4:
                            case 5:
                                keywords.put(selectLabel.split(SPLIT_COLON)[1]);
                                break;
                        }
                    }

                    // Empty buckets are left out of feed_back.
                    if (item_quality.length() > 0)
                        jFeedBack.put(KEY_ITEM_QUALITY, item_quality);
                    if (source.length() > 0)
                        jFeedBack.put(KEY_SLICE_SOURCE, source);
                    if (categories.length() > 0)
                        jFeedBack.put(KEY_SLICE_CATEGORIES, categories);
                    if (keywords.length() > 0)
                        jFeedBack.put(KEY_SLICE_KEYWORDS, keywords);
                    //////////////////////////////////////////////////////////////////
                    jRcItem.put(KEY_FEED_BACK, jFeedBack);
                    // jRcItem was changed in place, so this put keeps the same object at index 0.
                    jRcItems.put(0, jRcItem);

                }

                jHostObject.put(KEY_RC_ITEMS, jRcItems);
                // The single entry is rebuilt as the original prefix, then url=, then the updated
                // JSON.
                targetAdditions.add(mO2OTarget.split(SPLITTER_O2O)[0].concat(SPLITTER_O2O).concat(jHostObject.toString()));
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

        }
        return targetAdditions;
    }


}
