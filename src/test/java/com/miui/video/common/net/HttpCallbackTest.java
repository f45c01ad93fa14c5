/*
 * Drives CommonApi's report call against a LocalServer and checks which of HttpCallback's outcomes
 * each reply produces. setUp starts the app, reports Wi-Fi, points NetConfig at the server, makes
 * a new account manager and answers /login with a token. Outcome records the body or the
 * HttpException and counts down a latch. deliver runs a call synchronously and hands the response
 * to onResponse; the session test goes through enqueue instead.
 */
package com.miui.video.common.net;

import android.content.Context;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.slog.entity.ServerLogEntity;
import com.miui.video.framework.FrameworkApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How HttpCallback turns a server reply into onSuccess or onFail. It runs on a bare application,
 * since the app's own start-up requests would share the server session under test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class HttpCallbackTest {

    private LocalServer server;
    private Context app;

    /** Records the one outcome of a call. */
    private static class Outcome extends HttpCallback<ResponseEntity> {
        /**
         * Lets await() block until onSuccess or onFail runs, from whichever thread delivers it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        ResponseEntity body;
        HttpException error;

        Outcome(Context context) {
            super(context);
        }

        @Override
        protected void onSuccess(Call<ResponseEntity> call, Response<ResponseEntity> response) {
            body = response.body();
            done.countDown();
        }

        @Override
        protected void onFail(Call<ResponseEntity> call, HttpException exception) {
            error = exception;
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
        }
    }

    @Before
    public void setUp() throws Exception {
        app = CommonTestEnv.start();
        server = new LocalServer();
        CommonTestEnv.online(app);
        // Besides storing the URL, useServer clears CommonApi's cached interface, so one built
        // before this server existed is not kept.
        CommonTestEnv.useServer(app, server.url());
        // Called after useServer, so the fresh account manager starts with this server already
        // configured.
        CommonTestEnv.restartAccount();
        // Without this entry a /login request would get LocalServer's default 404 with an empty
        // object body.
        server.reply("/login", 200, "{\"result\":1,\"data\":{\"app_token\":\"S1\"}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static Call<ResponseEntity> report() {
        return CommonApi.get().report(new ServerLogEntity(Collections.<String>emptyList()));
    }

    /** Delivered on this (main) thread, as the app's callback executor does on a device. */
    private Outcome deliver(Call<ResponseEntity> call) throws Exception {
        Outcome outcome = new Outcome(app);
        // execute() blocks on this thread, and onResponse then picks onSuccess or onFail here, so
        // the outcome is set by the time deliver returns.
        outcome.onResponse(call, call.execute());
        return outcome;
    }

    @Test
    public void resultOneIsSuccessAnyOtherResultIsABizError() throws Exception {
        server.reply("/report", 200, "{\"result\":1,\"msg\":\"\"}");
        Outcome ok = deliver(report());
        assertEquals(1, ok.body.getResult());
        assertNull(ok.error);

        server.reply("/report", 200, "{\"result\":3,\"msg\":\"not allowed\"}");
        Outcome bad = deliver(report());
        assertNull(bad.body);
        assertEquals(HttpException.ERROR_BIZ, bad.error.getErrorType());
        assertEquals("not allowed", bad.error.getErrorMsg());
    }

    @Test
    public void httpStatusBecomesClientOrServerError() throws Exception {
        server.reply("/report", 404, "{}");
        // Status 404 maps to ERROR_CLIENT and 503 to ERROR_SERVER, with the same {} body.
        assertEquals(HttpException.ERROR_CLIENT, deliver(report()).error.getErrorType());

        server.reply("/report", 503, "{}");
        assertEquals(HttpException.ERROR_SERVER, deliver(report()).error.getErrorType());
    }

    @Test
    public void expiredSessionIsRetriedOnceThenFails() throws Exception {
        server.reply("/report", 200, "{\"result\":1001,\"msg\":\"\"}");

        Outcome outcome = new Outcome(app);
        // Uses enqueue rather than deliver; await() waits up to 10 s for the single outcome.
        report().enqueue(outcome);
        outcome.await();

        assertEquals(HttpException.ERROR_SESSION_EXPIRE, outcome.error.getErrorType());
        // Result 1001 comes back both times: the first request plus one retry make two /report
        // hits before ERROR_SESSION_EXPIRE is reported.
        assertEquals(2, server.count("/report"));
    }
}
