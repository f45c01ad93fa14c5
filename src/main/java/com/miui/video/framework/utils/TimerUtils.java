/*
 * Runs callbacks on the main thread, either repeatedly at a fixed interval in seconds or once
 * after a delay, all through one shared instance and its Handler. Period timers share one
 * self-reposting Runnable per interval, kept in mPeriodTicks beside that interval's listener list
 * in mPeriodListeners. Delay timers keep one Runnable per listener and delay in mDelays. Every map
 * is guarded by the instance lock, which the Runnables also take before they touch state.
 */
package com.miui.video.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main-thread timers keyed by seconds. A period timer ticks every N seconds for all its listeners
 * until the last one is removed; a delay timer calls its listener once after N seconds.
 */
public class TimerUtils {
    private static TimerUtils mInstance;
    /**
     * Bound to the main looper, so every onTimer call runs on the main thread, whichever thread
     * added the timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, List<ITimerListener>> mPeriodListeners = new HashMap<>();
    /**
     * Holds at most one pending tick per interval, kept here so it can be cancelled.
     */
    private final Map<Integer, Runnable> mPeriodTicks = new HashMap<>();
    /**
     * For each listener, the pending one-shot Runnable of each delay in seconds. A listener may
     * wait on several delays at once, but on only one per delay value.
     */
    private final Map<ITimerListener, Map<Integer, Runnable>> mDelays = new HashMap<>();

    public interface ITimerListener {
        void onTimer();
    }

    public static synchronized TimerUtils getInstance() {
        if (null == mInstance) {
            mInstance = new TimerUtils();
        }
        return mInstance;
    }

    public synchronized void addPeriodTimer(final int second, ITimerListener listener) {
        // Zero or negative intervals are ignored, and so is a listener already in that interval's
        // list.
        if (null == listener || second <= 0) {
            return;
        }
        List<ITimerListener> list = mPeriodListeners.get(second);
        if (null == list) {
            list = new ArrayList<>();
            mPeriodListeners.put(second, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        // Only the first listener of an interval starts its tick; later listeners join that
        // schedule. So a listener added 3 seconds after a 5-second timer began is first called 2
        // seconds later.
        if (!mPeriodTicks.containsKey(second)) {
            Runnable tick = new Runnable() {
                @Override
                public void run() {
                    List<ITimerListener> copy;
                    synchronized (TimerUtils.this) {
                        List<ITimerListener> current = mPeriodListeners.get(second);
                        // With no listeners left, the tick removes itself and does not repost,
                        // which ends the timer.
                        if (null == current || current.isEmpty()) {
                            mPeriodTicks.remove(second);
                            return;
                        }
                        // Reposting and copying happen under the lock, and listeners are called
                        // outside it on the copy. This lets a listener add or remove timers inside
                        // onTimer without changing the list being iterated.
                        copy = new ArrayList<>(current);
                        mHandler.postDelayed(this, second * 1000L);
                    }
                    for (ITimerListener l : copy) {
                        l.onTimer();
                    }
                }
            };
            mPeriodTicks.put(second, tick);
            mHandler.postDelayed(tick, second * 1000L);
        }
    }

    public synchronized void removePeriodTimer(int second, ITimerListener listener) {
        List<ITimerListener> list = mPeriodListeners.get(second);
        if (null != list) {
            list.remove(listener);
            // Removing the last listener also cancels the interval's pending tick.
            if (list.isEmpty()) {
                removePeriodTimer(second);
            }
        }
    }

    /** Stops the period timer of these seconds for every listener. */
    public synchronized void removePeriodTimer(int second) {
        mPeriodListeners.remove(second);
        Runnable tick = mPeriodTicks.remove(second);
        if (null != tick) {
            mHandler.removeCallbacks(tick);
        }
    }

    /** Calls the listener once after the seconds; adding it again restarts its wait. */
    public synchronized void addDelayTimer(final int second, final ITimerListener listener) {
        if (null == listener) {
            return;
        }
        // Any pending run for the same listener and delay is cancelled first, so adding it a
        // second time restarts the wait instead of firing twice.
        removeDelayTimer(second, listener);
        Runnable once = new Runnable() {
            @Override
            public void run() {
                synchronized (TimerUtils.this) {
                    Map<Integer, Runnable> map = mDelays.get(listener);
                    if (null != map) {
                        // The entry is removed before onTimer runs outside the lock, so the
                        // listener may add the same delay again from its callback.
                        map.remove(second);
                        if (map.isEmpty()) {
                            mDelays.remove(listener);
                        }
                    }
                }
                listener.onTimer();
            }
        };
        Map<Integer, Runnable> map = mDelays.get(listener);
        if (null == map) {
            map = new HashMap<>();
            mDelays.put(listener, map);
        }
        map.put(second, once);
        // Negative delays are treated as 0, so the listener runs as soon as the main queue reaches
        // it.
        mHandler.postDelayed(once, Math.max(0, second) * 1000L);
    }

    public synchronized void removeDelayTimer(int second, ITimerListener listener) {
        Map<Integer, Runnable> map = mDelays.get(listener);
        if (null != map) {
            // Removing a delay that is not pending does nothing.
            Runnable once = map.remove(second);
            if (null != once) {
                mHandler.removeCallbacks(once);
            }
            if (map.isEmpty()) {
                mDelays.remove(listener);
            }
        }
    }
}
