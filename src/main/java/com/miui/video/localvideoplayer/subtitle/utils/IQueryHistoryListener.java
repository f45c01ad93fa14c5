/*
 * Receives one query result, whose type the caller chooses through T.
 */
package com.miui.video.localvideoplayer.subtitle.utils;

public interface IQueryHistoryListener<T> {
    void onCallback(T result);
}
