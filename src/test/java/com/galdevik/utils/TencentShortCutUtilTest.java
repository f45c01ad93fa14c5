/*
 * Checks that HomeActivity, started as the launcher, offers a shortcut dialog after a short delay.
 * Refusing it closes it and stores the USER_REFUSED preference, and a second launch then creates
 * no new dialog.
 */
package com.galdevik.utils;

import android.app.Dialog;
import android.content.Intent;

import com.galdevik.widget.TencentShortCutDialog;
import com.tencent.qqlivexiaomi.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TencentShortCutUtilTest {

    private HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Advances the clock 1.1 s so that the delayed shortcut offer is shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        return home;
    }

    @Test
    public void refusedShortcutDialogIsNotOfferedAgain() {
        HomeActivity home = startHome();
        Dialog offered = ShadowDialog.getLatestDialog();
        assertTrue(offered instanceof TencentShortCutDialog);
        assertTrue(offered.isShowing());

        // The left button is the refusal.
        offered.findViewById(com.miui.video.core.R.id.button_left).performClick();
        assertFalse(offered.isShowing());
        assertTrue(PreferenceUtils.getSettingBoolean(home, TencentShortCutUtil.USER_REFUSED, false));

        startHome();
        // The latest dialog is still the refused one, so the second launch created no new dialog.
        assertSame(offered, ShadowDialog.getLatestDialog());
    }
}
