package com.mivavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * An ad's "mv://Intenter" link for an app that is not installed, opened while the landing-page
 * service is absent: the download goes to the system DownloadManager with the ad's url and name.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentAdDownloadManagerTest {

    @Test
    public void absentServiceDownloadsThroughDownloadManager() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AdSdkDownloadServiceManager.getService());

        String apkUrl = "http://127.0.0.1/adgame.apk";
        String link = "mv://Intenter?package_name=com.example.adgame&app_name=AdGame&app_url=" + Uri.encode(apkUrl);
        BUtils.getInstance().openLink(activity, link, null, null, null, 0);

        ShadowDownloadManager downloads = shadowOf((DownloadManager)
                activity.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE));
        for (int i = 0; i < 250 && downloads.getRequestCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, downloads.getRequestCount());
        assertTrue(TencentAdDownloadManager.getDownloadTask("com.example.adgame") instanceof AdApkDownloadTaskUseDM);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(apkUrl, request.getUri().toString());
        assertEquals("AdGame", request.getTitle().toString());
    }
}
