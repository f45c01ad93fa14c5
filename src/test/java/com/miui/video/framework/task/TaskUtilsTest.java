/*
 * Submits lambdas through the TaskUtils singleton's runDoInBackground and records each listener
 * callback as a short string in one shared list. Each test then pumps the Robolectric main looper
 * with waitFor until enough entries exist, and asserts on their content and order. The finished
 * callback also checks that it runs on the main looper. The cancel test uses two latches to hold
 * the older task open until the newer one under the same action has finished.
 */
package com.miui.video.framework.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miui.video.framework.impl.IBackgroundToDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Background work as the local video data runs it: the result or error reaches the listener on the
 * main thread, and a newer task under the same action tells the older one it is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskUtilsTest {
    /**
     * The work runs off the test thread, so entries can be added from one thread while waitFor
     * reads the size on another; a copy-on-write list allows both.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Each callback becomes one string carrying the action and its values, such as "finished
     * KEY_SCAN in out", so a test can compare the whole sequence with a single equals.
     */
    private final ITaskListener listener = new ITaskListener() {
        @Override
        public void onTaskBegin(String action, Object inEntity) {
            calls.add("begin " + action);
        }

        @Override
        public void onTaskProgress(String action, int what, Object obj) {
            calls.add("progress " + what);
        }

        @Override
        public void onTaskFinished(String action, Object inEntity, Object outEntity) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            calls.add("finished " + action + " " + inEntity + " " + outEntity);
        }

        @Override
        public void onTaskError(String action, Object inEntity, int error) {
            calls.add("error " + action + " " + error);
        }
    };

    /**
     * Polls at most 100 times, sleeping 20 ms and then idling the main looper so posted callbacks
     * run, which caps the wait at about 2 s. It returns quietly on timeout and leaves the failure
     * to the assertion that follows. For example, waitFor(3) stops as soon as three entries exist.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 100 && calls.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resultAndProgressReachTheListenerOnTheMainThread() throws Exception {
        TaskUtils.getInstance().runDoInBackground("KEY_SCAN", listener, "in", (action, in, cancel, ui) -> {
            // A progress report with what = 50 must appear as "progress 50", between begin and
            // finished.
            ui.onUIRefresh(action, 50, null);
            return "out";
        });
        waitFor(3);
        assertEquals(List.of("begin KEY_SCAN", "progress 50", "finished KEY_SCAN in out"), calls);
    }

    @Test
    public void failingWorkReportsAnError() throws Exception {
        TaskUtils.getInstance().runDoInBackground("KEY_DELETE", listener, null, (action, in, cancel, ui) -> {
            throw new IllegalStateException("disk");
        });
        // Two entries are expected, begin and then the error, so the error is at index 1.
        waitFor(2);
        assertEquals("error KEY_DELETE " + TaskUtils.ERROR_EXCEPTION, calls.get(1));
    }

    @Test
    public void aNewerSearchCancelsTheOlderOne() throws Exception {
        // started tells the test that the slow task is running, and release keeps it running until
        // the newer task has finished.
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        IBackgroundToDo slow = (action, in, cancel, ui) -> {
            started.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return null;
            }
            // The flag is read only after release, so it shows what the newer task under the same
            // action did to this one.
            return cancel.isCancel() ? "cancelled" : "kept";
        };
        TaskUtils.getInstance().runDoInBackground("KEY_SEARCH", listener, "a", slow);
        // Without this wait, the second task could be submitted before the first had begun.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        TaskUtils.getInstance().runDoInBackground("KEY_SEARCH", listener, "ab", (action, in, cancel, ui) ->
                cancel.isCancel() ? "cancelled" : "kept");
        // Three entries are expected: begin "a", begin "ab" and finished "ab"; the older task is
        // still blocked on release at this point.
        waitFor(3);
        release.countDown();
        // The fourth entry is the older task's finish, which comes once release lets it read its
        // cancel flag.
        waitFor(4);
        assertTrue(calls.contains("finished KEY_SEARCH ab kept"));
        assertTrue(calls.contains("finished KEY_SEARCH a cancelled"));
    }
}
