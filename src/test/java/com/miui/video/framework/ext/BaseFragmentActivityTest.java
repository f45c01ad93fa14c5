/*
 * Runs a BaseFragmentActivity subclass through its lifecycle, recording every hook and message in
 * calls. The test checks the order of the init hooks that setContentView runs. It checks that two
 * runUIMessage calls with the same what, inside the delay, yield one onUIRefresh carrying the
 * later object. It checks that DataUtils refresh and action broadcasts reach the registered
 * screen. Last, after destroy, the screen is unregistered and its messages are dropped.
 */
package com.miui.video.framework.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.miui.video.framework.R;
import com.miui.video.framework.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The base screen as the app's screens use it: setContentView runs the init hooks in order, UI
 * messages reach onUIRefresh on the main thread (repeats collapsed), DataUtils broadcasts reach the
 * registered screen, and nothing arrives after destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    public static class Screen extends BaseFragmentActivity {
        /**
         * Ordered record of hook calls and messages; the test clears it between steps.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // setContentView is what runs the four init hooks, in the order the test asserts.
            setContentView(R.layout.ui_default_error);
        }

        @Override
        protected void initBase() {
            calls.add("initBase");
        }

        @Override
        public void initFindViews() {
            calls.add("initFindViews");
        }

        @Override
        public void initViewsValue() {
            calls.add("initViewsValue");
        }

        @Override
        public void initViewsEvent() {
            calls.add("initViewsEvent");
        }

        @Override
        public void runAction(String action, int what, Object obj) {
            calls.add("runAction " + action);
        }

        @Override
        public void onUIRefresh(String action, int what, Object obj) {
            calls.add("onUIRefresh " + action + " " + what + " " + obj);
        }

        void send(int what, Object obj, long delay) {
            // runUIMessage reaches onUIRefresh with a null action, as the asserted "onUIRefresh
            // null 7 second" shows.
            runUIMessage(what, obj, delay);
        }
    }

    @Test
    public void screenRunsInitHooksAndQueuedUIMessages() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertEquals(List.of("initBase", "initFindViews", "initViewsValue", "initViewsEvent"), screen.calls);
        assertNotNull(screen.findViewById(android.R.id.content));
        screen.calls.clear();

        screen.send(7, "first", 500);
        // Idles 100 ms, less than the 500 ms delay, so the first message is still pending when the
        // second with the same what is sent. After another 1000 ms only the second has arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.send(7, "second", 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("onUIRefresh null 7 second"), screen.calls);

        screen.calls.clear();
        DataUtils.getInstance().runUIRefresh("KEY", 3, null);
        DataUtils.getInstance().runUIAction("ACTION", 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        // contains is used because the order of the refresh and the action is not asserted.
        assertTrue(screen.calls.contains("onUIRefresh KEY 3 null"));
        assertTrue(screen.calls.contains("runAction ACTION"));

        screen.calls.clear();
        // Message 8 is queued with no delay, but the screen is destroyed before the looper runs,
        // so it must not arrive. The final empty check covers both 8 and 9.
        screen.send(8, null, 0);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isDestroy());
        // Destroy removes the screen from DataUtils' UI list, so later broadcasts no longer reach
        // it.
        assertFalse(DataUtils.getInstance().getUIList().contains(screen));
        screen.send(9, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.calls.isEmpty());
    }
}
