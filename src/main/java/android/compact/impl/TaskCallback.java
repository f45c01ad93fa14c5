package android.compact.impl;

/**
 * Interface to receive task completion
 */
public interface TaskCallback {

    /**
     * Called when a task finishes, with the payload holding its result.
     */
    void onResult(TaskPayload payload);
}
