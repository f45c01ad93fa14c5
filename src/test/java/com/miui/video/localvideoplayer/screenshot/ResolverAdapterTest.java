/*
 * Checks that the share adapter drops a share target the package manager reports twice before it
 * splits targets into pages. The test registers targets with the Robolectric package manager for
 * an image send intent, builds the adapter for that intent and reads its page count.
 */
package com.miui.video.localvideoplayer.screenshot;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.framework.FrameworkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share sheet lists each share target once, five to a page, even when the system reports a
 * target twice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameworkApplication.class)
public class ResolverAdapterTest {

    /**
     * Builds an exported share activity whose package and class names are derived from i, so equal
     * i gives equal targets; for example, target(2) twice yields two entries for the same
     * component.
     */
    private static ResolveInfo target(int i) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.share" + i;
        info.activityInfo.name = "com.example.share" + i + ".ShareActivity";
        info.activityInfo.exported = true;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
        return info;
    }

    @Test
    public void aTargetReportedTwiceIsListedOnce() {
        Context app = CommonTestEnv.start();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Registers targets 0 to 4, then target 2 again: six reports, five distinct components.
        for (int i = 0; i < 5; i++) {
            pm.addResolveInfoForIntent(send, target(i));
        }
        pm.addResolveInfoForIntent(send, target(2));

        // With five per page, six entries would need two pages, so the expected count of 1 holds
        // only if the repeat is dropped.
        ResolverAdapter adapter = new ResolverAdapter(app, send, 0, false);
        assertEquals("five distinct targets fill exactly one page", 1, adapter.getCount());
    }
}
