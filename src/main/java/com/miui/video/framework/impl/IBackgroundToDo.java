package com.miui.video.framework.impl;

/**
 * The work of a background task. The returned object is handed to the task listener.
 */
public interface IBackgroundToDo {
    Object runBackground(String action, Object inEntity, ICancelListener cancelListener, IUIListener uiListener);
}
