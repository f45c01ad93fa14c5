/*
 * Wraps one Uri, splitting it once at construction into scheme, host, path, query and the set of
 * query parameter names, and then answers typed lookups of single query parameters with defaults.
 * The typed getParams overloads read the stored Uri directly, not the cached name set. They skip
 * opaque URIs such as mailto:a@b, because Android's Uri supports query parameters only on
 * hierarchical ones.
 */
package com.miui.video.common.model;

import android.net.Uri;

import com.miui.video.framework.log.LogUtils;
import com.miui.video.framework.utils.TxtUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LinkEntity {
    private String scheme, host, path;
    private String ref;
    private String query;
    private Set<String> params;
    private Uri link;

    private static final String _T = "\t";
    private static final String _R_N = "\r\n";

    public LinkEntity(String url) {
        this(Uri.parse(TxtUtils.isEmpty(url, "")));
    }

    public LinkEntity(Uri url) {
        // A null Uri becomes an empty parsed Uri, so link is never null after construction and
        // getLink cannot fail on it.
        link = url == null ? Uri.parse("") : url;
        scheme = link.getScheme();
        host = link.getHost();
        path = link.getPath();
        query = link.getQuery();
        try {
            // Uri throws UnsupportedOperationException here for opaque URIs; the catch leaves
            // params null in that case.
            params = link.getQueryParameterNames();
        } catch (Exception e) {
            LogUtils.catchException(this, e);
        }
    }

    public Uri getLinkUri() {
        return link;
    }

    public String getLink() {
        return link.toString();
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path == null ? "" : path;
    }

    public String getQuery() {
        return query == null ? "" : query;
    }

    public Set<String> getParams() {
        return params;
    }

    public String getParams(String key) {
        // Opaque links give an empty string, but a hierarchical link that lacks the key gives
        // null.
        return link == null || link.isOpaque() ? "" : link.getQueryParameter(key);
    }

    public boolean getParams(String key, boolean def) {
        String value = null;
        if (link != null && !link.isOpaque()) {
            value = link.getQueryParameter(key);
            if (!TxtUtils.isEmpty(value)) {
                try {
                    // Any non-empty value replaces the default: "TRUE" gives true, while "yes" or
                    // "1" gives false.
                    def = Boolean.valueOf(value);
                } catch (Throwable e) {
                }
            }
        }
        return def;
    }

    public int getParams(String key, int def) {
        String value = null;
        if (link != null && !link.isOpaque()) {
            value = link.getQueryParameter(key);
            if (!TxtUtils.isEmpty(value)) {
                try {
                    // "42" gives 42; "4.2" or "abc" throw NumberFormatException, which is
                    // swallowed so def is returned unchanged.
                    def = Integer.valueOf(value);
                } catch (Throwable e) {
                }
            }
        }
        return def;
    }

    public void setCallingAppRef(String ref) {
        this.ref = ref;
    }

    public String getCallingAppRef() {
        return ref;
    }

    public static List<LinkEntity> convert(List<String> urls) {
        List<LinkEntity> entityList = new ArrayList<LinkEntity>();
        // A null list yields an empty list; a null entry still adds an entity wrapping an empty
        // Uri.
        if (urls != null) {
            for (String url : urls) {
                entityList.add(new LinkEntity(url));
            }
        }
        return entityList;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(_T).append(super.toString())
                .append(_R_N);
        sb.append("Uri=").append(link).append(_R_N);
        sb.append("getScheme=").append(scheme).append(_R_N);
        sb.append("getHost=").append(host).append(_R_N);
        sb.append("getPath=").append(path).append(_R_N);
        sb.append("getQuery=").append(query).append(_R_N);
        sb.append("getQueryParameterNames=").append(params).append(_R_N);
        sb.append("ref=").append(ref).append(_R_N);
        return sb.toString();
    }
}
