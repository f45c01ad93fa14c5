/*
 * Refreshes feed cards in place from a server lookup. Cards whose ajax key passes the "AjaxKey"
 * host check are indexed by the "map_key" query parameter of that key, and the keys are sent
 * comma-joined in one getAjaxList request. Each returned card is matched back through its own
 * map_key, and its display fields are copied onto the original object, so existing views keep
 * their references. Then a refresh is signalled. The singleton's mMap serves addAjaxEntity and
 * runAjaxEntityChanged, while both runAjaxList variants build a map per call and clear it once the
 * response or failure arrives.
 */
package com.miui.video.core.feature.ajax;

import com.miui.video.common.entity.FeedRowEntity;
import com.miui.video.common.entity.TinyCardEntity;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.common.net.HttpCallback;
import com.miui.video.common.net.HttpException;
import com.miui.video.core.CUtils;
import com.miui.video.core.entity.AjaxListEntity;
import com.miui.video.core.net.CoreApi;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.EntityUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AjaxUtils {

    /**
     * Gates every request in this class; nothing shown sets it false, but if it were, no request
     * is made and the three-argument runAjaxList returns null.
     */
    private static boolean isAjax = true;

    private static AjaxUtils mInstance;

    public static AjaxUtils getInstance() {
        if (mInstance == null) {
            synchronized (AjaxUtils.class) {
                if (mInstance == null) {
                    mInstance = new AjaxUtils();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * Shared index keyed by map_key; only addAjaxEntity fills it and only clearAjaxEntity empties
     * it, so entries survive across runAjaxEntityChanged calls.
     */
    private HashMap<String, TinyCardEntity> mMap = new HashMap<>();
    
    /**
     * Null cards, empty ajax keys and keys failing the host check are ignored; a second card with
     * the same map_key replaces the first.
     */
    public void addAjaxEntity(TinyCardEntity entity) {
        if (EntityUtils.isNotNull(entity) && !TxtUtils.isEmpty(entity.getAjaxKey()) && CUtils.getInstance().checkHost("AjaxKey", entity.getAjaxKey())) {
            mMap.put(getAjaxMapKey(entity), entity);
            LogUtils.d(this, "addAjaxEntity", "size=" + mMap.size() + "  mMap=" + mMap);
        }
    }
    
    public void clearAjaxEntity() {
        mMap.clear();
    }
    
    /**
     * The link is sent as the query as-is, and results are matched against mMap; the global
     * refresh fires only when the response list is non-empty, and failures are silently dropped
     * without touching mMap.
     */
    public void runAjaxEntityChanged(String link) {
        if (isAjax && !TxtUtils.isEmpty(link)) {
            CoreApi.get().getAjaxList(link).enqueue(new HttpCallback<AjaxListEntity>() {

                @Override
                protected void onSuccess(Call<AjaxListEntity> call, Response<AjaxListEntity> response) {
                    AjaxListEntity entity = response.body();
                    if (EntityUtils.isNotNull(entity) && EntityUtils.isNotEmpty(entity.getList())) {
                        for (int i = 0, c = entity.getList().size(); i < c; i ++) {
                            TinyCardEntity tmp = entity.getList().get(i);
                            // Returned cards with no registered counterpart under the same map_key
                            // are skipped.
                            TinyCardEntity src = mMap.get(getAjaxMapKey(tmp));
                            if (EntityUtils.isNotNull(src)) {
                                copyEntity(src, tmp);
                            }
                        }
                        DataUtils.getInstance().runUIRefresh("com.miui.video.KEY_AJAX_REFRESH", 0, null);
                    }
                }

                @Override
                protected void onFail(Call<AjaxListEntity> call, HttpException error) {
                    
                }
            });
        }
    }
    
    /**
     * Walks rows, then each row's cards, delegating to the single-card overload.
     */
    private void addAjaxList(HashMap<String, TinyCardEntity> map, List<FeedRowEntity> list) {
        if (EntityUtils.isNotEmpty(list)) {
            for (int i = 0, c = list.size(); i < c; i ++) {
                addAjaxList(map, list.get(i));
            }
        }
    }

    private void addAjaxList(HashMap<String, TinyCardEntity> map, FeedRowEntity entity) {
        if (EntityUtils.isNotNull(entity) && EntityUtils.isNotEmpty(entity.getList())) {
            for (int i = 0, c = entity.getList().size(); i < c; i ++) {
            	addAjaxList(map, entity.getList().get(i));
            }
        }
    }
    
    private void addAjaxList(HashMap<String, TinyCardEntity> map, TinyCardEntity entity) {
        if (EntityUtils.isNotNull(entity) && !TxtUtils.isEmpty(entity.getAjaxKey())) {
            LinkEntity link = new LinkEntity(entity.getAjaxKey());
            //白名单检测
            if (CUtils.getInstance().checkHost("AjaxKey", link.getLink())) {
                // Cards sharing a map_key overwrite each other here, so only the last one
                // collected receives the update.
                map.put(link.getParams("map_key"), entity);
            }
        }
    }
    
    private String getAjaxMapKey(TinyCardEntity entity) {
        return new LinkEntity(entity.getAjaxKey()).getParams("map_key");
    }
    
    /**
     * The request string is built from the map_key values, e.g. keys "a" and "b" give ",a,b" and
     * substring(1) sends "a,b". If no card qualifies the buffer stays empty, no request is made
     * and the listener is never called.
     */
    public void runAjaxList(List<FeedRowEntity> list, final IActivityListener listener) {
        if (isAjax) {
            final HashMap<String, TinyCardEntity> map = new HashMap<>();
            addAjaxList(map, list);
            StringBuffer sb = new StringBuffer();
            Iterator<Map.Entry<String, TinyCardEntity>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, TinyCardEntity> tmp = iterator.next();
                sb.append(",").append(tmp.getKey());
            }
            if (sb.length() > 0) {
                CoreApi.get().getAjaxList(sb.substring(1)).enqueue(new HttpCallback<AjaxListEntity>() {

                    @Override
                    protected void onSuccess(Call<AjaxListEntity> call, Response<AjaxListEntity> response) {
                        AjaxListEntity entity = response.body();
                        if (EntityUtils.isNotNull(entity) && EntityUtils.isNotEmpty(entity.getList())) {
                            for (int i = 0, c = entity.getList().size(); i < c; i ++) {
                                TinyCardEntity tmp = entity.getList().get(i);
                                TinyCardEntity src = map.get(getAjaxMapKey(tmp));
                                if (EntityUtils.isNotNull(src)) {
                                    copyEntity(src, tmp);
                                }
                            }
                        }
                        // Clearing drops the card references once matched; the listener is still
                        // notified when the body was empty, but not on failure.
                        map.clear();
                        if (listener != null) {
                            listener.onUIRefresh("com.miui.video.KEY_AJAX_REFRESH", 0, null);
                        }
                    }

                    @Override
                    protected void onFail(Call<AjaxListEntity> call, HttpException error) {
                        map.clear();
                    }
                });
            }
        }
    }
    
    /**
     * A non-empty map from an earlier call is reused as-is, skipping collection. Unlike the
     * two-argument overload, the query joins each card's full ajax key rather than its map_key,
     * while replies are still matched by map_key.
     */
    public HashMap<String, TinyCardEntity> runAjaxList(List<FeedRowEntity> list, HashMap<String, TinyCardEntity> map, final IAjaxListener listener) {
        if (isAjax) {
            if (EntityUtils.isEmpty(map)) {
                map = new HashMap<>();
                addAjaxList(map, list);
            }
            final HashMap<String, TinyCardEntity> finalMap = map;
            StringBuffer sb = new StringBuffer();
            Iterator<Map.Entry<String, TinyCardEntity>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, TinyCardEntity> tmp = iterator.next();
                TinyCardEntity tmpEntity = tmp.getValue();
                sb.append(",").append(tmpEntity.getAjaxKey());
            }
            if (sb.length() > 0) {
                CoreApi.get().getAjaxList(sb.substring(1)).enqueue(new HttpCallback<AjaxListEntity>() {

                    @Override
                    protected void onSuccess(Call<AjaxListEntity> call, Response<AjaxListEntity> response) {
                        AjaxListEntity entity = response.body();
                        if (EntityUtils.isNotNull(entity) && EntityUtils.isNotEmpty(entity.getList())) {
                            for (int i = 0, c = entity.getList().size(); i < c; i ++) {
                                TinyCardEntity tmp = entity.getList().get(i);
                                TinyCardEntity src = finalMap.get(getAjaxMapKey(tmp));
                                if (EntityUtils.isNotNull(src)) {
                                    copyEntity(src, tmp);
                                }
                            }
                        }
                        // The returned map is this same object, so a caller keeping it for a later
                        // call finds it empty after any response or failure.
                        finalMap.clear();
                        if (listener != null) {
                            listener.onAjaxFinished();
                        }
                    }

                    @Override
                    protected void onFail(Call<AjaxListEntity> call, HttpException error) {
                        finalMap.clear();
                    }
                });
            }
        } else {
            map = null;
        }
        return map;
    }
    
    /**
     * Overwrites src in place with the server copy's fields; nothing happens if either is null.
     */
    private void copyEntity(TinyCardEntity src, TinyCardEntity copy) {
        if (!EntityUtils.isNullOr(src, copy)) {
            src.setId(copy.getId());
            src.setTitle(copy.getTitle());
            src.setSubTitle(copy.getSubTitle());
            src.setTopic(copy.getTopic());
            src.setDesc(copy.getDesc());
            src.setImageUrl(copy.getImageUrl());
            src.setImageUrl1(copy.getImageUrl1());
            src.setHintTop(copy.getHintTop());
            src.setHintBottom(copy.getHintBottom());
            src.setCornerTop(copy.getCornerTop());
            src.setCornerBottom(copy.getCornerBottom());
            src.setVideoUrl(copy.getVideoUrl());
            src.setTarget(copy.getTarget());
            src.setTargetAddition(copy.getTargetAddition());
            src.setAjaxKey(copy.getAjaxKey());

            // The gif flag is derived, not copied: "poster.GIF" lowercases to "poster.gif" and
            // sets true, while an empty URL sets false; it is written to copy first and then
            // mirrored to src.
            if (!TxtUtils.isEmpty(copy.getImageUrl()) && copy.getImageUrl().toLowerCase(java.util.Locale.ROOT).endsWith(".gif")) {
                copy.setGif(true);
            } else {
                copy.setGif(false);
            }
            src.setGif(copy.isGif());

            src.clearLogTime();
        }
    }

    /**
     * Called by the three-argument runAjaxList after a response has been applied, never on
     * failure.
     */
    public interface IAjaxListener {
        void onAjaxFinished();
    }
}
