package com.miui.video.common.internal;

/**
 * A call made on each listener that a ListenerHolder notifies.
 */
public interface Function<T> {
    void call(T t);
}
