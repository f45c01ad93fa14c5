/*
 * Parses the JSON of an author list page that is grouped into tabs and produces a
 * SubscribeAuthorFeedEntity. convert copies the top-level fields, then parses card_list and
 * first_row with the card parser of a PFeedList built on UICoreFactory. It next links rows to
 * tabs, marks the edges of the first row and maps the optional meta and color_item objects.
 * Title-line rows in card_list become the tab list, and every row from the first title onward
 * records which tab it belongs to. Input without a result key, or any exception along the way,
 * gives null.
 */
package com.miui.video.core.feature.subscribe.entity;

import com.google.gson.Gson;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.common.net.BaseCustomConverter;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.feature.feed.PFeedList;
import com.miui.video.framework.entity.ColorEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PSubscribeAuthorList extends BaseCustomConverter<SubscribeAuthorFeedEntity> {
    /**
     * JSON keys for the optional top-level sections that convert reads.
     */
    String FIRST_ROW = "first_row";
    String TITLE = "title";
    String SUBTITLE = "sub_title";
    String SEARCH_KEY = "search_key";

    @Override
    public SubscribeAuthorFeedEntity convert(String string) {
        try {
            JSONObject jsobj = new JSONObject(string);
            if (jsobj == null)
                return null;
            if (jsobj.has("result")) {
                SubscribeAuthorFeedEntity obj = new SubscribeAuthorFeedEntity();
                PFeedList p = new PFeedList(new UICoreFactory());

                obj.setResult(JsonUtils.getInt(jsobj, "result"));
                obj.setMsg(JsonUtils.getString(jsobj, "msg"));
                obj.setNext(JsonUtils.getString(jsobj, "next"));
                obj.setTitle(JsonUtils.getString(jsobj, TITLE));
                obj.setSubTitle(JsonUtils.getString(jsobj, SUBTITLE));
                obj.setSearchKey(JsonUtils.getString(jsobj, SEARCH_KEY));

                if (jsobj.has("card_list")) {
                    List<FeedRowEntity> data = new ArrayList<>();
                    try {
                        // If parsing throws, data keeps the empty list created above, so the tab
                        // loop below runs zero times.
                        data = JsonUtils.parseJsonObjectEach(jsobj, "card_list", data, p.parserCardList);
                    } catch (JSONException e) {
                        LogUtils.catchException(this, e);
                    }
                    if (data != null)
                        obj.setList(data);
                    // Index within tabItemList of the most recent title row; it stays -1 until the
                    // first title is met, so rows before that title get no tab position.
                    int tabListLastItemPosition = -1;
                    List<FeedRowEntity> tabItemList = new ArrayList<>();
                    FeedRowEntity tabTitleItem = null;
                    // For layouts [card, title, card, card, title, card], row 0 is skipped and row
                    // 1 becomes tab 0 with right position 1. Rows 2 and 3 get left position 0, row
                    // 4 becomes tab 1 with right position 4, and row 5 gets left position 1.
                    for (int i = 0; i < data.size(); i++) {
                        FeedRowEntity feedRowEntry = data.get(i);
                        final int itemType = feedRowEntry.getLayoutType();
                        // a tab title row starts a new tab group
                        if (UICoreFactory.LAYOUT_UI_TITLE_LINE == itemType) {
                            tabListLastItemPosition++;
                            feedRowEntry.setRightLinkedListPosition(i);
                            feedRowEntry.setBaseId(i);
                            tabItemList.add(feedRowEntry);
                            tabTitleItem = feedRowEntry;
                        }
                        // The title row also takes this branch, so it gets its own tab index as
                        // its left position; the first card of each row gets the current title's
                        // label as its channel id.
                        if (tabListLastItemPosition >= 0) {
                            feedRowEntry.setLeftLinkedListPosition(tabListLastItemPosition);
                            TinyCardEntity entity = feedRowEntry.get(0);
                            if (null != entity && null != tabTitleItem) {
                                entity.setPgcChannelId(tabTitleItem.getBaseLabel());
                            }
                        }
                    }
                    if (EntityUtils.isNotEmpty(tabItemList)) {
                        obj.setTabList(tabItemList);
                    }
                }

                if (jsobj.has(FIRST_ROW)) {
                    List<FeedRowEntity> data = new ArrayList<>();
                    try {
                        data = JsonUtils.parseJsonObjectEach(jsobj, FIRST_ROW, data, p.parserCardList);
                    } catch (JSONException e) {
                        LogUtils.catchException(this, e);
                    }
                    if (data != null) {
                        // Only the first parsed row is marked: its first card is flagged first and
                        // its last card last. With three cards, index 0 is first and index 2 is
                        // last; a single-card row is only flagged first because the else-if never
                        // reaches it.
                        if (EntityUtils.isNotEmpty(data, 0)) {
                            FeedRowEntity first_row = data.get(0);
                            int size = first_row.size();
                            for (int i = 0; i < size; i++) {
                                TinyCardEntity tmp = first_row.get(i);
                                if (tmp != null) {
                                    if (i == 0) {
                                        tmp.setFirst(true);
                                    } else if (i == size - 1) {
                                        tmp.setLast(true);
                                    }
                                }
                            }
                        }
                        obj.setTopList(data);
                    }
                }
                if (jsobj.has("meta")) {
                    JSONObject meta = JsonUtils.getJsonObject(jsobj, "meta");
                    Gson gson = new Gson();
                    // Gson maps the meta object, through its string form, onto MediaData.Media.
                    MediaData.Media media = gson.fromJson(meta.toString(), MediaData.Media.class);
                    obj.setMedia(media);
                }
                if (JsonUtils.isNotNull(jsobj, "color_item")) {
                    ColorEntity item = new ColorEntity();
                    try {
                        // If this throws, item is still the fresh ColorEntity made above, so a
                        // non-null but unfilled color item is stored.
                        item = JsonUtils.parseJsonObject(jsobj, "color_item", item, p.parseColorItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (item != null) {
                        obj.setFeedColorItem(item);
                    }
                }
                return obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
