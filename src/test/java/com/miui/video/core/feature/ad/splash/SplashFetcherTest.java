package com.miui.video.core.feature.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.data.VideoDataORM;
import com.miui.video.common.launcher.SplashEntity;
import com.miui.video.core.CoreTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash ad: the system splash is not to be had here (its stand-in reports an error), so the
 * app shows the ad its own server gives; with no ad at all, whoever waits for the splash to end is
 * told at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashFetcherTest {

    private Context mApp;
    private CoreTestServer mServer;
    /** SplashFetcher keeps its listeners weakly: the test holds this one. */
    private SplashFetcher.OnSplashDismissListener mListener;

    @Before
    public void setUp() throws Exception {
        mApp = CommonTestEnv.start();
        mServer = new CoreTestServer();
        mServer.point(mApp);
        // No ad cached from an earlier run: the first showing asks the server.
        VideoDataORM.addSettingSync(mApp, "ORM_KEY_AD_NEXT_AD", "");
        SplashFetcher.notifySplashDismiss();
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    @Test
    public void withoutTheSystemSplashTheServersAdIsShown() throws Exception {
        mServer.reply("GET splash", "{\"result\":1,\"item_list\":[{\"id\":\"a1\",\"title\":\"Spring sale\","
                + "\"image_url\":\"http://127.0.0.1:1/ad.png\",\"target\":\"mv://Feed?url=feed/sale\"}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SplashFetcher.showSplashIfNecessary(host, true);
        Intent started = null;
        long end = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivity();
            Thread.sleep(50);
        }

        assertNotNull(started);
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // After showing it, the app fetches the next ad for its cache: let that finish here.
        while (mServer.count("GET splash") < 2 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        SplashEntity.Item item = (SplashEntity.Item) started.getSerializableExtra("intent_key_data");
        assertEquals("a1", item.id);
        assertEquals("mv://Feed?url=feed/sale", item.target);
    }

    @Test
    public void withNoAdAtAllTheWaitersAreToldAtOnce() throws Exception {
        mServer.reply("GET splash", "{\"result\":1,\"item_list\":[]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger dismissed = new AtomicInteger();
        mListener = dismissed::incrementAndGet;

        SplashFetcher.showSplashIfNecessary(host, true);
        SplashFetcher.addOnSplashDismissListener(mListener);
        long end = System.currentTimeMillis() + 10000;
        while (dismissed.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(1, dismissed.get());
        assertFalse(SplashFetcher.isShowing());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aSplashPageWithoutItsAdClosesQuietly() {
        Activity page = Robolectric.buildActivity(SplashActivity.class, new Intent(mApp, SplashActivity.class)).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(true, page.isFinishing());
    }
}
