/*
 * Collects per-item recommendation feedback (show time, click, dislike and position) in a map
 * keyed by the link's map_key parameter, then drains it into a JSON report grouped by trace id.
 * Only links whose cf parameter equals recom, ignoring case, and that carry a map_key are
 * recorded. A show must come first: click and dislike only update an entry already added by
 * addShowRecommend. getRecommends serialises and clears everything, so each entry is reported
 * once. Every method that reads or changes the map is synchronized on the singleton.
 */
package com.miui.video.core.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.FormatUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecommendUtils {
    private static final String TRACE_ID = "trace_id";
    private static final String COMEFROM_RECOM = "recom";
    private static final String PAGE = "page";

    protected static volatile RecommendUtils mInstance;
    private static final String TAG = "RecommendUtils";

    /**
     * Keyed by map_key, which is also stored as stock_id; a key stays here until getRecommends
     * clears the map.
     */
    private HashMap<String, RecommendEntity> mMap;

    RecommendUtils() {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
    }

    /**
     * Double-checked lazy creation, which relies on the volatile field so other threads see a
     * fully built instance.
     */
    public static RecommendUtils getInstance() {
        if (mInstance == null) {
            synchronized (RecommendUtils.class) {
                if (mInstance == null) {
                    mInstance = new RecommendUtils();
                }
            }
        }
        return mInstance;
    }

    public static class RecommendEntity {
        @Expose
        public String i_t = "fast_video"; //推荐项类型 视频流：fast_video
        @Expose
        public long e_t; //展示的时间戳 毫秒
        @Expose
        public long c_t; //点击的时间戳 毫秒
        @Expose
        public int is_clk; //是否点击（点击1，未点击0）
        @Expose
        public int is_dislike; //是否Dislike（是1，否0）
        @Expose
        public int pos; //位置
        @Expose
        public String stock_id; //视频id，唯一标识
        public String trace_id;
        public String page;
    }

    public static class RecommendList {
        @Expose
        public String traceid; //trace_id
        @Expose
        public String path; //当前页面标识
        @Expose
        public List<RecommendEntity> page_actions = new LinkedList<>();
    }

    public static class RecommendSession {
        @SerializedName("multi_actions")
        public String multi_actions;
    }

    /**
     * Returns true only for the first show of a map key; a later show of the same key keeps the
     * original timestamp and position and returns false. A missing or unparseable position
     * parameter is stored as -1.
     */
    public synchronized boolean addShowRecommend(LinkEntity linkEntity) {
        if (linkEntity != null && COMEFROM_RECOM.equalsIgnoreCase(linkEntity.getParams("cf"))
                && linkEntity.getParams("map_key") != null) {
            String mapKey = linkEntity.getParams("map_key");
            if (!mMap.containsKey(mapKey)) {
                LinkEntity tmpLink = new LinkEntity(mapKey);
                RecommendEntity tmp = new RecommendEntity();
                tmp.trace_id = linkEntity.getParams(TRACE_ID);
                tmp.stock_id = mapKey;
                tmp.page = linkEntity.getParams(PAGE);
                tmp.e_t = System.currentTimeMillis();
                tmp.pos = FormatUtils.parseInt(linkEntity.getParams("position"), -1);
                mMap.put(mapKey, tmp);
                LogUtils.trackerLog(TAG, "mapKey=" + mapKey + "  getLink=" + linkEntity.getLink());
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the existing entry as clicked with the current time. Returns false when the link is
     * not a recommendation or was never shown, so clicks without a prior show are dropped.
     */
    public synchronized boolean addClickRecommend(LinkEntity linkEntity) {
        if (linkEntity != null && COMEFROM_RECOM.equalsIgnoreCase(linkEntity.getParams("cf"))
                && linkEntity.getParams("map_key") != null) {
            String mapKey = linkEntity.getParams("map_key");
            if (mMap.containsKey(mapKey)) {
                RecommendEntity tmp = mMap.get(mapKey);
                tmp.is_clk = 1;
                tmp.c_t = System.currentTimeMillis();
                LogUtils.trackerLog(TAG, "mapKey=" + mapKey + "  stock_id=" + tmp.stock_id + "  e_t=" + tmp.e_t + "  getLink=" + linkEntity.getLink());
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Follows the same conditions as a click, but only sets the dislike flag and records no
     * timestamp.
     */
    public synchronized boolean addDislikeRecommend(LinkEntity linkEntity) {
        if (linkEntity != null && COMEFROM_RECOM.equalsIgnoreCase(linkEntity.getParams("cf"))
                && linkEntity.getParams("map_key") != null) {
            String mapKey = linkEntity.getParams("map_key");
            if (mMap.containsKey(mapKey)) {
                RecommendEntity tmp = mMap.get(mapKey);
                tmp.is_dislike = 1;
                LogUtils.trackerLog(TAG, "mapKey=" + mapKey + "  stock_id=" + tmp.stock_id + "  e_t=" + tmp.e_t + "  getLink=" + linkEntity.getLink());
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Groups entries by trace id using a linear search over the groups built so far, and drops
     * entries without a trace id. Each group's path comes from the first entry seen for that trace
     * id. Iteration follows HashMap order, so groups and items are not in the order they were
     * shown.
     */
    public synchronized String getRecommends() {
        boolean isAdd = false;
        List<RecommendList> lists = new LinkedList<>();
        Iterator<Map.Entry<String, RecommendEntity>> iterator = mMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, RecommendEntity> entity = iterator.next();
            RecommendEntity tmp = entity.getValue();
            if (tmp != null && tmp.trace_id != null) {
                isAdd = false;
                for (RecommendList item : lists) {
                    if (item.traceid.equals(tmp.trace_id)) {
                        // LinkedList.add returns true, which marks the entry as placed and skips
                        // creating a new group.
                        isAdd = item.page_actions.add(tmp);
                        break;
                    }
                }
                if (!isAdd) {
                    RecommendList newItem = new RecommendList();
                    newItem.traceid = tmp.trace_id;
                    newItem.path = tmp.page;
                    newItem.page_actions.add(tmp);
                    lists.add(newItem);
                }
            }
        }
        String json = null;
        // With nothing to report, the result is null rather than an empty JSON array.
        if (EntityUtils.isNotEmpty(lists)) {
            // Serialises only @Expose fields and leaves characters such as & and = unescaped.
            json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .enableComplexMapKeySerialization().disableHtmlEscaping().create().toJson(lists);
        }
        LogUtils.trackerLog(TAG, "json=" + json);
        // The map is cleared even when the JSON is null, so entries without a trace id are
        // discarded as well.
        lists.clear();
        mMap.clear();
        return json;
    }
}
