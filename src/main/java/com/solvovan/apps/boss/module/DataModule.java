/*
 * Builds the OkHttp client used for the boss API, with an on-disk response cache and fixed
 * timeouts.
 */
package com.solvovan.apps.boss.module;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * 提供数据层功能相关的class
 */
public class DataModule {

    /**
     * HTTP Response Cache
     */
    private static final String DEFAULT_HTTP_RESPONSE_CACHE_FILE = "reponse_cache";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of cache.
     */
    private static final long DEFAULT_HTTP_RESPONSE_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Counts of seconds, applied with TimeUnit.SECONDS below: 10 s to connect, 10 s to write and
     * 30 s to read.
     */
    private static final long DEFAULT_HTTP_CONNECT_TIMEOUT = 10;
    private static final long DEFAULT_HTTP_WRITE_TIMEOUT = 10;
    private static final long DEFAULT_HTTP_READ_TIMEOUT = 30;

    /**
     * Each call makes a new client and a new cache over the same directory beneath the context's
     * cache dir.
     */
    static OkHttpClient provideOkHttpClient(Context appContext) {
        final File cacheDirectory = appContext.getCacheDir();
        final File httpResponseCacheDir = new File(cacheDirectory, DEFAULT_HTTP_RESPONSE_CACHE_FILE);

        final OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .cache(new Cache(httpResponseCacheDir, DEFAULT_HTTP_RESPONSE_CACHE_SIZE))
                .connectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_HTTP_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_HTTP_READ_TIMEOUT, TimeUnit.SECONDS);

        return httpBuilder.build();
    }

}
