/*
 * Each test shows the network-usage dialog over a plain activity through showNetUsageDlg, with a
 * Runnable that sets a flag. It then clicks a button and checks the flag, whether the dialog is
 * still showing, the stored settings and whether the activity is finishing.
 */
package com.miui.video.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.R;
import com.miui.video.common.data.Settings;
import com.miui.video.common.data.VideoDataORM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The network-usage notice that the players show before going online.
 */
@RunWith(RobolectricTestRunner.class)
public class MiVAlertDialogTest {

    private Context app;
    private Activity activity;
    /**
     * A final one-element array lets the anonymous Runnable set the flag. JUnit builds a new test
     * instance for each test, so the flag starts false every time.
     */
    private final boolean[] accepted = {false};

    @Before
    public void setUp() {
        app = CommonTestEnv.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The tests click through the AlertDialog that Robolectric last showed, looking up its views
     * by id.
     */
    private AlertDialog show() {
        MiVAlertDialog dialog = MiVAlertDialog.showNetUsageDlg(activity, new Runnable() {
            @Override
            public void run() {
                accepted[0] = true;
            }
        });
        assertTrue(dialog.isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void acceptingRunsTheTaskAndNoLongerTipsWhenChecked() {
        AlertDialog shown = show();
        ((CheckBox) shown.findViewById(R.id.vp_no_longer_tips)).setChecked(true);
        shown.findViewById(R.id.dlg_btn_positive).performClick();

        assertTrue(accepted[0]);
        assertFalse(shown.isShowing());
        // The default value of true passed to getSettingBooleanValue means a value that was never
        // written would fail the assertion.
        assertTrue(Settings.isOneTimeAccept());
        assertFalse(VideoDataORM.getSettingBooleanValue(app, Settings.KEY_ALERT_NETWORK, true));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void decliningClosesTheScreen() {
        AlertDialog shown = show();
        shown.findViewById(R.id.dlg_btn_negative).performClick();

        assertFalse(accepted[0]);
        assertFalse(shown.isShowing());
        // Declining finishes the host activity and does not run the task.
        assertTrue(activity.isFinishing());
    }
}
