/*
 * Turns SLogEntity records, given as objects or as JSON lines, into the upload shape: a data list
 * whose items carry type, at and params. The list constructor parses each line and feeds the
 * results through the add overloads. Those skip null or unnamed events and move the "at" key out
 * of the event content into its own field.
 */
package com.miui.video.common.slog.entity;

import com.google.gson.annotations.SerializedName;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerLogEntity {

    public static class Entity{
        @SerializedName("type")
        public String type;        //日志类型
        @SerializedName("at")
        public String at;          //发生时间
        @SerializedName("params")
        public Map<String, String> params;    //事件内容
    }

    @SerializedName("data")
    public List<Entity> data = new ArrayList<>();

    public ServerLogEntity(List<String> fromFile) {
        List<SLogEntity> entities = new ArrayList<>();
        for (String str:fromFile){
            entities.add(SLogEntity.unSerialize(str));
        }
        add(entities);
    }

    public ServerLogEntity() {
    }

    public void add (List<SLogEntity> entityList){
        if (entityList != null) {
            for (SLogEntity entity : entityList)
                add(entity);
        }
    }

    public void add (SLogEntity entry){
        if (entry != null && !TxtUtils.isEmpty(entry.eventName)) {
            Entity item = new Entity();
            item.type = entry.eventName;
            if (entry.eventContent != null) {
                item.at = entry.eventContent.get("at");
                // Removing "at" changes the caller's SLogEntity map, which then becomes params
                // itself, so the time is not sent twice.
                entry.eventContent.remove("at");
                item.params = entry.eventContent;
            }
            data.add(item);
        }
    }
}
