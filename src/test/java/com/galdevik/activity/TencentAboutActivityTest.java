/*
 * Checks that the about screen's description text is exact, and that tapping it toggles the debug
 * log switches kept in FrameworkPreference.
 */
package com.galdevik.activity;

import android.widget.TextView;

import com.miui.video.framework.FrameworkPreference;
import com.tencent.qqlivexiaomi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TencentAboutActivityTest {

    @Test
    public void aboutShowsNameAndVersionAndEveryFourthTapTogglesTheLogs() {
        TencentAboutActivity about = Robolectric.buildActivity(TencentAboutActivity.class).setup().get();
        TextView desc = (TextView) about.findViewById(R.id.tencent_desc);
        // The description must match exactly, name and version code included, so any change to how
        // the screen formats it breaks this check.
        assertEquals("Tencent Video(v2019100990)", desc.getText().toString());

        FrameworkPreference preference = FrameworkPreference.getInstance();
        // Three taps change nothing. The fourth turns on the network, tracker and closed-function
        // logs, and four more turn them off again, so the tap count carries across the whole
        // sequence.
        for (int i = 0; i < 3; i++) {
            desc.performClick();
        }
        assertFalse(preference.isOpenNetworkLog());
        desc.performClick();
        assertTrue(preference.isOpenNetworkLog());
        assertTrue(preference.isOpenTrackerLog());
        assertTrue(preference.isOpenClosedFunctionLog());

        for (int i = 0; i < 4; i++) {
            desc.performClick();
        }
        assertFalse(preference.isOpenNetworkLog());
        assertFalse(preference.isOpenTrackerLog());
    }
}
