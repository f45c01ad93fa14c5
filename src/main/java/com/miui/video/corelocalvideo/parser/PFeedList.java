/*
 * Turns a feed JSON response string into a ChannelEntity that holds status fields and a flat list
 * of FeedRowEntity rows. convert reads the top-level fields and passes "card_list" to
 * parserCardList, which passes each card's "row_list" to parserCardRowList. parserCardRowList
 * builds one row per entry, uses mUIType to map "row_type" to a layout type, and parses
 * "item_list" through parserTinyCardList. parseStringList is shared by the string arrays
 * "image_list" and "target_addition". Each listener appends to the list it is handed and returns
 * it, so results build up into one list per level.
 */
package com.miui.video.corelocalvideo.parser;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.net.BaseCustomConverter;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.corelocalvideo.factory.UICoreFactory;
import com.miui.video.framework.impl.IUIType;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.JsonUtils;
import com.miui.video.framework.utils.OperatorUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PFeedList extends BaseCustomConverter<ChannelEntity> {

    /**
     * Maps a row's "row_type" name to a layout type. When it is null, parserCardRowList drops
     * every row, so convert never sets a list.
     */
    private IUIType mUIType;

    public PFeedList(IUIType uiType) {
        this.mUIType = uiType;
    }

    /**
     * Returns null when the string is not valid JSON, when "result" is missing or null, or when
     * any other exception escapes the body. Otherwise it returns an entity even if the cards are
     * absent or yield no rows; setList is then never called.
     */
    @Override
    public ChannelEntity convert(String string) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(string);
            if (null == jsonObject) {
                return null;
            }
            if (JsonUtils.isNotNull(jsonObject, "result")) {
                ChannelEntity result = new ChannelEntity();
                result.setResult(JsonUtils.getInt(jsonObject, "result"));
                result.setMsg(JsonUtils.getString(jsonObject, "msg"));
                result.setNext(JsonUtils.getString(jsonObject, "next"));
                result.setTitle(JsonUtils.getString(jsonObject, "title"));
                if (JsonUtils.isNotNull(jsonObject, "card_list")) {
                    List<FeedRowEntity> cardlist = new ArrayList<>();

                    // A JSONException while walking the cards is only logged. cardlist then keeps
                    // the empty list created above, so the list is logged as empty and left unset.
                    try {
                        cardlist = JsonUtils.parseJsonObjectEach(jsonObject, "card_list", cardlist, parserCardList);
                    } catch (JSONException e) {
                        LogUtils.catchException(this, e);
                    }
                    if (EntityUtils.isNotEmpty(cardlist)) {
                        result.setList(cardlist);
                    } else {
                        LogUtils.d(this, "PFeedList", "CARD_LIST = null");
                    }
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Flattens cards: the rows of every card go into the same list, so card boundaries are lost.
     * For example, cards with 2 and 3 rows give one list of 5 rows. A card without "row_list", or
     * whose rows are all dropped, adds nothing. The listener fields are read at call time, after
     * construction, so declaring parserCardRowList below this field is harmless.
     */
    public JsonUtils.IParseJsonObjectEachListener<List<FeedRowEntity>> parserCardList = new JsonUtils.IParseJsonObjectEachListener<List<FeedRowEntity>>() {
        @Override
        public List<FeedRowEntity> onParseJson(JSONObject child, List<FeedRowEntity> entity, int index) {
            if (JsonUtils.isNotNull(child, "row_list")) {
                List<FeedRowEntity> rowlist = new ArrayList<>();

                try {
                    rowlist = JsonUtils.parseJsonObjectEach(child, "row_list", rowlist, parserCardRowList);
                    if (EntityUtils.isNotEmpty(rowlist)) {
                        entity.addAll(rowlist);
                    } else {
                        LogUtils.d(this, "PFeedList", "FeedRowEntity= null");
                    }
                } catch (JSONException e) {
                    LogUtils.catchException(this, e);
                }
            }
            return entity;
        }
    };

    /**
     * Builds one FeedRowEntity per row object. The list comes back unchanged when mUIType is null
     * or the layout type is 0. Otherwise the row is always appended at the end, even when its
     * items failed to parse or are empty.
     */
    private JsonUtils.IParseJsonObjectEachListener<List<FeedRowEntity>> parserCardRowList = new JsonUtils.IParseJsonObjectEachListener<List<FeedRowEntity>>() {
        @Override
        public List<FeedRowEntity> onParseJson(JSONObject child, List<FeedRowEntity> entity, int index) {
            FeedRowEntity feedRowEntity = new FeedRowEntity();
            feedRowEntity.setLayoutName(JsonUtils.getString(child, "row_type"));
            if (null != mUIType) {
                int layoutType = mUIType.getUILayoutType(feedRowEntity.getLayoutName());
                // A layout type of 0 is treated as unsupported, and the row is skipped before any
                // other field is read.
                if (0 == layoutType) {
                    return entity;
                }
                feedRowEntity.setLayoutType(layoutType);
                if (JsonUtils.isNotNull(child, "title")) {
                    feedRowEntity.setBaseLabel(JsonUtils.getString(child, "title"));
                }
                if (JsonUtils.isNotNull(child, "row_bg")) {
                    feedRowEntity.setRowBg(JsonUtils.getString(child, "row_bg"));
                }
                if (JsonUtils.isNotNull(child, "index")) {
                    feedRowEntity.setIndex(JsonUtils.getInt(child, "index"));
                }
                if (JsonUtils.isNotNull(child, "image_list")) {
                    List<String> rowBgList = new ArrayList<>();
                    try {
                        // Non-string elements are skipped by parseStringList. On a JSONException
                        // the assignment does not happen, so the empty list created above is
                        // stored.
                        rowBgList = JsonUtils.parseJsonArrayEach(child.getJSONArray("image_list"), rowBgList, parseStringList);
                    } catch (JSONException e) {
                        LogUtils.catchException(this, e);
                    }
                    if (null != rowBgList) {
                        feedRowEntity.setImageList(rowBgList);
                    }
                }
                if (JsonUtils.isNotNull(child, "item_list")) {
                    List<TinyCardEntity> itemList = new ArrayList<>();
                    try {
                        itemList = JsonUtils.parseJsonObjectEach(child, "item_list", itemList, parserTinyCardList);
                        // Circle sliders mark every item as a circle item and tag the ends with
                        // showType 2 for the first and 3 for the last, so three items get 2,
                        // unset, 3. Because of the else-if, a single item gets only 2.
                        if (UICoreFactory.LAYOUT_EVEN_CIRCLE_SLIDER == feedRowEntity.getLayoutType()) {
                            int cloumn = itemList.size();
                            for (int i = 0; i < cloumn; i++) {
                                itemList.get(i).setLayoutType(UICoreFactory.LAYOUT_CIRCLE_ITEM);
                                if (0 == i) {
                                    itemList.get(i).setShowType(2);
                                } else if (i == cloumn - 1) {
                                    itemList.get(i).setShowType(3);
                                }
                            }
                        } else if (UICoreFactory.LAYOUT_TAG_LIST == feedRowEntity.getLayoutType()) {
                            int cloumn = itemList.size();
                            for (int i = 0; i < cloumn; i++) {
                                itemList.get(i).setLayoutType(UICoreFactory.UI_VIEW_TYPE[2]);
                            }
                        }
                        // Items are attached when there are any. The text-title, more-link and
                        // interval-space layouts also accept an empty item list. For other layouts
                        // an empty list is only logged, yet the row itself is still added below.
                        if (EntityUtils.isNotEmpty(itemList) || UICoreFactory.LAYOUT_TEXT_TITLE == feedRowEntity.getLayoutType() || UICoreFactory.LAYOUT_TEXT_MORE_LINK == feedRowEntity.getLayoutType() || UICoreFactory.LAYOUT_INTERVAL_SPACE == feedRowEntity.getLayoutType()) {
                            feedRowEntity.addAll(itemList);
                        } else {
                            LogUtils.d(this, "PFeedList", "getLayoutType= " + feedRowEntity.getLayoutType() + "  CARD_ITEM_LIST= null");
                        }
                    } catch (JSONException e) {
                        LogUtils.catchException(this, e);
                    }

                }
                entity.add(feedRowEntity);
            }
            return entity;
        }
    };

    /**
     * Collects the string elements of an array in order and ignores numbers, objects and JSON
     * nulls, so ["a", 1, "b"] yields ["a", "b"].
     */
    public JsonUtils.IParseJsonArrayEachListener<List<String>> parseStringList = new JsonUtils.IParseJsonArrayEachListener<List<String>>() {
        @Override
        public List<String> onParseJson(Object obj, List<String> entity, int index) {
            if (obj instanceof String) {
                entity.add((String) obj);
            }
            return entity;
        }
    };

    /**
     * Every item object yields exactly one TinyCardEntity appended to the list. No field is
     * required, and only "target_addition" is read conditionally.
     */
    private JsonUtils.IParseJsonObjectEachListener<List<TinyCardEntity>> parserTinyCardList = new JsonUtils.IParseJsonObjectEachListener<List<TinyCardEntity>>() {
        @Override
        public List<TinyCardEntity> onParseJson(JSONObject child, List<TinyCardEntity> entity, int index) {
            TinyCardEntity tiny = new TinyCardEntity();
            tiny.setId(JsonUtils.getString(child, "id"));
            tiny.setTitle(JsonUtils.getString(child, "title"));
            tiny.setSubTitle(JsonUtils.getString(child, "sub_title"));
            OperatorUtils.addOrValue(tiny, 1);

            tiny.setTopic(JsonUtils.getString(child, "topic"));
            tiny.setDesc(JsonUtils.getString(child, "desc"));

            tiny.setImageUrl(JsonUtils.getString(child, "image_url"));
            // Locale.ROOT keeps the lowercasing independent of the device locale. The check is
            // case-insensitive but looks only at the end, so ".../a.GIF" is marked as a GIF while
            // ".../a.gif?x=1" is not.
            if (!TxtUtils.isEmpty(tiny.getImageUrl()) && tiny.getImageUrl().toLowerCase(java.util.Locale.ROOT).endsWith(".gif")) {
                tiny.setGif(true);
            }
            tiny.setImageUrl1(JsonUtils.getString(child, "image_url_1"));
            tiny.setHintType(JsonUtils.getInt(child, "hint_type"));
            tiny.setHintTop(JsonUtils.getString(child, "hint_top"));
            tiny.setHintBottom(JsonUtils.getString(child, "hint_bottom"));
            tiny.setCornerTop(JsonUtils.getString(child, "corner_top"));
            tiny.setCornerBottom(JsonUtils.getString(child, "corner_bottom"));

            tiny.setVideoUrl(JsonUtils.getString(child, "video_url"));
            tiny.setTarget(JsonUtils.getString(child, "target"));
            tiny.setAjaxKey(JsonUtils.getString(child, "ajax_key"));
            if (JsonUtils.isNotNull(child, "target_addition")) {
                List<String> targetAddition = new ArrayList<>();
                try {
                    // Same handling as "image_list": on a JSONException the empty list is stored.
                    targetAddition = JsonUtils.parseJsonArrayEach(child.getJSONArray("target_addition"), targetAddition, parseStringList);
                } catch (JSONException e) {
                    LogUtils.catchException(this, e);
                }
                if (null != targetAddition) {
                    tiny.setTargetAddition(targetAddition);
                }
            }
            tiny.setStartTime(JsonUtils.getLong(child, "start_time"));
            tiny.setEndTime(JsonUtils.getLong(child, "end_time"));

            entity.add(tiny);
            return entity;
        }
    };
}
