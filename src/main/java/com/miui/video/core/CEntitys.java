/*
 * Keeps app entities in the DataUtils singleton under string keys and builds internal link
 * strings. getObject reads the in-memory value and, on a miss, loads it from a file under
 * CStrings.DIR_DATA; setObject writes memory and saves that file; the InMemory pair never touches
 * disk. Each typed getter and setter uses one of these paths for its key. Channel lists, per-uid
 * feeds and the mine channel are saved to files, while typed channel lists, user, live TV, startup
 * and small video data are stored only in memory. The link helpers start from CCodes.SCHEME_MV and
 * differ in how they attach query text.
 */
package com.miui.video.core;

import android.content.Intent;
import android.os.Bundle;

import com.miui.video.common.entity.LiveTVChannelEntity;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.core.entity.ChannelEntity;
import com.miui.video.core.entity.ChannelListEntity;
import com.miui.video.core.entity.StartupEntity;
import com.miui.video.feature.usergrowth.UserEntity;
import com.miui.video.framework.entity.BaseEntity;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.net.URLEncoder;
import java.util.List;

/**
 * 接口实体类
 */
public class CEntitys {

    /**
     * Returns the cached value for fileName; on a miss it asks DataUtils to load the saved file,
     * then reads memory again, so the second read reflects whatever that load put in memory.
     */
    protected static Object getObject(String fileName) {
        Object data = DataUtils.getInstance().getData(fileName);
        if (data == null) {
            DataUtils.getInstance().loadData(fileName, CStrings.getLocalFile(CStrings.DIR_DATA, fileName));
            data = DataUtils.getInstance().getData(fileName);
        }
        return data;
    }


