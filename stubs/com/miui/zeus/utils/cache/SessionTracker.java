/* Stand-in for part of the zeus ad SDK (not served by any registry): just the members the tree calls. */
package com.miui.zeus.utils.cache;

import java.util.Map;

/** One tracked session (a download or a stats batch); each tracker answers the calls it cares about. */
public interface SessionTracker {
    default void startSession() { }
    default void endSession() { }
    default void addExtras(Map<String, String> extras) { }
    default void sendParams(Map<String, String> params) { }
    default void logEvent(String event) { }
    default void flush() { }
    default void close() { }
    default void onDownloadSuccess() { }
    default void onDownloadFailed(String error) { }
    default void onCacheHit() { }
}
