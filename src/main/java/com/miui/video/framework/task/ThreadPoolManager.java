/*
 * Hands out one cached fixed-size pool per thread count, creating it on the first request or again
 * after it was shut down.
 */
package com.miui.video.framework.task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared fixed-size thread pools, one per pool size.
 */
public class ThreadPoolManager {
    private static final Map<Integer, ExecutorService> sPools = new HashMap<>();

    public static synchronized ExecutorService getThreadPoolExecutor(int threads) {
        // Counts below 1, such as 0 or -3, all map to the one-thread pool.
        int size = Math.max(1, threads);
        ExecutorService pool = sPools.get(size);
        if (null == pool || pool.isShutdown()) {
            pool = Executors.newFixedThreadPool(size);
            sPools.put(size, pool);
        }
        return pool;
    }
}
