/*
 * Builds a plain Activity, then calls PermissionUtils.onRequestPermissionsResult with one
 * phone-state permission and a granted or denied result. The Runnable passed in sets granted, so
 * each test can tell whether the next step ran. The tests then inspect the latest dialog, its
 * buttons by id, and the intents the activity started for a result.
 */
package com.miui.video.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.miui.video.framework.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A denied runtime permission that may not be asked again: the dialog's buttons carry their own
 * texts and actions, "Open settings" opens the app's settings page for a result and "Exit" closes
 * the screen. A grant runs the screen's next step instead.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    /**
     * A single permission, so each results array holds exactly one entry matching it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    private Activity activity;
    private boolean granted;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        granted = false;
    }

    private void deny() {
        PermissionUtils.onRequestPermissionsResult(activity, () -> granted = true, null,
                PermissionUtils.REQUEST_CODE, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        // The looper is idled so that anything posted to the main thread by the denial has run
        // before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails on a missing button with an assertion rather than a NullPointerException at the click.
     */
    private static TextView button(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        assertNotNull(view);
        return view;
    }

    @Test
    public void grantRunsTheNextStep() {
        PermissionUtils.onRequestPermissionsResult(activity, () -> granted = true, null,
                PermissionUtils.REQUEST_CODE, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted);
        // On a grant no dialog is shown at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void openSettingsButtonOpensTheAppSettings() {
        deny();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView ok = button(dialog, R.id.v_ok);
        assertEquals(activity.getString(R.string.permission_open_settings), ok.getText().toString());

        ok.performClick();
        // Reads the intent the button started for a result, without launching it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.intent.getAction());
        // The settings page is started with the same REQUEST_CODE that the permission result
        // carried.
        assertEquals(PermissionUtils.REQUEST_CODE, started.requestCode);
        assertFalse(dialog.isShowing());
        // Opening settings neither closes the screen nor counts as a grant.
        assertFalse(activity.isFinishing());
        assertFalse(granted);
    }

    @Test
    public void exitButtonClosesTheScreen() {
        deny();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView cancel = button(dialog, R.id.v_cancel);
        assertEquals(activity.getString(R.string.permission_refuse), cancel.getText().toString());

        cancel.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
        // Exit starts no other screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}
