/*
 * Each test starts the environment, opens a LocalServer, marks the device online, points the
 * server setting at that server and restarts the account. It then gives the server a canned reply
 * per path, drives UserManager or CommonApi, and checks both the parsed result and the requests
 * the server recorded. These recorded requests are read through hits(path).
 */
package com.miui.video.common.net;

import android.content.Context;
import android.provider.Settings;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.account.UserManager;
import com.miui.video.common.slog.entity.ServerLogEntity;
import com.miui.video.framework.FrameworkApplication;
import com.miui.video.framework.FrameworkPreference;
import com.miui.video.framework.utils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The HTTP stack to the app server as the app sets it up: the "server_url" setting, NetConfig's
 * retrofit client with HttpInterceptor, the converters and the cookie jar, and the server session
 * that UserManager keeps. It runs on a bare application, since the app's own start-up requests
 * would share the server session under test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class NetConfigTest {

    /**
     * A new server is opened for each test and closed in tearDown, so recorded requests and
     * replies never carry over between tests.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        Context app = CommonTestEnv.start();
        // The server is created before useServer because useServer needs its url(). restartAccount
        // runs last, after the setting already points at this server.
        server = new LocalServer();
        CommonTestEnv.online(app);
        CommonTestEnv.useServer(app, server.url());
        CommonTestEnv.restartAccount();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Matches on the exact path and keeps the order in which the server recorded the hits. With no
     * match it returns an empty list, and a later get(0) then throws IndexOutOfBoundsException.
     */
    private List<LocalServer.Hit> hits(String path) {
        List<LocalServer.Hit> found = new ArrayList<>();
        for (LocalServer.Hit hit : server.hits) {
            if (hit.path.equals(path)) found.add(hit);
        }
        return found;
    }

    /**
     * The report body only has to be a valid entity. The tests look at the request and reply
     * around it, not at its contents.
     */
    private static ServerLogEntity log() {
        return new ServerLogEntity(Collections.<String>emptyList());
    }

    @Test
    public void loginKeepsTheSessionAndServerRepliesAreParsed() throws Exception {
        // The login reply's app_token "S1" is the value that getSavedSession and the later
        // _session parameter are both expected to show.
        server.reply("/login", 200, "{\"result\":1,\"msg\":\"ok\",\"data\":{\"uid\":\"u1\",\"app_token\":\"S1\"}}");
        server.reply("/report", 200, "{\"result\":1,\"msg\":\"saved\"}");

        assertTrue(UserManager.getInstance().ensureLoginServer());
        assertEquals("S1", UserManager.getInstance().getSavedSession());

        Response<ResponseEntity> response = CommonApi.get().report(log()).execute();
        assertEquals(1, response.body().getResult());
        assertEquals("saved", response.body().getMsg());

        // the request carried the common parameters and the session, and needed no second login
        String query = hits("/report").get(0).query;
        // The query is passed as the assertion message, so a failure prints the whole query that
        // was actually sent.
        assertTrue(query, query.contains("_session=S1"));
        assertTrue(query, query.contains("_devtype=1"));
        // Exactly one /login hit shows that the report reused the session from ensureLoginServer
        // rather than logging in again.
        assertEquals(1, hits("/login").size());
    }

    @Test
    public void failedLoginLeavesNoSession() throws Exception {
        // A 500 status must make ensureLoginServer return false, and the saved session stays the
        // empty string rather than null.
        server.reply("/login", 500, "{}");

        assertEquals(false, UserManager.getInstance().ensureLoginServer());
        assertEquals("", UserManager.getInstance().getSavedSession());
    }

    @Test
    public void cookieSetByTheServerIsSentBack() throws Exception {
        // Both reports get this same reply. Only the first response sets the cookie, so only the
        // second request can send it back.
        server.reply("/report", 200, "{\"result\":1}", "Set-Cookie", "sid=abc; Max-Age=3600; Path=/");

        CommonApi.get().report(log()).execute();
        CommonApi.get().report(log()).execute();

        List<LocalServer.Hit> reports = hits("/report");
        // The Cookie header holds just name=value; Max-Age and Path are not sent back.
        assertNull(reports.get(0).headers.get("Cookie"));
        assertEquals("sid=abc", reports.get(1).headers.get("Cookie").get(0));
    }

    @Test
    public void requestsGoOutOnADeviceWithoutAndroidId() throws Exception {
        Context app = FrameworkApplication.getAppContext();
        // All three places cleared here (the system ANDROID_ID, the saved device UUID and
        // DeviceUtils' cached uuid field) are emptied, so none of them can supply an id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        FrameworkPreference.getInstance().setDeviceUUID("");
        ReflectionHelpers.setField(DeviceUtils.getInstance(), "uuid", null);
        server.reply("/report", 200, "{\"result\":1}");

        assertEquals(1, CommonApi.get().report(log()).execute().body().getResult());
        // The _andid parameter is still present, even though its value may be empty.
        assertTrue(hits("/report").get(0).query.contains("_andid="));
    }
}
