package com.miui.video.framework.impl;

import com.miui.video.framework.entity.FileEntity;

import java.io.InputStream;

/**
 * Writes a downloaded stream; the returned object is handed to the task listener.
 */
public interface IDownloadToDo {
    Object runDownload(String action, FileEntity fileEntity, InputStream is, Object inEntity, ICancelListener cancelListener, IUIListener uiListener);
}
