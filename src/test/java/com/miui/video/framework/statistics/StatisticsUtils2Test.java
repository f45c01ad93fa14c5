/*
 * Tests a fresh StatisticsUtils2 with a pass-through parse listener that turns event reports keyed
 * "drop" into nothing. The static isStatistics flag is set through reflection before each test, so
 * reports start out queued. Clients count down a latch for each delivered report, and the tests
 * await those latches because delivery is asynchronous. The sleeps then give any unwanted delivery
 * time to show up before the test checks that none arrived.
 */
package com.miui.video.framework.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miui.video.common.model.LinkEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The event pipeline as TencentMiApplication wires it: reports wait in a queue until
 * startStatistics, then go through the parse listeners to every client registered for their type,
 * stamped with the report time.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUtils2Test {
    private StatisticsUtils2 pipeline;

    /**
     * Field.set with a null target means isStatistics is static, so the flag is shared by every
     * StatisticsUtils2 instance in the process.
     */
    private static void setStarted(boolean started) throws Exception {
        Field field = StatisticsUtils2.class.getDeclaredField("isStatistics");
        field.setAccessible(true);
        field.set(null, started);
    }

    static class Client extends StatisticsClient {
        /**
         * A copy-on-write list, so the test thread can read entries added from the delivery
         * callbacks.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * Counts down once for each delivered report of any kind; expected is the number the test
         * waits for.
         */
        final CountDownLatch received;

        Client(int type, int expected) {
            super(type);
            received = new CountDownLatch(expected);
        }

        @Override
        public String getStatisticsHost() {
            // The host is derived from the client type alone, so two clients of one type share a
            // host; the second test depends on this.
            return "test" + getType();
        }

        @Override
        public boolean onViewStatistics(StatisticsEntity entity, LinkEntity link) {
            events.add("view " + entity.getEventKey());
            received.countDown();
            return true;
        }

        @Override
        public boolean onClickStatistics(StatisticsEntity entity, LinkEntity link) {
            events.add("click " + entity.getEventKey());
            received.countDown();
            return true;
        }

        @Override
        public boolean onEventStatistics(StatisticsEntity entity, LinkEntity link) {
            // Records only whether an "at" parameter was set, since the time value differs from
            // run to run.
            events.add("event " + entity.getEventKey() + " at=" + (entity.getParams().get("at") != null));
            received.countDown();
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The application under test has already started the shared pipeline; a fresh one shows
        // the queue as it is at process start.
        setStarted(false);
        pipeline = new StatisticsUtils2();
        pipeline.addListener(new StatisticsUtils2.IStatisticsListener() {
            @Override
            public List<StatisticsEntity> parseViewStatisticsEntity(StatisticsEntity entity) {
                return Collections.singletonList(entity);
            }

            @Override
            public List<StatisticsEntity> parseClickStatisticsEntity(StatisticsEntity entity) {
                return Collections.singletonList(entity);
            }

            @Override
            public List<StatisticsEntity> parseEventStatisticsEntity(StatisticsEntity entity) {
                // An empty list for "drop" means that report produces no entity, so no client
                // receives it.
                return "drop".equals(entity.getEventKey()) ? new ArrayList<StatisticsEntity>() : Collections.singletonList(entity);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Puts back the started state that setUp cleared, for code that runs later in the same
        // process.
        setStarted(true);
    }

    @Test
    public void queuesUntilStartThenHandsEventsToClients() throws Exception {
        // The event client waits for two deliveries, open and close; the view client waits for
        // one, card.
        Client events = new Client(StatisticsClient.TYPE_EVENT, 2);
        Client views = new Client(StatisticsClient.TYPE_VIEW, 1);
        pipeline.registerClient(events).registerClient(views);

        // Before startStatistics each report returns false and is held in the queue; the 100 ms
        // sleep then shows nothing was delivered early.
        assertFalse(pipeline.reportEventStatistics(new StatisticsEntity().setEventKey("open")));
        assertFalse(pipeline.reportEventStatistics(new StatisticsEntity().setEventKey("drop")));
        assertFalse(pipeline.reportViewStatistics(new StatisticsEntity().setEventKey("card")));
        Thread.sleep(100);
        assertTrue(events.events.isEmpty());
        assertTrue(views.events.isEmpty());

        // Starting flushes the queued reports; a report made afterwards returns true and goes
        // straight through.
        pipeline.startStatistics();
        assertTrue(pipeline.reportEventStatistics(new StatisticsEntity().setEventKey("close")));

        assertTrue(events.received.await(5, TimeUnit.SECONDS));
        assertTrue(views.received.await(5, TimeUnit.SECONDS));
        // Queued reports keep their order; the one the parser dropped reaches nobody.
        assertEquals(List.of("event open at=true", "event close at=true"), events.events);
        assertEquals(List.of("view card"), views.events);
    }

    @Test
    public void aClientWithTheSameHostReplacesTheFirst() throws Exception {
        // Started from the outset, so the report is sent directly instead of waiting in the queue.
        setStarted(true);
        Client first = new Client(StatisticsClient.TYPE_EVENT, 1);
        Client second = new Client(StatisticsClient.TYPE_EVENT, 1);
        // Both clients are event clients and so have the same host; registering the second
        // replaces the first.
        pipeline.registerClient(first).registerClient(second);

        pipeline.reportEventStatistics(new StatisticsEntity().setEventKey("play"));
        assertTrue(second.received.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        // The sleep gives any late delivery to the first client time to appear before asserting it
        // got nothing.
        assertTrue(first.events.isEmpty());
    }
}
