/*
 * Limits request retries: each call to retry counts one more attempt and grows the timeout
 * linearly from the base value, rethrowing the error once the count passes the maximum.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo;

import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.VolleyError;
import com.tencent.qqlive.multimedia.tvkcommon.thirdparties.http.l;

import lombok.SneakyThrows;

public class TVKCGIRetryPolicy implements l {
    /** 当前超时时间 */
    private int mCurrentTimeoutMs;

    /** 当前重试次数 */
    private int mCurrentRetryCount;

    /** 最大重试次数 */
    private final int mMaxNumRetries;

    /** 基本超时时间（每次累乘） */
    private int mBasicTimeoutMs;

    /** 超时时间，单位毫秒 */
    public static final int DEFAULT_TIMEOUT_MS = 10000;

    /** 默认重试次数 */
    public static final int DEFAULT_MAX_RETRIES = 1;

    public TVKCGIRetryPolicy() {
        // Defaults give a 10000 ms first timeout and one retry.
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES);
    }

    /**
     * @param initialTimeoutMs 初始超时时间
     * @param maxNumRetries 最大重试次数
     */
    public TVKCGIRetryPolicy(int initialTimeoutMs, int maxNumRetries) {
        this.mCurrentTimeoutMs = initialTimeoutMs;
        this.mMaxNumRetries = maxNumRetries;
        this.mBasicTimeoutMs = initialTimeoutMs;
        this.mCurrentRetryCount = 0;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    @SneakyThrows
    public void retry(VolleyError error) {
        mCurrentRetryCount++;
        // 下次超时时间与当前重试次数相关
        mCurrentTimeoutMs = mBasicTimeoutMs * (mCurrentRetryCount + 1);
        if (mCurrentRetryCount > mMaxNumRetries) {
            // Lombok's SneakyThrows lets this rethrow without a throws clause.
            throw error;
        }
    }
}
