/*
 * Shared base for loggers that report StatisticsEntity events under a host name each subclass
 * supplies. It keeps a per-logger report timestamp on the entity itself so a subclass can report
 * an item once, and it builds the string parameter maps sent with each event. Only CoreEntity,
 * TinyCardEntity and MediaData.Episode entities carry timestamps or a target link; any other
 * entity gets neither.
 */
package com.miui.video.core.statistics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miui.video.common.entity.CoreEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.model.MediaData;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.statistics.StatisticsClient;
import com.miui.video.framework.statistics.StatisticsEntity;
import com.miui.video.framework.utils.TxtUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseLogger extends StatisticsClient {
    private static final String TAG = BaseLogger.class.getSimpleName();

    public BaseLogger(int type) {
        super(type);
    }

    /**
     * Combining the host and the event key gives each logger and each event its own slot on an
     * entity, so one logger recording a time does not hide the item from another.
     */
    private String getLogKey(String eventKey) {
        return getStatisticsHost() + "V3" + TxtUtils.isEmpty(eventKey, "");
    }

    /**
     * Returns -1 when the event is null or its entity is none of the three handled types, which
     * callers can tell apart from any stored time.
     */
    protected long getReportTime(StatisticsEntity statisticsEntity, String eventKey) {
        long reportTime = -1;
        if (statisticsEntity != null) {
            BaseEntity entity = statisticsEntity.getEntity();
            if (entity instanceof CoreEntity) {
                CoreEntity coreEntity = (CoreEntity) entity;
                reportTime = coreEntity.getLogTime(getLogKey(eventKey));
            } else if (entity instanceof TinyCardEntity) {
                TinyCardEntity tinyCardEntity = (TinyCardEntity) entity;
                reportTime = tinyCardEntity.getLogTime(getLogKey(eventKey));
            } else if (entity instanceof MediaData.Episode) {
                MediaData.Episode item = (MediaData.Episode) entity;
                reportTime = item.getLogTime(getLogKey(eventKey));
            }
        }
        return reportTime;
    }

    /**
     * Writes the current wall-clock time in milliseconds to the same slot getReportTime reads, so
     * both must be called with the same eventKey.
     */
    protected void updateReportTime(StatisticsEntity statisticsEntity, String eventKey) {
        if (statisticsEntity != null) {
            long time = System.currentTimeMillis();
            BaseEntity entity = statisticsEntity.getEntity();
            if (entity instanceof CoreEntity) {
                CoreEntity coreEntity = (CoreEntity) entity;
                coreEntity.setLogTime(getLogKey(eventKey), time);
            } else if (entity instanceof TinyCardEntity) {
                TinyCardEntity tinyCardEntity = (TinyCardEntity) entity;
                tinyCardEntity.setLogTime(getLogKey(eventKey), time);
            } else if (entity instanceof MediaData.Episode) {
                MediaData.Episode item = (MediaData.Episode) entity;
                item.setLogTimes(getLogKey(eventKey), time);
            }
        }
    }

    public boolean isShowing(StatisticsEntity item) {
        // Counts as visible at 70 or more from getShowPercent; the instanceof test also fails for
        // a null entity.
        return item != null && item.getEntity() instanceof BaseEntity && item.getEntity().getShowPercent() >= 70;
    }

    /**
     * Takes the link from the entity's own target; for other entity types the link is null, so the
     * map gets no target and no ext entries.
     */
    protected Map<String, String> buildEntityMap(StatisticsEntity item, String cat, String eventKey) {
        LinkEntity linkEntity = null;
        if (item != null) {
            BaseEntity entityObject = item.getEntity();
            if (entityObject instanceof CoreEntity) {
                CoreEntity coreEntity = (CoreEntity) entityObject;
                linkEntity = new LinkEntity(coreEntity.getTarget());
            } else if (entityObject instanceof TinyCardEntity) {
                TinyCardEntity tinyCardEntity = (TinyCardEntity) entityObject;
                linkEntity = new LinkEntity(tinyCardEntity.getTarget());
            } else if (entityObject instanceof MediaData.Episode) {
                MediaData.Episode episode = (MediaData.Episode) entityObject;
                linkEntity = new LinkEntity(episode.target);
            }
        }
        return buildLinkMap(item, linkEntity, cat, eventKey);
    }

    /**
     * Merge order decides which value wins on a duplicate key: fixed keys first, then event
     * params, then entries decoded from the link's ext parameter, each overwriting the ones
     * before.
     */
    protected Map<String, String> buildLinkMap(StatisticsEntity item, LinkEntity linkEntity, String cat, String eventKey) {
        Map<String, String> map = buildMap(item, linkEntity, cat, eventKey);
        Map<String, String> ext = getLinkExtMap(linkEntity);
        if (ext != null) {
            Set<Map.Entry<String, String>> set = ext.entrySet();
            if (set != null) {
                for (Map.Entry<String, String> entry : set) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return map;
    }


    /**
     * Same as buildLinkMap but without the ext entries, so only the fixed keys and the event
     * params are sent.
     */
    protected Map<String, String> buildEventKeyMap(StatisticsEntity item, LinkEntity effectiveLink, String cat, String eventKey) {
        return buildMap(item, effectiveLink, cat, eventKey);
    }

    private Map<String, String> buildMap(StatisticsEntity item, LinkEntity linkEntity, String cat, String eventKey) {
        Map<String, String> originParams = new HashMap<String, String>();
        Map<String, String> map = new HashMap<String, String>();
        // These fixed keys are written before the event params, so a param with the same name
        // replaces them.
        map.put("statver", "V3");
        map.put("cat", cat);
        map.put("event_key", eventKey);
        if (linkEntity != null) {
            map.put("target", linkEntity.getLink());
        }
        // A failure while copying params is only logged, and the map returned then holds the fixed
        // keys plus any params copied before the failure.
        try {
            if (item != null) {
                if (item.getParams() != null) {
                    originParams.putAll(item.getParams());
                    Set<Map.Entry<String, String>> set = originParams.entrySet();
                    if (set != null) {
                        for (Map.Entry<String, String> entry : set) {
                            map.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "buildMap failed ", e);
        }
        return map;
    }

    private static Map<String, String> getLinkExtMap(LinkEntity linkEntity) {
        Map<String, String> map = null;
        // ext must be a JSON object of string values; for example, {"a":"1"} adds a=1. Text that
        // does not parse returns null, so nothing is merged.
        if (linkEntity != null && !TxtUtils.isEmpty(linkEntity.getParams("ext"))) {
            try {
                Gson gson = new GsonBuilder().create();
                map = gson.fromJson(linkEntity.getParams("ext"), new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return map;
    }
}
