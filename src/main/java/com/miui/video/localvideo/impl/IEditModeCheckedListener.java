package com.miui.video.localvideo.impl;

/**
 * A row that follows its list's edit mode and reports check changes to it.
 */
public interface IEditModeCheckedListener {

    /**
     * True when the list's current mode is the given one ("KEY_EDIT_MODE_OPEN" or
     * "KEY_EDIT_MODE_EXIT").
     */
    boolean isEditModeEquals(String mode);

    void onCheckedChange();

    void openEditMode();

    void exitEditMode();
}
