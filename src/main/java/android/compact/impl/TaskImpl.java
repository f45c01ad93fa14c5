/*
 * Contract for running a task and returning its payload through a callback.
 */
package android.compact.impl;

import android.content.Context;

/**
 * Actual task implementation
 */
public interface TaskImpl {

    void run(Context context, TaskPayload payload, TaskCallback callback);
}
