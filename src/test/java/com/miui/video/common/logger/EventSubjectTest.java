/*
 * Checks EventSubject, taken from SingletonManager, on a fresh application: registered observers
 * receive each EventEntity on the event queue thread, in posting order. One observer registered
 * twice, two events, then its removal and a third event that only a new observer sees, together
 * show delivery count, order and unregistering.
 */
package com.miui.video.common.logger;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.internal.SingletonManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventSubjectTest {

    @Before
    public void setUp() {
        CommonTestEnv.start();
    }

    @Test
    public void eventsReachRegisteredObserversOnTheEventThread() throws Exception {
        EventSubject subject = SingletonManager.get(EventSubject.class);
        // Thread-safe lists, because the observer runs on the event thread while the test thread
        // reads them.
        final List<EventEntity> seen = new CopyOnWriteArrayList<>();
        final List<String> threads = new CopyOnWriteArrayList<>();
        // Released by the two expected deliveries; an extra delivery from the double registration
        // would show only in seen's size.
        final CountDownLatch two = new CountDownLatch(2);
        EventObserver observer = new EventObserver() {
            @Override
            public void onEventAction(EventEntity entity) {
                seen.add(entity);
                threads.add(Thread.currentThread().getName());
                two.countDown();
            }
        };
        subject.registered(observer);
        subject.registered(observer);

        EventEntity start = new EventEntity(EventAction.VIDEOSTART);
        start.setParams(EventEntity.DATA, "v1");
        subject.onAction(start);
        subject.onAction(new EventEntity(EventAction.VIDEOCOMPLETE));
        assertTrue(two.await(5, TimeUnit.SECONDS));

        // delivered once each (registering twice adds once), in order
        assertEquals(2, seen.size());
        assertSame(start, seen.get(0));
        assertEquals(EventAction.VIDEOCOMPLETE, seen.get(1).getAction());
        assertEquals("EventQueue-video", threads.get(0));

        subject.unregistered(observer);
        final CountDownLatch after = new CountDownLatch(1);
        subject.registered(new EventObserver() {
            @Override
            public void onEventAction(EventEntity entity) {
                after.countDown();
            }
        });
        subject.onAction(new EventEntity(EventAction.VIDEOGETMONEY));
        // Once the new observer has run, the third event has been delivered, so a size still at 2
        // shows the removed observer was skipped.
        assertTrue(after.await(5, TimeUnit.SECONDS));
        assertEquals(2, seen.size());
    }
}
