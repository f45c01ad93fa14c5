package com.miui.video.common.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.galdevik.utils.BUtils;
import com.miui.video.common.CommonTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A promotion link (mv://Linker) as the app's router hands it to the launcher: with no
 * package_name, the link alone picks the app that opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLauncherLinkerTest {

    @Test
    public void aLinkerLinkWithoutAPackageOpensItsTarget() {
        CommonTestEnv.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName item = new ComponentName("com.example.shop", "com.example.shop.ItemActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(item);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("shop");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(item, filter);

        BUtils.getInstance().openLink(activity, "mv://Linker?deeplink=" + Uri.encode("shop://item/7"), null, null, null, 0);

        // Pops the first intent the shadow activity recorded; null would mean openLink started
        // nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("shop://item/7", started.getDataString());
    }
}
