package com.miui.video.common.logger;

/**
 * Registered with EventSubject; called on its event thread for each event.
 */
public interface EventObserver {
    void onEventAction(EventEntity entity);
}
