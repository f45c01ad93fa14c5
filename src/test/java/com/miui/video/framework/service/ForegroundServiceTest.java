package com.miui.video.framework.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

/**
 * The foreground service as ServiceUtils starts it: the service goes to the foreground with the
 * app's notification on the common channel (opening mv://Main) and then opens the intent it was
 * handed.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    @Test
    public void startsInTheForegroundAndOpensTheHandedIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("mv://VideoLocal"));
        // Services the application started for itself are not part of this.
        shadowOf(app).clearStartedServices();
        ServiceUtils.getInstance().startForegroundService(launch);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.miui.video.FORGROUND_SERVICE", started.getAction());
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());

        ForegroundService service = Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        assertEquals(1024, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertNotNull(notification.getChannelId());
        assertEquals("mv://Main", shadowOf(notification.contentIntent).getSavedIntent().getDataString());

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("mv://VideoLocal", opened.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
