package com.miui.video.localvideo.impl;

/**
 * Marks the screens with an edit mode, which exchange the "KEY_EDIT_MODE_*" actions.
 */
public interface IEditModeCheckedAction {
}
