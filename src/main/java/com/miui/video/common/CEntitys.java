/*
 * Helpers that build link strings and LinkEntity objects, add finish flags to Bundles, and wrap
 * DataUtils as a named object store backed by files under the data directory. getObject reads
 * memory first and, on a miss, loads from the file CStrings.getLocalFile derives from the name.
 * setObject either replaces the entry and saves it, or adds a value only when none exists and then
 * saves. The link builders join scheme, host, an optional path and &-separated parameters.
 */
package com.miui.video.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.utils.DataUtils;
import com.miui.video.framework.utils.TxtUtils;

public class CEntitys {

    /**
     * On a miss it loads the hashed file for this name and then reads memory again, so the result
     * is still null when the file held nothing.
     */
    protected static Object getObject(String name) {
        Object rtn = DataUtils.getInstance().getData(name);
        if (rtn == null) {
            DataUtils.getInstance().loadData(name, CStrings.getLocalFile(CStrings.DIR_DATA, name));
            rtn = DataUtils.getInstance().getData(name);
        }
        return rtn;
    }

    /**
     * With isClean, stored data is deleted before obj is added and saved. Without it, obj is added
     * only when nothing is cached or stored, so an existing value wins. The save then runs either
     * way. Any exception is printed and swallowed.
     */
    protected static void setObject(String name, Object obj, boolean isClean) {
        try {
            if (isClean) {
                DataUtils.getInstance().deleteData(name, CStrings.getLocalFile(CStrings.DIR_DATA, name));
                DataUtils.getInstance().addData(name, obj);
                DataUtils.getInstance().saveData(name, CStrings.getLocalFile(CStrings.DIR_DATA, name));
            } else {
                Object tmp = getObject(name);
                if (tmp == null && obj != null) {
                    DataUtils.getInstance().addData(name, obj);
                }
                DataUtils.getInstance().saveData(name, CStrings.getLocalFile(CStrings.DIR_DATA, name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static Object getObjectInMemory(String name) {
        return DataUtils.getInstance().getData(name);
    }

    /**
     * A null obj stores nothing and returns false. Otherwise obj is added and the method returns
     * true.
     */
    protected static boolean setObjectInMemory(String name, Object obj) {
        boolean rtn = false;
        if (obj != null) {
            DataUtils.getInstance().addData(name, obj);
            rtn = true;
        }
        return rtn;
    }

    public static void clearEntity(String name) {
        DataUtils.getInstance().removeData(name);
    }

    public static LinkEntity getLinkEntity(String link) {
        return new LinkEntity(link);
    }

    /**
     * A null intent gives null. Otherwise the PARAMS_LINK extra, which may be absent, goes to the
     * LinkEntity constructor.
     */
    public static LinkEntity getLinkEntity(Intent intent) {
        LinkEntity rtn = null;
        if (intent != null) {
            rtn = CEntitys.getLinkEntity(intent.getStringExtra(CCodes.PARAMS_LINK));
        }
        return rtn;
    }

    public static String createLinkHost(String host) {
        return createLink(CCodes.SCHEME_MIVIDEOPLAYER, host, null, null);
    }
    
    public static String createSolvoVanLinkHost(String host) {
        return createLink(CCodes.SCHEME_MV, host, null, null);
    }

    public static String createLinkHostPathParams(String host, String pathParams) {
        StringBuffer buffer = new StringBuffer(CCodes.SCHEME_MIVIDEOPLAYER);
        buffer.append("://").append(TxtUtils.isEmpty(host, ""));
        if (!TxtUtils.isEmpty(pathParams)) {
            buffer.append(pathParams);
        }
        return buffer.toString();
    }
    
    public static String createLinkHostTitleParam(String host, String title) {
        String pathParams = null;
        // The title is not encoded, unlike the url in createLinkHostUrlParam. An empty title adds
        // no query.
        if(!TxtUtils.isEmpty(title))
            pathParams = "?" + CCodes.PARAMS_TITLE + "=" + title;
        return createLinkHostPathParams(host, pathParams);
    }
    
    public static String createLinkHostKeyParam(String host, String key) {
        String pathParams = null;
        if(!TxtUtils.isEmpty(key))
            pathParams = "?" + CCodes.PARAMS_KEY + "=" + key;
        return createLinkHostPathParams(host, pathParams);
    }
    
    public static String createLinkHostUrlParam(String host, String url) {
        String pathParams = null;
        // The url is always added and passed through Uri.encode. For example, "a b" becomes
        // "?url=a%20b".
        pathParams = "?" + CCodes.PARAMS_URL + "=" + Uri.encode(url);
        return createLinkHostPathParams(host, pathParams);
    }
    
    public static String createTencentLink(String p, String[] params) {
        return createLink(CCodes.SCHEME_MV, CCodes.LINK_PLUGIN, p, params);
    }

    public static String createLink(String scheme, String host, String path, String[] params) {
        StringBuffer buffer = new StringBuffer(TxtUtils.isEmpty(scheme, ""));
        buffer.append("://").append(TxtUtils.isEmpty(host, ""));
        buffer.append(TxtUtils.isEmpty(path) ? "" : ("/" + path));
        if (params != null && params.length > 0) {
            buffer.append("?");
            int c = params.length;
            for (int i = 0; i < c; i++) {
                if (i > 0)
                    buffer.append("&");
                buffer.append(params[i]);
            }
        }
        return buffer.toString();
    }

    /**
     * The given bundle is changed and returned. A null bundle is replaced by a new one.
     */
    public static Bundle getBackFinishBundle(Bundle bundle) {
        Bundle rtn = bundle;
        if (rtn == null) {
            rtn = new Bundle();
        }
        rtn.putBoolean(CCodes.PARAMS_BACK_FINISH, true);
        return rtn;
    }

    public static Bundle getAutoFinishBundle(Bundle bundle) {
        Bundle rtn = bundle;
        if (rtn == null) {
            rtn = new Bundle();
        }
        rtn.putBoolean(CCodes.PARAMS_AUTO_FINISH, true);
        return rtn;
    }
    
    public static String appendUrlRefParams(String url, String ref){
        String rtn = url;
        if (TxtUtils.isEmpty(url)) {
            rtn = "";
        }else{
            if (!TxtUtils.isEmpty(ref)) {
                if (url.indexOf("?") >= 0)
                    rtn += "&" + CCodes.PARAMS_REF + "=" + ref;
                else
                    rtn += "?" + CCodes.PARAMS_REF + "=" + ref;
            }
        }
        return rtn;
    }
}
