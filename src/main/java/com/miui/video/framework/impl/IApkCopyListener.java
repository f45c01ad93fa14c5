/*
 * Callback that reports whether copying an APK succeeded.
 */
package com.miui.video.framework.impl;

public interface IApkCopyListener {
    void copyApkResult(boolean success);
}
