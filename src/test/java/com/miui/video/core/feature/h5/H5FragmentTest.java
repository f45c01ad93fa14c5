/*
 * Checks the web tab and its JS bridge object. The first test opens a channel whose only tab is an
 * InnerH5 link and polls until a WebView appears. It then checks the url the view loaded, the
 * bridge registered under "solvovan", and the javascript: call the bridge makes back to the page.
 * The second test calls the bridge's comment method from a background thread and expects the
 * comment dialog on the main thread with no exception.
 */
package com.miui.video.core.feature.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.core.CoreTestServer;
import com.miui.video.core.feature.feed.FeedChannelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A channel tab whose link is an "InnerH5" page: the tab shows a web view on the page's url with
 * the app's JS bridge ("solvovan"), and the bridge answers the page through javascript: calls.
 */
@RunWith(RobolectricTestRunner.class)
public class H5FragmentTest {

    private CoreTestServer mServer;
    private Context mApp;

    @Before
    public void setUp() throws Exception {
        mApp = CommonTestEnv.start();
        mServer = new CoreTestServer();
        mServer.point(mApp);
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    @Test
    public void anInnerH5TabLoadsItsPageWithTheBridge() throws Exception {
        // The page url lives on the local test server, so the tab's loaded url can be compared
        // exactly.
        String page = mServer.url() + "page.html";
        mServer.reply("GET channel/h5", "{\"result\":1,\"tab_list\":[{\"id\":\"web\",\"name\":\"Events\","
                + "\"target\":\"mv://InnerH5?url=" + page + "\"}]}");
        Intent intent = new Intent(mApp, FeedChannelActivity.class).putExtra("link", "mv://Channel?url=channel/h5");
        Activity activity = Robolectric.buildActivity(FeedChannelActivity.class, intent).setup().get();
        WebView web = null;
        long end = System.currentTimeMillis() + 10000;
        // The WebView appears only after the tabs load, so this loop idles the main looper, looks
        // for it and sleeps 50 ms, for up to 10 s.
        while (web == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            web = find(activity.getWindow().getDecorView());
            Thread.sleep(50);
        }
        assertNotNull(web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(page, shadow.getLastLoadedUrl());
        Object bridge = shadow.getJavascriptInterface("solvovan");
        assertTrue(bridge instanceof SolvoVanJSObject);

        ((SolvoVanJSObject) bridge).getScheme();
        // Advances the main looper by 200 ms so the bridge's answer runs; the answer arrives as a
        // javascript: url carrying CCodes.SCHEME_MV.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("javascript:notifySchemeResult('" + com.miui.video.common.CCodes.SCHEME_MV + "')", shadow.getLastLoadedUrl());
    }

    @Test
    public void aCommentCalledOnTheBridgeThreadOpensTheDialogOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolvoVanJSObject bridge = new SolvoVanJSObject(activity, new WebView(activity));
        // A one-slot array lets the lambda record an exception thrown on the other thread.
        Throwable[] failure = new Throwable[1];
        Thread bridgeThread = new Thread(() -> bridge.comment("Nice"));
        bridgeThread.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        bridgeThread.start();
        // Joining before idling means whatever the bridge thread posted is already queued when the
        // main looper runs.
        bridgeThread.join();
        shadowOf(getMainLooper()).idle();

        assertNull(failure[0]);
        assertTrue(CommentDialog.getInstance().isShowing());
        bridge.onDestroy();
    }

    /**
     * Returns the first WebView under view in depth-first order, or null.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = find(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
