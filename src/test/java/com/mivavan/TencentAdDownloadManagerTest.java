package com.mivavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.galdevik.utils.BUtils;
import com.miui.video.common.launcher.download.AdApkDownloadTaskUseDM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Collections;

/**
 * An ad's "mv://Intenter" link for an app that is not installed, opened while the landing-page
 * service is absent: the download goes to the system DownloadManager with the ad's url and name.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentAdDownloadManagerTest {

    @Test
    public void absentServiceDownloadsThroughDownloadManager() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs posted start-up work first, so the null below means no service was ever set.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AdSdkDownloadServiceManager.getService());

        String apkUrl = "http://127.0.0.1/adgame.apk";
        // app_url is URI-encoded so the ':' and '/' of the APK url stay inside that one parameter.
        String link = "mv://Intenter?package_name=com.example.adgame&app_name=AdGame&app_url=" + Uri.encode(apkUrl);
        BUtils.getInstance().openLink(activity, link, null, null, null, 0);

        ShadowDownloadManager downloads = shadowOf((DownloadManager)
                activity.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE));
        for (int i = 0; i < 250 && downloads.getRequestCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one request for one link.
        assertEquals(1, downloads.getRequestCount());
        // The task kept under the link's package_name is the DownloadManager-based one.
        assertTrue(TencentAdDownloadManager.getDownloadTask("com.example.adgame") instanceof AdApkDownloadTaskUseDM);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The request keeps the decoded url, the same string as apkUrl, and takes its title from
        // app_name.
        assertEquals(apkUrl, request.getUri().toString());
        assertEquals("AdGame", request.getTitle().toString());
    }

    /** The user taps the ad again after its download failed (no prompt): the download starts again. */
    @Test
    public void aTapAfterAFailedDownloadStartsItAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String link = "mv://Intenter?package_name=com.example.adgame3&app_name=AdGame&app_url="
                + Uri.encode("http://127.0.0.1/adgame3.apk");
        ShadowDownloadManager downloads = shadowOf((DownloadManager)
                activity.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE));
        BUtils.getInstance().openLink(activity, link, null, null, null, 0);
        // getRequest(0) stays null until the first request is enqueued.
        for (int i = 0; i < 250 && downloads.getRequest(0) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Marks that first request failed; the link has no prompt, so a second tap acts straight
        // away.
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);

        BUtils.getInstance().openLink(activity, link, null, null, null, 0);
        // Waits for a second request, id 1, which only a new download creates.
        for (int i = 0; i < 250 && downloads.getRequest(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(downloads.getRequest(1));
    }

    /** An ad whose monitors include a LogHttp url without an event: Cancel on the download prompt closes it. */
    @Test
    public void cancelOnThePromptWithAMonitorWithoutEventClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // prompt=true asks for a confirmation dialog before any download.
        String link = "mv://Intenter?package_name=com.example.adgame2&app_name=AdGame&prompt=true&app_url="
                + Uri.encode("http://127.0.0.1/adgame2.apk");
        BUtils.getInstance().openLink(activity, link,
                Collections.singletonList("mv://LogHttp?url=" + Uri.encode("http://127.0.0.1/monitor")), null, null, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog is the prompt the link opened.
        Dialog prompt = ShadowDialog.getLatestDialog();
        // button_left is the prompt's Cancel button.
        prompt.findViewById(com.miui.video.core.R.id.button_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
    }
}
