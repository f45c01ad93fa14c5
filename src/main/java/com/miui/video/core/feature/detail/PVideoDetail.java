/*
 * Turns a detail-page JSON response into a DetailEntity, but only when the top-level object has
 * "result". It copies result, msg and next, saves "eid" to preferences, and parses card_list and
 * top_card_list with PFeedList's card parser. It also maps "meta" through Gson into a Media and
 * turns header_list into TinyCardEntity items. A JSONException inside one list is logged and
 * leaves that list empty. Any other failure, or a missing "result", gives null.
 */
package com.miui.video.core.feature.detail;

import com.google.gson.Gson;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.common.net.BaseCustomConverter;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.core.feature.detail.entity.DetailEntity;
import com.miui.video.core.feature.feed.PFeedList;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.JsonUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PVideoDetail extends BaseCustomConverter<DetailEntity> {


    @Override
    public DetailEntity convert(String context) {
        try {
            JSONObject jsonObject = new JSONObject(context);
            if (jsonObject == null) {
                return null;
            }
            // Without a "result" key nothing is built and null is returned.
            if (jsonObject.has("result")) {
                DetailEntity entity = new DetailEntity();
                // Supplies the card parser shared by card_list and top_card_list.
                PFeedList p = new PFeedList(new UICoreFactory());
                entity.setResult(JsonUtils.getInt(jsonObject, "result"));
                entity.setMsg(JsonUtils.getString(jsonObject, "msg"));
                entity.setNext(JsonUtils.getString(jsonObject, "next"));
                // The eid is saved as a global preference, so it is a side effect beyond the
                // returned entity.
                if (JsonUtils.isNotNull(jsonObject, "eid")) {
                    FrameworkPreference.getInstance().setAbTestEid(JsonUtils.getString(jsonObject, "eid"));
                }
                if (jsonObject.has("card_list")) {
                    List<FeedRowEntity> list = new ArrayList<>();
                    try {
                        // If parsing throws, the assignment is skipped and list stays the empty
                        // ArrayList, which is then set on the entity.
                        list = JsonUtils.parseJsonObjectEach(jsonObject, "card_list", list, p.parserCardList);
                    } catch (JSONException e) {
                        LogUtils.catchException(this, e);
                    }
                    if (list != null) {
                        int c = list.size();
                        for (int i = 0; i < c; i++) {
                            // Only circle-slider rows get show type 2. Example: of five rows with
                            // one slider, just that one changes.
                            if (UICoreFactory.LAYOUT_EVEN_CIRCLE_SLIDER == list.get(i).getLayoutType()) {
                                list.get(i).setShowType(2);
                            }
                        }
                        entity.setList(list);
                    }
                }
                if (jsonObject.has("meta")) {
                    JSONObject metaJson = JsonUtils.getJsonObject(jsonObject, "meta");
                    Gson gson = new Gson();
                    // Gson fills the Media fields from meta; unit_ext_data is copied as a raw
                    // string right after.
                    MediaData.Media media = gson.fromJson(metaJson.toString(), MediaData.Media.class);
                    media.setExtraData(JsonUtils.getString(metaJson, "unit_ext_data"));
                    if (EntityUtils.isNotNull(media)) {
                        // Episodes and trailers get the grid-item layout and show type 1 here,
                        // before any view uses them.
                        if (EntityUtils.isNotEmpty(media.episodes)) {
                            int c = media.episodes.size();
                            for (int i = 0; i < c; i++) {
                                MediaData.Episode tmp = media.episodes.get(i);
                                tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID_ITEM);
                                tmp.setShowType(1);
                            }
                        }
                        if (EntityUtils.isNotEmpty(media.trailerList)) {
                            int c = media.trailerList.size();
                            for (int i = 0; i < c; i++) {
                                MediaData.Episode tmp = media.trailerList.get(i);
                                tmp.setLayoutType(UICoreFactory.LAYOUT_VIDEO_EPISODE_GRID_ITEM);
                                tmp.setShowType(1);
                            }
                        }
                    }
                    entity.setMedia(media);
                }

                if (jsonObject.has("header_list")) {
                    List<TinyCardEntity> list = new ArrayList<>();
                    try {
                        list = JsonUtils.parseJsonObjectEach(jsonObject, "header_list", list, parserHeaderList);
                    } catch (JSONException e) {
                        LogUtils.catchException(this, e);
                    }
                    if (list != null) {
                        entity.setHeaderList(list);
                    }
                }


                // Parsed with the same rules as card_list, slider show type included.
                if (jsonObject.has("top_card_list")) {
                    List<FeedRowEntity> list = new ArrayList<>();
                    try {
                        list = JsonUtils.parseJsonObjectEach(jsonObject, "top_card_list", list, p.parserCardList);
                    } catch (JSONException e) {
                        LogUtils.catchException(this, e);
                    }
                    if (list != null) {
                        int c = list.size();
                        for (int i = 0; i < c; i++) {
                            if (UICoreFactory.LAYOUT_EVEN_CIRCLE_SLIDER == list.get(i).getLayoutType()) {
                                list.get(i).setShowType(2);
                            }
                        }
                        entity.setTopCardList(list);
                        return entity;
                    }
                }
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each header object becomes a TinyCardEntity with image_url and target. The GIF flag is set
     * when the URL ends in .gif in any case, so "a.GIF" counts. Locale.ROOT keeps the lowercasing
     * independent of the device locale.
     */
    private JsonUtils.IParseJsonObjectEachListener<List<TinyCardEntity>> parserHeaderList = new JsonUtils.IParseJsonObjectEachListener<List<TinyCardEntity>>() {
        @Override
        public List<TinyCardEntity> onParseJson(JSONObject eachObject, List<TinyCardEntity> entity, int index) {
            TinyCardEntity tmp = new TinyCardEntity();
            tmp.setImageUrl(JsonUtils.getString(eachObject, "image_url"));
            if (!TxtUtils.isEmpty(tmp.getImageUrl())) {
                if (tmp.getImageUrl().toLowerCase(java.util.Locale.ROOT).endsWith(".gif")) {
                    tmp.setGif(true);
                }
            }
            tmp.setTarget(JsonUtils.getString(eachObject, "target"));
            entity.add(tmp);
            return entity;
        }
    };
}
