package com.miui.video.common.launcher;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.model.LinkEntity;
import com.miui.video.framework.impl.IActivityListener;
import com.miui.video.framework.utils.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An ad/promotion target (mv://Intenter): an installed app is opened by its deep link, a missing
 * one is downloaded through the system DownloadManager.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLauncherTest {

    private Context app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = CommonTestEnv.start();
        // Clears requests the download shadow still holds, so the count below starts from zero.
        ShadowDownloadManager.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the link with package, app name, encoded deep link and popup=2; extra is appended as
     * raw query text, so it must begin with &.
     */
    private static LinkEntity target(String extra) {
        return new LinkEntity("mv://Intenter?package_name=com.example.shop&app_name=Shop"
                + "&deeplink=" + Uri.encode("shop://item/7") + "&popup=2" + extra);
    }

    @Test
    public void installedAppIsOpenedByItsDeepLink() {
        ComponentName item = new ComponentName("com.example.shop", "com.example.shop.ItemActivity");
        // Registering the activity and its shop filter stands for the installed app and lets the
        // deep link resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(item);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("shop");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(item, filter);

        CommonLauncher.launchIntenterAction(activity, target(""), null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("shop://item/7", started.getDataString());
        assertEquals("com.example.shop", started.getPackage());
    }

    @Test
    public void missingAppIsDownloaded() throws Exception {
        String apk = "http://127.0.0.1:1/apk/shop.apk";
        // No activity is registered in this test, so the shop app is missing and the encoded
        // app_url is what gets downloaded.
        CommonLauncher.launchIntenterAction(activity, target("&app_url=" + Uri.encode(apk)), null);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // The request may be queued after the call returns; each round sleeps 50 ms and idles the
        // main looper, for at most 100 rounds (5 s).
        for (int i = 0; i < 100 && shadowDm.getRequestCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, shadowDm.getRequestCount());
        long id = 0;
        while (shadowDm.getRequest(id) == null) id++;
        DownloadManager.Request request = shadowDm.getRequest(id);
        assertEquals(apk, shadowOf(request).getUri().toString());
        assertEquals("Shop", shadowOf(request).getTitle().toString());
        File into = new File(shadowOf(request).getDestination().getPath());
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), into.getParentFile());

        // kept for the completion receiver, which installs the APK
        for (int i = 0; i < 100 && LauncherInfoSaveUtil.getByDownloadId(app, id) == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(LauncherInfoSaveUtil.getByDownloadId(app, id) != null);
    }

    @Test
    public void aCompletedDownloadWithoutItsRecordIsReportedFailed() throws Exception {
        List<String> statuses = new ArrayList<>();
        IActivityListener screen = new IActivityListener() {
            @Override
            public void runAction(String action, int what, Object obj) {
            }

            @Override
            public void onUIRefresh(String action, int what, Object obj) {
                // Collects the second element of each refresh payload, where the status name is
                // expected.
                statuses.add(((String[]) obj)[1]);
            }

            @Override
            public void onThemeChanged() {
            }
        };
        DataUtils.getInstance().addUI(screen);

        // Id 4242 was never queued or recorded, so the completion receiver finds no
        // LauncherInfoSaveUtil entry for it.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 4242L));
        for (int i = 0; i < 100 && statuses.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Removed before asserting, so a failing assertion does not leave this listener in the
        // DataUtils singleton for later tests.
        DataUtils.getInstance().removeUI(screen);
        assertEquals("[APP_DOWNLOAD_FAILED]", statuses.toString());
    }
}