    /**
     * With update true, the old value is removed (given its file path), the new object is added
     * and the file is rewritten. With update false, an existing value wins: the new object is
     * added only when nothing is found, and the file is saved either way. Any exception is printed
     * and swallowed, so callers get no failure signal.
     */
    protected static void setObject(String fileName, Object object, boolean update) {
        try {
            if (update) {
                DataUtils.getInstance().deleteData(fileName, CStrings.getLocalFile(CStrings.DIR_DATA, fileName));
                DataUtils.getInstance().addData(fileName, object);
                DataUtils.getInstance().saveData(fileName, CStrings.getLocalFile(CStrings.DIR_DATA, fileName));
            } else {
                // getObject may load the value from disk first, so a previously saved file also
                // keeps the new object out.
                Object old = getObject(fileName);
                if (old == null && object != null) {
                    DataUtils.getInstance().addData(fileName, object);
                }
                DataUtils.getInstance().saveData(fileName, CStrings.getLocalFile(CStrings.DIR_DATA, fileName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static Object getObjectInMemory(String fileName){
        return DataUtils.getInstance().getData(fileName);
    }

    /**
     * A null object is ignored and false is returned, leaving any earlier value under the key in
     * place; otherwise the value is added and true is returned.
     */
    protected static boolean setObjectInMemory(String fileName, Object object) {
        boolean isAdded = false;
        if (object != null) {
            DataUtils.getInstance().addData(fileName, object);
            isAdded = true;
        }

        return isAdded;
    }

    /**
     * Drops only the in-memory entry and passes no file path, so a later getObject on the same key
     * goes to loadData and may bring back a saved copy.
     */
    public static void clearEntity(String fileName) {
        DataUtils.getInstance().removeData(fileName);
    }

    public static LinkEntity getLinkEntity(String queryFormat) {
        return new LinkEntity(queryFormat);
    }

    /**
     * A null intent gives null; otherwise the "link" string extra is parsed, and that extra is
     * null when the intent does not carry it.
     */
    public static LinkEntity getLinkEntity(Intent intent) {
        return intent != null ? getLinkEntity(intent.getStringExtra("link")) : null;
    }

    public static String createLinkHost(String host){
        return createLink(CCodes.SCHEME_MV, host, null, null);
    }

    public static String createLinkHost(String host, String position){
        return createLink(CCodes.SCHEME_MV, host, null, new String[]{"position=" + position});
    }

    public static String createLinkHostPathParams(String host, String pathParams){
        StringBuffer buffer = new StringBuffer(CCodes.SCHEME_MV).append("://").append(TxtUtils.isEmpty(host, "")).append(!TxtUtils.isEmpty(pathParams) ? pathParams : "");
        return buffer.toString();
    }

    public static String createLinkHostTitleParam(String host, String title){
        return createLinkHostPathParams(host, !TxtUtils.isEmpty(title)? "?title=" + title : null);
    }

    public static String createLinkHostTitleParam(String host, String position, String title){
        return createLink(CCodes.SCHEME_MV, host, null, new String[]{"position=" + position, "title=" + title});
    }

    public static String createLinkHostKeyParam(String host, String key){
        return createLinkHostPathParams(host, !TxtUtils.isEmpty(key) ? "?key=" + key : null);
    }

    public static String createLinkHostUrlParam(String host, String url){
        // Unlike createLinkIntentToUriParam, the url goes into the query as given, without URL
        // encoding.
        return createLinkHostPathParams(host, "?url=" + url);
    }

    public static String createLinkIntentToUriParam(String param){
        // The param is URL-encoded so that its own '?', '&' and '=' stay inside the intent_to_uri
        // value instead of splitting the outer query.
        return createLinkHostPathParams("intentToUri", "?intent_to_uri=" + URLEncoder.encode(TxtUtils.isEmpty(param, "")));
    }

    public static String createLinkPlayDownloadOffline(String eid, String vid, String cp, String title){
        StringBuilder sb = new StringBuilder();
        sb.append("?eid=").append(eid);
        sb.append("&").append("vid").append("=").append(vid);
        sb.append("&").append("cp").append("=").append(cp);

        if (!TxtUtils.isEmpty(title)) {
            sb.append(TxtUtils.isEmpty(title) ? "" : "&category=" + title);
        }
        return createLinkHostPathParams("play_download_offline", sb.toString());
    }

    /**
     * 生成内部协议
     * url = scheme://host/path?key=val&key=val
     */
    public static String createLink(String scheme, String host, String path, String[] queries) {
        StringBuffer sb = new StringBuffer(TxtUtils.isEmpty(scheme, ""));
        sb.append("://").append(TxtUtils.isEmpty(host, ""));
        // The path segment and its '/' appear only when path is non-empty.
        sb.append(TxtUtils.isEmpty(path) ? "" : "/" + path);
        // A null or empty array adds no '?'. Otherwise the entries are joined with '&' exactly as
        // given, so {"a=1","b=2"} becomes ?a=1&b=2, with no encoding and no key=value check.
        if (queries != null && queries.length > 0) {
            sb.append("?");
            for (int i = 0, c = queries.length; i < c; i++) {
                if (i > 0) {
                    sb.append("&");
                }
                sb.append(queries[i]);
            }
        }

        return sb.toString();
    }
    /**
     * A null bundle is replaced by a new one; a passed bundle is changed in place and returned, so
     * the caller's own instance gains the back_finish flag.
     */
    public static Bundle getBackFinishBundle(Bundle p_bundle) {
        if (p_bundle == null) {
            p_bundle = new Bundle();
        }
        p_bundle.putBoolean("back_finish", true);
        return p_bundle;
    }

    /**
     * Same pattern as getBackFinishBundle, setting auto_finish instead.
     */
    public static Bundle getAutoFinishBundle(Bundle p_bundle) {
        if (p_bundle == null) {
            p_bundle = new Bundle();
        }
        p_bundle.putBoolean("auto_finish", true);
        return p_bundle;
    }

    /**
     * An empty url yields "" even when params exist, and empty params return the url unchanged.
     * The separator depends on an existing '?': "a?b=1" with "c=2" gives "a?b=1&c=2", while "a"
     * gives "a?c=2".
     */
    public static String appendUrlParams(String p_strUrl, String p_strParams) {
        String reUrl = p_strUrl;

        if (TxtUtils.isEmpty(p_strUrl)) {
            reUrl = "";
        } else if (!TxtUtils.isEmpty(p_strParams)) {
            if (p_strUrl.indexOf("?") >= 0) {
                reUrl = p_strUrl + "&" + p_strParams;
            } else {
                reUrl = p_strUrl + "?" + p_strParams;
            }
        }

        return reUrl;
    }

    /**
     * Follows the same rules as appendUrlParams, with the value placed under ref; for example, "a"
     * with "x" gives "a?ref=x".
     */
    public static String appendUrlRefParams(String p_strUrl, String p_ref) {
        String reUrl = p_strUrl;

        if (TxtUtils.isEmpty(p_strUrl)) {
            reUrl = "";
        } else if (!TxtUtils.isEmpty(p_ref)) {
            if (p_strUrl.indexOf("?") >= 0) {
                reUrl = p_strUrl + "&ref=" + p_ref;
            } else {
                reUrl = p_strUrl + "?ref=" + p_ref;
            }
        }

        return reUrl;
    }


    public static ChannelListEntity getChannelListEntity() {
        Object entity = getObject("com.miui.video.KEY_CHANNEL_LIST");
        // Never returns null: a missing or wrongly typed value yields a fresh empty
        // ChannelListEntity, which is not stored.
        return entity != null && entity instanceof ChannelListEntity ? (ChannelListEntity) entity : new ChannelListEntity();
    }

    public static void setChannelListEntity(ChannelListEntity entity) {
        // With update true, this replaces both the memory entry and its saved file.
        setObject("com.miui.video.KEY_CHANNEL_LIST", entity, true);
    }

    public static ChannelListEntity getChannelListEntity(String type) {
        // The type is appended to the base key, so each type has its own entry; unlike the untyped
        // getter, this returns null when nothing of the right type is found.
        Object object = getObject("com.miui.video.KEY_CHANNEL_LIST" + type);
        return object instanceof ChannelListEntity ? (ChannelListEntity) object : null;
    }

    public static void setChannelListEntity(String type, ChannelListEntity entity) {
        // Stored in memory only, though the matching getter reads through getObject and can also
        // fall back to a saved file.
        setObjectInMemory("com.miui.video.KEY_CHANNEL_LIST" + type, entity);
    }

    public static ChannelEntity getChannelEntity(String uid) {
        // Keyed per uid; a missing entry yields a new empty ChannelEntity rather than null.
        Object entity = getObject("com.miui.video.KEY_FEED_LIST" + uid);
        return entity != null && entity instanceof ChannelEntity ? (ChannelEntity) entity : new ChannelEntity();
    }

    public static void setChannelEntity(String uid, ChannelEntity entity) {
        setObject("com.miui.video.KEY_FEED_LIST" + uid, entity, true);
    }

    public static ChannelEntity getMineChannelEntity() {
        Object entity = getObject("com.miui.video.KEY_MINECHANNEL_LIST");
        return entity != null && entity instanceof ChannelEntity ? (ChannelEntity) entity : new ChannelEntity();
    }

    public static void setMineChannelEntity(ChannelEntity entity) {
        setObject("com.miui.video.KEY_MINECHANNEL_LIST", entity, true);
    }

    public static void setUserEntity(UserEntity userEntity) {
        setObjectInMemory("com.miui.video.KEY_USER_BIND", userEntity);
    }

    public static void saveLiveTVEntity(String fileName, LiveTVChannelEntity liveTVChannelEntity) {
        setObjectInMemory(fileName, liveTVChannelEntity);
    }

    public static LiveTVChannelEntity loadLiveTVEntity(String fileName){
        // Memory-only read; returns null when the key holds nothing or holds a different type.
        Object object = getObjectInMemory(fileName);
        return object instanceof LiveTVChannelEntity ? (LiveTVChannelEntity) object : null;
    }

    public static StartupEntity getStartupEntity() {
        Object object = getObjectInMemory("com.miui.video.KEY_STARTUP");
        return object instanceof StartupEntity ? (StartupEntity) object : null;
    }

    public static void setStartupEntity(StartupEntity startupEntity) {
        setObjectInMemory("com.miui.video.KEY_STARTUP", startupEntity);
    }

    public static void setSmallVideoList(List<BaseEntity> list) {
        setObjectInMemory("com.miui.video.SMALL_VIDEO_LIST", list);
    }

    public static List<BaseEntity> getSmallVideoList() {
        // Returns null when nothing is stored under the key.
        List<BaseEntity> list = (List<BaseEntity>) getObjectInMemory("com.miui.video.SMALL_VIDEO_LIST");
        return list;
    }

}
