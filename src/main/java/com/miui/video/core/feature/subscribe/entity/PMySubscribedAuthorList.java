/*
 * Converts the raw JSON of the subscribed-authors response into a SubscribeAuthorFeedEntity that a
 * feed list can render. convert first checks that the text parses as a JSON object with a result
 * key. It then lets Gson map the whole text onto MySubscribedRowEntity and copies the result,
 * message and has-more flag across. Each author becomes its own FeedRowEntity that uses the
 * icon-title-description layout and holds exactly one TinyCardEntity. Any exception during parsing
 * is printed and yields null, as does a response without a result key.
 */
package com.miui.video.core.feature.subscribe.entity;

import com.google.gson.Gson;
import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.net.BaseCustomConverter;
import com.miui.video.core.factory.UICoreFactory;
import com.miui.video.framework.utils.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PMySubscribedAuthorList extends BaseCustomConverter<SubscribeAuthorFeedEntity> {

    @Override
    public SubscribeAuthorFeedEntity convert(String string) {
        try {
            JSONObject jsobj = new JSONObject(string);
            if (jsobj == null) {
                return null;
            }
            // Without a result key the method falls through to return null rather than an empty
            // entity.
            if (jsobj.has("result")) {
                SubscribeAuthorFeedEntity obj = new SubscribeAuthorFeedEntity();
                Gson gson = new Gson();
                MySubscribedRowEntity rowEntity = gson.fromJson(string, MySubscribedRowEntity.class);

                obj.setResult(rowEntity.getResult());
                obj.setMsg(rowEntity.getMsg());
                obj.setHasMore(rowEntity.isHasMore());
                // With a null or empty author list, setList is never called, so the returned
                // entity carries no rows from this response.
                if (EntityUtils.isNotEmpty(rowEntity.getAuthorList())) {
                    List<FeedRowEntity> entities = new ArrayList<>(rowEntity.getAuthorList().size());
                    for (MySubscribedRowEntity.MySubscribedItem rowItem : rowEntity.getAuthorList()) {
                        FeedRowEntity entity = new FeedRowEntity();
                        // Every author row gets this one layout, so three authors become three
                        // rows that each hold one card; the total and is-new fields are not
                        // copied.
                        entity.setLayoutType(UICoreFactory.LAYOUT_UI_ICON_TITLE_DESC_V3);
                        TinyCardEntity tinyCardEntity = new TinyCardEntity();
                        tinyCardEntity.setAuthorId(rowItem.getAuthorId());
                        tinyCardEntity.setAuthorType(rowItem.getAuthorType());
                        tinyCardEntity.setImageUrl(rowItem.getAuthorIcon());
                        tinyCardEntity.setTitle(rowItem.getAuthorName());
                        tinyCardEntity.setSubTitle(rowItem.getDescription());
                        tinyCardEntity.setFollow(rowItem.isFollow());
                        tinyCardEntity.setOffset(rowItem.getOffset());
                        tinyCardEntity.setTarget(rowItem.getTarget());
                        tinyCardEntity.setTargetAddition(rowItem.getTargetAddition());
                        List<TinyCardEntity> tinyCardEntities = new ArrayList<>(1);
                        tinyCardEntities.add(tinyCardEntity);
                        entity.setList(tinyCardEntities);
                        entities.add(entity);
                    }
                    obj.setList(entities);
                }

                return obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
