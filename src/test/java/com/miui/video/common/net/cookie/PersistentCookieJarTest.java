package com.miui.video.common.net.cookie;

import android.content.Context;

import com.miui.video.common.net.cookie.cache.SetCookieCache;
import com.miui.video.common.net.cookie.persistence.SharedPrefsCookiePersistor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;

/**
 * The cookie jar of NetConfig's client keeps cookies with an expiry across a restart of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistentCookieJarTest {

    private static final HttpUrl SERVER = HttpUrl.get("https://video.example/api/a3/feed");

    private static PersistentCookieJar newJar(Context context) {
        return new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
    }

    @Test
    public void persistentCookiesSurviveARestartSessionAndExpiredOnesDoNot() {
        Context app = RuntimeEnvironment.getApplication();
        PersistentCookieJar jar = newJar(app);
        jar.saveFromResponse(SERVER, Arrays.asList(
                Cookie.parse(SERVER, "sid=abc; Max-Age=3600; Path=/"),
                Cookie.parse(SERVER, "tmp=1; Path=/"),
                Cookie.parse(SERVER, "old=1; Max-Age=3600; Domain=video.example; Path=/api")));
        // the server replaces a cookie by sending it again
        jar.saveFromResponse(SERVER, Arrays.asList(Cookie.parse(SERVER, "sid=def; Max-Age=3600; Path=/")));
        assertEquals(3, jar.loadForRequest(SERVER).size());

        List<Cookie> afterRestart = newJar(app).loadForRequest(SERVER);
        assertEquals(2, afterRestart.size());
        Cookie sid = afterRestart.get(0).name().equals("sid") ? afterRestart.get(0) : afterRestart.get(1);
        assertEquals("def", sid.value());
        // a domain cookie also goes to the other hosts of the domain, within its path
        assertEquals(1, newJar(app).loadForRequest(HttpUrl.get("https://img.video.example/api/x")).size());
        assertEquals(0, newJar(app).loadForRequest(HttpUrl.get("https://other.example/api/x")).size());

        // an expired cookie is dropped from the store too
        jar.saveFromResponse(SERVER, Arrays.asList(Cookie.parse(SERVER, "sid=gone; Max-Age=0; Path=/")));
        assertEquals(1, newJar(app).loadForRequest(SERVER).size());
    }
}
