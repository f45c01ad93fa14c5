/*
 * String helpers for local cache paths, UTF-8 URL encoding and decoding, fixed request URLs, and
 * copying the _lp parameter of a link. getLocalFile gives the file paths that CEntitys uses for
 * its data store.
 */
package com.miui.video.common;

import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.utils.CacheUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class CStrings {
    public static final String DIR_TAB = "tab";
    public static final String DIR_DATA = "data";
    protected static final String EXT_DB = ".dat";

    /**
     * A null or blank path returns null without asking CacheUtils.
     */
    public static String getLocalPath(String path) {
        String rtn = null;
        if (path == null || path.trim().length() == 0)
            return rtn;

        rtn = CacheUtils.getAppPath(path);
        return rtn;
    }

    /**
     * The file name is name.hashCode() in decimal plus ".dat". For example, "ab" has hash 97*31+98
     * = 3105, giving "3105.dat". Names with the same hash map to the same file, and a negative
     * hash starts with "-".
     */
    public static String getLocalFile(String path, String name) {
        String rtn = null;
        if (name == null || name.trim().length() == 0)
            return rtn;

        rtn = CacheUtils.getAppPath(path) + File.separator + name.hashCode() + EXT_DB;
        return rtn;
    }

    /**
     * null becomes "". URLEncoder writes a space as "+". If encoding fails, the input is returned
     * unchanged.
     */
    public static String encoderUTF8(String s) {
        if (s == null)
            s = "";
        else {
            try {
                s = URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return s;
    }
    
    public static String decodeUTF8(String s) {
        if (s == null)
            s = "";
        else {
            try {
                s = URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * getChannelList and getFeedList do not read their link argument and return the same fixed
     * string built here.
     */
    public static String getDevLogin() {
        StringBuffer sBuf = new StringBuffer();
        sBuf.append("http://api.example").append("/api").append("/a2").append("/c").append(
                "/ads.r");
        return sBuf.toString();
    }

    public static String getChannelList(String link) {
        StringBuffer sBuf = new StringBuffer();
        sBuf.append("http://api.example/api/a2/c/ads.r");
        return sBuf.toString();
    }

    public static String getFeedList(String link) {
        StringBuffer sBuf = new StringBuffer();
        sBuf.append("http://api.example/api/a2/c/ads.r");
        return sBuf.toString();
    }
    
    /**
     * Returns "&_lp=" followed by the encoded value when the link has a non-empty _lp parameter,
     * and "" otherwise, ready to append to a query that already exists.
     */
    public static String appendParamsLP(String link) {
        String rtn = "";
        LinkEntity tmpEntity = new LinkEntity(link);
        String lp = tmpEntity.getParams(CCodes.PARAMS_LP);
        if (!TxtUtils.isEmpty(lp)) {
            try {
                rtn = "&" + CCodes.PARAMS_LP + "=" + URLEncoder.encode(tmpEntity.getParams(CCodes.PARAMS_LP), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return rtn;
    }
}
