package com.miui.video.common.net.cookie.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * The cookies a PersistentCookieJar holds in memory.
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * A cookie with the same name, domain, path, secure and host-only flags replaces the one held.
     */
    void addAll(Collection<Cookie> cookies);
}
