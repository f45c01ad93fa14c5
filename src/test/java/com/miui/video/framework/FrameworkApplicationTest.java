package com.miui.video.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Foreground/background tracking as the application wires it (initActivityLifecycleListener from
 * IDTApplication): listeners hear the first started screen and the last stopped one, not the
 * moves between screens, and the launch time is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkApplicationTest {
    private final List<String> events = new ArrayList<>();
    private final FrameworkApplication.OnAppStatusChangedListener listener = new FrameworkApplication.OnAppStatusChangedListener() {
        @Override
        public void onAppForeground(Activity activity) {
            events.add("foreground " + activity.getClass().getSimpleName());
        }

        @Override
        public void onAppBackground() {
            events.add("background");
        }

        @Override
        public void onAcivityDestoryed(Activity activity) {
            events.add("destroyed " + activity.getClass().getSimpleName());
        }
    };

    public static class First extends Activity {
    }

    public static class Second extends Activity {
    }

    @Before
    public void setUp() throws Exception {
        // The started-screen count is process wide; screens of earlier tests in this JVM are gone.
        Field count = FrameworkApplication.class.getDeclaredField("mOnStartActivityCount");
        count.setAccessible(true);
        count.set(null, 0);
        FrameworkApplication.addAppStatusChangedListener(listener);
    }

    @After
    public void tearDown() {
        FrameworkApplication.unRegisterStatusChangedListener(listener);
    }

    @Test
    public void foregroundAndBackgroundFollowTheStartedScreens() {
        long before = System.currentTimeMillis();
        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        assertEquals(List.of("foreground First"), events);
        assertTrue(FrameworkPreference.getInstance().getLaunchTime() >= before);

        // Opening a second screen and closing the first keeps the app in the foreground.
        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        first.pause().stop();
        assertEquals(List.of("foreground First"), events);

        second.pause().stop();
        assertEquals(List.of("foreground First", "background"), events);

        first.destroy();
        second.start().resume();
        assertEquals(List.of("foreground First", "background", "destroyed First", "foreground Second"), events);
    }
}
