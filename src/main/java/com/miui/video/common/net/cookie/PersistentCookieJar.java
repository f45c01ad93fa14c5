/*
 * An okhttp CookieJar that pairs an in-memory CookieCache with a CookiePersistor. The constructor
 * fills the cache from the persistor, responses add to both, and requests read the cache, pruning
 * expired cookies from both as they go. Both overrides are synchronized, so the cache and the
 * store change together.
 */
package com.miui.video.common.net.cookie;

import com.miui.video.common.net.cookie.cache.CookieCache;
import com.miui.video.common.net.cookie.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * okhttp cookie jar that keeps every cookie in memory and the persistent ones (those with an
 * expiry) in a CookiePersistor, so they survive a restart. Expired cookies are dropped on load.
 */
public class PersistentCookieJar implements CookieJar {

    private final CookieCache cache;
    private final CookiePersistor persistor;

    public PersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        // Stored cookies are loaded without an expiry check; loadForRequest drops the expired ones
        // the first time it runs.
        this.cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Session cookies go to the cache only, so they are lost on restart.
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        persistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Cookies set without an expiry carry okhttp's far-future expiresAt, so only dated
            // cookies are ever pruned here.
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }
}
