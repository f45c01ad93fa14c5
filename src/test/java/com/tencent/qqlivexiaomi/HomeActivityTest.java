/*
 * Checks that the package's launcher intent and its own HomeActivity action both resolve to
 * HomeActivity, then launches it. AppShellTests.settle(3000) gives the screen time to load before
 * AppShellTests.texts reads the labels under the tab indicator.
 */
package com.tencent.qqlivexiaomi;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.galdevik.utils.AppShellTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherStartShowsTheTencentChannelTabs() throws Exception {
        // Runs before any intent is resolved or the screen starts.
        AppShellTests.pointAppAtStandInServer();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first activity answering the launcher intent is HomeActivity.
        assertEquals(HomeActivity.class.getName(), found.get(0).activityInfo.name);
        // the desktop shortcut starts the same screen by its own action
        Intent shortcut = new Intent("com.tencent.qqlivexiaomi.HomeActivity").setPackage(BuildConfig.APPLICATION_ID);
        assertEquals(HomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(shortcut, 0).activityInfo.name);

        // Started with the launcher intent, as a tap on its icon would start it.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        AppShellTests.settle(3000);

        // The tab labels are read from the views under v_indicator.
        View tabs = activity.findViewById(com.miui.video.core.R.id.v_indicator);
        List<String> names = AppShellTests.texts(tabs);
        assertTrue(names.toString(), names.contains("Picks"));
        assertTrue(names.toString(), names.contains("Movies"));
        assertTrue(names.toString(), names.contains("Series"));
    }
}
