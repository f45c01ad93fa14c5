/*
 * Checks that openHostLink with the local-video link starts VideoLocalActivity and passes on the
 * bundle's "launch" value.
 */
package com.miui.video.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miui.video.localvideo.app.videolocal.VideoLocalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CUtilsTest {

    /** The home bar's local-video button opens the local video browser and tells it where it came from. */
    @Test
    public void localVideoHostOpensTheLocalBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("launch", "home");
        // A true return means the link was handled; the trailing null and 0 are passed as they
        // stand.
        assertTrue(CUtils.getInstance().openHostLink(activity, CCodes.LINK_LOCAL_VIDEO, bundle, null, 0));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLocalActivity.class.getName(), started.getComponent().getClassName());
        // The "launch" entry of the bundle shows up as a string extra on the started intent.
        assertEquals("home", started.getStringExtra("launch"));
    }
}
