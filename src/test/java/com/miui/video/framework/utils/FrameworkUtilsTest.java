package com.miui.video.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FrameworkUtilsTest {

    @After
    public void tearDown() {
        // The version name is kept process wide once read; later tests run on a phone without one.
        ReflectionHelpers.setStaticField(MiuiUtils.class, "mMIUIVersion", "");
    }

    /** A MIUI V12 phone takes the paths of V8 and V9 and later, as a V11 phone does. */
    @Test
    public void aV12PhoneIsAboveV8AndV9() {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        assertTrue(MiuiUtils.isMIUIV8Above());
        assertTrue(MiuiUtils.isMIUIV9Above());
        assertEquals(12, MiuiUtils.getMIUIVersionInt());
    }

    /** A popup asked for with no view to show it over reports that it was not shown. */
    @Test
    public void aPopupWithoutAViewIsNotShown() {
        PopupUtils popups = PopupUtils.getInstance();
        popups.addPopupView("refresh", new View(RuntimeEnvironment.getApplication()), 0, 0, false, 0);
        assertFalse(popups.show("refresh", null, Gravity.TOP, 0, 0));
        popups.removePopupView("refresh");
    }
}
