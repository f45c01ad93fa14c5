package com.miui.video.framework.task;

/**
 * Callbacks of a TaskUtils task, all on the UI thread.
 */
public interface ITaskListener {
    void onTaskBegin(String action, Object inEntity);

    void onTaskProgress(String action, int what, Object obj);

    void onTaskFinished(String action, Object inEntity, Object outEntity);

    void onTaskError(String action, Object inEntity, int error);
}
